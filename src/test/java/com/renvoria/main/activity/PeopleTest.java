/*
 * Covers finding people and what can be done with them: search by phone, open a profile, follow,
 * remark, unfollow, blacklist and report. It also covers the nearby list and importing friends
 * from the phone's contacts and from the share account. Screens are opened through open, which
 * keeps each ActivityController so destroyScreens can take it down after the test. The helpers
 * withText, rowOf and items find views by exact text, the list row around a view, and adapter
 * items of a type. Expected results are read back from the stub store's follow, block and report
 * records and from the latest toast.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import Bean.LocalDialoguePagerVo;
import Bean.UserContactsVo;
import Bean.UserMatchVO3;

import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.fragment.AddFriendsFragment_Sina;
import com.renvoria.main.location.LocBaidu;
import com.suntek.contact.model.ContactBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import constants.MACRO;
import stubserver.PeopleStore;
import stubserver.SceneStore;
import stubserver.Store;

/** People: find a user, their profile, follow and unfollow, fans and follows, blacklist, nearby, address book. */
public class PeopleTest extends AppTestBase {

	/**
	 * A phone and password are set because users are found by phone and signed in with it.
	 */
	private Store.User user(String phone, String nickname) {
		Store.User u = store.newUser();
		u.phone = phone;
		u.password = "secret";
		u.nickname = nickname;
		return u;
	}

	private Store.User signedIn(String phone, String nickname) {
		Store.User u = user(phone, nickname);
		signIn(u);
		return u;
	}

	/**
	 * Only the id goes into the UserContactsVo, so HomeActivity must load the rest of the profile
	 * itself.
	 */
	private static Intent profileOf(Store.User u) {
		UserContactsVo vo = new UserContactsVo();
		vo.setId(u.id);
		return new Intent().putExtra(MACRO.NORMAL_OBJ, vo);
	}

	/**
	 * Controllers are kept in start order, for the teardown below.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	/** Starts the screen; it is destroyed after the test, so it stops listening to the app's event bus. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.add(c);
		return c.get();
	}

	@After
	public void destroyScreens() {
		// Each screen goes through pause, stop and destroy in lifecycle order.
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	/** The first view in the tree showing exactly that text. */
	private static View withText(View view, String text) {
		// Hidden subtrees are skipped, so a non-visible view with the same text never matches. The
		// search is depth-first and the first match wins.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// The text must match exactly; a longer text containing it does not count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The list row holding the view. */
	private static View rowOf(View view) {
		// The view must sit inside a ListView row. The walk stops at the child whose parent is the
		// ListView.
		while (!(view.getParent() instanceof ListView))
			view = (View) view.getParent();
		return view;
	}

	/** The list's items of that type (headers and footers aside). */
	private static <T> List<T> items(ListView list, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A list with no adapter yet gives an empty result instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (type.isInstance(list.getAdapter().getItem(i)))
				found.add(type.cast(list.getAdapter().getItem(i)));
		return found;
	}

	private static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void searchByPhoneOpensTheProfileAndAnUnknownPhoneIsNotFound() {
		signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		AddFriendsNewActivity activity = open(AddFriendsNewActivity.class, new Intent());
		settle();
		activity.findViewById(R.id.textview_searchkey).performClick();
		View popup = popup().getContentView();
		// Searching with an empty key just closes the popup.
		popup.findViewById(R.id.textview_search).performClick();
		// The popup is reopened next to run real searches.
		assertFalse(popup().isShowing());
		activity.findViewById(R.id.textview_searchkey).performClick();
		popup = popup().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.listview);
		((TextView) popup.findViewById(R.id.edittext_searchkey)).setText("13911112222");
		popup.findViewById(R.id.textview_search).performClick();
		waitUntil(() -> "未找到相关记录!".equals(latestToast()));
		assertEquals(0, list.getAdapter().getCount());

		((TextView) popup.findViewById(R.id.edittext_searchkey)).setText("13900000002");
		popup.findViewById(R.id.textview_search).performClick();
		((TextView) popup.findViewById(R.id.edittext_searchkey)).setText("1390000000");
		settle();
		assertEquals(0, list.getAdapter().getCount());
		((TextView) popup.findViewById(R.id.edittext_searchkey)).setText("13900000002");
		popup.findViewById(R.id.textview_search).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// Clicks position 0 with a null view; the item listener must open the profile from the
		// adapter's item.
		list.performItemClick(null, 0, 0);
		Intent next = nextStarted(activity);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = open(HomeActivity.class, next);
		// Both the nickname and the account number must show, so the profile load has completed.
		waitUntil(() -> screen(home).contains("乙") && screen(home).contains("No." + other.account));
	}

	@Test
	public void followFromProfileShowsInMyFollowsAndTheirFans() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		HomeActivity home = open(HomeActivity.class, profileOf(other));
		waitUntil(() -> screen(home).contains("乙"));
		// attention_relation sends the follow, and the wait checks it lands in the store.
		home.findViewById(R.id.attention_relation).performClick();
		waitUntil(() -> store.isFollowing(me.id, other.id));
		home.findViewById(R.id.settings).performClick();
		// The remark sheet opens from the profile's more sheet; popup() now returns the remark
		// popup.
		popup().getContentView().findViewById(R.id.button_remark).performClick();
		View remark = popup().getContentView();
		assertEquals("乙", ((TextView) remark.findViewById(R.id.textview_nickname)).getText().toString());
		((TextView) remark.findViewById(R.id.edittext_remarkname)).setText("老同学");
		remark.findViewById(R.id.topmenu_tv_right).performClick();
		waitUntil(() -> "修改成功!".equals(latestToast()));
		// The remark is stored on the follow record from me to other.
		assertEquals("老同学", store.findFollow(me.id, other.id).remark);
		HomeActivity again = open(HomeActivity.class, profileOf(other));
		waitUntil(() -> screen(again).contains("乙"));
		again.findViewById(R.id.settings).performClick();
		popup().getContentView().findViewById(R.id.button_remark).performClick();
		// A fresh profile screen fills the remark field from the stored follow.
		assertEquals("老同学", ((TextView) popup().getContentView().findViewById(R.id.edittext_remarkname)).getText().toString());

		Intent follows = new Intent().putExtra(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_ATTENTION);
		FunsAttentionActivity mine = open(FunsAttentionActivity.class, follows);
		mine.requestContacts();
		// Two requests are fired back to back. After both answers settle, the list must still hold
		// one row, so a repeated request does not duplicate rows.
		mine.requestContacts();
		waitUntil(() -> screen(mine).contains("我的关注") && screen(mine).contains("乙"));
		settle();
		assertEquals(1, items((ListView) mine.findViewById(R.id.listview), UserContactsVo.class).size());

		// MODULE_TYPE_FUNS together with the other user's id as a string in NORMAL_OBJ_0 lists
		// that user's fans, not mine.
		Intent fans = new Intent().putExtra(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_FUNS)
				.putExtra(MACRO.NORMAL_OBJ_0, "" + other.id);
		FunsAttentionActivity theirs = open(FunsAttentionActivity.class, fans);
		waitUntil(() -> screen(theirs).contains("甲"));
	}

	@Test
	public void unfollowFromMyFollowsEmptiesTheList() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		store.follow(me.id, other.id, null);
		FunsAttentionActivity mine = open(FunsAttentionActivity.class,
				new Intent().putExtra(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_ATTENTION));
		// The unfollow button is found by its label, after the follows list has loaded.
		waitUntil(() -> withText(mine.getWindow().getDecorView(), "取消关注") != null);
		withText(mine.getWindow().getDecorView(), "取消关注").performClick();
		waitUntil(() -> !store.isFollowing(me.id, other.id));
		// Once the last follow is removed, the empty-list toast appears and the row's nickname is
		// gone.
		waitUntil(() -> "我的关注列表为空!".equals(latestToast()));
		assertFalse(screen(mine).contains("乙"));
	}

	/** Pulls the list down and lets go, as a user refreshes it. */
	private static void pullDown(View list) {
		// All three events use time 0 and move from y 0 to y 1000, a drag long enough for the
		// list's pull header to release into a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	@Test
	public void pullingTheProfileDownReloadsIt() {
		signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		SceneStore.Scene scene = SceneStore.get().newScene(other.id);
		scene.content = "海边";
		HomeActivity home = open(HomeActivity.class, profileOf(other));
		ListView list = (ListView) home.findViewById(R.id.listview);
		waitUntil(() -> items(list, LocalDialoguePagerVo.class).size() == 1 && screen(home).contains("乙"));
		// As on the Me tab, with one scene the second image opens nothing.
		home.findViewById(R.id.imageview_2).performClick();
		assertNull(nextStarted(home));
		// Deleting in the store does not change the list. Only the pull below reloads it and
		// empties the scene rows.
		SceneStore.get().delete(scene.id);
		settle();
		pullDown(list);
		waitUntil(() -> items(list, LocalDialoguePagerVo.class).isEmpty());
		other.nickname = "乙二";
		// A second pull reloads the header as well, so the renamed nickname shows.
		pullDown(list);
		waitUntil(() -> screen(home).contains("乙二"));
	}

	@Test
	public void blacklistFromTheMoreSheetHidesTheUser() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		store.follow(me.id, other.id, null);
		// The follows go both ways, so the blacklist must cut both.
		store.follow(other.id, me.id, null);
		HomeActivity home = open(HomeActivity.class, profileOf(other));
		waitUntil(() -> screen(home).contains("乙"));
		home.findViewById(R.id.settings).performClick();
		popup().getContentView().findViewById(R.id.button_addtoblacklist).performClick();
		waitUntil(() -> "添加成功!".equals(latestToast()));
		assertTrue(store.isBlocked(me.id, other.id));
		assertFalse(store.isFollowing(me.id, other.id) || store.isFollowing(other.id, me.id));
		// After blacklisting, the follow button is GONE.
		assertEquals(View.GONE, home.findViewById(R.id.attention_relation).getVisibility());

		AddFriendsNewActivity search = open(AddFriendsNewActivity.class, new Intent());
		search.findViewById(R.id.textview_searchkey).performClick();
		View popup = popup().getContentView();
		((TextView) popup.findViewById(R.id.edittext_searchkey)).setText("13900000002");
		popup.findViewById(R.id.textview_search).performClick();
		// A blacklisted user's phone gives the not-found toast, just like an unknown number.
		waitUntil(() -> "未找到相关记录!".equals(latestToast()));
	}

	@Test
	public void complaintFromTheMoreSheetIsKept() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		HomeActivity home = open(HomeActivity.class, profileOf(other));
		waitUntil(() -> screen(home).contains("乙"));
		home.findViewById(R.id.settings).performClick();
		popup().getContentView().findViewById(R.id.button_complaint).performClick();
		// The second reason button is stored as the reason text checked below.
		popup().getContentView().findViewById(R.id.button_reason_2).performClick();
		waitUntil(() -> "举报成功!".equals(latestToast()));
		PeopleStore.Report report = PeopleStore.get().reports.get(0);
		// The report is the first one kept and holds the reporter's and reported user's ids.
		assertEquals(me.id.longValue(), report.reporter);
		assertEquals(other.id.longValue(), report.reported);
		assertEquals("盗用他人资料", report.reason);
	}

	@Test
	public void nearbyListsUsersNearestFirstAndFollows() {
		// Every position below is set relative to the device fix, so the test waits until
		// LocBaidu.loc exists.
		waitUntil(() -> LocBaidu.loc != null);
		Store.User me = signedIn("13900000001", "甲");
		double lat = LocBaidu.loc.getLatitude(), lon = LocBaidu.loc.getLongitude();
		Store.User far = user("13900000003", "远方");
		// 0.1 degree of latitude is about 11 km and 0.01 about 1.1 km, so 近邻 must be listed before
		// 远方.
		far.lat = lat + 0.1;
		far.lng = lon;
		Store.User near = user("13900000002", "近邻");
		near.lat = lat + 0.01;
		near.lng = lon;
		Store.User blocked = user("13900000004", "拉黑的");
		blocked.lat = lat;
		blocked.lng = lon;
		// The blocked user stands at my exact position yet must not be listed. The user with no
		// position is left out too, which leaves exactly 2 rows.
		store.block(me.id, blocked.id);
		user("13900000005", "没有位置");
		AddFriendsNewActivity activity = open(AddFriendsNewActivity.class, new Intent());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitUntil(() -> items(list, UserMatchVO3.class).size() == 2);
		List<UserMatchVO3> shown = items(list, UserMatchVO3.class);
		assertEquals("近邻", shown.get(0).getNickname());
		assertEquals("远方", shown.get(1).getNickname());
		// Signing in and opening the screen stored my latitude as the device's.
		assertEquals(lat, me.lat, 1e-9);

		// The follow button is looked up inside the row that shows 近邻, not taken from the first
		// row.
		rowOf(withText(activity.getWindow().getDecorView(), "近邻")).findViewById(R.id.imageview_follow).performClick();
		waitUntil(() -> store.isFollowing(me.id, near.id));
	}

	/** The phone's address book: two people, one of them registered. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// MatrixCursor takes the caller's projection as columns, and addRow throws
			// IllegalArgumentException when the value count differs. The query must therefore ask
			// for exactly these seven columns in this order.
			MatrixCursor c = new MatrixCursor(projection);
			// Dashes in the number must be ignored for 老王 to match wang's "13900000002", as
			// checked below.
			c.addRow(new Object[] { 1, "老王", "139-0000-0002", "lao wang", 1, 0, "k1" });
			// 小李's number matches no user, so that contact gets the invite row. Its spaces are
			// stripped in the SMS address checked below.
			c.addRow(new Object[] { 2, "小李", "137 1234 5678", "xiao li", 2, 0, "k2" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void addressBookShowsJoinedContactsToFollowAndInvitesTheRest() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User wang = user("13900000002", "王先生");
		// Registering under ContactsContract.AUTHORITY sends the app's contact queries to
		// AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		AddFriendsNewActivity hub = open(AddFriendsNewActivity.class, new Intent());
		hub.findViewById(R.id.textview_contacts).performClick();
		Intent next = nextStarted(hub);
		assertEquals(AddFriendsActivity.class.getName(), next.getComponent().getClassName());
		AddFriendsActivity activity = open(AddFriendsActivity.class, next);
		waitUntil(() -> screen(activity).contains("已加入") && screen(activity).contains("+添加"));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		List<ContactBean> shown = items(list, ContactBean.class);
		// Rows keep the cursor's order. 老王 is linked to wang's user id and 小李 has no match.
		assertEquals("老王", shown.get(0).getDesplayName());
		assertEquals(wang.id.longValue(), shown.get(0).getUserMatchVO3().getId());
		assertEquals("小李", shown.get(1).getDesplayName());
		assertNull(shown.get(1).getUserMatchVO3());

		rowOf(withText(activity.getWindow().getDecorView(), "+添加")).findViewById(R.id.relativelayout_operation).performClick();
		waitUntil(() -> "添加成功!".equals(latestToast()));
		assertTrue(store.isFollowing(me.id, wang.id));
		// The follow's remark is the contact's display name, not the user's own nickname 王先生.
		assertEquals("老王", store.findFollow(me.id, wang.id).remark);
		waitUntil(() -> screen(activity).contains("已添加"));

		// Position 1 is built afresh from the adapter to read 小李's invite row.
		View invite = list.getAdapter().getView(1, null, list);
		assertTrue(texts(invite).contains("未加入") && texts(invite).contains("邀请"));
		invite.findViewById(R.id.relativelayout_operation).performClick();
		Intent sms = nextStarted(activity);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS address holds digits only: "137 1234 5678" becomes 13712345678.
		assertEquals("smsto://13712345678", sms.getData().toString());
	}

	@Test
	public void weiboFriendsWhoJoinedCanBeFollowed() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User wang = user("13900000002", "王先生");
		// Binding type "1" with id "wb1" links wang to the first friend in the list below.
		wang.bindings.put("1", "wb1");
		System.setProperty("share.account.id", "wb_me");
		// These properties give the share account and its friends as id:name pairs. The finally
		// block clears them so no later test inherits them.
		System.setProperty("share.friends", "wb1:王微博,wb2:李微博");
		try {
			FragmentActivity host = open(FragmentActivity.class, new Intent());
			AddFriendsFragment_Sina sina = new AddFriendsFragment_Sina();
			Bundle args = new Bundle();
			args.putInt("index", 1);
			sina.setArguments(args);
			// The fragment is committed into a plain FragmentActivity, and the pending transaction
			// is run at once so its views exist before findViewById.
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sina).commit();
			host.getSupportFragmentManager().executePendingTransactions();
			View bind = host.findViewById(R.id.textview_bindsina);
			// The bind button is only clicked while it is visible, so the test works whether or
			// not the account already counts as bound.
			if (bind.getVisibility() == View.VISIBLE)
				bind.performClick();
			waitUntil(() -> screen(host).contains("+添加") && screen(host).contains("邀请"));
			// Friends keep their listed order: 王微博 before 李微博.
			assertTrue(screen(host).indexOf("王微博") < screen(host).indexOf("李微博"));
			// Only 王微博 is bound to a user, so the single "+添加" label belongs to that row; 李微博 gets
			// an invite.
			withText(host.getWindow().getDecorView(), "+添加").performClick();
			waitUntil(() -> "添加成功!".equals(latestToast()));
			assertTrue(store.isFollowing(me.id, wang.id));
			waitUntil(() -> screen(host).contains("已添加"));
		} finally {
			System.clearProperty("share.account.id");
			System.clearProperty("share.friends");
		}
	}

	@Test
	public void followRefusalsShowFailure() {
		Store.User me = signedIn("13900000001", "甲");
		Store.User other = user("13900000002", "乙");
		HomeActivity home = open(HomeActivity.class, profileOf(other));
		waitUntil(() -> screen(home).contains("乙"));
		// The block is made after the profile has loaded, so the follow button is still shown and
		// the store refuses the request.
		store.block(other.id, me.id);
		home.findViewById(R.id.attention_relation).performClick();
		waitUntil(() -> "添加失败!".equals(latestToast()));
		assertNull(store.findFollow(me.id, other.id));
		assertNotNull(store.findBlock(other.id, me.id));
		// This user was never added to the store. The test only needs the communication click on
		// that profile not to throw.
		HomeActivity unknown = open(HomeActivity.class, profileOf(new Store.User()));
		unknown.findViewById(R.id.imageview_communication).performClick();
	}
}
