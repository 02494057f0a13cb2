/*
 * Exercises the older client's settings screen while signed in as a user created in the Store. It
 * covers each row's target, the persisted switches, the change-password, feedback, rating and
 * blacklist forms, Weibo binding and sign-out. signIn builds the app's login state by
 * round-tripping the Store's user detail through fastjson into a UserDetail and saving the phone
 * and password in SetupInfo. settings starts SetupActivity with that detail as its extra. open
 * clicks a row, checks that SetupMgrActivity was started and starts it, so each form is tested
 * inside that host. Results are read from the screens, from toasts and from the Store or
 * SetupStore.
 */
package com.renvoria.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.drarevan.utils.MACRO;
import com.renvoria.entity.SetupInfo;
import com.renvoria.entity.UserDetail;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageSetupActivity;
import com.renvoria.setup.act.SetupActivity;
import com.renvoria.setup.act.SetupMgrActivity;
import com.way.switchbtn.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.SetupStore;
import stubserver.Store;

/** The older client's settings screen and its forms, signed in. */
public class OldSetupTest extends AppTestBase {

	/**
	 * The Store's own user object; tests read its password and bindings after the server changes
	 * them.
	 */
	private Store.User me;
	private UserDetail detail;

	@Before
	public void signIn() {
		me = store.newUser();
		me.phone = "13700000001";
		me.password = "secret1";
		me.nickname = "老张";
		// Serialising the Store's detail to JSON and parsing it back yields the client's
		// UserDetail type, carrying a fresh session for this user.
		detail = JSON.parseObject(JSON.toJSONString(store.userDetail(me, store.newSession(me.id, true))), UserDetail.class);
		App.getInstance().setLoginEntity(detail);
		// These saved credentials are what the change-password test later expects to see updated.
		App.getInstance().getSetupInfo().setUserName(me.phone);
		App.getInstance().getSetupInfo().setPassword(me.password);
	}

	@After
	public void clearAccount() {
		// Some tests set share.account.id; clearing it after each test stops the sharesdk Platform
		// stub from signing in during later tests.
		System.clearProperty("share.account.id");
	}

	/** The older client's toasts carry their text in a custom view (Toasts.toast). */
	private static String toast() {
		// Gives null when no toast has been shown or the latest one has no custom view; otherwise
		// gives the text of its toast_text view.
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (t == null || t.getView() == null)
			return null;
		return ((android.widget.TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private SetupActivity settings() {
		Intent intent = new Intent();
		// SetupActivity receives the signed-in user's detail under MACRO.NORMAL_OBJ.
		intent.putExtra(MACRO.NORMAL_OBJ, detail);
		return start(SetupActivity.class, intent);
	}

	/** Clicks a settings row and opens the form host it starts. */
	private SetupMgrActivity open(SetupActivity settings, int row) {
		click(settings, row);
		Intent intent = nextStarted(settings);
		assertEquals(SetupMgrActivity.class.getName(), intent.getComponent().getClassName());
		return start(SetupMgrActivity.class, intent);
	}

	private static String title(SetupMgrActivity host) {
		return ((android.widget.TextView) host.findViewById(R.id.topmenu_tv_title)).getText().toString();
	}

	@Test
	public void eachRowOpensItsForm() {
		SetupActivity settings = settings();
		// rows and titles are parallel arrays: the form opened by rows[i] must show titles[i] in
		// its top bar.
		int[] rows = { R.id.linearlayout_blacklist, R.id.linearlayout_pingfen, R.id.linearlayout_yijianfankui,
				R.id.linearlayout_guanyu, R.id.linearlayout_xiaojiqiao, R.id.linearlayout_yonghuxieyi,
				R.id.linearlayout_modifypass, R.id.custom_linearlayout_jubao };
		String[] titles = { "黑名单", "评分", "意见反馈", "关于图拍", "小技巧", "用户协议", "修改密码", "投诉" };
		for (int i = 0; i < rows.length; i++)
			assertEquals(titles[i], title(open(settings, rows[i])));
		// The edit-profile row starts HomePageSetupActivity instead of the form host, passing the
		// same user's detail.
		click(settings, R.id.linearlayout_edituserinfo);
		Intent edit = nextStarted(settings);
		assertEquals(HomePageSetupActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(me.id, ((UserDetail) edit.getSerializableExtra(MACRO.NORMAL_OBJ)).getUserInfo().getId());
	}

	@Test
	public void switchesKeepTheirStateAcrossARestart() {
		SetupActivity settings = settings();
		// Each switch is the first child of its row's layout.
		SwitchView mute = (SwitchView) ((android.view.ViewGroup) settings.findViewById(R.id.voice_set)).getChildAt(0);
		SwitchView album = (SwitchView) ((android.view.ViewGroup) settings.findViewById(R.id.image_set)).getChildAt(0);
		// Mute starts off, and one click each turns mute and save-to-album on.
		assertFalse(mute.isChecked());
		mute.performClick();
		album.performClick();
		// Reads the settings JSON saved under key setup in the setup_info preferences, which shows
		// that both flags were written as soon as they were clicked.
		String saved = App.getInstance().getSharedPreferences("setup_info", Context.MODE_PRIVATE).getString("setup", null);
		SetupInfo restarted = JSON.parseObject(saved, SetupInfo.class);
		assertTrue(restarted.isAudio());
		assertTrue(restarted.isSavetoablum());
		// A newly started settings screen must show the mute switch on, taken from the saved
		// settings.
		SetupActivity again = settings();
		assertTrue(((SwitchView) ((android.view.ViewGroup) again.findViewById(R.id.voice_set)).getChildAt(0)).isChecked());
	}

	@Test
	public void changePasswordRefusesAWrongOldOne() {
		SetupMgrActivity host = open(settings(), R.id.linearlayout_modifypass);
		type(host, R.id.edittext_password1, "wrong1");
		type(host, R.id.edittext_password2, "newpass1");
		type(host, R.id.edittext_password3, "newpass1");
		// A wrong old password must be refused with a toast and leave the form open; retyping only
		// the old password then succeeds.
		click(host, R.id.linearlayout_next_password);
		assertEquals("原始密码输入错误!", toast());
		type(host, R.id.edittext_password1, "secret1");
		click(host, R.id.linearlayout_next_password);
		waitUntil(() -> host.isFinishing());
		assertEquals("密码修改成功!", toast());
		// Both the Store user's password and the client's saved password must change.
		assertEquals("newpass1", me.password);
		assertEquals("newpass1", App.getInstance().getSetupInfo().getPassword());
	}

	@Test
	public void feedbackAndRatingReachTheServer() {
		SetupActivity settings = settings();
		SetupMgrActivity feedback = open(settings, R.id.linearlayout_yijianfankui);
		// Submitting an empty suggestion only shows a prompt toast.
		click(feedback, R.id.btn_commit);
		assertEquals("请输入反馈信息,谢谢!", toast());
		type(feedback, R.id.et_suggest, "希望增加夜间模式");
		type(feedback, R.id.et_phone, "13700000001");
		// Pointing server.address at port 1 on localhost makes the send fail, so the form must
		// stay open with a failure toast; the saved address is restored before the retry.
		String address = System.getProperty("server.address");
		System.setProperty("server.address", "127.0.0.1:1");
		click(feedback, R.id.btn_commit);
		waitUntil(() -> "发送失败，请稍后重试！".equals(toast()));
		assertFalse(feedback.isFinishing());
		System.setProperty("server.address", address);
		click(feedback, R.id.btn_commit);
		waitUntil(() -> feedback.isFinishing());
		// SetupStore must hold exactly one entry, whose idea is the suggestion followed by " tel:"
		// and the phone.
		assertEquals(1, SetupStore.get().feedback.size());
		assertEquals(me.id.longValue(), SetupStore.get().feedback.get(0).userId);
		assertEquals("希望增加夜间模式 tel:13700000001", SetupStore.get().feedback.get(0).idea);

		SetupMgrActivity rating = open(settings, R.id.linearlayout_pingfen);
		((RatingBar) rating.findViewById(R.id.rb1)).setRating(4);
		((RatingBar) rating.findViewById(R.id.rb2)).setRating(5);
		// The ratings set on rb1 and rb2 must arrive as the score's softFunction and experience.
		click(rating, R.id.btn_commit);
		waitUntil(() -> rating.isFinishing());
		assertEquals(1, SetupStore.get().scores.size());
		assertEquals(4, SetupStore.get().scores.get(0).softFunction);
		assertEquals(5, SetupStore.get().scores.get(0).experience);
	}

	@Test
	public void aBlacklistedUserIsRemoved() {
		Store.User other = store.newUser();
		other.nickname = "讨厌鬼";
		// The block is made in the Store before the form loads, so the list fetched from the
		// server contains that user.
		store.block(me.id, other.id);
		SetupMgrActivity host = open(settings(), R.id.linearlayout_blacklist);
		ListView list = (ListView) host.findViewById(R.id.mylistview);
		waitUntil(() -> list.getChildCount() > 0);
		assertTrue(texts(list).contains("讨厌鬼"));
		// Clicking the first row asks for confirmation, and the positive button must remove the
		// block on the server and then empty the list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !store.isBlocked(me.id, other.id));
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void bindingWeiboReachesTheServer() {
		// When the Weibo switch is turned on, the sharesdk Platform stub signs in as this account;
		// clearAccount removes the property afterwards.
		System.setProperty("share.account.id", "weibo-77");
		SetupActivity settings = settings();
		SwitchView weibo = (SwitchView) ((android.view.ViewGroup) settings.findViewById(R.id.sinaweibo_set)).getChildAt(0);
		weibo.performClick();
		// The binding must be stored on the Store user under key 1, and the row's state label must
		// then show the bound text.
		waitUntil(() -> "weibo-77".equals(me.bindings.get("1")));
		waitUntil(() -> "绑定".contentEquals(((android.widget.TextView) settings.findViewById(R.id.sinaweibo_bindstate)).getText()));
	}

	@Test
	public void signOutLandsOnTheSignInForms() {
		SetupActivity settings = settings();
		click(settings, R.id.linearlayout_tuichu);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming sign-out must finish settings and start UserMgrActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> settings.isFinishing());
		Intent next = nextStarted(settings);
		assertEquals(UserMgrActivity.class.getName(), next.getComponent().getClassName());
		// No Store session may still belong to this user after sign-out.
		for (Store.Session s : store.sessions.values())
			assertFalse(me.id.equals(s.userId));
		UserMgrActivity forms = start(UserMgrActivity.class, next);
		String shown = texts(forms.getWindow().getDecorView());
		// The forms screen must show both the sign-in and the sign-up labels.
		assertTrue(shown, shown.contains("登录") && shown.contains("注册"));
	}
}
