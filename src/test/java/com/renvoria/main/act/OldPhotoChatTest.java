/*
 * Exercises the older client's photo flows against the stub server. These are: a two-part picture
 * composed from gallery picks and sent into a dialog, the blocked case, the receiver's message
 * list, a photo sent from a profile, profile setup with and without a new avatar, reporting a
 * profile photo, and quick replies. Gallery and crop answers are injected with Robolectric's
 * receiveResult, so no real picker runs, and each test asserts on the OldDialogStore and Store
 * state. pickPicture needs a MainActivity that has already been started, and OldMainTest reuses
 * it.
 */
package com.renvoria.main.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.drarevan.utils.MACRO;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.QiNiuTokenEntity_Result;
import com.renvoria.entity.UserDetail;
import com.renvoria.entity.UserInfo;
import com.renvoria.main.App;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;

import net.sourceforge.ralsario.MainActivity;
import uk.co.senab.test.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.OldDialogStore;
import stubserver.Store;

/** The older generation's photo messages: a two-part photo sent to a contact, and what the contact sees. */
public class OldPhotoChatTest extends AppTestBase {

	/** Pictures the screens write go to the test's own storage, not the working folder. */
	@Before
	public void mountStorage() {
		// Set before every test, so that screens which check the external storage state find it
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The id is the viewer's own user-dialog row, while dialogId is the shared dialog. Swapping
	 * viewer and other therefore gives the other member's entry for the same conversation.
	 */
	static NoteUserDialog dialogOf(OldDialogStore.Dialog d, Store.User viewer, Store.User other) {
		NoteUserDialog dialog = new NoteUserDialog();
		dialog.setId(OldDialogStore.get().userDialog(d.id, viewer.id).id);
		dialog.setDialogId(d.id);
		dialog.setDialogClass(d.dialogClass);
		// Members are the comma-joined id pair with the viewer first; for example, ids 3 and 4
		// give 3,4.
		dialog.setMembers(viewer.id + "," + other.id);
		dialog.setName(other.nickname);
		return dialog;
	}

	static Intent dialogIntent(NoteUserDialog dialog) {
		Bundle bundle = new Bundle();
		// Unlike dialogIntentOf below, this intent also carries the camera object type, which
		// marks MainActivity's picture as meant for this dialog.
		bundle.putInt(MACRO.OPEN_CAMERA_OBJ_TYPE, MACRO.OPEN_CAMERA_OBJ_TYPE_NOTEUSERDIALOG);
		bundle.putSerializable(MACRO.NORMAL_OBJ, dialog);
		return new Intent().putExtras(bundle);
	}

	/**
	 * Writes a 40 by 30 PNG in one colour to a new temp file, so each call gives a distinct file
	 * and the colour tells the picks apart.
	 */
	static File png(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File f = File.createTempFile("part", ".png");
		FileOutputStream out = new FileOutputStream(f);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Takes a picture from the gallery as the user does: the picture menu, then the gallery's answer. */
	static void pickPicture(MainActivity main, File file) {
		click(main, R.id.textview_take_photo);
		PopupWindow menu = popup();
		menu.getContentView().findViewById(R.id.button_pick_photo).performClick();
		Intent request = nextStarted(main);
		// receiveResult needs the intent that was actually started, and nextStarted has just taken
		// that intent off the queue.
		Shadows.shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Composes a two-part photo from two gallery pictures and sends it to the dialog; the message screen that sends it. */
	static RenvoRiaMsgListActivity sendTwoPartPhoto(OldDialogStore.Dialog d, Store.User me, Store.User other, String text) throws Exception {
		MainActivity main = start(MainActivity.class, dialogIntent(dialogOf(d, me, other)));
		// Mode 2 is chosen before the two picks; this helper relies on that order to get a
		// two-part photo.
		click(main, R.id.textview_mode_2);
		pickPicture(main, png(Color.RED));
		pickPicture(main, png(Color.BLUE));
		type(main, R.id.edittext_content, text);
		click(main, R.id.textview_send);
		// The intent the send starts is checked to target the message list and is then launched,
		// because the helper returns the screen that carries out the send.
		Intent msgList = nextStarted(main);
		assertEquals(RenvoRiaMsgListActivity.class.getName(), msgList.getComponent().getClassName());
		return start(RenvoRiaMsgListActivity.class, msgList);
	}

	@Test
	public void photoToAContactWhoBlockedMeIsRefusedAndOffersResend() throws Exception {
		Store.User me = OldMainTest.user(store, "我");
		Store.User other = OldMainTest.user(store, "李四");
		OldDialogStore.Dialog d = OldDialogStore.get().create(me.id, Arrays.asList(other.id), 0, null);
		// The block runs from the other user toward me, so the server refuses my message. The
		// resend control appearing and the dialog staying empty show that the refusal reached the
		// screen and nothing was stored.
		store.block(other.id, me.id);
		signInOld(me);

		RenvoRiaMsgListActivity list = sendTwoPartPhoto(d, me, other, "看这里");
		waitUntil(() -> list.findViewById(R.id.resend_msg) != null && list.findViewById(R.id.resend_msg).getVisibility() == android.view.View.VISIBLE);
		assertTrue(OldDialogStore.get().messagesOf(d.id).isEmpty());
	}

	@Test
	public void twoPartPhotoIsSentAndTheContactListsIt() throws Exception {
		Store.User me = OldMainTest.user(store, "我");
		Store.User other = OldMainTest.user(store, "李四");
		OldDialogStore.Dialog d = OldDialogStore.get().create(me.id, Arrays.asList(other.id), 0, null);
		signInOld(me);

		sendTwoPartPhoto(d, me, other, "看这里");

		waitUntil(() -> OldDialogStore.get().messagesOf(d.id).size() == 1);
		OldDialogStore.Message msg = OldDialogStore.get().messagesOf(d.id).get(0);
		// sendId is a primitive long while Store ids are boxed, so the id is unboxed to match the
		// long overload of assertEquals.
		assertEquals(me.id.longValue(), msg.sendId);
		assertTrue(msg.content, msg.content.startsWith("看这里[pic]") && msg.content.endsWith("[/pic]"));
		// The stored picture key lies between the tags; for content 看这里[pic]abc[/pic], the start
		// is 5 characters past the index of [pic] and the end is the index of [/pic], which gives
		// abc.
		String key = msg.content.substring(msg.content.indexOf("[pic]") + 5, msg.content.indexOf("[/pic]"));
		Store.StoredFile picture = store.files.get(key);
		assertNotNull(picture);
		assertTrue(picture.bytes.length > 0);

		// Switching App's login to the other member and opening the dialog from that side checks
		// that the receiver also sees the message listed.
		signInOld(other);
		RenvoRiaMsgListActivity theirs = start(RenvoRiaMsgListActivity.class, dialogIntentOf(dialogOf(d, other, me)));
		ViewPager pager = theirs.findViewById(R.id.viewpager_msglist);
		waitUntil(() -> pager.getAdapter().getCount() == 1);
		waitUntil(() -> texts(theirs.getWindow().getDecorView()).contains("看这里"));
	}

	@Test
	public void photoFromAProfileGoesToOurDialogAndTheScreenBelowStillOffersContacts() throws Exception {
		Store.User me = OldMainTest.user(store, "我");
		Store.User other = OldMainTest.user(store, "李四");
		store.follow(me.id, other.id, null);
		signInOld(me);
		// A main screen is set up and left stopped underneath, as the screen the user came from.
		// It is restarted later to check that it still lists contacts after the photo screen is
		// destroyed.
		ActivityController<MainActivity> below = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop();
		HomePageActivity page = start(HomePageActivity.class, OldMainTest.profileOf(other));
		waitUntil(() -> page.findViewById(R.id.button_pf).getVisibility() == android.view.View.VISIBLE);
		click(page, R.id.button_pf);
		// peek only waits for the started intent without taking it; nextStarted takes it on the
		// next line.
		waitUntil(() -> Shadows.shadowOf(page).peekNextStartedActivity() != null);
		ActivityController<MainActivity> photo = Robolectric.buildActivity(MainActivity.class, nextStarted(page)).setup();
		pickPicture(photo.get(), png(Color.RED));
		click(photo.get(), R.id.textview_send);
		start(RenvoRiaMsgListActivity.class, nextStarted(photo.get()));
		// The test creates no dialog itself; pair looks up the one that the send from the profile
		// produced for these two users.
		OldDialogStore.Dialog d = OldDialogStore.get().pair(me.id, other.id);
		waitUntil(() -> OldDialogStore.get().messagesOf(d.id).size() == 1);

		photo.pause().stop().destroy();
		MainActivity main = below.restart().resume().get();
		waitUntil(() -> main.getUserInfoList() != null && main.getUserInfoList().size() > 0);
		pickPicture(main, png(Color.BLUE));
		click(main, R.id.textview_send);
		ListView contacts = popup().getContentView().findViewById(R.id.list_contacts);
		// The restarted screen's send list must still start with the followed user.
		assertEquals("李四", ((UserInfo) contacts.getAdapter().getItem(0)).getNickname());
	}

	/**
	 * Copies only id, nickname and sex, so the sex set on the user before the call is the value
	 * the setup screen starts from.
	 */
	static UserDetail detailOf(Store.User u) {
		UserDetail d = new UserDetail();
		UserInfo info = new UserInfo();
		info.setId(u.id);
		info.setNickname(u.nickname);
		info.setSex(u.sex);
		d.setUserInfo(info);
		return d;
	}

	static Intent setupIntent(Store.User u) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, detailOf(u));
		return new Intent().putExtras(bundle);
	}

	/** Picks 上班族 in the job popup and the city the city popup opens on (天津市). */
	static void pickJobAndCity(HomePageSetupActivity setup) {
		click(setup, R.id.textview_job);
		popup().getContentView().findViewById(R.id.job_popupmenu_button_2).performClick();
		click(setup, R.id.textview_address);
		// The city popup is confirmed without scrolling, so the city is whatever it opens on;
		// tests then expect province and city joined by two spaces.
		popup().getContentView().findViewById(R.id.button_ok).performClick();
	}

	@Test
	public void ownAvatarChangesFromTheProfileSetup() throws Exception {
		Store.User me = OldMainTest.user(store, "我");
		me.sex = 1;
		signInOld(me);
		// The avatar upload uses App's upload token, so one is made from a new session key before
		// the setup screen starts.
		QiNiuTokenEntity_Result token = new QiNiuTokenEntity_Result();
		token.setToken(store.newSession(me.id, true).key);
		App.getInstance().setQiNiuTokenEntity_Result(token);

		HomePageSetupActivity setup = start(HomePageSetupActivity.class, setupIntent(me));
		click(setup, R.id.headImageView);
		PopupWindow menu = popup();
		menu.getContentView().findViewById(R.id.button_pick_photo).performClick();
		Intent pick = nextStarted(setup);
		// The gallery answer is followed by a crop request, and the crop answer carries a 30 by 30
		// bitmap under the data extra, which becomes the new avatar.
		Shadows.shadowOf(setup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.GREEN))));
		Intent crop = nextStarted(setup);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		Shadows.shadowOf(setup).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		click(setup, R.id.textview_birthday);
		ArrayList<android.view.View> ok = new ArrayList<android.view.View>();
		// The date popup's confirm button is found by its text, and the first match is clicked.
		popup().getContentView().findViewsWithText(ok, "确定", android.view.View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		pickJobAndCity(setup);
		click(setup, R.id.textview_next);

		waitUntil(() -> me.avatar != null);
		// The avatar value ends in the file key, so the text after its last slash must be a key of
		// store.files; for example, a value ending in /k9 gives k9.
		Store.StoredFile file = store.files.get(me.avatar.substring(me.avatar.lastIndexOf('/') + 1));
		assertNotNull(file);
		assertNotNull(me.birthday);
		assertEquals("上班族", me.job);
		assertEquals("天津市  天津市", me.city);
		waitUntil(setup::isFinishing);
	}

	@Test
	public void profileWithoutNewAvatarIsModified() {
		Store.User me = OldMainTest.user(store, "我");
		me.sex = 0;
		signInOld(me);
		Store.User other = OldMainTest.user(store, "李四");
		other.city = "北京";
		HomePageActivity page = start(HomePageActivity.class, OldMainTest.profileOf(other));
		waitUntil(() -> texts(page.getWindow().getDecorView()).contains("北京"));
		// The other user's profile is opened first so that the last check can show that saving
		// one's own profile leaves that page as it was.
		HomePageSetupActivity setup = start(HomePageSetupActivity.class, setupIntent(me));
		type(setup, R.id.edittext_name, "今天很开心");
		pickJobAndCity(setup);
		click(setup, R.id.textview_next);
		waitUntil(setup::isFinishing);
		// The text typed into edittext_name is saved as the signature. With no picture chosen, the
		// avatar stays null and sex keeps the 0 set before opening.
		assertEquals("今天很开心", me.signature);
		assertEquals("上班族", me.job);
		assertEquals("天津市  天津市", me.city);
		assertEquals(Integer.valueOf(0), me.sex);
		assertEquals(null, me.avatar);
		// another user's open page keeps showing that user's city
		assertTrue(texts(page.getWindow().getDecorView()).contains("北京"));
	}

	@Test
	public void photoOpensFullScreenAndIsReported() {
		Store.User me = OldMainTest.user(store, "我");
		Store.User other = OldMainTest.user(store, "李四");
		other.avatar = "http://media.example/k1";
		other.city = "北京";
		signInOld(me);

		HomePageActivity page = start(HomePageActivity.class, OldMainTest.profileOf(other));
		waitUntil(() -> texts(page.getWindow().getDecorView()).contains("北京"));
		// Clicking the head image only starts the full-screen viewer, so its intent is taken and
		// launched by hand.
		click(page, R.id.imageview_head);
		ViewPagerActivity viewer = start(ViewPagerActivity.class, nextStarted(page));
		click(viewer, R.id.imageview_report);
		PopupWindow menu = popup();
		assertTrue(menu.isShowing());
		// a profile photo names no content: the stand-in refuses the report
		menu.getContentView().findViewById(R.id.button_sexy).performClick();
		// The refusal shows only as a toast, and the report list must stay empty.
		waitUntil(() -> "举报失败!".equals(latestToast()));
		assertTrue(OldDialogStore.get().reports.isEmpty());
	}

	@Test
	public void quickReplyToAPhotoIsSentAndListed() {
		Store.User me = OldMainTest.user(store, "我");
		Store.User other = OldMainTest.user(store, "李四");
		// The other user owns the dialog, and the message is put straight into the store with type
		// 1 and a picture tag, so no upload is needed.
		OldDialogStore.Dialog d = OldDialogStore.get().create(other.id, Arrays.asList(me.id), 0, null);
		OldDialogStore.Message msg = new OldDialogStore.Message();
		msg.id = OldDialogStore.get().nextId();
		msg.dialogId = d.id;
		msg.sendId = other.id;
		msg.type = 1;
		msg.content = "你好[pic]k1[/pic]";
		OldDialogStore.get().messages.put(msg.id, msg);
		signInOld(me);

		RenvoRiaMsgListActivity list = start(RenvoRiaMsgListActivity.class, dialogIntentOf(dialogOf(d, me, other)));
		ViewPager pager = list.findViewById(R.id.viewpager_msglist);
		waitUntil(() -> pager.getAdapter().getCount() == 1);
		click(list, R.id.textview_reply);
		PopupWindow popup = popup();
		((TextView) popup.getContentView().findViewById(R.id.et_sendmessage)).setText("真好看");
		popup.getContentView().findViewById(R.id.imageview_send).performClick();
		waitUntil(() -> OldDialogStore.get().quickReplies.size() == 1);
		OldDialogStore.QuickReply q = OldDialogStore.get().quickReplies.get(0);
		// contentId ties the quick reply to the message. Its text only has to end with the typed
		// words, which allows a prefix.
		assertEquals(msg.id, q.contentId);
		assertEquals(me.id.longValue(), q.sendId);
		assertTrue(q.content, q.content.endsWith("真好看"));

		// The popup is closed and pending requests are drained before the user switch, so no
		// answer meant for the first user lands after it.
		popup.dismiss();
		settle();
		signInOld(other);
		RenvoRiaMsgListActivity theirs = start(RenvoRiaMsgListActivity.class, dialogIntentOf(dialogOf(d, other, me)));
		ViewPager theirPager = theirs.findViewById(R.id.viewpager_msglist);
		waitUntil(() -> theirPager.getAdapter().getCount() == 1);
		click(theirs, R.id.textview_reply);
		PopupWindow theirPopup = popup();
		ListView replies = theirPopup.getContentView().findViewById(R.id.listview);
		waitUntil(() -> texts(replies).contains("真好看"));
	}

	/**
	 * Carries only the dialog, with no camera type; the tests open the message list this way.
	 */
	static Intent dialogIntentOf(NoteUserDialog dialog) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(MACRO.NORMAL_OBJ, dialog);
		return new Intent().putExtras(bundle);
	}
}
