/*
 * Checks that the launcher start screen offers registering and signing in and opens the matching
 * screens. Also checks that the login screen refuses an empty phone and a wrong password against a
 * user in the stub store.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The start screen and signing in with a phone and password. */
public class UserLoginTest extends AppTestBase {

	@Test
	public void launcherShowsRegisterAndSignIn() {
		// A non-null launch intent shows the package declares a launcher entry; the start screen
		// is then built with that intent.
		Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renvoria.main");
		assertNotNull(main);
		UserLoginRegisterActivity activity = Robolectric.buildActivity(UserLoginRegisterActivity.class, main).setup().get();
		settle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
		String texts = texts(activity.getWindow().getDecorView());
		assertTrue(texts, texts.contains("注册") && texts.contains("登录"));
		click(activity, R.id.login);
		assertEquals(UserLoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.register);
		assertEquals(UserRegisterActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordAndEmptyPhoneAreRefused() {
		Store.User user = store.newUser();
		user.phone = "13800000002";
		user.password = "secret2";
		UserLoginActivity activity = start(UserLoginActivity.class, new Intent());
		// With both fields empty, the username prompt appears as a synchronous toast.
		click(activity, R.id.login);
		assertEquals("请输入用户名！", latestToast());
		type(activity, R.id.phone, "13800000002");
		type(activity, R.id.pwd, "wrong");
		click(activity, R.id.login);
		waitUntil(() -> "密码错误".equals(latestToast()));
		// After the refusal, no activity has been started and no login id has been set.
		assertNull(nextStarted(activity));
		assertNull(App.getInstance().getLoginId());
	}
}
