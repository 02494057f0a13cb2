/*
 * Runs the newer client's one-to-one chat end to end against ChatStore. It covers sending from a
 * detail screen opened from a profile, the unread dot and count on the receiver's main screen,
 * opening and reading, replying, quick replies, and the detail menu's mute, delete and
 * delete-and-block actions. Users sign in through signIn, which puts a login result into App, and
 * tests switch users by signing in again while earlier screens stay open. Assertions compare
 * screen texts with ChatStore and Store state after waitUntil lets the main looper deliver server
 * answers.
 */
package com.renvoria.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Bean.NoteUserDialog;
import Bean.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.renvoria.main.AppTestBase;
import com.renvoria.main.R;
import com.renvoria.main.fragment.MainDialogueFragment;
import com.renvoria.main.popup.ChatPopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import constants.MACRO;
import stubserver.ChatStore;
import stubserver.Store;

/** Two users chat: one starts a conversation from a profile, the other sees it unread, reads and answers. */
public class ChatTest extends AppTestBase {

	private Store.User user(String nickname) {
		Store.User u = store.newUser();
		u.phone = "1390000" + u.id;
		u.password = "secret";
		u.nickname = nickname;
		return u;
	}

	/** The conversation HomeListItem starts from the other's profile. */
	private Intent chatWith(Store.User other) {
		// Relation 0, the other user's info and the id KEY_USER_SEND_KEY_ID describe a
		// conversation that does not exist yet. The test checks that dialogs is empty before the
		// first real message and that dialogBetween finds one after it.
		NoteUserDialog dialog = new NoteUserDialog();
		dialog.setRelation(0);
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		// Store's user info is copied through JSON into the app's UserInfo bean, because the two
		// types differ.
		userInfos.add(JSON.parseObject(JSON.toJSONString(store.userInfo(other)), UserInfo.class));
		dialog.setUserInfos(userInfos);
		dialog.setId(MACRO.KEY_USER_SEND_KEY_ID);
		Bundle extras = new Bundle();
		extras.putSerializable(MACRO.NORMAL_OBJ, dialog);
		return new Intent().putExtras(extras);
	}

	private static String screen(android.app.Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Shows the 对话 tab and returns its view. */
	private static View dialogueTab(MainActivity main) {
		click(main, R.id.main_tab_dialogue);
		// Pending transactions are run so that the tab fragment is attached before its view is
		// read; null comes back if no MainDialogueFragment is attached.
		main.getSupportFragmentManager().executePendingTransactions();
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MainDialogueFragment)
				return f.getView();
		return null;
	}

	@Test
	public void twoUsersChatThroughTheConversationList() {
		Store.User ming = user("小明");
		Store.User hong = user("小红");
		ChatStore chat = ChatStore.get();

		signIn(ming);
		PersonalDialogueDetailsActivity mine = start(PersonalDialogueDetailsActivity.class, chatWith(hong));
		settle();
		// a blank message is not sent
		type(mine, R.id.et_sendmessage, "   ");
		click(mine, R.id.textview_send);
		settle();
		assertTrue(chat.messages.isEmpty());
		assertTrue(chat.dialogs.isEmpty());
		// The send button stays enabled after the refused blank message, so the real message can
		// follow.
		assertTrue(mine.findViewById(R.id.textview_send).isEnabled());
		type(mine, R.id.et_sendmessage, "你好，小红");
		click(mine, R.id.textview_send);
		waitUntil(() -> ((android.widget.TextView) mine.findViewById(R.id.et_sendmessage)).getText().length() == 0);
		assertTrue(screen(mine).contains("你好，小红"));
		assertEquals(1, chat.messages.size());
		ChatStore.Dialog d = chat.dialogBetween(ming.id, hong.id);
		assertNotNull(d);
		// A quick reply is added to the new dialog, and a second dialog with one unread message is
		// made for the receiver. Its update time at the epoch gives the list order the clicks
		// below rely on: the newer dialog at position 1 and the older at position 2.
		chat.addQuickReply(d, ming.id, "快回我", 1);
		ChatStore.Dialog older = chat.newDialog(user("小刚").id, hong.id);
		chat.addMessage(older, older.members.get(0), "明天见", 1);
		older.lastUpdatetime = new java.util.Date(0);

		signIn(hong);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the dot shows at sign-in, before the 对话 tab is opened
		waitUntil(() -> main.findViewById(R.id.main_reddot_dialogue).getVisibility() == View.VISIBLE);
		View tab = dialogueTab(main);
		ListView list = (ListView) tab.findViewById(R.id.listview);
		waitUntil(() -> texts(list).contains("你好，小红"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_reddot_dialogue).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.textview_newmsgnumber).getVisibility());
		assertTrue(texts(list).contains("小明"));

		// Opening the first conversation reads it, but the dot stays because the older one is
		// still unread; opening the one at position 2 then clears the dot.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = nextStarted(main);
		assertEquals(PersonalDialogueDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The count for the opened dialog is already 0 right after the click, before the detail
		// screen has loaded.
		assertEquals(0, main.getDialogueMsgNumber((NoteUserDialog) open.getSerializableExtra(MACRO.NORMAL_OBJ)));
		PersonalDialogueDetailsActivity hers = start(PersonalDialogueDetailsActivity.class, open);
		waitUntil(() -> screen(hers).contains("你好，小红"));
		assertEquals(0, chat.unreadMessages(d, hong.id));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_reddot_dialogue).getVisibility());
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertEquals(older.id, ((NoteUserDialog) nextStarted(main).getSerializableExtra(MACRO.NORMAL_OBJ)).getDialogId());
		assertEquals(View.GONE, main.findViewById(R.id.main_reddot_dialogue).getVisibility());

		type(hers, R.id.et_sendmessage, "你好，小明");
		click(hers, R.id.textview_send);
		// Three messages are expected: the first one sent, the one added to the older dialog, and
		// this answer, which is last and unread for the first user.
		waitUntil(() -> chat.messages.size() == 3);
		assertEquals(hong.id.longValue(), chat.messages.get(2).sendId);
		assertEquals(d.id, chat.messages.get(2).dialogId);
		assertEquals(1, chat.unreadMessages(d, ming.id));

		click(hers, R.id.textview_quickreply);
		ChatPopupWindow popup = ChatPopupWindow.getInstance();
		assertNotNull(popup);
		waitUntil(() -> texts(popup.getContentView()).contains("快回我"));
		// a quick reply the server refuses (the conversation is gone) keeps the typed text
		chat.dialogs.remove(d.id);
		android.widget.TextView reply = (android.widget.TextView) popup.getContentView().findViewById(R.id.et_sendmessage);
		reply.setText("马上到");
		popup.getContentView().findViewById(R.id.textview_send).performClick();
		// The wait ends only when the field again holds the typed text after the refused send.
		waitUntil(() -> "马上到".equals(reply.getText().toString()));
		// The title's left control must close the popup.
		popup.getContentView().findViewById(R.id.title_left_layout).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void menuMutesThenDeletesAndBlacklists() {
		Store.User ming = user("小明");
		Store.User hong = user("小红");
		ChatStore chat = ChatStore.get();
		ChatStore.Dialog d = chat.newDialog(ming.id, hong.id);
		chat.addMessage(d, ming.id, "在吗", 1);
		signIn(hong);
		// The 对话 tab is kept open so the test can watch the list change when the detail screen
		// deletes the conversation.
		View tab = dialogueTab(start(MainActivity.class, new Intent()));
		waitUntil(() -> texts(tab).contains("在吗"));
		PersonalDialogueDetailsActivity hers = start(PersonalDialogueDetailsActivity.class, chatWith(ming));
		waitUntil(() -> screen(hers).contains("在吗"));

		click(hers, R.id.common_topmenu_viewbutton_right);
		View menu = popup().getContentView();
		// settle lets the menu finish loading before the mute toggle is clicked.
		settle();
		menu.findViewById(R.id.iv_close_notification).performClick();
		// ChatStore records muting as a shield from the reader toward the sender.
		waitUntil(() -> chat.isShielded(hong.id, ming.id));

		// 删除对话: the conversation leaves the list without a pull-down
		menu.findViewById(R.id.linearlayout_deletedialogue).performClick();
		waitUntil(() -> hers.isFinishing());
		// Deleting hides the dialog only for the user who deleted it, through hiddenFor, and
		// leaves it in the store.
		assertTrue(d.hiddenFor.contains(hong.id));
		waitUntil(() -> !texts(tab).contains("在吗"));

		// A new message in the hidden dialog shows again when the detail screen is reopened. The
		// second menu action then hides the dialog, blocks the sender in Store and reports success
		// by toast.
		chat.addMessage(d, ming.id, "人呢", 1);
		PersonalDialogueDetailsActivity again = start(PersonalDialogueDetailsActivity.class, chatWith(ming));
		waitUntil(() -> screen(again).contains("人呢"));
		click(again, R.id.common_topmenu_viewbutton_right);
		popup().getContentView().findViewById(R.id.linearlayout_deleteandblack).performClick();
		waitUntil(() -> again.isFinishing());
		assertTrue(store.isBlocked(hong.id, ming.id));
		assertTrue(d.hiddenFor.contains(hong.id));
		assertEquals("添加成功!", latestToast());
	}
}
