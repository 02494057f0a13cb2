/*
 * Starts the stub server on a free port and builds and sets up the activity named by the
 * start.activity system property, or the login and register screen by default. It then runs the
 * main looper for a while so background answers can arrive, and prints the activity's class, the
 * activity it asked to start if any, and each visible non-empty text in its window. The finally
 * block stops the server even when the launch throws.
 */
package com.renvoria.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The program's start (README): starts the server stand-in, launches the launcher activity
 * (or the one -Dstart.activity names) under Robolectric, runs the main looper and prints the
 * screen it reaches. Run: mvn -q test -Dtest=StartExample [-Dstart.activity=com.renvoria.login.act.WelcomeA]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		try {
			String name = System.getProperty("start.activity", "com.renvoria.main.activity.UserLoginRegisterActivity");
			Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("com.renvoria.main", name));
			// Class.forName throws for a name that is not on the test classpath, and asSubclass
			// throws for a class that is not an Activity; either way the test ends before
			// printing.
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
			// Thirty rounds of 100 ms of looper time and 50 ms of real sleep give about 3 s of
			// posted work and about 1.5 s of wall time before the screen is read.
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			System.out.println("Screen: " + activity.getClass().getName() + (next == null ? "" : " -> starts " + next.getComponent().getClassName()));
			print(activity.getWindow().getDecorView(), "  ");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth-first and skips the whole subtree under any view that is not VISIBLE.
	 * Every line gets the same indent, so nesting does not show in the output.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
