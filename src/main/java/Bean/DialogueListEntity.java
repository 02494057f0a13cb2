/*
 * Groups the users and messages of a dialogue list with two string fields, relation and
 * unReadCount; DialogueListResult carries one of these as its payload.
 */
package Bean;

import java.util.List;

public class DialogueListEntity {
    private List<DialogueListUserInfo> users;
    private List<DialogueListMessagesVo> msgs;
    private String relation;
    /**
     * The unread count is held as a string, so it must be parsed before any arithmetic.
     */
    private String unReadCount;

    public List<DialogueListUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<DialogueListUserInfo> users) {
        this.users = users;
    }

    public List<DialogueListMessagesVo> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<DialogueListMessagesVo> msgs) {
        this.msgs = msgs;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

}
