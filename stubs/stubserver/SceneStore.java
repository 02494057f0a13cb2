// Part of the server stand-in: the scenes (LocaleDialog) users post, read by the profile and scene endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The scenes table. Endpoints run under the Store's monitor (see Store); tests may add scenes directly.
 */
public class SceneStore {

	private static final SceneStore INSTANCE = new SceneStore();

	public static SceneStore get() {
		return INSTANCE;
	}

	/** One posted scene (a LocaleDialog). */
	public static class Scene {
		public String id;
		public long userId;
		public String name;
		public String content;
		/** Full URL of the picture. */
		public String picPath;
		public String audioPath;
		public Double lat;
		public Double lng;
		public String locationAddr;
		public int replyCount;
		public Date createTime;
		/** The pictures (picPath is the first one's URL) and the part count the poster announced. */
		public final List<Picture> pictures = new ArrayList<Picture>();
		public int sum;
	}

	/** One picture of a scene (Bean.LocaleContent). */
	public static class Picture {
		public String id;
		public String picPath;
		public int afew;
		public Date time;
	}

	/** A reply to a scene; atUserId is the user it answers, or null. */
	public static class Reply {
		public String id;
		public String sceneId;
		public long userId;
		public Long atUserId;
		public String content;
		public Date createTime;
	}

	/** A complaint about a picture (contentId) of a scene. */
	public static class Report {
		public long userId;
		public String contentId;
		public String sceneId;
		public String reason;
		public Date time;
	}

	public final List<Scene> scenes = new ArrayList<Scene>();
	public long nextSceneId = 1;
	public final List<Reply> replies = new ArrayList<Reply>();
	public final List<Report> reports = new ArrayList<Report>();
	public long nextPartId = 1;

	public synchronized void reset() {
		scenes.clear();
		nextSceneId = 1;
		replies.clear();
		reports.clear();
		nextPartId = 1;
	}

	/** A fresh id for a picture or a reply. */
	public synchronized String newPartId() {
		return String.valueOf(nextPartId++);
	}

	public synchronized Scene scene(String id) {
		for (Scene s : scenes)
			if (s.id.equals(id))
				return s;
		return null;
	}

	/** The scene holding the picture whose id is contentId, or null. */
	public synchronized Scene sceneOfPicture(String contentId) {
		for (Scene s : scenes)
			for (Picture p : s.pictures)
				if (p.id.equals(contentId))
					return s;
		return null;
	}

	public synchronized List<Reply> repliesOf(String sceneId) {
		List<Reply> list = new ArrayList<Reply>();
		for (Reply r : replies)
			if (r.sceneId.equals(sceneId))
				list.add(r);
		return list;
	}

	/** Removes the scene and its replies. */
	public synchronized boolean delete(String id) {
		Scene s = scene(id);
		if (s == null)
			return false;
		scenes.remove(s);
		replies.removeIf(r -> r.sceneId.equals(id));
		return true;
	}

	/** Makes and stores a scene of the user with a fresh id and the current time. */
	public synchronized Scene newScene(long userId) {
		Scene s = new Scene();
		s.id = String.valueOf(nextSceneId++);
		s.userId = userId;
		s.createTime = new Date();
		scenes.add(s);
		return s;
	}

	/** The user's scenes, newest first. */
	public synchronized List<Scene> scenesOf(long userId) {
		List<Scene> list = new ArrayList<Scene>();
		for (Scene s : scenes)
			if (s.userId == userId)
				list.add(0, s);
		list.sort((a, b) -> b.createTime.compareTo(a.createTime));
		return list;
	}
}
