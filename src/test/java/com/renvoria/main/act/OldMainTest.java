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

	static Store.User user(Store store, String nickname) {
		Store.User u = store.newUser();
		u.nickname = nickname;
		u.phone = "1370000" + u.id;
		u.password = "pw";
		return u;
	}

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
		waitUntil(() -> main.getUserInfoList() != null);
		click(main, R.id.textview_leftmenu);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		String items = texts(menu.getContentView());
		assertTrue(items, items.contains("新用户") && items.contains("联系人"));
		menu.getContentView().findViewById(R.id.linearlayout_3).performClick();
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
		click(page, R.id.linearlayout_guanzhu1);
		waitUntil(() -> store.isFollowing(me.id, other.id));
		settle();
		waitUntil(() -> page.findViewById(R.id.button_pf).getVisibility() == View.VISIBLE);

		click(page, R.id.linearlayout_guanzhu1);
		popup().getContentView().findViewById(R.id.guanzhu_popupmenu_button_1).performClick();
		waitUntil(() -> !store.isFollowing(me.id, other.id));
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
}
