/*
 * Robolectric tests that drive the older client's contact screens against the stub server's Store
 * and OldDialogStore. Each test seeds users, follows or group dialogs, signs in with signInOld,
 * and then reads the screens back as text. The screens covered are the followed-contacts list and
 * its search popup, people nearby with the sex filter, new followers, group management and adding
 * friends from the address book and Weibo. The static helpers build users and flatten list rows
 * into one string that assertions search. Several tests open the main activity first and wait for
 * its user list, because the contacts search reads from that list.
 */
package com.renvoria.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.LinearLayout;
import com.renvoria.main.activity.PeopleTest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;
import org.robolectric.Robolectric;
import android.widget.GridView;
import java.util.Arrays;
import com.drarevan.utils.MACRO;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.group.act.GroupActivity;
import com.renvoria.group.act.GroupInfoMgrActivity;
import com.renvoria.group.act.HomePage_GroupActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.OldDialogStore;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvoria.entity.UserInfo;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import org.junit.Test;

import stubserver.Store;

/** The older generation's contacts, people nearby and new friends. */
public class OldContactsTest extends AppTestBase {

	/**
	 * Builds a Store user whose phone is derived from its id, so each phone is distinct; for
	 * example, id 7 gives "13900007". A null lat or lng leaves the user without a location.
	 */
	static Store.User user(Store store, String nickname, int sex, Double lat, Double lng) {
		Store.User u = store.newUser();
		u.nickname = nickname;
		u.phone = "1390000" + u.id;
		u.password = "pw";
		u.sex = sex;
		u.lat = lat;
		u.lng = lng;
		return u;
	}

	/** The texts of every row of a list, as the adapter renders them. */
	static String rows(ListView list) {
		// Asks the adapter for a fresh view of every row, including rows that are not on screen,
		// and separates the row texts with '|'.
		ListAdapter a = list.getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++)
			sb.append(texts(a.getView(i, null, list))).append('|');
		return sb.toString();
	}

	@Test
	public void contactsListFollowedUsersUnderTheirLettersAndSearchFindsOne() {
		Store.User me = user(store, "我", 1, null, null);
		Store.User a = user(store, "Alice", 0, null, null);
		Store.User b = user(store, "张三", 1, null, null);
		user(store, "Bob", 1, null, null);
		store.follow(me.id, a.id, null);
		store.follow(me.id, b.id, null);
		// The main screen must have loaded its user list before the contacts screen is started;
		// the search popup later filters that list.
		signInOld(me);
		net.sourceforge.ralsario.MainActivity main = start(net.sourceforge.ralsario.MainActivity.class, new Intent());
		waitUntil(() -> main.getUserInfoList() != null);

		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		ListView list = contacts.findViewById(R.id.list_view_contacts);
		waitUntil(() -> rows(list).contains("Alice"));
		String rows = rows(list);
		// The rows are expected to carry letter headers: "A" for Alice and "Z" for 张三. Bob, who is
		// not followed, must not appear.
		assertTrue(rows, rows.contains("A\n") && rows.contains("Z\n") && rows.contains("张三"));
		assertFalse(rows, rows.contains("Bob"));

		click(contacts, R.id.topmenu_iv_img_search);
		View search = popup().getContentView();
		((EditText) search.findViewById(R.id.edittext_contacts_search)).setText("张");
		ListView found = search.findViewById(R.id.mylistview);
		String hits = rows(found);
		assertTrue(hits, hits.contains("张三") && !hits.contains("Alice"));
	}

	@Test
	public void nearbyListsUsersByDistanceAndFiltersBySex() {
		// 近邻 is about 50 m from me and 远方 is roughly 12 km away, so 近邻 must come first in the
		// distance-ordered list.
		Store.User me = user(store, "我", 1, 39.9087, 116.3975);
		Store.User far = user(store, "远方", 0, 39.99, 116.50);
		Store.User near = user(store, "近邻", 1, 39.909, 116.398);
		signInOld(me);
		NearbyActivity nearby = start(NearbyActivity.class, new Intent());
		ListView list = nearby.findViewById(R.id.list_view_contacts);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		String rows = rows(list);
		assertTrue(rows, rows.indexOf("近邻") >= 0 && rows.indexOf("近邻") < rows.indexOf("远方"));

		click(nearby, R.id.topmenu_tv_right);
		// 远方 has sex 0 and 近邻 has sex 1, so the woman filter is expected to keep only 远方.
		popup().getContentView().findViewById(R.id.sex_popupmenu_button_woman).performClick();
		rows = rows(list);
		assertTrue(rows, rows.contains("远方") && !rows.contains("近邻"));

		// follow from the row
		list.getAdapter().getView(0, null, list).findViewById(R.id.linearlayout_gz).performClick();
		// After the filter, row 0 is 远方, so its follow button must follow 远方 and leave 近邻
		// unfollowed.
		waitUntil(() -> store.isFollowing(me.id, far.id));
		assertFalse(store.isFollowing(me.id, near.id));
	}

	@Test
	public void newFollowerShowsUnderNewFriendsAndIsFollowedBack() {
		Store.User me = user(store, "我", 1, 39.9, 116.4);
		Store.User fan = user(store, "粉丝", 0, 39.91, 116.41);
		// Only the fan follows me, so the fan is the single new friend, and the row still offers
		// 关注 to follow back.
		store.follow(fan.id, me.id, null);
		signInOld(me);
		net.sourceforge.ralsario.MainActivity main = start(net.sourceforge.ralsario.MainActivity.class, new Intent());
		waitUntil(() -> main.getUserInfoList() != null);
		NewFriendsActivity activity = start(NewFriendsActivity.class, new Intent());
		ListView list = activity.findViewById(R.id.list_view_contacts);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row), texts(row).contains("粉丝") && texts(row).contains("关注"));
		row.findViewById(R.id.linearlayout_gz).performClick();
		waitUntil(() -> store.isFollowing(me.id, fan.id));

		// the main screen reloads its contacts: the contacts search finds the new one
		waitUntil(() -> main.getUserInfoList().stream().anyMatch(u -> "粉丝".equals(u.getNickname())));
		// The contacts screen is opened only after the main list includes the fan, so the search
		// popup has the fan to find.
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		click(contacts, R.id.topmenu_iv_img_search);
		View search = popup().getContentView();
		((EditText) search.findViewById(R.id.edittext_contacts_search)).setText("粉");
		assertTrue(rows(search.findViewById(R.id.mylistview)), rows(search.findViewById(R.id.mylistview)).contains("粉丝"));
	}

	@Test
	public void groupOfTwoContactsIsListedRenamedLosesAMemberAndIsLeft() {
		Store.User me = user(store, "群主", 1, null, null);
		Store.User a = user(store, "阿甲", 0, null, null);
		Store.User b = user(store, "小乙", 1, null, null);
		// The creator is a member of the new group alongside the two contacts; the last assertion
		// of this test depends on that.
		OldDialogStore.Dialog group = OldDialogStore.get().create(me.id, Arrays.asList(a.id, b.id), 1, null);
		// Three days is 3 * 24 * 3600 * 1000 = 259,200,000 ms before now, which the list is
		// expected to show as "3天前".
		group.createTime = new java.util.Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		signInOld(me);
		GroupActivity groups = start(GroupActivity.class, new Intent());
		ListView list = groups.findViewById(R.id.list_view_contacts);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertTrue(rows(list), rows(list).contains("阿甲") && rows(list).contains("3天前"));
		assertEquals(View.GONE, groups.findViewById(R.id.iv_noimg).getVisibility());
		list.performItemClick(null, 0, 0);
		HomePage_GroupActivity home = start(HomePage_GroupActivity.class, nextStarted(groups));
		GridView grid = home.findViewById(R.id.gridview_contactslist);
		// Five grid tiles are the three members plus two action tiles; index 4 is the remove ("-")
		// tile clicked below.
		waitUntil(() -> grid.getAdapter().getCount() == 5);

		// rename
		click(home, R.id.linearlayout_groupname);
		GroupInfoMgrActivity mgr = start(GroupInfoMgrActivity.class, nextStarted(home));
		type(mgr, R.id.edittext_name, "周末爬山");
		click(mgr, R.id.button_next);
		waitUntil(() -> "周末爬山".equals(group.name));

		// remove a member: the "-" tile, then the member
		grid.performItemClick(null, 4, 0);
		// Only the first three tiles hold members. The loop finds 小乙's position instead of
		// assuming the grid keeps the order the group was created in.
		int pos = -1;
		for (int i = 0; i < 3; i++)
			if (b.id.equals(((UserInfo) grid.getAdapter().getItem(i)).getId()))
				pos = i;
		grid.performItemClick(null, pos, 0);
		waitUntil(() -> !group.members.contains(b.id));

		// a member leaves
		signInOld(a);
		// Opens the group page as member 阿甲 by passing that member's own dialog entry and the
		// group id in the intent.
		NoteUserDialog mineObj = new NoteUserDialog();
		mineObj.setId(OldDialogStore.get().userDialog(group.id, a.id).id);
		mineObj.setDialogId(group.id);
		Intent intent = new Intent();
		intent.putExtra(MACRO.NORMAL_OBJ, mineObj);
		HomePage_GroupActivity mine = start(HomePage_GroupActivity.class, intent);
		waitUntil(() -> texts(mine.findViewById(R.id.textview_exitgroup)).contains("退出群"));
		click(mine, R.id.linearlayout_exitgroup);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Once 小乙 has been removed and 阿甲 has left, only the creator should remain.
		waitUntil(() -> !group.members.contains(a.id));
		assertEquals(Arrays.asList(me.id), group.members);
	}

	@Test
	public void newFriendsAndNearbyStopTheSpinnerWhenTheServerIsUnreachable() {
		signInOld(user(store, "我", 1, 39.9, 116.4));
		String address = System.getProperty("server.address");
		// Port 1 on the local host has no server, so every request from these screens fails. The
		// old address is put back in the finally block.
		System.setProperty("server.address", "127.0.0.1:1");
		try {
			NewFriendsActivity friends = start(NewFriendsActivity.class, new Intent());
			waitUntil(() -> friends.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
			assertEquals(View.VISIBLE, friends.findViewById(R.id.iv_noimg_1).getVisibility());
			// Besides hiding the spinner and showing the empty image, the failure path must leave
			// the left top-menu item at wrap-content width.
			assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, friends.findViewById(R.id.topmenu_tv_left).getLayoutParams().width);
			NearbyActivity nearby = start(NearbyActivity.class, new Intent());
			waitUntil(() -> nearby.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
			assertEquals(View.VISIBLE, nearby.findViewById(R.id.iv_noimg_1).getVisibility());
			assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, nearby.findViewById(R.id.topmenu_tv_left).getLayoutParams().width);
		} finally {
			// Restores the server address for the tests that follow.
			System.setProperty("server.address", address);
		}
	}

	/** The phone's address book: 老王 (registered) and 小李. */
	public static class Phones extends PeopleTest.AddressBook {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The columns are taken from the caller's projection, and each row gives a name and
			// then a number, so the query is expected to ask for exactly those two columns in that
			// order.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "老王", "139-0000-0002" });
			c.addRow(new Object[] { "小李", "13712345678" });
			return c;
		}
	}

	@Test
	public void addFriendsMatchesAddressBookAndWeiboToFollowOrInviteAndSearchFindsByPhone() {
		Store.User me = user(store, "我", 1, null, null);
		Store.User wang = user(store, "王先生", 1, null, null);
		Store.User li = user(store, "李四", 0, null, null);
		// The address-book number 139-0000-0002 carries dashes and this phone does not, so
		// matching 王先生 requires the number to be compared without separators.
		wang.phone = "13900000002";
		li.bindings.put("1", "wb1");
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		OauthHelper.save(App.getInstance(), SHARE_MEDIA.SINA, "wb_me", "token");
		// The Weibo friend list comes from this property. wb1 is bound to 李四 above, so it is
		// expected to show as a registered friend, while wb2 has no account and gets an invite.
		System.setProperty("share.friends", "wb1:李微博,wb2:赵微博");
		try {
			signInOld(me);
			AddFriendsActivity activity = start(AddFriendsActivity.class, new Intent());
			LinearLayout rows = activity.findViewById(R.id.linearlayout_match);
			waitUntil(() -> texts(rows).contains("王先生") && texts(rows).contains("李四"));
			// Address-book matches come first and Weibo matches after them. Registered people get
			// 关注 (follow), and the others get 邀请 (invite).
			String[] shown = { "王先生\n手机通讯录好友\n关注", "小李\n手机通讯录好友\n邀请", "李四\n微博好友\n关注", "赵微博\n微博好友\n邀请" };
			for (int i = 0; i < shown.length; i++)
				assertEquals(shown[i] + "\n", texts(rows.getChildAt(i)));

			rows.getChildAt(0).findViewById(R.id.linearlayout_gz).performClick();
			waitUntil(() -> store.isFollowing(me.id, wang.id) && texts(rows.getChildAt(0)).contains("已关注"));
			rows.getChildAt(1).findViewById(R.id.linearlayout_gz).performClick();
			// Inviting the unregistered 小李 starts an SMS intent addressed to that number.
			Intent sms = nextStarted(activity);
			assertEquals(Intent.ACTION_SENDTO, sms.getAction());
			assertEquals("smsto://13712345678", sms.getData().toString());
			rows.getChildAt(2).findViewById(R.id.linearlayout_gz).performClick();
			waitUntil(() -> store.isFollowing(me.id, li.id));

			click(activity, R.id.textview_search);
			View search = popup().getContentView();
			((EditText) search.findViewById(R.id.edittext_search)).setText("13900000002");
			search.findViewById(R.id.textview_search).performClick();
			waitUntil(() -> rows(search.findViewById(R.id.mylistview)).contains("王先生"));
		} finally {
			// Clears the Weibo friend list so later tests do not see it.
			System.clearProperty("share.friends");
		}
	}
}
