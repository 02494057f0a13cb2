/*
 * Each test signs in a stub user, starts one settings screen with the base class's start helper,
 * drives its views, and then checks two things: the stub server's records in Store and SetupStore,
 * and the login state cached in App. Screens that launch other screens are checked through the
 * intent they started. Results are handed back by hand through Robolectric shadows, so no real
 * activity stack is needed. Steps that go through the stub server are polled with waitUntil;
 * synchronous refusals are asserted at once.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import constants.MACRO;
import com.renvoria.main.R;
import com.renvoria.main.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

import stubserver.SetupStore;
import stubserver.Store;

/** The settings screens: profile, password, phone, watermark, feedback, rating, blacklist, sign-out. */
public class SetupTest extends AppTestBase {

	/** Opens the field editor the row starts, lets the edit run, confirms, and hands its result back. */
	private static void editField(PersonalSetupActivity setup, int row, Consumer<Activity> edit) {
		// The row click has to start the field editor. nextStarted reads the intent it started,
		// and the assertion fails if the row opened any other screen.
		click(setup, row);
		Intent intent = nextStarted(setup);
		assertEquals(PersonalSetupFieldActivity.class.getName(), intent.getComponent().getClassName());
		// The editor is started from the very intent the row sent, so every extra the row put in
		// reaches it.
		PersonalSetupFieldActivity field = start(PersonalSetupFieldActivity.class, intent);
		edit.accept(field);
		// The top-right menu view is the editor's confirm; the editor has to finish on it for its
		// result to count.
		field.findViewById(R.id.common_topmenu_view_right).performClick();
		assertTrue(field.isFinishing());
		// Robolectric does not carry results between activities by itself. The editor's result
		// code and data are therefore fed to the settings screen as if the editor had returned,
		// which is how each edit reaches the settings screen before its own save.
		Shadows.shadowOf(setup).receiveResult(intent, Shadows.shadowOf(field).getResultCode(), Shadows.shadowOf(field).getResultIntent());
	}

	/**
	 * Three fields are edited, each in its own editor, and the settings screen is then saved once.
	 * The test checks the store's user, App's cached user info, and the me tab of a main screen
	 * that was opened before the edit.
	 */
	@Test
	public void editProfileReachesStoreAndMeTab() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		MainActivity main = MainActivityTest.meTab(me);
		PersonalSetupActivity setup = start(PersonalSetupActivity.class, new Intent());
		editField(setup, R.id.textview_nickname, a -> type(a, R.id.edittext_nickname, "小绿"));
		// Choosing the man row is expected to store sex as 1.
		editField(setup, R.id.textview_sex, a -> click(a, R.id.linearlayout_sex_man));
		editField(setup, R.id.textview_signature, a -> type(a, R.id.edittext_signature, "山海可平"));
		setup.findViewById(R.id.common_topmenu_view_right).performClick();
		waitUntil(() -> "更新成功!".equals(latestToast()));
		assertEquals("小绿", me.nickname);
		assertEquals(Integer.valueOf(1), me.sex);
		assertEquals("山海可平", me.signature);
		assertEquals("小绿", App.getInstance().getUserLoginRes().getUserInfo().getNickname());
		// The main screen is never restarted, so its texts can only change through a refresh that
		// follows the save; the test waits for that rather than checking at once.
		waitUntil(() -> texts(main.getWindow().getDecorView()).contains("山海可平"));
		assertTrue(texts(main.getWindow().getDecorView()).contains("小绿"));
	}

	/**
	 * The crop step is played by the test. It starts a crop intent with request code 2 and returns
	 * a 30x30 bitmap under the "data" extra, relying on the screen taking that as the cropped
	 * picture.
	 */
	@Test
	public void newAvatarIsUploaded() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		PersonalSetupActivity setup = start(PersonalSetupActivity.class, new Intent());
		Intent crop = new Intent("com.android.camera.action.CROP");
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
		setup.startActivityForResult(crop, 2);
		Shadows.shadowOf(setup).receiveResult(crop, Activity.RESULT_OK, cropped);
		setup.findViewById(R.id.common_topmenu_view_right).performClick();
		waitUntil(() -> "更新成功!".equals(latestToast()));
		// The avatar URL must contain "avatar_", and its last path segment must name a file the
		// stub store received, which ties the stored URL to a real upload. The first argument
		// prints the actual URL on failure.
		assertTrue(me.avatar, me.avatar != null && me.avatar.contains("avatar_"));
		assertTrue(store.files.containsKey(me.avatar.substring(me.avatar.lastIndexOf('/') + 1)));
		assertEquals(me.avatar, App.getInstance().getUserLoginRes().getUserInfo().getAvatar());
	}

	@Test
	public void changedPasswordSignsInAndAWrongOldOneIsRefused() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		ModifyPassActivity1 modify = start(ModifyPassActivity1.class, new Intent());
		type(modify, R.id.edittext_oldpass, "guess");
		type(modify, R.id.edittext_newpass, "newsecret");
		click(modify, R.id.button_modify);
		waitUntil(() -> "修改密码失败: 原密码错误".equals(latestToast()));
		// "secret" is the password this signed-in user was created with; the refused attempt must
		// leave it unchanged.
		assertEquals("secret", me.password);
		type(modify, R.id.edittext_oldpass, "secret");
		click(modify, R.id.button_modify);
		waitUntil(() -> "修改密码成功!".equals(latestToast()));
		assertEquals("newsecret", me.password);
		// Clearing the cached login result stands for signing out, so the login screen below
		// performs a full sign-in with the new password.
		App.getInstance().setUserLoginRes(null);
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		type(login, R.id.phone, me.phone);
		type(login, R.id.pwd, "newsecret");
		click(login, R.id.login);
		waitUntil(() -> login.isFinishing());
		assertEquals(me.id, App.getInstance().getLoginId_L());
	}

	@Test
	public void bindPhoneAfterAWrongCodeIsRefused() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		// Starting with no phone lets assertNull after the refused attempt prove the bad code
		// bound nothing.
		me.phone = null;
		AccountMgrActivity bind = start(AccountMgrActivity.class, new Intent());
		type(bind, R.id.phone, "13712345678");
		click(bind, R.id.get_verify_code);
		waitUntil(() -> store.smsCodes.containsKey("13712345678"));
		String code = store.smsCodes.get("13712345678");
		// The wrong code is whichever of two fixed strings differs from the one the store sent: if
		// the store generated "000000", the test types "111111"; otherwise it types "000000". The
		// first attempt is therefore always wrong.
		type(bind, R.id.verify_code, "000000".equals(code) ? "111111" : "000000");
		type(bind, R.id.pwd, "bound1");
		click(bind, R.id.confirm);
		waitUntil(() -> "绑定失败: 验证码错误".equals(latestToast()));
		assertNull(me.phone);
		type(bind, R.id.verify_code, code);
		click(bind, R.id.confirm);
		waitUntil(() -> "绑定成功!".equals(latestToast()));
		assertEquals("13712345678", me.phone);
		assertEquals("13712345678", App.getInstance().getUserLoginRes().getUserInfo().getPhone());
		// Binding also sets the password typed on the same screen.
		assertEquals("bound1", me.password);
	}

	@Test
	public void watermarkOnAndOff() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		// Forcing the flag to 0 makes the first tap mean turning the watermark on.
		App.getInstance().setWaterMask(0);
		WaterMarkActivity mark = start(WaterMarkActivity.class, new Intent());
		click(mark, R.id.watermark_switch_view);
		// The wait requires both the store's flag and the switch being enabled again, so the
		// second tap only happens once the switch accepts clicks.
		waitUntil(() -> Boolean.TRUE.equals(SetupStore.get().watermark.get(me.id)) && mark.findViewById(R.id.watermark_switch_view).isEnabled());
		assertEquals(1, App.getInstance().getWaterMask());
		click(mark, R.id.watermark_switch_view);
		waitUntil(() -> Boolean.FALSE.equals(SetupStore.get().watermark.get(me.id)) && mark.findViewById(R.id.watermark_switch_view).isEnabled());
		assertEquals(0, App.getInstance().getWaterMask());
	}

	@Test
	public void feedbackAndRatingReachTheStore() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		FeedBackActivity feedback = start(FeedBackActivity.class, new Intent());
		// The empty-content prompt is a synchronous toast, so it is asserted without waiting.
		click(feedback, R.id.btn_send);
		assertEquals("请输入反馈内容!", latestToast());
		// settle lets queued work run, so the empty check below would catch a request that was
		// sent despite the prompt.
		settle();
		assertTrue(SetupStore.get().feedback.isEmpty());
		type(feedback, R.id.et_suggest, "希望增加夜间模式");
		click(feedback, R.id.btn_send);
		waitUntil(() -> SetupStore.get().feedback.size() == 1);
		// startsWith is used because the stored idea may carry more after the typed text.
		assertTrue(SetupStore.get().feedback.get(0).idea.startsWith("希望增加夜间模式"));
		assertEquals(me.id.longValue(), SetupStore.get().feedback.get(0).userId);
		ScoreActivity score = start(ScoreActivity.class, new Intent());
		// Submitting before any stars are set must be refused and must keep the screen open.
		click(score, R.id.score_finish);
		waitUntil(() -> "评分提交失败，请重试".equals(latestToast()));
		assertFalse(score.isFinishing());
		((RatingBar) score.findViewById(R.id.rb1)).setRating(4);
		((RatingBar) score.findViewById(R.id.rb2)).setRating(5);
		// tv1 shows rb1's rating with one decimal and the unit "分", so 4 becomes "4.0分".
		assertEquals("4.0分", ((android.widget.TextView) score.findViewById(R.id.tv1)).getText().toString());
		click(score, R.id.score_finish);
		waitUntil(() -> SetupStore.get().scores.size() == 1);
		// The rb1 rating is stored as softFunction and the rb2 rating as experience.
		assertEquals(4, SetupStore.get().scores.get(0).softFunction);
		assertEquals(5, SetupStore.get().scores.get(0).experience);
	}

	@Test
	public void blacklistedUserIsRemoved() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		Store.User bad = store.newUser();
		bad.nickname = "捣乱者";
		store.block(me.id, bad.id);
		BlackListActivity list = start(BlackListActivity.class, new Intent());
		// The row's choice button appears only once the list has rows, so its presence marks the
		// blocked user as loaded.
		waitUntil(() -> list.findViewById(R.id.imagebutton_choice) != null);
		assertTrue(texts(list.getWindow().getDecorView()).contains("捣乱者"));
		// Ticking the row and then pressing top-right must make the store drop the block.
		click(list, R.id.imagebutton_choice);
		list.findViewById(R.id.common_topmenu_view_right).performClick();
		waitUntil(() -> !store.isBlocked(me.id, bad.id));
	}

	@Test
	public void signOutLandsOnStartScreen() {
		MainActivityTest.signIn(store, "小红");
		// The session key is read before signing out so the store can be asked afterwards whether
		// that session still exists.
		String session = App.getInstance().getSessionKey();
		SetupActivity setup = start(SetupActivity.class, new Intent());
		click(setup, R.id.btn_logout);
		// Signing out asks for confirmation in an AlertDialog; only the positive button goes on.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> setup.isFinishing());
		Intent next = nextStarted(setup);
		assertEquals(UserLoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra(MACRO.LOGIN_FLAG, false));
		// A null session shows the server side ended it, not just the app.
		assertNull(store.session(session));
	}

	/**
	 * Clicks the view and returns the class name of the activity that click started. If the click
	 * starts nothing, nextStarted gives null and the call on it throws.
	 */
	private static String opened(Activity from, int id) {
		click(from, id);
		return nextStarted(from).getComponent().getClassName();
	}

	/**
	 * Each settings row must open its own screen. The phone row depends on state: with a phone it
	 * leads to the password screen, and with none it leads to binding.
	 */
	@Test
	public void settingsRowsOpenTheirScreens() {
		Store.User me = MainActivityTest.signIn(store, "小红");
		SetupActivity setup = start(SetupActivity.class, new Intent());
		assertEquals(DraughtBoxActivity.class.getName(), opened(setup, R.id.linearlayout_draught_info));
		assertEquals(WaterMarkActivity.class.getName(), opened(setup, R.id.linearlayout_watermark_info));
		assertEquals(PersonalSetupActivity.class.getName(), opened(setup, R.id.rl_edit_personal_setup_info));
		assertEquals(AboutActivity.class.getName(), opened(setup, R.id.rl_about));
		assertEquals(FeedBackActivity.class.getName(), opened(setup, R.id.rl_feed_back));
		assertEquals(BlackListActivity.class.getName(), opened(setup, R.id.rl_blacklist));
		assertEquals(ScoreActivity.class.getName(), opened(setup, R.id.rl_score));
		// signed in with a phone: the password screen, which shows the phone masked
		assertEquals(ModifyPassActivity.class.getName(), opened(setup, R.id.linearlayout_bind_phone_1));
		ModifyPassActivity pass = start(ModifyPassActivity.class, new Intent());
		// The mask keeps characters 0–4, then "***", then characters 8–10, so "13812345678" shows
		// as "13812***678". This needs an 11-digit phone.
		assertEquals(me.phone.substring(0, 5) + "***" + me.phone.substring(8, 11), ((TextView) pass.findViewById(R.id.phone)).getText().toString());
		assertEquals(ModifyPassActivity1.class.getName(), opened(pass, R.id.button_modify));
		// no phone bound: the phone binding screen
		App.getInstance().getUserLoginRes().getUserInfo().setPhone(null);
		SetupActivity unbound = start(SetupActivity.class, new Intent());
		assertTrue(texts(unbound.getWindow().getDecorView()).contains("未绑定"));
		assertEquals(AccountMgrActivity.class.getName(), opened(unbound, R.id.linearlayout_bind_phone_1));
	}

	@Test
	public void notificationSoundSwitchAndClearCache() {
		MainActivityTest.signIn(store, "小红");
		SetupActivity setup = start(SetupActivity.class, new Intent());
		// The switch value is read from shared preferences with default 0. Whatever it starts as,
		// one tap must change it and a second must restore it.
		Object before = SPUtils.get(setup, "STP_AUDIO_TIP_SWITCH", 0);
		click(setup, R.id.rl_close_notification);
		assertFalse(before.equals(SPUtils.get(setup, "STP_AUDIO_TIP_SWITCH", 0)));
		click(setup, R.id.rl_close_notification);
		assertEquals(before, SPUtils.get(setup, "STP_AUDIO_TIP_SWITCH", 0));
		click(setup, R.id.rl_clear_cache);
		// The cache-clear toast is synchronous.
		assertEquals("缓存清除成功!", latestToast());
	}
}
