package com.renvoria.main.activity;

import Bean.LocaleReplyVO;
import Bean.NormalMessageSuccessVo;
import Bean.NoteUserDialog;
import Bean.QuickReply;
import Bean.SceneMessageEntity;
import Bean.UserContactsVo;
import Bean.UserGetUserResult;
import Bean.UserLoginResult_Res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvoria.eventbus.EventBlackList;
import com.renvoria.eventbus.EventDeleteSceneListEntity;
import com.renvoria.eventbus.EventUpdateDialogueListEntity;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.eventbus.UploadOverEvent;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.fragment.MainDialogueFragment;
import com.renvoria.main.fragment.MainHomeFragment;
import com.renvoria.main.fragment.MainNoticeFragment;
import com.renvoria.main.fragment.MainSceneFragment;
import com.renvoria.main.newutils.CacheUtils;
import com.renvoria.main.utils.SPUtils;

import constants.GlobeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部四个标签（场景、对话、通知、我），对话和通知带红点
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// 通知类型（推送类型码）
	private static final int NOTICE_SYSTEM = 21;
	private static final int NOTICE_NEW_ATTENTION = 14;
	private static final int NOTICE_NEW_COMMENT = 12;
	private static final int NOTICE_AT_MY = 15;

	private MainSceneFragment sceneFragment = new MainSceneFragment();
	private MainDialogueFragment dialogueFragment = new MainDialogueFragment();
	private MainNoticeFragment noticeFragment = new MainNoticeFragment();
	private MainHomeFragment homeFragment = new MainHomeFragment();

	private TextView[] tabs;
	private Fragment[] fragments;
	private Fragment current;
	private List<NoteUserDialog> dialogs = new ArrayList<NoteUserDialog>();

	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (sceneFragment.isAdded()) {
				sceneFragment.swithInfoByLoad(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[] { (TextView) findViewById(R.id.main_tab_scene), (TextView) findViewById(R.id.main_tab_dialogue),
				(TextView) findViewById(R.id.main_tab_notice), (TextView) findViewById(R.id.main_tab_home) };
		fragments = new Fragment[] { sceneFragment, dialogueFragment, noticeFragment, homeFragment };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			ft.add(R.id.main_content, fragment).hide(fragment);
		}
		ft.commitAllowingStateLoss();
		showTab(0);
		IntentFilter filter = new IntentFilter();
		for (String action : new String[] { MainSceneFragment.ACTION_UPLOAD_START, MainSceneFragment.ACTION_UPLOAD_PROGRESS,
				MainSceneFragment.ACTION_SINGLE_TASK_OVER, MainSceneFragment.ACTION_UPLOAD_SUCCESS, MainSceneFragment.ACTION_UPLOAD_FAIL,
				MainSceneFragment.ACTION_UPLOAD_CANCEL, MainSceneFragment.ACTION_UPLOAD_CANCEL_ING, MainSceneFragment.ACTION_ADDNEW_TASK }) {
			filter.addAction(action);
		}
		registerReceiver(uploadReceiver, filter);
		App.getInstance().getmBus().register(this);
		updateBottomRedDot_Notice();
		App.getInstance().startHeartbeat();
		Globe.containers.add(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadReceiver);
		App.getInstance().getmBus().unregister(this);
		Globe.containers.remove(this);
		if (isFinishing()) {
			CacheUtils.getInstance().putInfoToDraughtBox();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		Fragment target = fragments[index];
		if (target == current) {
			return;
		}
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		ft.show(target);
		ft.commitAllowingStateLoss();
		current = target;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == index ? R.color.custom_bottom_selected : R.color.cancel_attention));
		}
	}

	/**
	 * 事件总线：把更新交给显示它的标签页
	 */
	public void onEventMainThread(MainEvent_Msg event) {
		Object value = event.getValue();
		if (value instanceof UserLoginResult_Res) {
			UserLoginResult_Res res = (UserLoginResult_Res) value;
			if (homeFragment.isAdded()) homeFragment.updateUserInfo(res);
			if (sceneFragment.isAdded()) sceneFragment.updateUserInfo(res.getUserInfo(), res.getUserDynamic());
			if (dialogueFragment.isAdded()) dialogueFragment.updateUserInfo(res.getUserInfo(), res.getUserDynamic());
		} else if (value instanceof UserGetUserResult) {
			if (homeFragment.isAdded()) homeFragment.updateUserGetUserResult((UserGetUserResult) value);
			if (sceneFragment.isAdded()) sceneFragment.updateUserGetUserResult((UserGetUserResult) value);
			if (dialogueFragment.isAdded()) dialogueFragment.updateUserGetUserResult((UserGetUserResult) value);
		} else if (value instanceof UserContactsVo) {
			if (homeFragment.isAdded()) homeFragment.updateUserContactsVo((UserContactsVo) value);
			if (sceneFragment.isAdded()) sceneFragment.updateUserContactsVo((UserContactsVo) value);
			if (dialogueFragment.isAdded()) dialogueFragment.updateUserContactsVo((UserContactsVo) value);
		} else if (value instanceof SceneMessageEntity) {
			if (homeFragment.isAdded()) homeFragment.updateSceneMessageEntity((SceneMessageEntity) value);
			if (sceneFragment.isAdded()) sceneFragment.updateSceneMessageEntity((SceneMessageEntity) value);
		} else if (value instanceof LocaleReplyVO) {
			if (sceneFragment.isAdded()) sceneFragment.updateReplyMessage();
		} else if (value instanceof NormalMessageSuccessVo) {
			if (dialogueFragment.isAdded()) dialogueFragment.updateNormalMessageSuccessVo((NormalMessageSuccessVo) value);
		} else if (value instanceof QuickReply) {
			if (dialogueFragment.isAdded()) dialogueFragment.updateLastUpdateTime((QuickReply) value);
		} else if (value instanceof NoteUserDialog) {
			if (dialogueFragment.isAdded()) dialogueFragment.dealGXPushMsgEntity((NoteUserDialog) value);
		}
	}

	public void onEventMainThread(EventBlackList event) {
		List<String> ids = JSON.parseArray("" + event.getValue(), String.class);
		String[] userIds = ids == null ? new String[0] : ids.toArray(new String[ids.size()]);
		if (sceneFragment.isAdded()) sceneFragment.updateRelationByDelBlacklist(userIds);
		if (dialogueFragment.isAdded()) dialogueFragment.updateRelationByDelBlacklist(userIds);
	}

	public void onEventMainThread(EventDeleteSceneListEntity event) {
		if (homeFragment.isAdded()) homeFragment.deleteLocaleDialog(event.getLocaleDialog());
		if (sceneFragment.isAdded()) sceneFragment.deleteLocaleDialog(event.getLocaleDialog());
	}

	public void onEventMainThread(EventUpdateDialogueListEntity event) {
		if (dialogueFragment.isAdded()) dialogueFragment.reloadNoteDialogList();
	}

	public void onEventMainThread(UploadOverEvent event) {
		if (sceneFragment.isAdded()) sceneFragment.reloadLocaleDialogList();
	}

	// ---- 未读数：按登录用户保存在 SharedPreferences 中 ----

	private int getCount(String key) {
		Object value = SPUtils.get(this, key, 0);
		return value instanceof Integer ? (Integer) value : 0;
	}

	private String noticeKey(int type) {
		String userId = App.getInstance().getLoginId();
		switch (type) {
		case NOTICE_SYSTEM:
			return GlobeConstants.GET_STP_SYS_NOTICE_UNREAD_MSG_KEY(userId);
		case NOTICE_NEW_ATTENTION:
			return GlobeConstants.GET_STP_NEW_ATTENTION_UNREAD_MSG_KEY(userId);
		case NOTICE_NEW_COMMENT:
			return GlobeConstants.GET_STP_NEW_COMMENT_UNREAD_MSG_KEY(userId);
		default:
			return GlobeConstants.GET_STP_AT_MY_UNREAD_MSG_KEY(userId);
		}
	}

	public void resetNoticeMsgNumber(int type) {
		SPUtils.put(this, noticeKey(type), 0);
	}

	public int getSysNotictUnreadMsgNumber() {
		return getCount(noticeKey(NOTICE_SYSTEM));
	}

	public int getNewAttentionUnreadMsgNumber() {
		return getCount(noticeKey(NOTICE_NEW_ATTENTION));
	}

	public int getNewCommentUnreadMsgNumber() {
		return getCount(noticeKey(NOTICE_NEW_COMMENT));
	}

	public int getAtMyUnreadMsgNumber() {
		return getCount(noticeKey(NOTICE_AT_MY));
	}

	public void updateBottomRedDot_Notice() {
		int total = getSysNotictUnreadMsgNumber() + getNewAttentionUnreadMsgNumber() + getNewCommentUnreadMsgNumber() + getAtMyUnreadMsgNumber();
		findViewById(R.id.main_reddot_notice).setVisibility(total > 0 ? View.VISIBLE : View.GONE);
	}

	public void updateBottomRedDot_clearNotice() {
		for (int type : new int[] { NOTICE_SYSTEM, NOTICE_NEW_ATTENTION, NOTICE_NEW_COMMENT, NOTICE_AT_MY }) {
			resetNoticeMsgNumber(type);
		}
		updateBottomRedDot_Notice();
	}

	private String dialogueKey(NoteUserDialog dialog) {
		return GlobeConstants.GET_DIALOGUE_UNREAD_MSG_PREFIX(App.getInstance().getLoginId()) + dialog.getId();
	}

	private String quickReplyKey(NoteUserDialog dialog) {
		return GlobeConstants.GET_QUICKREPLY_UNREAD_MSG_KEY(App.getInstance().getLoginId()) + dialog.getId();
	}

	public int getDialogueMsgNumber(NoteUserDialog dialog) {
		return getCount(dialogueKey(dialog));
	}

	public int getQuickReplyMsgNumber(NoteUserDialog dialog) {
		return getCount(quickReplyKey(dialog));
	}

	public void resetDialogueMsgNumber(NoteUserDialog dialog) {
		SPUtils.put(this, dialogueKey(dialog), 0);
		SPUtils.put(this, quickReplyKey(dialog), 0);
		updateBottomRedDot_Dialogue();
	}

	/**
	 * 对话列表刷新后：记下每个对话的未读数，有未读就显示红点
	 */
	public void updateBottomRedDot(List<NoteUserDialog> dialogs) {
		this.dialogs = dialogs;
		for (NoteUserDialog dialog : dialogs) {
			SPUtils.put(this, dialogueKey(dialog), dialog.getUnReadMsgNumber());
			SPUtils.put(this, quickReplyKey(dialog), dialog.getUnReadQuickReplyMsgNumber());
		}
		updateBottomRedDot_Dialogue();
	}

	private void updateBottomRedDot_Dialogue() {
		int total = 0;
		for (NoteUserDialog dialog : dialogs) {
			total += getDialogueMsgNumber(dialog) + getQuickReplyMsgNumber(dialog);
		}
		findViewById(R.id.main_reddot_dialogue).setVisibility(total > 0 ? View.VISIBLE : View.GONE);
	}

	public void updateBottomRedDot_clearDialog() {
		findViewById(R.id.main_reddot_dialogue).setVisibility(View.GONE);
	}
}
