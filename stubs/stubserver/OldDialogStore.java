// Part of the server stand-in: the older generation's dialogs (1:1 and groups), one record per member.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Dialogs of the /m/ endpoints: a shared Dialog and a UserDialog per member (its id is the userDialogId). */
public class OldDialogStore {

	private static final OldDialogStore INSTANCE = new OldDialogStore();

	public static OldDialogStore get() {
		return INSTANCE;
	}

	public static class Dialog {
		public long id;
		/** 0 one to one, 1 group. */
		public int dialogClass;
		public long createUserId;
		public String name;
		public List<Long> members = new ArrayList<Long>();
		public Date createTime;
	}

	public static class UserDialog {
		public long id;
		public long dialogId;
		public long userId;
		public int doNotDisturb;
		public int hasSaveContact;
		public Date createTime;
	}

	/** A message of a dialog (entity.NoteContent); quick replies and reports of messages (OldChatApi). */
	public static class Message {
		public long id;
		public long dialogId;
		public long sendId;
		public int type;
		public String content;
		public Double lat;
		public Double lon;
		public String locationAddr;
		public Date createTime;
	}

	public static class QuickReply {
		public long id;
		public long contentId;
		public long dialogId;
		public long sendId;
		public int type;
		public String content;
		public Date createTime;
	}

	public static class Report {
		public long userId;
		public long contentId;
		public String reason;
		public Date time;
	}

	public final Map<Long, Dialog> dialogs = new LinkedHashMap<Long, Dialog>();
	public final Map<Long, UserDialog> userDialogs = new LinkedHashMap<Long, UserDialog>();
	public final Map<Long, Message> messages = new LinkedHashMap<Long, Message>();
	public final List<QuickReply> quickReplies = new ArrayList<QuickReply>();
	public final List<Report> reports = new ArrayList<Report>();
	private long nextId = 1;

	public synchronized void reset() {
		dialogs.clear();
		userDialogs.clear();
		messages.clear();
		quickReplies.clear();
		reports.clear();
		nextId = 1;
	}

	public synchronized long nextId() {
		return nextId++;
	}

	/** The dialog's messages, newest first. */
	public synchronized List<Message> messagesOf(long dialogId) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages.values())
			if (m.dialogId == dialogId)
				list.add(0, m);
		return list;
	}

	/** A new dialog of the creator and the members (the creator is added when missing). */
	public synchronized Dialog create(long creator, List<Long> members, int dialogClass, String name) {
		Dialog d = new Dialog();
		d.id = nextId++;
		d.dialogClass = dialogClass;
		d.createUserId = creator;
		d.name = name;
		d.createTime = new Date();
		d.members.add(creator);
		for (Long m : members)
			if (m != null && !d.members.contains(m))
				d.members.add(m);
		dialogs.put(d.id, d);
		for (Long m : d.members)
			join(d, m);
		return d;
	}

	/** The member's record of the dialog (made when missing). */
	public synchronized UserDialog join(Dialog d, long userId) {
		UserDialog ud = userDialog(d.id, userId);
		if (ud != null)
			return ud;
		ud = new UserDialog();
		ud.id = nextId++;
		ud.dialogId = d.id;
		ud.userId = userId;
		ud.createTime = new Date();
		userDialogs.put(ud.id, ud);
		if (!d.members.contains(userId))
			d.members.add(userId);
		return ud;
	}

	public synchronized void leave(Dialog d, long userId) {
		d.members.remove(Long.valueOf(userId));
		UserDialog ud = userDialog(d.id, userId);
		if (ud != null)
			userDialogs.remove(ud.id);
	}

	public synchronized void dissolve(Dialog d) {
		for (Long m : new ArrayList<Long>(d.members))
			leave(d, m);
		dialogs.remove(d.id);
	}

	public synchronized UserDialog userDialog(long dialogId, long userId) {
		for (UserDialog ud : userDialogs.values())
			if (ud.dialogId == dialogId && ud.userId == userId)
				return ud;
		return null;
	}

	/** The one-to-one dialog of the two users, or null. */
	public synchronized Dialog pair(long a, long b) {
		for (Dialog d : dialogs.values())
			if (d.dialogClass == 0 && d.members.size() == 2 && d.members.contains(a) && d.members.contains(b))
				return d;
		return null;
	}

	public synchronized List<UserDialog> dialogsOf(long userId) {
		List<UserDialog> list = new ArrayList<UserDialog>();
		for (UserDialog ud : userDialogs.values())
			if (ud.userId == userId)
				list.add(ud);
		return list;
	}
}
