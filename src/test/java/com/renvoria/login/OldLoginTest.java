/*
 * Robolectric tests of the older client's splash, guide, sign-in, registration and password-reset
 * flows against the stub server's Store. The tests seed accounts with registered, drive the forms
 * inside UserMgrActivity, and read the SMS codes the store records. Results are checked through
 * the last custom toast's text, the activities started next, the store's users and follows, and
 * the login id and saved password held by App. Because the splash waits about a second before
 * moving on, tests that start WelcomeA advance the main looper before looking for the next
 * activity.
 */
package com.renvoria.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.login.act.WelcomeA;
import com.renvoria.login.act.WhatsnewPagesA;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** The older client's start, sign-in, registration and password reset forms. */
public class OldLoginTest extends AppTestBase {

	@Before
	public void mountStorage() {
		// Each test starts with external storage reported as mounted, so code that checks the
		// storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private Store.User registered(String phone, String password, String nickname) {
		Store.User user = store.newUser();
		user.phone = phone;
		user.password = password;
		user.nickname = nickname;
		return user;
	}

	/** The older client's toasts carry their text in a custom view (Toasts.toast). */
	private static String toast() {
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		// Returns null when no toast has been shown yet, or when the latest toast has no custom
		// view to read toast_text from.
		if (t == null || t.getView() == null)
			return null;
		return ((android.widget.TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	private static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Lets the splash's one-second delay pass. */
	private static void splash() {
		// 1100 ms covers the one-second delay with 100 ms to spare, so the delayed step runs
		// before the caller checks what started.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void firstRunGuideRegisterWithAvatarFollowAndEnterMainScreen() {
		Store.User another = registered("13900000009", "other9", "小白");
		Store.User suggested = registered("13900000001", "other1", "小红");
		WelcomeA welcome = Robolectric.buildActivity(WelcomeA.class).setup().get();
		splash();
		// A first run goes from the splash to the what's-new guide, and the guide's start button
		// then opens the sign-in forms.
		Intent guideIntent = nextStarted(welcome);
		assertEquals(WhatsnewPagesA.class.getName(), guideIntent.getComponent().getClassName());
		WhatsnewPagesA guide = start(WhatsnewPagesA.class, guideIntent);
		assertTrue(screen(guide).contains("拍一张照片"));
		click(guide, R.id.button_start);
		UserMgrActivity host = start(UserMgrActivity.class, nextStarted(guide));

		// The first click switches to the registration form. The second click, made after typing
		// the phone number, asks for an SMS code.
		click(host, R.id.textview_register);
		type(host, R.id.edittext_phonenumber, "13900000002");
		click(host, R.id.textview_register);
		waitUntil(() -> host.findViewById(R.id.et_vc) != null);
		// The store records the code it sent, and the test reads it there in place of receiving
		// the SMS.
		String code = store.smsCodes.get("13900000002");
		assertNotNull(code);

		// avatar: gallery, then crop
		click(host, R.id.headImageView);
		PopupWindow popup = popup();
		popup.getContentView().findViewById(R.id.button_pick_photo).performClick();
		ShadowActivity shadow = Shadows.shadowOf(host);
		// The gallery result is fed back to the activity, which is expected to start a crop intent
		// next; the crop returns a 300x300 bitmap in "data".
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));

		type(host, R.id.et_vc, code);
		type(host, R.id.et_password, "secret9");
		type(host, R.id.et_name, "小刚");
		click(host, R.id.linearlayout_man);
		click(host, R.id.btn_next);
		waitUntil(() -> host.findViewById(R.id.list_view_contacts) != null);
		Store.User me = store.userByPhone("13900000002");
		assertNotNull(me);
		assertEquals("小刚", me.nickname);
		// The avatar URL's last path segment must name a file the store received; this proves the
		// cropped image was uploaded.
		assertNotNull(store.files.get(me.avatar.substring(me.avatar.lastIndexOf('/') + 1)));

		ListView list = (ListView) host.findViewById(R.id.list_view_contacts);
		waitUntil(() -> list.getChildCount() > 0);
		assertTrue(screen(host).contains("小红"));
		// Row 0 is expected to be 小红, so following from it must follow only her until follow-all
		// is clicked.
		list.getChildAt(0).findViewById(R.id.textview_gz).performClick();
		waitUntil(() -> store.isFollowing(me.id, suggested.id));
		waitUntil(() -> screen(host).contains("已关注"));
		assertTrue(!store.isFollowing(me.id, another.id));
		click(host, R.id.textview_guanzhuall);
		waitUntil(() -> store.isFollowing(me.id, another.id));

		click(host, R.id.topmenu_tv_right);
		waitUntil(() -> host.isFinishing());
		assertEquals(net.sourceforge.ralsario.MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		// After the main screen opens, the new account's id and password must be kept by App.
		assertEquals(me.id, App.getInstance().getLoginId_L());
		assertEquals("secret9", App.getInstance().getSetupInfo().getPassword());
	}

	@Test
	public void startAgainSignsInWithTheSavedAccount() {
		Store.User me = registered("13900000003", "secret3", "小李");
		// Clearing the first-run flag and saving an account sends the splash straight to an
		// automatic sign-in.
		App.getInstance().getSetupInfo().setFirstRun(false);
		App.getInstance().getSetupInfo().setUserName("13900000003");
		App.getInstance().getSetupInfo().setPassword("secret3");
		WelcomeA welcome = Robolectric.buildActivity(WelcomeA.class).setup().get();
		splash();
		waitUntil(() -> welcome.isFinishing());
		assertEquals(net.sourceforge.ralsario.MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		assertEquals(me.id, App.getInstance().getLoginId_L());
	}

	@Test
	public void startOfflineOpensTheSignInForms() {
		App.getInstance().getSetupInfo().setFirstRun(false);
		// With no active network, the splash skips the automatic sign-in and opens the forms.
		Shadows.shadowOf((android.net.ConnectivityManager) App.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WelcomeA welcome = Robolectric.buildActivity(WelcomeA.class).setup().get();
		splash();
		assertEquals(UserMgrActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheReason() {
		registered("13900000004", "secret4", "小王");
		UserMgrActivity host = start(UserMgrActivity.class, new Intent());
		click(host, R.id.textview_login);
		type(host, R.id.edittext_name, "13900000004");
		type(host, R.id.edittext_password, "");
		click(host, R.id.textview_login);
		// An empty password is rejected on the client with a toast shown at once, so no wait is
		// needed.
		assertEquals("请输入密码！", toast());
		type(host, R.id.edittext_password, "wrong4");
		click(host, R.id.textview_login);
		waitUntil(() -> "登录失败: 密码错误".equals(toast()));
		// A failed sign-in starts no activity and leaves App without a login id.
		assertNull(nextStarted(host));
		assertNull(App.getInstance().getLoginId());
	}

	@Test
	public void resetPasswordThenSignInWithIt() {
		Store.User me = registered("13900000005", "secret5", "小赵");
		UserMgrActivity host = start(UserMgrActivity.class, new Intent());
		click(host, R.id.textview_login);
		click(host, R.id.textview_forgetpass);
		type(host, R.id.edittext_phonenumber, "13900000006");
		click(host, R.id.textview_next);
		waitUntil(() -> "该手机号未注册".equals(toast()));
		type(host, R.id.edittext_phonenumber, "13900000005");
		click(host, R.id.textview_next);
		waitUntil(() -> host.findViewById(R.id.edittext_vcode) != null);
		String code = store.smsCodes.get("13900000005");
		// Whichever of "0000" or "1111" differs from the real code is typed, so the first reset
		// attempt is sure to fail.
		type(host, R.id.edittext_vcode, code.equals("0000") ? "1111" : "0000");
		type(host, R.id.edittext_password1, "newpass5");
		type(host, R.id.edittext_password2, "newpass5");
		click(host, R.id.textview_next);
		waitUntil(() -> "密码重置失败！".equals(toast()));
		assertEquals("secret5", me.password);
		type(host, R.id.edittext_vcode, code);
		click(host, R.id.textview_next);
		// After a successful reset, the sign-in form returns; its forgot-password link is the sign
		// that it is back.
		waitUntil(() -> host.findViewById(R.id.textview_forgetpass) != null);
		assertEquals("newpass5", me.password);
		// Nothing is typed here, so this sign-in relies on the form already holding the phone
		// number and the new password.
		click(host, R.id.textview_login);
		waitUntil(() -> host.isFinishing());
		assertEquals(net.sourceforge.ralsario.MainActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		assertEquals(me.id, App.getInstance().getLoginId_L());
	}

	@Test
	public void registrationRefusesAWrongCodeAndATakenPhone() {
		registered("13900000007", "secret7", "小孙");
		UserMgrActivity host = start(UserMgrActivity.class, new Intent());
		click(host, R.id.textview_register);
		type(host, R.id.edittext_phonenumber, "13900000007");
		click(host, R.id.textview_register);
		waitUntil(() -> "该手机号已注册".equals(toast()));
		type(host, R.id.edittext_phonenumber, "13900000008");
		click(host, R.id.textview_register);
		waitUntil(() -> host.findViewById(R.id.et_vc) != null);
		// The first test picks its avatar through the gallery and crop flow; here the avatar view
		// only gets a tag before the form is sent.
		host.findViewById(R.id.headImageView).setTag("avatar.jpg");
		// Whichever of "000000" or "111111" differs from the store's code is typed, so
		// registration fails.
		String code = store.smsCodes.get("13900000008");
		// the server checks the code (the client is not given it)
		type(host, R.id.et_vc, code.equals("000000") ? "111111" : "000000");
		type(host, R.id.et_password, "secret8");
		type(host, R.id.et_name, "小周");
		click(host, R.id.linearlayout_man);
		click(host, R.id.btn_next);
		waitUntil(() -> "注册失败!".equals(toast()));
		assertNull(store.userByPhone("13900000008"));
		// The failed registration creates no account and leaves the submit button visible for
		// another try.
		assertEquals(View.VISIBLE, host.findViewById(R.id.btn_next).getVisibility());
		// the resend countdown still runs after the failed registration
		String countdown = texts(host.findViewById(R.id.btn_sendvc));
		// The captured text must already start with 重获验证码, and the wait ends once the live button
		// text differs from that snapshot, which shows the countdown is still ticking.
		waitUntil(() -> countdown.startsWith("重获验证码") && !countdown.equals(texts(host.findViewById(R.id.btn_sendvc))));
	}
}
