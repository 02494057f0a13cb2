// Part of the server stand-in: the current generation's system notices.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System notices (notify/list1.c, for everyone or one user). Empty unless something puts them in;
 * Store.reset() resets this too.
 */
public class NoticeStore {

	private static final NoticeStore INSTANCE = new NoticeStore();

	public static NoticeStore get() {
		return INSTANCE;
	}

	private NoticeStore() {
	}

	/** A system notice; toUserId null means every user. */
	public static class SystemNotice {
		public Long toUserId;
		public String content;
		public Date createTime = new Date();
	}

	public final List<SystemNotice> systemNotices = new ArrayList<SystemNotice>();

	public synchronized void reset() {
		systemNotices.clear();
	}
}
