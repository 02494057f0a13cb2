package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Bean.UserLoginResult_Res;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import constants.GlobeConstants;
import stubserver.SceneStore;
import stubserver.Store;

/** The notices tab: a new follower shows in the new-follow notices and the red dot clears on opening them. */
public class NoticeTest extends AppTestBase {

	private Store.User user(String nickname) {
		Store.User u = store.newUser();
		u.nickname = nickname;
		return u;
	}

	private void signIn(Store.User u) {
		Store.Session s = store.newSession(u.id, false);
		App.getInstance().setUserLoginRes(JSON.parseObject(JSON.toJSONString(store.loginResult(u, s)), UserLoginResult_Res.class));
	}

	@Test
	public void newFollowShowsAndItsRedDotClears() {
		Store.User ming = user("小明");
		Store.User hong = user("小红");
		store.follow(ming.id, hong.id, null);
		signIn(hong);
		// the count a push of type 14 (new follow) would have left
		SPUtils.put(App.getInstance(), GlobeConstants.GET_STP_NEW_ATTENTION_UNREAD_MSG_PREFIX("" + hong.id), 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		click(main, R.id.main_tab_notice);
		settle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.textview_newfollow_msgnumber).getVisibility());
		click(main, R.id.layout_newfollow);
		assertEquals(View.GONE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.textview_newfollow_msgnumber).getVisibility());
		assertEquals(0, main.getNewAttentionUnreadMsgNumber());

		Intent open = nextStarted(main);
		assertEquals(NoticeNewFollowActivity.class.getName(), open.getComponent().getClassName());
		NoticeNewFollowActivity follows = start(NoticeNewFollowActivity.class, open);
		waitUntil(() -> texts(follows.getWindow().getDecorView()).contains("小明"));
		assertTrue(texts(follows.getWindow().getDecorView()).contains("关注了你"));
	}

	@Test
	public void replyToMySceneShowsInCommentNotices() {
		Store.User ming = user("小明");
		Store.User hong = user("小红");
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
		SPUtils.put(App.getInstance(), GlobeConstants.GET_STP_NEW_COMMENT_UNREAD_MSG_PREFIX("" + hong.id), 2);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_tab_notice);
		settle();
		click(main, R.id.layout_comment);
		assertEquals(View.GONE, main.findViewById(R.id.main_reddot_notice).getVisibility());
		assertEquals(0, main.getNewCommentUnreadMsgNumber());
		NoticeCommentActivity comments = start(NoticeCommentActivity.class, nextStarted(main));
		waitUntil(() -> texts(comments.getWindow().getDecorView()).contains("真好看"));
		assertTrue(texts(comments.getWindow().getDecorView()).contains("小明"));
	}
}
