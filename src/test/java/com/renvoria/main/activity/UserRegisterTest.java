/*
 * Drives the sign-up, password-reset and third-party sign-in screens under Robolectric against the
 * stubserver Store. Each test checks both which screen starts next and what the Store ends up
 * holding. The helpers chain the two-step registration: requestCode types a phone and waits for
 * the Store to record an SMS code, verifyPhone submits that code and returns the Intent for the
 * profile screen, and completeProfile fills that screen and checks the saved user. Tests that
 * simulate a second app start first clear the app's login result. The Weibo test sets the system
 * properties the sharesdk Platform stub reads and clears them in finally.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Registering a phone (SMS code, then the profile), resetting a password, third-party sign-in. */
public class UserRegisterTest extends AppTestBase {

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Asks for the SMS code on a screen with phone and get_verify_code, and reads it from the Store. */
	private String requestCode(Activity activity, String phone) {
		type(activity, R.id.phone, phone);
		click(activity, R.id.get_verify_code);
		// Sending the code is asynchronous, so the test polls until the Store holds a code for
		// this phone before reading it.
		waitUntil(() -> store.smsCodes.containsKey(phone));
		return store.smsCodes.get(phone);
	}

	/** Step 1: phone and SMS code; returns the intent of step 2. */
	private Intent verifyPhone(String phone) {
		UserRegisterActivity activity = start(UserRegisterActivity.class, new Intent());
		String code = requestCode(activity, phone);
		// The code must be exactly four digits; the message argument shows the actual code when it
		// is not.
		assertTrue(code, code.matches("\\d{4}"));
		// Clicks again, then idles the main looper one second per poll so delayed countdown ticks
		// run, until the button shows the 59-second resend label.
		click(activity, R.id.get_verify_code);
		TextView countdown = activity.findViewById(R.id.get_verify_code);
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return countdown.getText().toString().equals("59秒后重新发送");
		});
		type(activity, R.id.verify_code, code);
		click(activity, R.id.confirm);
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the started Intent out of waitUntil.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted(activity)) != null);
		assertEquals(UserRegisterInfoActivity.class.getName(), className(next[0]));
		assertEquals(phone, next[0].getStringExtra("user_phone"));
		// The profile screen must also receive an upload token extra alongside the phone.
		assertNotNull(next[0].getStringExtra("qiniu_token"));
		return next[0];
	}

	/** Step 2: nickname, password, female, complete; waits for the main screen. */
	private Store.User completeProfile(UserRegisterInfoActivity activity, String phone) {
		type(activity, R.id.nick_name, "小红");
		type(activity, R.id.pwd, "secret9");
		click(activity, R.id.female);
		click(activity, R.id.complete);
		// The profile screen finishes only after the server replies, so the test waits on
		// isFinishing before reading the next started activity.
		waitUntil(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
		Store.User user = store.userByPhone(phone);
		assertNotNull(user);
		assertEquals("小红", user.nickname);
		assertEquals("secret9", user.password);
		// Clicking female must store sex 0 on the Store user.
		assertEquals(Integer.valueOf(0), user.sex);
		// The app's logged-in id must be the new user's id, so registering also signs the user in.
		assertEquals(user.id, App.getInstance().getLoginId_L());
		assertNotNull(user.avatar);
		return user;
	}

	/**
	 * Returns the bytes of the first stored file owned by this user; with none, the test fails
	 * with an AssertionError instead of getting null.
	 */
	private byte[] storedAvatar(Store.User user) {
		for (Store.StoredFile f : store.files.values()) {
			if (user.id.equals(f.ownerId)) {
				return f.bytes;
			}
		}
		throw new AssertionError("no avatar stored");
	}

	@Test
	public void registerWithDefaultAvatarThenStartSignsInAgain() throws Exception {
		UserRegisterInfoActivity info = start(UserRegisterInfoActivity.class, verifyPhone("13900000001"));
		Store.User user = completeProfile(info, "13900000001");
		// With no photo chosen, the uploaded avatar must equal the raw touxiangnan resource byte
		// for byte.
		InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.touxiangnan);
		assertArrayEquals(in.readAllBytes(), storedAvatar(user));

		// the next start signs in by itself with the saved phone and password
		App.getInstance().setUserLoginRes(null);
		// Because the in-memory login result was cleared, the launcher cannot reuse it and must
		// reach MainActivity as the same user id.
		UserLoginRegisterActivity launcher = start(UserLoginRegisterActivity.class, new Intent());
		waitUntil(() -> launcher.isFinishing());
		assertEquals(MainActivity.class.getName(), className(nextStarted(launcher)));
		assertEquals(user.id, App.getInstance().getLoginId_L());
	}

	@Test
	public void registerWithAvatarFromGallery() throws Exception {
		// Writes an 8 by 8 red PNG to the cache directory; its file Uri is returned below as the
		// gallery pick.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UserRegisterInfoActivity activity = start(UserRegisterInfoActivity.class, verifyPhone("13900000002"));
		click(activity, R.id.photo);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.button_pick_photo).performClick();
		Intent pick = nextStarted(activity);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// receiveResult delivers the result to the activity's onActivityResult for the pick
		// Intent, as if the gallery returned this file.
		Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = nextStarted(activity);
		// After the pick, the screen must ask for a crop of the same Uri.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(png), crop.getData());
		// The crop result carries the decoded Bitmap under the data extra.
		Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(crop.getData().getPath()));
		Shadows.shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The photo view's tag holds the path of the saved image, which is read back below.
		assertNotNull(activity.findViewById(R.id.photo).getTag());

		Store.User user = completeProfile(activity, "13900000002");
		byte[] avatar = storedAvatar(user);
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG must have been re-encoded as
		// JPEG before upload.
		assertEquals((byte) 0xFF, avatar[0]);
		assertEquals((byte) 0xD8, avatar[1]);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The uploaded avatar must match the file at the tag's path byte for byte.
		try (InputStream in = new java.io.FileInputStream((String) activity.findViewById(R.id.photo).getTag())) {
			saved.write(in.readAllBytes());
		}
		assertArrayEquals(saved.toByteArray(), avatar);
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		UserRegisterActivity activity = start(UserRegisterActivity.class, new Intent());
		String code = requestCode(activity, "13900000003");
		// Picks a four-digit code that cannot match: 1111 when the real code is 0000, otherwise
		// 0000.
		type(activity, R.id.verify_code, code.equals("0000") ? "1111" : "0000");
		click(activity, R.id.confirm);
		// After the error toast, no next screen may have started and the phone must not be marked
		// verified in the Store.
		waitUntil(() -> "验证码错误".equals(latestToast()));
		assertNull(nextStarted(activity));
		assertFalse(store.verifiedPhones.contains("13900000003"));
	}

	@Test
	public void userAgreementOpensInBrowser() {
		UserRegisterActivity activity = start(UserRegisterActivity.class, new Intent());
		click(activity, R.id.user_agreement);
		Intent agreement = nextStarted(activity);
		assertEquals(BrowserScreenActivity.class.getName(), className(agreement));
		BrowserScreenActivity browser = start(BrowserScreenActivity.class, agreement);
		assertTrue(texts(browser.getWindow().getDecorView()).contains("用户协议"));
		WebView page = browser.findViewById(R.id.browser_webview);
		assertEquals("http://api.service.example/static/about.html", Shadows.shadowOf(page).getLastLoadedUrl());
		// The page's WebViewClient must return false for another page on the same host, so that
		// link loads inside the WebView.
		assertFalse(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://api.service.example/static/help.html"));
	}

	@Test
	public void resetPasswordThenSignInWithTheNewOne() {
		// Creates the account directly in the Store so the test needs no registration.
		Store.User user = store.newUser();
		user.phone = "13900000004";
		user.password = "oldpass1";
		user.nickname = "小明";
		UserLoginActivity login = start(UserLoginActivity.class, new Intent());
		click(login, R.id.forget_pwd);
		Intent next = nextStarted(login);
		assertEquals(UserResetPwdActivity.class.getName(), className(next));

		UserResetPwdActivity reset = start(UserResetPwdActivity.class, next);
		String code = requestCode(reset, "13900000004");
		type(reset, R.id.verify_code, code);
		type(reset, R.id.pwd, "newpass2");
		click(reset, R.id.complete);
		waitUntil(() -> reset.isFinishing());
		assertEquals("修改密码成功!", latestToast());
		// The assertion relies on user being the object the Store updates when the reset reaches
		// the server.
		assertEquals("newpass2", user.password);

		// The sign-in screen is still alive under the reset screen, so the test signs in there
		// with the new password.
		type(login, R.id.phone, "13900000004");
		type(login, R.id.pwd, "newpass2");
		click(login, R.id.login);
		waitUntil(() -> login.isFinishing());
		assertEquals(MainActivity.class.getName(), className(nextStarted(login)));
		assertEquals(user.id, App.getInstance().getLoginId_L());
		// After signing in, the Store must have a session for the app's session key.
		assertNotNull(store.session(App.getInstance().getSessionKey()));
	}

	@Test
	public void firstRunAlertAndSignInThroughWeibo() {
		// The sharesdk Platform stub signs in as the account these properties name; finally clears
		// them so later tests see no account.
		System.setProperty("share.account.id", "wb-778899");
		System.setProperty("share.account.name", "微博小王");
		try {
			UserLoginRegisterActivity activity = start(UserLoginRegisterActivity.class, new Intent());
			// The first launch shows an alert dialog, and its cancel button must hide it.
			Dialog alert = ShadowDialog.getLatestDialog();
			assertTrue(alert.isShowing());
			alert.findViewById(R.id.cancel).performClick();
			assertFalse(alert.isShowing());
			click(activity, R.id.tparties_weibo);
			waitUntil(() -> activity.isFinishing());
			assertEquals(MainActivity.class.getName(), className(nextStarted(activity)));
			// The first Weibo sign-in must create a Store user bound under key 1 to the account id
			// and named after the account name property.
			Store.User user = store.userByBinding("1", "wb-778899");
			assertNotNull(user);
			assertEquals("微博小王", user.nickname);
			assertEquals(user.id, App.getInstance().getLoginId_L());

			// the next start signs in through Weibo again, as the same user, without the alert
			App.getInstance().setUserLoginRes(null);
			// Counting users before the second start shows that signing in again reuses the bound
			// user rather than creating one.
			int users = store.users.size();
			UserLoginRegisterActivity again = start(UserLoginRegisterActivity.class, new Intent());
			waitUntil(() -> again.isFinishing());
			assertEquals(MainActivity.class.getName(), className(nextStarted(again)));
			assertEquals(user.id, App.getInstance().getLoginId_L());
			assertEquals(users, store.users.size());
			// The latest dialog is still the first alert, so the second start showed no new
			// dialog.
			assertSame(alert, ShadowDialog.getLatestDialog());
		} finally {
			System.clearProperty("share.account.id");
			System.clearProperty("share.account.name");
		}
	}
}
