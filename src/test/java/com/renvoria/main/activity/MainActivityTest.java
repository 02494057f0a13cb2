/*
 * Drives MainActivity under Robolectric against the in-memory stub store and checks what its tabs
 * and its "Me" tab show. Each test first signs a user in, either through the static signIn helper
 * here or the base class's one-argument signIn. It then starts the screen, often through meTab,
 * and acts by clicking views or by posting events on App's bus. Results are read back from the
 * view tree and from the records the stub store keeps. signIn and meTab are static and
 * package-visible, so other tests in this package can call them too.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Bean.LocalDialoguePagerVo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.EventDeleteSceneListEntity;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.fragment.MainDialogueFragment;
import com.renvoria.main.fragment.MainHomeFragment;
import com.renvoria.main.fragment.MainNoticeFragment;
import com.renvoria.main.fragment.MainSceneFragment;
import com.renvoria.main.item.HomeListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import stubserver.SceneStore;
import stubserver.Store;

/** The main screen's tabs and the "Me" tab. */
public class MainActivityTest extends AppTestBase {

	/** Signs the user in as the sign-in screen does: a session and App's login result. */
	static Store.User signIn(Store store, String nickname) {
		Store.User user = store.newUser();
		// The phone is built from the store-assigned id, so each user gets a distinct number: for
		// id 7 it is "13900007".
		user.phone = "1390000" + user.id;
		user.password = "secret";
		user.nickname = nickname;
		user.signature = "今天天气好";
		signIn(user);
		return user;
	}

	/**
	 * Returns the first fragment the activity's support manager holds that is an instance of type.
	 * If there is none it throws AssertionError, so the test fails at once and callers can chain
	 * isVisible() without a null check.
	 */
	private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static String screen(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Opens the main screen on the "Me" tab, once it shows the user's header. */
	static MainActivity meTab(Store.User me) {
		MainActivity activity = start(MainActivity.class, new Intent());
		click(activity, R.id.main_tab_home);
		// The account number only appears once the profile load has finished, so callers get a
		// header that is already filled in.
		waitUntil(() -> screen(activity).contains("No." + me.account));
		return activity;
	}

	@Test
	public void tabsShowEachFragment() {
		signIn(store, "小红");
		MainActivity activity = start(MainActivity.class, new Intent());
		settle();
		String texts = screen(activity);
		// All four tab labels must be on screen together, and the scene fragment is the one shown
		// first.
		assertTrue(texts, texts.contains("场景") && texts.contains("对话") && texts.contains("通知") && texts.contains("我"));
		assertTrue(fragment(activity, MainSceneFragment.class).isVisible());
		click(activity, R.id.main_tab_dialogue);
		settle();
		assertTrue(fragment(activity, MainDialogueFragment.class).isVisible());
		// fragment() would throw if the scene fragment had been removed, so switching tabs keeps
		// it in the manager and only hides it.
		assertFalse(fragment(activity, MainSceneFragment.class).isVisible());
		click(activity, R.id.main_tab_notice);
		settle();
		assertTrue(fragment(activity, MainNoticeFragment.class).isVisible());
		// The main_tab_home tab is the one that shows MainHomeFragment, which is the "Me" tab that
		// meTab opens.
		click(activity, R.id.main_tab_home);
		settle();
		assertTrue(fragment(activity, MainHomeFragment.class).isVisible());
		assertFalse(fragment(activity, MainNoticeFragment.class).isVisible());
	}

	@Test
	public void meTabShowsMyProfileAndScenesAndLinks() {
		Store.User me = signIn(store, "小红");
		Store.User fan = store.newUser();
		// Arguments go follower first, then followee: fan follows me, so fans_num reads "1" and
		// attention_num reads "0".
		store.follow(fan.id, me.id, null);
		SceneStore.Scene scene = SceneStore.get().newScene(me.id);
		scene.content = "海边日落";
		MainActivity activity = meTab(me);
		String texts = screen(activity);
		assertTrue(texts, texts.contains("小红") && texts.contains("今天天气好") && texts.contains("我的现场"));
		assertEquals("1", ((TextView) activity.findViewById(R.id.fans_num)).getText().toString());
		assertEquals("0", ((TextView) activity.findViewById(R.id.attention_num)).getText().toString());
		ListView list = (ListView) fragment(activity, MainHomeFragment.class).getView().findViewById(R.id.listview);
		// The home list mixes header rows with scene rows, so the test waits for a
		// LocalDialoguePagerVo whose first dialog carries this scene's text.
		waitUntil(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof LocalDialoguePagerVo
						&& "海边日落".equals(((LocalDialoguePagerVo) list.getAdapter().getItem(i)).getLocaleDialogList().get(0).getContent()))
					return true;
			return false;
		});
		// at ends on the first scene row. The wait above guarantees one exists, so the loop stops
		// inside the adapter.
		int at = 0;
		while (!(list.getAdapter().getItem(at) instanceof LocalDialoguePagerVo))
			at++;
		// The row is built afresh with a null convertView, so its state comes only from the
		// adapter's item at that position.
		View row = list.getAdapter().getView(at, null, list);
		// one scene: the second image of the row opens nothing
		row.findViewById(R.id.imageview_2).performClick();
		// With just one scene in the row, nothing is started; nextStarted returns null when no
		// activity was launched.
		assertEquals(null, nextStarted(activity));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(scene.createTime), ((TextView) row.findViewById(R.id.show_time)).getText().toString());
		GridView tiles = (GridView) row.findViewById(R.id.scene_item);
		// The tile's image gets an explicit positive layout height from the grid's adapter before
		// any layout pass.
		assertTrue(tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.iv_item).getLayoutParams().height > 0);
		// The row is measured at the list's exact width with free height. The grid must then take
		// up space, and the item container must be at least as tall as the grid.
		row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertTrue(tiles.getMeasuredHeight() > 0 && row.findViewById(R.id.item).getMeasuredHeight() >= tiles.getMeasuredHeight());
		// Opening the Me tab has written a last-seen time and a latitude onto the user's store
		// record.
		assertTrue(me.seenTime != null && me.lat != null);
		click(activity, R.id.settings);
		assertEquals(SetupActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.portrait);
		assertEquals(PersonalSetupActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.fans_num);
		assertEquals(FunsAttentionActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		click(activity, R.id.attention_num);
		// The follow count is 0 here, and clicking it starts nothing, unlike the fans count above.
		assertEquals(null, nextStarted(activity));
		// the deleted scene leaves the list
		SceneStore.get().delete(scene.id);
		// The store deletion alone does not touch the list. The bus event, carrying the row's own
		// LocaleDialog, is what makes the fragment drop the row.
		App.getInstance().getmBus().post(new EventDeleteSceneListEntity("EventDeleteSceneListEntity", Event.TAG_MAIN)
				.setLocaleDialog(((LocalDialoguePagerVo) list.getAdapter().getItem(at)).getLocaleDialogList().get(0)));
		// Only header and footer rows remain once the scene row is gone.
		waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	@Test
	public void newCoverImageReachesTheStore() throws Exception {
		Store.User me = signIn(store, "小红");
		MainActivity activity = meTab(me);
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A real 40x30 PNG in the cache dir stands in for the picture the gallery returns.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		click(activity, R.id.home_bg);
		// popup() gives the popup shown most recently, here the cover sheet opened by tapping
		// home_bg.
		PopupWindow sheet = popup();
		assertTrue(texts(sheet.getContentView()).contains("修改封面"));
		sheet.getContentView().findViewById(R.id.button_pick_photo).performClick();
		Intent gallery = nextStarted(activity);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Delivers RESULT_OK with the file's Uri to the activity, as if the picker had returned
		// that picture.
		Shadows.shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitUntil(() -> "更新成功!".equals(latestToast()));
		// The uploaded cover's path carries "bgpic_" plus the user's id.
		assertTrue(me.background, me.background != null && me.background.contains("bgpic_" + me.id));
		// The file key is the text after the last '/'. With no slash, lastIndexOf gives -1 and the
		// whole string is used.
		String key = me.background.substring(me.background.lastIndexOf('/') + 1);
		assertTrue(store.files.containsKey(key));
		// the header reloads and shows the stored cover
		waitUntil(() -> {
			// Climbs from the cover view to the enclosing HomeListItem, whose loaded user result
			// must now carry the stored path.
			android.view.ViewParent v = activity.findViewById(R.id.home_bg).getParent();
			while (!(v instanceof HomeListItem))
				v = v.getParent();
			return me.background.equals(((HomeListItem) v).getUserGetUser().getResult().getUserDynamic().getUserPic());
		});
	}

	@Test
	public void profileChangeOnTheBusUpdatesTheMeTab() {
		Store.User me = signIn(store, "小红");
		MainActivity activity = meTab(me);
		// Only the store record changes here. The bus event makes the tab reload it and show the
		// new nickname.
		me.nickname = "小蓝";
		App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(App.getInstance().getUserLoginRes()));
		waitUntil(() -> screen(activity).contains("小蓝"));
	}
}
