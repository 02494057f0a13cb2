/*
 * Extends TinyUserInfo with sex, friendType, bairthday and a tag string, each a plain field with a
 * getter and setter. The boxed Integer fields and the date are null until set, so callers that
 * unbox or format them need to check first.
 */
package Bean;

import java.util.Date;

public class ShortUserInfo extends TinyUserInfo
{
	private static final long	serialVersionUID	= 726980250274009086L;
	protected Integer			sex;

	protected Integer			friendType;							// 标注好友，陌生人，联系人，用户自己

	protected Date				bairthday;

	private String              tag;                                 //定义姓名首字母

	public Integer getSex()
	{
		return sex;
	}

	public void setSex(Integer sex)
	{
		this.sex = sex;
	}

	public Integer getFriendType()
	{
		return friendType;
	}

	public void setFriendType(Integer friendType)
	{
		this.friendType = friendType;
	}

	public Date getBairthday()
	{
		return bairthday;
	}

	public void setBairthday(Date bairthday)
	{
		this.bairthday = bairthday;
	}

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
