package Bean;

/**
 * A member of a dialogue in the dialogue list.
 */
public class DialogueListUserInfo extends UserInfo
{
	private static final long serialVersionUID = 1375591065776465540L;
}
