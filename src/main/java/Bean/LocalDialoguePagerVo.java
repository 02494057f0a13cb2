/*
 * Groups the scenes of one day page for the home list, with the day as text in date and its scenes
 * in localeDialogList.
 */
package Bean;

import java.io.Serializable;
import java.util.List;

/**
 * One day page of scenes on the home list.
 */
public class LocalDialoguePagerVo implements Serializable
{
	private static final long serialVersionUID = 1983738302385138197L;

	private String date;
	private List<LocaleDialog> localeDialogList;

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public List<LocaleDialog> getLocaleDialogList()
	{
		return localeDialogList;
	}

	/**
	 * Keeps the list reference passed in.
	 */
	public void setLocaleDialogList(List<LocaleDialog> localeDialogList)
	{
		this.localeDialogList = localeDialogList;
	}
}
