// Part of the server stand-in: the notice tables of the current generation (system notices, ad contents).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System notices (notify/list1.c, for everyone or one user) and ad contents
 * (note/adcontent/findListByUserId.c, findLocOrAct.c). Empty unless something puts them in;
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

	/** An ad content; toUserId null means every user. systemMsg false: sent by fromUserId. */
	public static class AdContent {
		public Long toUserId;
		public Long fromUserId;
		public boolean systemMsg;
		public String title;
		public String content;
		public Date createTime = new Date();
	}

	public final List<SystemNotice> systemNotices = new ArrayList<SystemNotice>();
	public final List<AdContent> adContents = new ArrayList<AdContent>();

	public synchronized void reset() {
		systemNotices.clear();
		adContents.clear();
	}
}
