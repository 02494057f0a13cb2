/*
 * Exercises scenes end to end against SceneStore. This covers the nearby feed on MainActivity, the
 * scene detail screen SceneListActivity with its replies, delete, report, save and share, and
 * SceneActivity's per-user and per-day lists. Scenes come from scene() with a chosen position and
 * age, so feed order and the distance filter can be predicted. rows and contents flatten a list's
 * adapter into a comma-joined string, so order can be checked with startsWith, endsWith or
 * equality. open builds the server's LocaleDialog for a scene and round-trips it through fastjson,
 * so SceneListActivity receives the object in the form it is parsed from JSON.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.eventbus.UploadOverEvent;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.location.LocBaidu;
import com.renvoria.main.xlist.XListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Bean.LocaleDialog;
import Bean.LocaleReplyVO;
import constants.MACRO;
import stubserver.SceneStore;
import stubserver.Store;

public class SceneTest extends AppTestBase {

	/**
	 * Most scenes are placed at or near this point. The scene at 31.23, 121.47 lies roughly a
	 * thousand km away, so the nearby feed must leave it out.
	 */
	private static final double LAT = 39.9087, LON = 116.3975;

	private Store.User user(String nickname) {
		Store.User u = store.newUser();
		u.nickname = nickname;
		// The phone is derived from the id, so each user's number is distinct.
		u.phone = "1380000" + u.id;
		return u;
	}

	/** Signs in, once the device has its position (as it has by the time a user reaches the tabs). */
	private static void signInLocated(Store.User u) {
		// LocBaidu.loc must already be set when signing in.
		waitUntil(() -> LocBaidu.loc != null);
		signIn(u);
	}

	/** A scene with one picture, posted minutesAgo minutes ago at the position. */
	private SceneStore.Scene scene(Store.User owner, String content, double lat, double lon, int minutesAgo) {
		SceneStore.Scene s = SceneStore.get().newScene(owner.id);
		s.content = content;
		s.lat = lat;
		s.lng = lon;
		// minutesAgo * 60000L is computed in long, so large ages do not overflow int: 5 minutes
		// gives 300000 ms.
		s.createTime = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
		SceneStore.Picture p = new SceneStore.Picture();
		p.id = SceneStore.get().newPartId();
		p.picPath = "http://uploads-cdn.example/pic_" + s.id;
		s.pictures.add(p);
		// The scene's own picPath repeats its first picture's path; the share test expects exactly
		// this string on the clipboard.
		s.picPath = p.picPath;
		return s;
	}

	/** A reply of the user's to the scene, made just now. */
	private static void reply(SceneStore.Scene s, Store.User u, String content) {
		SceneStore.Reply r = new SceneStore.Reply();
		// Replies draw their ids from the same newPartId sequence as pictures.
		r.id = SceneStore.get().newPartId();
		r.sceneId = s.id;
		r.userId = u.id;
		r.content = content;
		r.createTime = new Date();
		SceneStore.get().replies.add(r);
	}

	/** The LocaleDialog rows a list shows (headers and footers left out). */
	static List<Object> rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		ListAdapter a = list.getAdapter();
		// A missing adapter gives no rows. Null items and View items (header and footer views) are
		// skipped.
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) != null && !(a.getItem(i) instanceof android.view.View))
				rows.add(a.getItem(i));
		return rows;
	}

	private static String contents(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : rows(list))
			sb.append(o instanceof LocaleDialog ? ((LocaleDialog) o).getContent()
					: o instanceof LocaleReplyVO ? ((LocaleReplyVO) o).getContent() : String.valueOf(o)).append(',');
		return sb.toString();
	}

	@Test
	public void feedListsNearbyScenesNewestFirstAndPages() {
		Store.User me = user("小明"), other = user("小红");
		signInLocated(me);
		for (int i = 1; i <= 12; i++)
			scene(other, "近" + i, LAT + 0.001 * i, LON, 100 - i);
		// At 1 minute old this is the newest scene of all, yet it must not appear because it is
		// far away.
		scene(other, "上海", 31.23, 121.47, 1);
		MainActivity a = start(MainActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The first page holds at least 10 rows, with 近12 first.
		waitUntil(() -> rows(list).size() >= 10);
		assertTrue(contents(list), contents(list).startsWith("近12,近11,近10,"));
		assertTrue(!contents(list).contains("上海"));
		// a profile change reloads the feed from its first page
		App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(App.getInstance().getUserLoginRes()));
		settle();
		assertTrue(contents(list), contents(list).startsWith("近12,近11,近10,"));
		// scroll down row by row, as a finger does, until the next page comes
		for (int i = 1; i < list.getCount() && rows(list).size() < 12; i++) {
			list.setSelection(i);
			settle();
		}
		waitUntil(() -> rows(list).size() == 12);
		// The last page ends with the two oldest scenes.
		assertTrue(contents(list), contents(list).endsWith("近2,近1,"));
	}

	private SceneListActivity open(SceneStore.Scene s, Store.User viewer) {
		LocaleDialog d = JSON.parseObject(JSON.toJSONString(
				stubserver.SceneApi.localeDialog(store, s, viewer, null, null)), LocaleDialog.class);
		Bundle b = new Bundle();
		b.putSerializable(MACRO.NORMAL_OBJ, d);
		return start(SceneListActivity.class, new Intent().putExtras(b));
	}

	private static void clickInPopup(int id) {
		// The click always goes to the most recently shown popup, so nested sheets are clicked in
		// the order they open.
		popup().getContentView().findViewById(id).performClick();
	}

	@Test
	public void sceneOpensWithPicturesAndRepliesAndTakesReplyAndAtReplyButNoEmptyOne() {
		Store.User me = user("小明"), hong = user("小红");
		signInLocated(me);
		SceneStore.Scene s = scene(hong, "天安门", LAT, LON, 5);
		SceneStore.Picture p2 = new SceneStore.Picture();
		p2.id = SceneStore.get().newPartId();
		p2.picPath = "http://uploads-cdn.example/pic_b";
		s.pictures.add(p2);
		reply(s, hong, "欢迎评论");
		// replyCount is set by hand to match the one reply added above.
		s.replyCount = 1;

		SceneListActivity a = open(s, me);
		// The screen is ready when the reply is listed and both headers are attached.
		waitUntil(() -> contents(a.listview).contains("欢迎评论") && a.listview.getHeaderViewsCount() >= 2);
		assertTrue(texts(a.findViewById(android.R.id.content)).contains("小红"));
		View pager = a.findViewById(R.id.viewpagers);
		// The picture pager sits directly in viewpagers_layout and has been laid out with a
		// height.
		assertTrue(pager.getParent() == a.findViewById(R.id.viewpagers_layout) && pager.getHeight() > 0);

		type(a, R.id.message, "真好看");
		click(a, R.id.send_message);
		waitUntil(() -> contents(a.listview).contains("真好看"));
		assertEquals(2, SceneStore.get().repliesOf(s.id).size());
		// A reply typed plainly carries no @ target.
		assertNull(SceneStore.get().repliesOf(s.id).get(1).atUserId);

		// a long press on the pictures above the replies does nothing
		assertTrue(!a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, null, 1, 0));
		// long-press 小红's reply (after the list's two headers), then write after the "@小红 " it puts in
		a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, null, 2, 0);
		assertEquals("@小红 ", a.message.getText().toString());
		a.message.append("谢谢");
		click(a, R.id.send_message);
		waitUntil(() -> SceneStore.get().repliesOf(s.id).size() == 3);
		SceneStore.Reply at = SceneStore.get().repliesOf(s.id).get(2);
		// The @ reply stores hong as its target, and its content excludes the "@小红 " prefix.
		assertEquals(hong.id, at.atUserId);
		assertEquals("谢谢", at.content);
		waitUntil(() -> contents(a.listview).contains("谢谢"));

		// an empty reply is not sent; "@小红 " with nothing after it: the code sends the blank rest, the server refuses it
		String shown = contents(a.listview);
		type(a, R.id.message, "");
		click(a, R.id.send_message);
		settle();
		// The total stays at 3 and the input stays enabled, so the empty text was never sent.
		assertEquals(3, SceneStore.get().replies.size());
		assertTrue(a.message.isEnabled());
		a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, null, 2, 0);
		assertEquals("@小红 ", a.message.getText().toString());
		click(a, R.id.send_message);
		// After the refused send the input is enabled again, and both the store and the list are
		// unchanged.
		waitUntil(() -> a.message.isEnabled());
		assertEquals(3, SceneStore.get().replies.size());
		assertEquals(shown, contents(a.listview));

		// a scene with no replies shows the empty row; a reply that came since, pulled in, takes the long press
		SceneStore.Scene bare = scene(hong, "新现场", LAT, LON, 1);
		SceneListActivity b = open(bare, me);
		// With no replies yet, the list holds one placeholder row after its two headers.
		waitUntil(() -> b.listview.getHeaderViewsCount() >= 2 && rows(b.listview).size() == 1);
		reply(bare, hong, "沙发");
		// The list's refresh listener is called directly, as a pull would, to pick up the new
		// reply.
		ReflectionHelpers.<XListView.IXListViewListener>getField(b.listview, "mListViewListener").onRefresh();
		waitUntil(() -> contents(b.listview).contains("沙发"));
		// Position 2 is now the real reply, so the long press fills in its author.
		b.listview.getOnItemLongClickListener().onItemLongClick(b.listview, null, 2, 0);
		assertEquals("@小红 ", b.message.getText().toString());
	}

	@Test
	public void ownerDeletesSceneAndItLeavesTheFeed() {
		Store.User me = user("小明");
		signInLocated(me);
		SceneStore.Scene mine = scene(me, "我的现场", LAT, LON, 5);
		SceneStore.Scene second = scene(me, "另一个", LAT, LON, 10);
		MainActivity main = start(MainActivity.class, new Intent());
		ListView feed = (ListView) main.findViewById(R.id.listview);
		// Both of my scenes are in the feed before deleting.
		waitUntil(() -> rows(feed).size() == 2);

		SceneListActivity a = open(mine, me);
		waitUntil(() -> a.listview.getHeaderViewsCount() >= 2);
		click(a, R.id.more);
		clickInPopup(R.id.button_delete);
		// After a delete the detail screen finishes itself.
		waitUntil(a::isFinishing);
		assertEquals("删除现场成功!", latestToast());
		assertNull(SceneStore.get().scene(mine.id));
		// The still-running feed drops the deleted scene without any manual reload.
		waitUntil(() -> rows(feed).size() == 1);
		assertEquals("另一个,", contents(feed));

		// the last one goes too; an upload ending then reloads the empty feed, with a scene posted since
		SceneListActivity b = open(second, me);
		waitUntil(() -> b.listview.getHeaderViewsCount() >= 2);
		click(b, R.id.more);
		clickInPopup(R.id.button_delete);
		waitUntil(() -> rows(feed).isEmpty());
		scene(me, "新的", LAT, LON, 0);
		// With the feed empty, an upload-finished event on the bus reloads it and brings in the
		// scene posted since.
		App.getInstance().getmBus().post(new UploadOverEvent("UploadOverEvent", Event.TAG_MAIN));
		waitUntil(() -> rows(feed).size() == 1);
	}

	@Test
	public void complaintIsStored() {
		Store.User me = user("小明");
		signInLocated(me);
		SceneStore.Scene mine = scene(me, "我的现场", LAT, LON, 5);
		SceneListActivity a = open(mine, me);
		waitUntil(() -> a.listview.getHeaderViewsCount() >= 2);
		click(a, R.id.more);
		clickInPopup(R.id.button_complain);
		clickInPopup(R.id.button_cheat);
		waitUntil(() -> "举报成功!".equals(latestToast()));
		assertEquals(1, SceneStore.get().reports.size());
		// The report's contentId is the scene's first picture id, not the scene id.
		assertEquals(mine.pictures.get(0).id, SceneStore.get().reports.get(0).contentId);
		assertEquals(me.id.longValue(), SceneStore.get().reports.get(0).userId);
	}

	@Test
	public void oneUsersScenesAndOneDaysScenes() {
		Store.User me = user("小明"), hong = user("小红");
		signInLocated(me);
		scene(hong, "今天的", LAT, LON, 1);
		SceneStore.Scene old = scene(hong, "前天的", LAT, LON, 5);
		// The createTime is overwritten to two days back, so this scene falls on a different day
		// from 今天的.
		old.createTime = new Date(System.currentTimeMillis() - 2 * 86400000L);
		scene(me, "我的", LAT, LON, 2);
		// NORMAL_OBJ names whose scenes to list and NORMAL_OBJ_0 is the viewer. My own scene 我的 is
		// not in hong's list.
		Intent i = new Intent().putExtra(MACRO.NORMAL_OBJ, "" + hong.id).putExtra(MACRO.NORMAL_OBJ_0, "" + me.id);
		SceneActivity all = start(SceneActivity.class, i);
		ListView list = (ListView) all.findViewById(R.id.listview);
		waitUntil(() -> rows(list).size() == 2);
		assertEquals("今天的,前天的,", contents(list));

		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(old.createTime);
		// NORMAL_OBJ_1 adds a yyyy-MM-dd day, which limits the list to that day's scenes.
		SceneActivity oneDay = start(SceneActivity.class, new Intent(i).putExtra(MACRO.NORMAL_OBJ_1, day));
		ListView dayList = (ListView) oneDay.findViewById(R.id.listview);
		waitUntil(() -> rows(dayList).size() == 1);
		assertEquals("前天的,", contents(dayList));

		// a pull to refresh while the next page of 10 loads does not make that page come twice
		for (int n = 1; n <= 24; n++)
			scene(me, "第" + n, LAT, LON, 10 + n);
		XListView mine = (XListView) start(SceneActivity.class, new Intent().putExtra(MACRO.NORMAL_OBJ, "" + me.id)).findViewById(R.id.listview);
		waitUntil(() -> rows(mine).size() == 10);
		// Scrolling to the last item starts loading the second page, and the refresh below is
		// fired while that load is running.
		mine.onScroll(mine, 0, mine.getCount() - 1, mine.getCount());
		ReflectionHelpers.<XListView.IXListViewListener>getField(mine, "mListViewListener").onRefresh();
		waitUntil(() -> rows(mine).size() == 20);
		mine.onScroll(mine, 0, mine.getCount() - 1, mine.getCount());
		waitUntil(() -> rows(mine).size() >= 25);
		settle();
		// After the third page exactly 25 rows show, none of them repeated.
		assertEquals(25, rows(mine).size());
	}

	@Test
	public void ownerSavesPictureWithWatermarkAndCopiesItsLink() throws Exception {
		Store.User me = user("小明");
		signInLocated(me);
		SceneStore.Scene mine = scene(me, "我的现场", LAT, LON, 5);
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
		// The file key "pic_" plus the scene id is the last segment of the scene's picPath, so
		// saving finds real JPEG bytes.
		store.putFile("pic_" + mine.id, jpg.toByteArray(), "image/jpeg", me.id);
		// App's watermark setting is 1 for this save.
		App.getInstance().setWaterMask(1);
		SceneListActivity a = open(mine, me);
		waitUntil(() -> a.listview.getHeaderViewsCount() >= 2);
		click(a, R.id.more);
		clickInPopup(R.id.button_save);
		waitUntil(() -> "保存成功!".equals(latestToast()));

		click(a, R.id.more);
		clickInPopup(R.id.button_share);
		// relativelayout_6 in the share sheet copies the link, which is checked against the
		// scene's picPath.
		clickInPopup(R.id.relativelayout_6);
		android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals(mine.picPath, String.valueOf(cm.getText()));
	}
}
