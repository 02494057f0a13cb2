/*
 * Drives the older client's main screen with its left menu, a user's profile page and the photo
 * viewer against the stub server, with the user signed in through App's login entity. Each test
 * builds users with user(), opens screens with start(), then alternates clicks with waitUntil so
 * the main looper delivers server answers before the assertions read the screens or the shared
 * Store.
 */
package com.renvoria.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.drarevan.utils.MACRO;
import com.renvoria.contacts.ContactsActivity;
import com.renvoria.entity.UserInfo;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** The older generation's main screen with its left menu, and a user's profile page. */
public class OldMainTest extends AppTestBase {

	/**
	 * The phone number ends with the id the store assigned, so it is unique per user; for example,
	 * id 5 gives 13700005. OldPhotoChatTest calls this helper too.
	 */
	static Store.User user(Store store, String nickname) {
		Store.User u = store.newUser();
		u.nickname = nickname;
		u.phone = "1370000" + u.id;
		u.password = "pw";
		return u;
	}

	/**
	 * Puts only the id and nickname under MACRO.NORMAL_OBJ. Tests then wait for the city, which is
	 * set only on the Store user, to show that the page loaded the rest from the server.
	 */
	static Intent profileOf(Store.User u) {
		UserInfo info = new UserInfo();
		info.setId(u.id);
		info.setNickname(u.nickname);
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, info);
		return new Intent().putExtras(bundle);
	}

	@Test
	public void mainScreenOpensItsLeftMenuAndTheMenuOpensContacts() {
		Store.User me = user(store, "新用户");
		signInOld(me);
		net.sourceforge.ralsario.MainActivity main = start(net.sourceforge.ralsario.MainActivity.class, new Intent());
		// Waits until the main screen's first load has set its user list before the menu is
		// touched.
		waitUntil(() -> main.getUserInfoList() != null);
		click(main, R.id.textview_leftmenu);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		String items = texts(menu.getContentView());
		assertTrue(items, items.contains("新用户") && items.contains("联系人"));
		menu.getContentView().findViewById(R.id.linearlayout_3).performClick();
		// Two seconds of looper time let any delayed start of the contacts screen run before the
		// started intent is read.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		Intent next = nextStarted(main);
		assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void profileFollowsAndUnfollows() {
		Store.User me = user(store, "我");
		Store.User other = user(store, "李四");
		other.city = "北京";
		signInOld(me);
		HomePageActivity page = start(HomePageActivity.class, profileOf(other));
		waitUntil(() -> texts(page.getWindow().getDecorView()).contains("北京"));
		// One control is used three ways: a first click follows, and a click while following opens
		// a popup whose first button unfollows and whose second blocks. The test expects button_pf
		// to be visible while following and hidden after unfollowing.
		click(page, R.id.linearlayout_guanzhu1);
		waitUntil(() -> store.isFollowing(me.id, other.id));
		// settle drains pending requests so that the visibility check below is made on the settled
		// screen.
		settle();
		waitUntil(() -> page.findViewById(R.id.button_pf).getVisibility() == View.VISIBLE);

		click(page, R.id.linearlayout_guanzhu1);
		popup().getContentView().findViewById(R.id.guanzhu_popupmenu_button_1).performClick();
		waitUntil(() -> !store.isFollowing(me.id, other.id));
		// Unfollowing must not also block. The second round below checks the reverse: blocking
		// drops the follow.
		assertFalse(store.isBlocked(me.id, other.id));
		waitUntil(() -> page.findViewById(R.id.button_pf).getVisibility() != View.VISIBLE);

		click(page, R.id.linearlayout_guanzhu1);
		waitUntil(() -> store.isFollowing(me.id, other.id));
		waitUntil(() -> page.findViewById(R.id.button_pf).getVisibility() == View.VISIBLE);
		click(page, R.id.linearlayout_guanzhu1);
		popup().getContentView().findViewById(R.id.guanzhu_popupmenu_button_2).performClick();
		waitUntil(() -> store.isBlocked(me.id, other.id));
		assertFalse(store.isFollowing(me.id, other.id));
	}

	@Test
	public void photoViewerCopiesThePageShown() {
		signInOld(user(store, "我"));
		// The pager is moved to index 1, the second URL, so the copy item must put that second URL
		// on the clipboard rather than the one the viewer opened on.
		Intent photos = new Intent().putStringArrayListExtra(constants.MACRO.ZOOM_IMAGE_URL_LIST, new java.util.ArrayList<String>(java.util.Arrays.asList("http://media.example/k1", "http://media.example/k2")));
		uk.co.senab.test.ViewPagerActivity viewer = start(uk.co.senab.test.ViewPagerActivity.class, photos);
		((android.support.v4.view.ViewPager) viewer.findViewById(R.id.mViewPager)).setCurrentItem(1);
		click(viewer, R.id.imageview_share);
		popup().getContentView().findViewById(R.id.relativelayout_6).performClick();
		assertEquals("http://media.example/k2", ((android.content.ClipboardManager) viewer.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void sendSearchLeavesOutTheContactsTheSendListLeavesOut() throws Exception {
		Store.User me = user(store, "我");
		Store.User friend = user(store, "李四");
		Store.User system = user(store, "李五");
		// Both contacts match the search text 李, so only type 2 separates them; the filtered
		// adapter must keep the first contact and leave out the second.
		system.type = 2;
		store.follow(me.id, friend.id, null);
		store.follow(me.id, system.id, null);
		signInOld(me);
		net.sourceforge.ralsario.MainActivity main = start(net.sourceforge.ralsario.MainActivity.class, new Intent());
		waitUntil(() -> main.getUserInfoList() != null && main.getUserInfoList().size() >= 2);
		OldPhotoChatTest.pickPicture(main, OldPhotoChatTest.png(android.graphics.Color.RED));
		click(main, R.id.textview_send);
		View send = popup().getContentView();
		((android.widget.EditText) send.findViewById(R.id.edittext_contacts_search)).setText("李");
		android.widget.ListAdapter list = ((android.widget.ListView) send.findViewById(R.id.list_contacts)).getAdapter();
		String names = "";
		for (int i = 0; i < list.getCount(); i++)
			names += ((UserInfo) list.getItem(i)).getNickname() + "|";
		assertTrue(names, names.contains("李四") && !names.contains("李五"));
		// After reset, the photo frame's background must be a transparent ColorDrawable; the cast
		// fails if the background is any other kind of drawable.
		click(main, R.id.textview_reset);
		assertEquals(android.graphics.Color.TRANSPARENT, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.framelayout_tupaimgr).getBackground()).getColor());
	}
}
