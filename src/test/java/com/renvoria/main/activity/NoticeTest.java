/*
 * Checks the notices tab's unread counts and the two notice lists they lead to. The data is seeded
 * before MainActivity starts: 小明 follows 小红 and replies on her scene. The unread counts go into
 * SPUtils under keys built from her id, as pushes would leave them. Clicking each notice row
 * zeroes its count and records an intent. The test then starts that screen itself with the
 * recorded intent and waits for 小明 to appear in it.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import constants.GlobeConstants;
import stubserver.SceneStore;
import stubserver.Store;

/** The notices tab: a new follower and a reply show in their notices and the red dot clears on opening them. */
public class NoticeTest extends AppTestBase {

	private Store.User user(String nickname) {
		// Only a nickname is needed, since these users never search or sign in by phone.
		Store.User u = store.newUser();
		u.nickname = nickname;
		return u;
	}

	@Test
	public void followAndReplyShowInNoticesAndTheRedDotClears() {
		Store.User ming = user("小明");
		Store.User hong = user("小红");
		store.follow(ming.id, hong.id, null);
		SceneStore.Scene scene = SceneStore.get().newScene(hong.id);
		scene.content = "海边";
		SceneStore.Reply reply = new SceneStore.Reply();
		reply.id = SceneStore.get().newPartId();
		reply.sceneId = scene.id;
		reply.userId = ming.id;
		reply.content = "真好看";
		reply.createTime = new java.util.Date();
		SceneStore.get().replies.add(reply);
		signIn(hong);
		// the counts pushes of type 14 (new follow) and of a reply would have left
		SPUtils.put(App.getInstance(), GlobeConstants.GET_STP_NEW_ATTENTION_UNREAD_MSG_KEY("" + hong.id), 1);
		SPUtils.put(App.getInstance(), GlobeConstants.GET_STP_NEW_COMMENT_UNREAD_MSG_KEY("" + hong.id), 2);

		// setup() runs the activity through resume. The counts are stored before this, so the red
		// dot already shows right after setup.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		click(main, R.id.main_tab_notice);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.textview_newfollow_msgnumber).getVisibility());
		click(main, R.id.layout_newfollow);
		// Opening new follows hides its badge as INVISIBLE, not GONE, and sets the activity's
		// follow count to 0.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textview_newfollow_msgnumber).getVisibility());
		assertEquals(0, main.getNewAttentionUnreadMsgNumber());
		Intent open = nextStarted(main);
		assertEquals(NoticeNewFollowActivity.class.getName(), open.getComponent().getClassName());
		// nextStarted only hands back the recorded intent, so the follows screen is started here
		// with it.
		NoticeNewFollowActivity follows = start(NoticeNewFollowActivity.class, open);
		waitUntil(() -> texts(follows.getWindow().getDecorView()).contains("小明"));
		assertTrue(texts(follows.getWindow().getDecorView()).contains("关注了你"));

		// The red dot stays on because the comment count of 2 is still unread. Once comments are
		// opened too, both counts are 0 and the dot turns GONE.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		click(main, R.id.layout_comment);
		assertEquals(View.GONE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		assertEquals(0, main.getNewCommentUnreadMsgNumber());
		NoticeCommentActivity comments = start(NoticeCommentActivity.class, nextStarted(main));
		waitUntil(() -> texts(comments.getWindow().getDecorView()).contains("真好看"));
		assertTrue(texts(comments.getWindow().getDecorView()).contains("小明"));
	}
}
