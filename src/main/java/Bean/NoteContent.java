/*
 * Serializable note item holding an id, a name and an image URL, whose setters return this so
 * calls can be chained.
 */
package Bean;

import java.io.Serializable;

public class NoteContent implements Serializable
{
    private static final long serialVersionUID = -778037431304924417L;
    private String id;

    /**
     * name and imgUrl start as empty strings rather than null, while id stays null until set.
     */
    private String name = "";

    private String imgUrl = "";

    public String getId() {
        return id;
    }

    public NoteContent setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public NoteContent setName(String name) {
        this.name = name;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public NoteContent setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }
}
