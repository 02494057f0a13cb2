/*
 * Exercises scene uploads end to end. queueScene builds an UploadDTO the way the sending code
 * would and adds it to the UploadUtils queue; UploadSenceService.actionStart asks for the service,
 * and runService plays the system by handing each start intent to a Robolectric service
 * controller. Outcomes are read from MainActivity's upload panel, the stub SceneStore, and the
 * drafts list in CacheUtils. The queue, the current upload and the drafts live in singletons
 * shared across tests, so clearQueue empties them before each test. Failure comes from stopping
 * the stub server, and cancellation from stepping the main looper one task at a time.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvoria.eventbus.EffectDtoEvent;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.effect.utils.PhotoItem;
import com.renvoria.main.effect.utils.PhotoItemList;
import com.renvoria.main.location.LocBaidu;
import com.renvoria.main.location.Loc;
import com.renvoria.main.newutils.CacheUtils;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.UploadUtils;
import com.renvoria.main.service.UploadSenceService;
import com.renvoria.main.view.RoundProgressBarWidthNumber;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Bean.SceneMessageSendVo;
import Bean.UploadDTO;
import stubserver.SceneStore;
import stubserver.Store;
import stubserver.StubServer;

public class UploadTest extends AppTestBase {

	/**
	 * The live service controller, or null when none runs. runService sets it to null after the
	 * service stops itself.
	 */
	private ServiceController<UploadSenceService> service;

	/**
	 * Without this, a draft or queued task left by one test would be uploaded during the next.
	 */
	@Before
	public void clearQueue() {
		CacheUtils.getInstance().getHistoryDraughtList().getDtoList().clear();
		UploadUtils.getInstance().mQueeTask.clear();
		UploadUtils.getInstance().setCurrentUploadDto(null);
	}

	private Store.User signIn(String nickname) {
		// queueScene reads latitude and longitude from the location singleton, so signing in first
		// waits until a location has been set.
		waitUntil(() -> LocBaidu.loc != null);
		Store.User u = store.newUser();
		u.nickname = nickname;
		signIn(u);
		return u;
	}

	/**
	 * Writes a 60x60 single-colour JPEG into the app's cache directory and returns its absolute
	 * path. Any file name works; the voice test reuses it just to get some bytes.
	 */
	private static String photo(String name, int color) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** A scene post as the sending code fills it: the photos, the text, who and where; then queued. */
	private UploadDTO queueScene(String content, String... photos) {
		// The DTO receives this list and also a copy of it, so the two lists are separate objects.
		List<String> paths = new ArrayList<String>();
		for (String p : photos)
			paths.add(p);
		SceneMessageSendVo vo = new SceneMessageSendVo();
		vo.setCreateUserId(App.getInstance().getLoginId());
		vo.setLat(Loc.getInstance().getLoc().getBdLoc().getLatitude());
		vo.setLon(Loc.getInstance().getLoc().getBdLoc().getLongitude());
		UploadDTO dto = new UploadDTO(new ArrayList<String>(paths), paths, null, content, vo);
		// The date-time is stored as epoch milliseconds written out as a string.
		dto.setDateTime("" + new Date().getTime());
		UploadUtils.getInstance().addTask(dto);
		return dto;
	}

	/** Plays the system's part: hands each startService intent to the service, making it anew after it stopped itself. */
	private void runService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent i;
		// Drains every pending start intent. Intents for other services are taken off the queue
		// and ignored.
		while ((i = Shadows.shadowOf(app).getNextStartedService()) != null) {
			if (!UploadSenceService.class.getName().equals(i.getComponent().getClassName()))
				continue;
			if (service == null)
				service = Robolectric.buildService(UploadSenceService.class, i).create();
			// A started service gets flags 0 and start id 1, and the controller is reused while
			// the service keeps running.
			service.withIntent(i).startCommand(0, 1);
			// A service that stopped itself is destroyed and dropped, so the next start intent
			// builds a new instance, as the system would.
			if (Shadows.shadowOf(service.get()).isStoppedBySelf()) {
				service.destroy();
				service = null;
			}
		}
	}

	private void runServiceUntil(java.util.function.BooleanSupplier done) {
		// runService is called on every poll because the service may request new starts while it
		// works.
		waitUntil(() -> {
			runService();
			return done.getAsBoolean();
		});
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void queuedSceneGoesUpWithProgressAndShowsInFeed() throws Exception {
		Store.User me = signIn("小明");
		MainActivity main = start(MainActivity.class, new Intent());
		settle();
		queueScene("两张照片", photo("a.jpg", Color.RED), photo("b.jpg", Color.BLUE));
		UploadSenceService.actionStart(main);
		runServiceUntil(() -> "发送成功!".equals(text(main, R.id.upload_pic_state_succed_tv))
				&& main.findViewById(R.id.upload_scence_succed_layout).getVisibility() == View.VISIBLE);
		// After success the panel's bubble shows the picture count, here 2, and the round progress
		// has moved above 0.
		assertEquals("2", text(main, R.id.upload_pic_bubble));
		assertTrue(((RoundProgressBarWidthNumber) main.findViewById(R.id.scenic_RoundProgress)).getProgress() > 0);
		assertEquals(1, SceneStore.get().scenes.size());
		SceneStore.Scene s = SceneStore.get().scenes.get(0);
		assertEquals(me.id.longValue(), s.userId);
		assertEquals("两张照片", s.content);
		assertEquals(2, s.pictures.size());
		ListView feed = (ListView) main.findViewById(R.id.listview);
		waitUntil(() -> SceneTest.rows(feed).size() == 1);
		// The single feed row must be the stored scene itself, matched by id.
		assertEquals(s.id, ((Bean.LocaleDialog) SceneTest.rows(feed).get(0)).getId());

		// one picture with a voice note (any bytes do as the voice): it too shows in the feed
		UploadDTO voice = queueScene("一张加语音", photo("v.jpg", Color.GREEN));
		// The audio file is attached after queueing but before the service is asked to start.
		voice.setmAudioFile(photo("v.amr", Color.BLACK));
		UploadSenceService.actionStart(main);
		// The second upload counts as done only when the store's second scene carries an audio
		// path.
		runServiceUntil(() -> SceneStore.get().scenes.size() == 2 && SceneStore.get().scenes.get(1).audioPath != null);
		waitUntil(() -> SceneTest.rows(feed).size() == 2);
	}

	/**
	 * Under the German locale decimals print with a comma, for example 39,9 rather than 39.9, and
	 * the upload must still reach the store. The finally block restores the default locale for
	 * later tests.
	 */
	@Test
	public void sceneGoesUpWhereDecimalsTakeAComma() throws Exception {
		java.util.Locale before = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			signIn("小明");
			queueScene("逗号", photo("k.jpg", Color.RED));
			UploadSenceService.actionStart(RuntimeEnvironment.getApplication());
			runServiceUntil(() -> SceneStore.get().scenes.size() == 1);
		} finally {
			java.util.Locale.setDefault(before);
		}
	}

	@Test
	public void failedUploadLandsInDraftsAndRetryFromDraftsPostsIt() throws Exception {
		signIn("小明");
		MainActivity main = start(MainActivity.class, new Intent());
		settle();
		String address = server.getAddress();
		// With the server stopped, the upload cannot reach the store. The old address is kept in
		// the StubServer.ADDRESS_PROPERTY system property first.
		server.stop();
		System.setProperty(StubServer.ADDRESS_PROPERTY, address);
		UploadDTO dto = queueScene("没发出去", photo("c.jpg", Color.GREEN), photo("d.jpg", Color.YELLOW));
		UploadSenceService.actionStart(main);
		// Failure shows as the panel's button reading "重试".
		runServiceUntil(() -> "重试".equals(text(main, R.id.upload_info_Button)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.upload_scence_falied_layout).getVisibility());
		assertEquals(1, CacheUtils.getInstance().getHistoryDraughtList().getDtoList().size());
		// The queued DTO itself is marked with FAILED_FLAG and is the one draft held in
		// CacheUtils.
		assertEquals(UploadDTO.FAILED_FLAG, dto.getAction());

		// A new stub server is started before the retry, so the retried upload can succeed.
		server = StubServer.start(0);
		// the main screen made anew still offers the retry
		assertEquals("重试", text(start(MainActivity.class, new Intent()), R.id.upload_info_Button));
		DraughtBoxActivity box = start(DraughtBoxActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.main_draught_list);
		assertEquals(1, list.getAdapter().getCount());
		// The row is built straight from the adapter, and a click on its progress area starts the
		// retry.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.item_draught_progress_layout).performClick();
		// The retry is complete only when the scene with both pictures exists and the drafts list
		// is empty.
		runServiceUntil(() -> SceneStore.get().scenes.size() == 1 && SceneStore.get().scenes.get(0).pictures.size() == 2
				&& CacheUtils.getInstance().getHistoryDraughtList().getDtoList().isEmpty());
		assertEquals("没发出去", SceneStore.get().scenes.get(0).content);
	}

	@Test
	public void draftOpensInPhotoScanAndIsSentFromThere() throws Exception {
		signIn("小明");
		UploadDTO dto = queueScene("草稿", photo("f.jpg", Color.RED), photo("g.jpg", Color.BLUE));
		// Clearing the queue right after addTask leaves the DTO only as a failed, not-new draft in
		// CacheUtils.
		UploadUtils.getInstance().mQueeTask.clear();
		dto.setAction(UploadDTO.FAILED_FLAG);
		dto.setNew(false);
		CacheUtils.getInstance().getHistoryDraughtList().getDtoList().add(dto);

		DraughtBoxActivity box = start(DraughtBoxActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.main_draught_list);
		// Clicking the first draft row must open PhotoScanActivity. There the delete button reads
		// "发送" and the page counter starts at "1/2".
		list.performItemClick(null, 0, 0);
		Intent scan = nextStarted(box);
		assertEquals(PhotoScanActivity.class.getName(), scan.getComponent().getClassName());
		PhotoScanActivity a = start(PhotoScanActivity.class, scan);
		assertEquals("发送", text(a, R.id.photo_delete));
		assertEquals("1/2", text(a, R.id.pageSize));
		// The button sends the draft and closes the screen; the service then posts it.
		click(a, R.id.photo_delete);
		assertTrue(a.isFinishing());
		runServiceUntil(() -> SceneStore.get().scenes.size() == 1 && SceneStore.get().scenes.get(0).pictures.size() == 2
				&& CacheUtils.getInstance().getHistoryDraughtList().getDtoList().isEmpty());
		assertEquals("草稿", SceneStore.get().scenes.get(0).content);
	}

	/** Runs the main looper one message at a time (waiting for background posts) until the condition holds. */
	private static void stepUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Gives up after 10 seconds. When the main looper is idle it sleeps 5 ms so that
		// background threads get time to post.
		org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			if (looper.isIdle())
				Thread.sleep(5);
			else
				looper.runOneTask();
		}
	}

	@Test
	public void cancelledUploadLandsInDraftsAndLeavesNoScene() throws Exception {
		signIn("小明");
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = screen.get();
		settle();
		UploadDTO dto = queueScene("不发了", photo("h.jpg", Color.RED), photo("i.jpg", Color.BLUE));
		UploadSenceService.actionStart(main);
		// Hands the start over as runService does, but without the controller's idling of the main
		// looper, which would run the whole upload at once.
		service = Robolectric.buildService(UploadSenceService.class).create();
		service.get().onStartCommand(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 1);
		// Stop right after the first picture has made the scene and the panel offers to cancel: the
		// second picture's completion has not run yet.
		stepUntil(() -> dto.getmSceneId() != null && "取消".equals(text(main, R.id.upload_info_Button))
				&& !text(main, R.id.upload_pic_num_tv).startsWith("准备发送"));
		// At this point exactly one scene exists in the store.
		assertEquals(1, SceneStore.get().scenes.size());
		// The panel button reads "取消" here, so this click cancels.
		click(main, R.id.upload_info_Button);
		// This first runService handles any start intent the cancel sent before polling begins.
		runService();
		// The cancel has to remove the scene the first picture already created, not just stop the
		// second picture.
		runServiceUntil(() -> "发送取消!".equals(text(main, R.id.upload_pic_state_succed_tv))
				&& SceneStore.get().scenes.isEmpty());
		assertEquals("发送取消!为您保存在草稿箱", latestToast());
		List<UploadDTO> drafts = CacheUtils.getInstance().getHistoryDraughtList().getDtoList();
		assertEquals(1, drafts.size());
		assertEquals("不发了", drafts.get(0).getmContent());
		assertEquals(UploadDTO.FAILED_FLAG, drafts.get(0).getAction());

		// leaving the main screen for good, then a restart: the drafts held in memory are gone
		main.finish();
		screen.pause().stop().destroy();
		// Nulling CacheUtils's private mUploadListDTO by reflection drops the drafts held in
		// memory. The draft box must still list the cancelled draft, so it outlived that in-memory
		// copy.
		Field held = CacheUtils.class.getDeclaredField("mUploadListDTO");
		held.setAccessible(true);
		held.set(CacheUtils.getInstance(), null);
		DraughtBoxActivity box = start(DraughtBoxActivity.class, new Intent());
		ListView list = (ListView) box.findViewById(R.id.main_draught_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("不发了", ((UploadDTO) list.getAdapter().getItem(0)).getmContent());
	}

	/**
	 * The photo list carried by the last EffectDtoEvent received, or null until one arrives.
	 */
	private PhotoItemList saved;

	/**
	 * Called by the app's bus while this test object is registered; it keeps the event's photo
	 * list.
	 */
	public void onEvent(EffectDtoEvent e) {
		saved = e.getmPhotoItemList();
	}

	@Test
	public void effectScreenAppliesFilterAndSaves() throws Exception {
		signIn("小明");
		String path = photo("e.jpg", Color.RED);
		PhotoItemList items = new PhotoItemList();
		items.getmPicList().add(new PhotoItem(path));
		Bundle b = new Bundle();
		b.putSerializable(Setting.BUNDLE_PICITEM_KEY, items);
		PhotoEffectActivity a = start(PhotoEffectActivity.class, new Intent().putExtras(b));
		// The test object is registered after the screen starts and before the save, so it catches
		// the event the save sends.
		App.getInstance().getmBus().register(this);
		try {
			settle();
			it.sephiroth.android.library.widget.HListView filters = (it.sephiroth.android.library.widget.HListView) a.findViewById(R.id.list_tools);
			// The count check makes sure filter position 2 exists before it is clicked.
			assertTrue(filters.getAdapter().getCount() > 2);
			filters.performItemClick(null, 2, 2);
			click(a, R.id.save_btn);
			waitUntil(() -> saved != null);
			// The saved list's first picture must carry filter number 2, the one chosen, and the
			// source file must still exist.
			assertEquals(2, saved.getmPicList().get(0).getFilterNum());
			assertTrue(new File(path).exists());
		} finally {
			// Unregistering in finally keeps a failing test from leaving this object on the app's
			// bus.
			App.getInstance().getmBus().unregister(this);
		}
	}
}
