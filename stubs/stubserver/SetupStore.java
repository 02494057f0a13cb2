// Part of the server stand-in: the settings tables of both generations (feedback, app ratings, watermark switch).
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints run under the Store's monitor (see Store); tests read the public fields. */
public class SetupStore {

	private static final SetupStore INSTANCE = new SetupStore();

	public static SetupStore get() {
		return INSTANCE;
	}

	public static class Feedback {
		public long userId;
		public String idea;
		public Date time;
	}

	public static class Score {
		public long userId;
		public int softFunction;
		public int experience;
		public Date time;
	}

	public final List<Feedback> feedback = new ArrayList<Feedback>();
	public final List<Score> scores = new ArrayList<Score>();
	/** userId -> watermark on. */
	public final Map<Long, Boolean> watermark = new LinkedHashMap<Long, Boolean>();

	public synchronized void reset() {
		feedback.clear();
		scores.clear();
		watermark.clear();
	}
}
