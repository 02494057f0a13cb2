// Part of the server stand-in: the complaints about users (report.c) that PeopleApi keeps.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Complaints about users; follows and the blacklist live in Store. Reset with Store.reset(). */
public class PeopleStore {

	private static final PeopleStore INSTANCE = new PeopleStore();

	public static PeopleStore get() {
		return INSTANCE;
	}

	private PeopleStore() {
	}

	/** One complaint: who complained about whom, and why. */
	public static class Report {
		public long reporter;
		public long reported;
		public String reason;
		public Date time;
	}

	public final List<Report> reports = new ArrayList<Report>();

	public synchronized void reset() {
		reports.clear();
	}

	public synchronized Report addReport(long reporter, long reported, String reason) {
		Report r = new Report();
		r.reporter = reporter;
		r.reported = reported;
		r.reason = reason;
		r.time = new Date();
		reports.add(r);
		return r;
	}
}
