// Part of the server stand-in: the older generation's feedback and app ratings (settings forms).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OldStore {

	private static final OldStore INSTANCE = new OldStore();

	public static OldStore get() {
		return INSTANCE;
	}

	private OldStore() {
	}

	/** One feedback (entity.AppFeedBack): the sender and the text. */
	public static class FeedBack {
		public long userId;
		public String idea;
		public Date time;
	}

	/** One rating (entity.AppScore): functions and experience, 0..5. */
	public static class Score {
		public long userId;
		public int softFunction;
		public int experience;
		public Date time;
	}

	public final List<FeedBack> feedBacks = new ArrayList<FeedBack>();
	public final List<Score> scores = new ArrayList<Score>();

	public synchronized void reset() {
		feedBacks.clear();
		scores.clear();
	}
}
