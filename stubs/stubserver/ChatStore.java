// Part of the server stand-in: the chat tables (one-to-one dialogs, their messages and quick replies, muted users).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dialogs between two users, their messages and quick replies, and who muted whose pushes.
 * Each message and quick reply gets a sequence number; a member's read mark is the sequence
 * number up to which they have read, so the unread count is the number of the others' entries
 * above it. Store.reset() resets this too.
 */
public class ChatStore {

	private static final ChatStore INSTANCE = new ChatStore();

	public static ChatStore get() {
		return INSTANCE;
	}

	private ChatStore() {
	}

	public static class Dialog {
		public String id;
		/** The two members' user ids, the starter first. */
		public List<Long> members = new ArrayList<Long>();
		public Integer dialogClass = 1;
		public Date createTime;
		public Date lastUpdatetime;
		/** member -> sequence number of the last message they have read */
		public Map<Long, Long> readMsg = new LinkedHashMap<Long, Long>();
		/** member -> sequence number of the last quick reply they have read */
		public Map<Long, Long> readQuickReply = new LinkedHashMap<Long, Long>();
		/** Members who deleted the dialog from their list; a new message brings it back. */
		public Set<Long> hiddenFor = new HashSet<Long>();

		public boolean hasMember(long userId) {
			return members.contains(userId);
		}

		/** The member who is not userId, or null. */
		public Long other(long userId) {
			for (Long m : members)
				if (m != null && m.longValue() != userId)
					return m;
			return null;
		}
	}

	public static class Message {
		public long seq;
		public String id;
		public String dialogId;
		public long sendId;
		public String content;
		public Integer type;
		public Date createTime;
		public Double lat;
		public Double lon;
		public String locationAddr;
	}

	public static class QuickReply {
		public long seq;
		public String id;
		public String dialogId;
		public long sendId;
		public String content;
		public int type;
		public Date createTime;
	}

	public final Map<String, Dialog> dialogs = new LinkedHashMap<String, Dialog>();
	public final List<Message> messages = new ArrayList<Message>();
	public final List<QuickReply> quickReplies = new ArrayList<QuickReply>();
	/** "userId:followId": userId gets no pushes from followId. */
	public final Set<String> shields = new HashSet<String>();
	private long nextSeq = 1;

	public synchronized void reset() {
		dialogs.clear();
		messages.clear();
		quickReplies.clear();
		shields.clear();
		nextSeq = 1;
	}

	public synchronized Dialog dialog(String id) {
		return id == null ? null : dialogs.get(id.trim());
	}

	/** The dialog of exactly these two users, or null. */
	public synchronized Dialog dialogBetween(long a, long b) {
		for (Dialog d : dialogs.values())
			if (d.members.size() == 2 && d.hasMember(a) && d.hasMember(b))
				return d;
		return null;
	}

	public synchronized Dialog newDialog(long starter, long other) {
		Dialog d = new Dialog();
		d.id = String.valueOf(nextSeq++);
		d.members.add(starter);
		d.members.add(other);
		d.createTime = new Date();
		d.lastUpdatetime = d.createTime;
		dialogs.put(d.id, d);
		return d;
	}

	/** The dialog's messages, oldest first. */
	public synchronized List<Message> messagesOf(String dialogId) {
		List<Message> list = new ArrayList<Message>();
		for (Message m : messages)
			if (m.dialogId.equals(dialogId))
				list.add(m);
		return list;
	}

	/** The dialog's quick replies, oldest first. */
	public synchronized List<QuickReply> quickRepliesOf(String dialogId) {
		List<QuickReply> list = new ArrayList<QuickReply>();
		for (QuickReply q : quickReplies)
			if (q.dialogId.equals(dialogId))
				list.add(q);
		return list;
	}

	public synchronized Message lastMessage(String dialogId) {
		Message last = null;
		for (Message m : messages)
			if (m.dialogId.equals(dialogId))
				last = m;
		return last;
	}

	public synchronized Message addMessage(Dialog d, long sendId, String content, Integer type) {
		Message m = new Message();
		m.seq = nextSeq++;
		m.id = String.valueOf(m.seq);
		m.dialogId = d.id;
		m.sendId = sendId;
		m.content = content;
		m.type = type;
		m.createTime = new Date();
		messages.add(m);
		d.lastUpdatetime = m.createTime;
		d.hiddenFor.clear();
		d.readMsg.put(sendId, m.seq);
		return m;
	}

	public synchronized QuickReply addQuickReply(Dialog d, long sendId, String content, int type) {
		QuickReply q = new QuickReply();
		q.seq = nextSeq++;
		q.id = String.valueOf(q.seq);
		q.dialogId = d.id;
		q.sendId = sendId;
		q.content = content;
		q.type = type;
		q.createTime = new Date();
		quickReplies.add(q);
		d.lastUpdatetime = q.createTime;
		d.hiddenFor.clear();
		d.readQuickReply.put(sendId, q.seq);
		return q;
	}

	/** The messages the others sent since userId last read the dialog. */
	public synchronized int unreadMessages(Dialog d, long userId) {
		long mark = mark(d.readMsg, userId);
		int n = 0;
		for (Message m : messages)
			if (m.dialogId.equals(d.id) && m.sendId != userId && m.seq > mark)
				n++;
		return n;
	}

	/** The quick replies the others sent since userId last read the dialog's quick replies. */
	public synchronized int unreadQuickReplies(Dialog d, long userId) {
		long mark = mark(d.readQuickReply, userId);
		int n = 0;
		for (QuickReply q : quickReplies)
			if (q.dialogId.equals(d.id) && q.sendId != userId && q.seq > mark)
				n++;
		return n;
	}

	public synchronized void markMessagesRead(Dialog d, long userId) {
		d.readMsg.put(userId, nextSeq - 1);
	}

	public synchronized void markQuickRepliesRead(Dialog d, long userId) {
		d.readQuickReply.put(userId, nextSeq - 1);
	}

	public synchronized boolean isShielded(long userId, long followId) {
		return shields.contains(userId + ":" + followId);
	}

	public synchronized void setShielded(long userId, long followId, boolean value) {
		if (value)
			shields.add(userId + ":" + followId);
		else
			shields.remove(userId + ":" + followId);
	}

	private static long mark(Map<Long, Long> marks, long userId) {
		Long v = marks.get(userId);
		return v == null ? 0 : v;
	}
}
