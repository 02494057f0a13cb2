/*
 * Wraps the list of pictures, each a LocaleContent with its path and place, that belong to one
 * scene.
 */
package Bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of a scene.
 */
public class LocaleContent_getNotesVO implements Serializable
{
	private static final long serialVersionUID = 2051791844982613957L;

	private List<LocaleContent> localeContentList;

	public List<LocaleContent> getLocaleContentList()
	{
		return localeContentList;
	}

	/**
	 * Keeps the given list reference.
	 */
	public void setLocaleContentList(List<LocaleContent> localeContentList)
	{
		this.localeContentList = localeContentList;
	}
}
