/*
 * Runs a one-to-one chat with one user. Messages are loaded page by page: the newest page comes
 * first, and pulling down fetches older ones. The screen also sends text messages and opens quick
 * reply and a menu to delete the dialog, blacklist the user, or do both. All requests share the
 * NoteUserDialog passed in the intent, which is changed in place. Its dialog id is filled in from
 * the first loaded or sent message, and later requests are addressed by that id instead of by
 * members. Results are broadcast on the app bus so the dialog list can update.
 */
package com.renvoria.main.activity;

import Bean.DialogueListMessagesVo;
import Bean.DialogueListResult;
import Bean.NormalMessageSuccessVo;
import Bean.NoteContent_sendMsgVO;
import Bean.NoteUserDialog;
import Bean.ResultEx;
import Bean.UserContactsVo;
import Bean.UserInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.EventUpdateDialogueListEntity;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.adapter.DialogTalkDetailAdapter;
import com.renvoria.main.newutils.VoiceRcordUtil;
import com.renvoria.main.popup.BlacklistConfirmPopupWindow;
import com.renvoria.main.popup.ChatPopupWindow;
import com.renvoria.main.popup.DialoguelistPopupWindow;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.KeyBoardUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import constants.Constants;
import constants.MACRO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 私聊：和一个用户的对话消息（下拉加载更早的消息），发送文字消息，快捷回复（ChatPopupWindow），
 * 对话菜单（DialoguelistPopupWindow：删除对话、删除并拉黑、拉黑、免打扰）。
 * 传入 MACRO.NORMAL_OBJ = NoteUserDialog；还没有对话（dialogId 为空）时按成员取消息，第一条消息建立对话。
 */
public class PersonalDialogueDetailsActivity extends BaseActivity implements DialoguelistPopupWindow.OnDialogueListPopupWindow,
		BlacklistConfirmPopupWindow.OnBlackListPopupWindow {
	/**
	 * This is the number of messages asked for per page. A response with at least this many
	 * messages is taken to mean older messages may remain.
	 */
	private static final int PAGE_SIZE = 20;

	@ViewInject(R.id.main_top)
	private Title main_top;
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.et_sendmessage)
	private EditText et_sendmessage;
	@ViewInject(R.id.textview_send)
	private TextView textview_send;

	/**
	 * This is the dialog this screen works on. It is changed in place: the dialog id, relation,
	 * last content and last update time are set from responses.
	 */
	private NoteUserDialog mNoteUserDialog;
	private DialogTalkDetailAdapter adapter;
	private VoiceRcordUtil mVoiceRcordUtil = new VoiceRcordUtil();
	/**
	 * The last menu opened, kept so a successful blacklist can dismiss it.
	 */
	private DialoguelistPopupWindow menuWindow;

	/**
	 * The 1-based page that the next request for older messages will fetch. It is reset to 1 on an
	 * initial load and advanced only after a full page arrives.
	 */
	private int curPageIndex = 1;
	/**
	 * True while a message-list request is in flight, so a pull-down during a load does not start
	 * a second request.
	 */
	private boolean curPageLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_dialogue_details_activity);
		ViewUtils.inject(this);

		Bundle bd = getIntent().getExtras();
		Serializable se = bd == null ? null : bd.getSerializable(MACRO.NORMAL_OBJ);
		if (se instanceof NoteUserDialog) {
			mNoteUserDialog = (NoteUserDialog) se;
		}
		// Without a NoteUserDialog in the extras there is nothing to show or send to, so the
		// screen closes at once.
		if (mNoteUserDialog == null) {
			finish();
			return;
		}

		main_top.setTitle(StringUtils.getStringValueEx(mNoteUserDialog.getNickName()));
		main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		main_top.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		adapter = new DialogTalkDetailAdapter(this, mVoiceRcordUtil);
		listview.setAdapter(adapter);
		// Only pull-down is used, to load older messages. Pull-up loading stays off.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// 下拉：加载更早的消息
				if (!curPageLoading) {
					RequestNotes(false);
				}
				// Runs whether or not a request started, so the header's time label is always
				// updated.
				listview.setRefreshTime(DateUtil.getInterval(new Date()));
			}

			@Override
			public void onLoadMore() {
			}
		});

		// The initial load clears the list, shows the progress dialog and scrolls to the newest
		// message.
		RequestNotes(true);
		Globe.containers.add(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		KeyBoardUtils.closeKeybord(et_sendmessage, this);
	}

	@Override
	protected void onDestroy() {
		// Stops any voice message the adapter may still be playing, before the activity is torn
		// down.
		mVoiceRcordUtil.stopPlaying();
		Globe.containers.remove(this);
		super.onDestroy();
	}

	/**
	 * Lets ChatMsgViewAdapter, when created with this activity as its context, read the other
	 * user's nickname.
	 */
	public NoteUserDialog getNoteUserDialog() {
		return mNoteUserDialog;
	}

	/**
	 * 发送
	 */
	@OnClick(R.id.textview_send)
	public void onSendClick(View v) {
		String content = et_sendmessage.getText().toString();
		// Whitespace-only input is ignored, but non-blank content is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		// The button stays disabled until the send request succeeds or fails, which blocks
		// duplicate sends of the same text.
		textview_send.setEnabled(false);
		RequestSendMsg(content);
	}

	/**
	 * 快捷回复
	 */
	@OnClick(R.id.textview_quickreply)
	public void onQuickReplyClick(View v) {
		// Quick reply needs an existing dialog. Until a first message creates one, only a toast is
		// shown.
		if (StringUtils.isBlank(mNoteUserDialog.getDialogId())) {
			T.showShort(this, "请先发送消息");
			return;
		}
		KeyBoardUtils.closeKeybord(et_sendmessage, this);
		ChatPopupWindow chatWindow = new ChatPopupWindow(this, mNoteUserDialog);
		chatWindow.showAtLocation(main_top, Gravity.BOTTOM, 0, 0);
	}

	private void showMenu() {
		// A new menu popup is built on every tap, and this screen is set as its click listener.
		menuWindow = new DialoguelistPopupWindow(this, main_top);
		menuWindow.setmDialogueListPopupWindow(this);
		menuWindow.setUserInfo(mNoteUserDialog);
		menuWindow.showAtLocation(main_top, Gravity.TOP, 0, 0);
	}

	// DialoguelistPopupWindow.OnDialogueListPopupWindow
	@Override
	public void onDialogueListClick(int iAction, View parent) {
		// Delete-and-blacklist runs right away and then deletes the dialog. Plain blacklist first
		// asks for confirmation.
		if (iAction == R.id.linearlayout_deletedialogue) {
			RequestDeleteDialogue();
		} else if (iAction == R.id.linearlayout_deleteandblack) {
			RequestDestoryAndAddBlack(true);
		} else if (iAction == R.id.linearlayout_blacklist) {
			BlacklistConfirmPopupWindow confirmWindow = new BlacklistConfirmPopupWindow(this);
			confirmWindow.setOnBlackListPopupWindow(this);
			confirmWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
	}

	// BlacklistConfirmPopupWindow.OnBlackListPopupWindow
	@Override
	public void onBlackListClick(int id) {
		// Only the confirm button blacklists. Other buttons of the confirmation popup do nothing
		// here.
		if (id == R.id.button_finish) {
			RequestDestoryAndAddBlack(false);
		}
	}

	/**
	 * 有对话时按对话ID，没有时按成员（对方ID,自己ID）
	 */
	private void addDialogParams(RequestParams params) {
		// Once a dialog id is known, every request addresses the dialog by that id. Before that,
		// the members string identifies the pair of users.
		if (!StringUtils.isBlank(mNoteUserDialog.getDialogId())) {
			params.addBodyParameter("dialogId", mNoteUserDialog.getDialogId());
		} else {
			params.addBodyParameter("members", StringUtils.getStringValue(mNoteUserDialog.getMembers()));
		}
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
	}

	/**
	 * Fills in the dialog id only while it is still blank, so the first non-blank id from a
	 * response wins and later ids are ignored. It sets both the id and the note dialog id.
	 */
	private void setDialogId(String dialogId) {
		if (StringUtils.isBlank(mNoteUserDialog.getDialogId()) && !StringUtils.isBlank(dialogId)) {
			mNoteUserDialog.setDialogId(dialogId);
			mNoteUserDialog.setNotedialogId(dialogId);
		}
	}

	/**
	 * 取对话消息：init 时取最新一页，否则取更早的一页放到前面
	 */
	private void RequestNotes(final boolean init) {
		// A non-initial call reuses curPageIndex, which already points at the next older page
		// after a full page.
		if (init) {
			curPageIndex = 1;
		}
		curPageLoading = true;
		RequestParams params = new RequestParams();
		addDialogParams(params);
		params.addBodyParameter("page", curPageIndex + "");
		params.addBodyParameter("pageSize", PAGE_SIZE + "");
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, Constants.host_url + Constants.dialogue_list, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						if (init) {
							showProgress();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						listview.stopRefresh();
						curPageLoading = false;
						DialogueListResult result = null;
						try {
							result = JSON.parseObject(responseInfo.result, DialogueListResult.class);
						} catch (Exception e) {
						}
						if (result == null) {
							return;
						}
						// The result code is compared as text, so the check works whatever numeric
						// or string type resultcode has.
						if (!"200".equals("" + result.resultcode) || result.getResult() == null) {
							T.showShort(PersonalDialogueDetailsActivity.this, StringUtils.getStringValueEx(result.reason));
							return;
						}
						if (!StringUtils.isBlank(result.getResult().getRelation())) {
							// A relation that is not a number is ignored, and the previous value
							// is kept.
							try {
								mNoteUserDialog.setRelation(Integer.valueOf(result.getResult().getRelation()));
							} catch (NumberFormatException e) {
							}
						}
						List<DialogueListMessagesVo> msgs = result.getResult().getMsgs();
						if (init) {
							adapter.clear();
						}
						int count = 0;
						if (msgs != null) {
							for (DialogueListMessagesVo msg : msgs) {
								if (msg != null && msg.getUserInfo() != null && msg.getUserInfo().getId() != null) {
									// Each kept message is inserted at position count, which then
									// increases. An older page is therefore placed before the
									// shown messages in its own order: with 20 fetched, they take
									// positions 0 to 19. Messages without a user id are skipped
									// and do not advance count.
									adapter.add(count++, msg);
									setDialogId(msg.getNotedialogId());
								}
							}
						}
						adapter.notifyDataSetChanged();
						// 满一页才可能还有更早的消息
						if (msgs != null && msgs.size() >= PAGE_SIZE) {
							curPageIndex++;
							listview.setPullRefreshEnable(true);
						} else {
							listview.setPullRefreshEnable(false);
						}
						// The initial load jumps to the last row, the newest message. A load of
						// older messages selects position count, around where the messages already
						// shown begin.
						if (init) {
							listview.setSelection(listview.getCount() - 1);
						} else {
							listview.setSelection(count);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						listview.stopRefresh();
						// A failed load shows no message. It only ends the refresh and clears the
						// loading flag, so another pull can retry.
						curPageLoading = false;
					}
				});
	}

	/**
	 * Sends content as a text message addressed the same way as loading. Latitude and longitude
	 * are added only when a location is known. The reverse-geocoded address is always added.
	 */
	private void RequestSendMsg(String content) {
		RequestParams params = new RequestParams();
		addDialogParams(params);
		params.addBodyParameter("content", content);
		params.addBodyParameter("type", "1");
		LatLng latlng = App.getInstance().getLatlng();
		if (latlng != null) {
			params.addBodyParameter("lat", latlng.latitude + "");
			params.addBodyParameter("lon", latlng.longitude + "");
		}
		params.addBodyParameter("locationAddr", StringUtils.getStringValue(App.getInstance().getStrReverseGeoCodeResult()));
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, Constants.host_url + Constants.dialog_talk_txt_api, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						textview_send.setEnabled(true);
						NoteContent_sendMsgVO result = null;
						try {
							result = JSON.parseObject(responseInfo.result, NoteContent_sendMsgVO.class);
						} catch (Exception e) {
						}
						if (result == null) {
							T.showShort(PersonalDialogueDetailsActivity.this, "发送失败");
							return;
						}
						if (!"200".equals("" + result.resultcode) || result.getResult() == null) {
							T.showShort(PersonalDialogueDetailsActivity.this, StringUtils.getStringValueEx(result.reason));
							return;
						}
						DialogueListMessagesVo msg = result.getResult();
						// The input is cleared only on success, so text from a failed send stays
						// in the box for another try.
						et_sendmessage.setText("");
						// The first sent message can create the dialog, and this picks up its id
						// for later requests.
						setDialogId(msg.getNotedialogId());
						// Updates the shared dialog summary, which is then carried in the bus
						// event posted below.
						mNoteUserDialog.setLastNoteContent(msg.getContent());
						mNoteUserDialog.setLastUpdatetime(msg.getCreateTime());
						// Uses the same rule as loading: a message without a user id is not shown.
						// The event is still posted.
						if (msg.getUserInfo() != null && msg.getUserInfo().getId() != null) {
							adapter.add(msg);
							adapter.notifyDataSetChanged();
							listview.setSelection(listview.getCount() - 1);
						}
						// 通知对话列表
						App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(toNormalMessageSuccessVo(msg)));
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						textview_send.setEnabled(true);
						// Re-enables the send button so the user can retry the text left in the
						// box.
						T.showShort(PersonalDialogueDetailsActivity.this, "发送失败");
					}
				});
	}

	/**
	 * Converts the sent message into the shape posted to the dialog list. A missing login id,
	 * latitude or longitude becomes 0. When the dialog has a current user, that user's id,
	 * account, nickname, sex and avatar are copied into the chosen contact.
	 */
	private NormalMessageSuccessVo toNormalMessageSuccessVo(DialogueListMessagesVo msg) {
		NormalMessageSuccessVo vo = new NormalMessageSuccessVo();
		vo.setId(msg.getId());
		vo.setNotedialogId(msg.getNotedialogId());
		vo.setContent(msg.getContent());
		vo.setCreateTime(msg.getCreateTime());
		vo.setSendId(App.getInstance().getLoginId_L() == null ? 0 : App.getInstance().getLoginId_L());
		vo.setLat(msg.getLat() == null ? 0 : msg.getLat());
		vo.setLon(msg.getLon() == null ? 0 : msg.getLon());
		vo.setLocationAddr(msg.getLocationAddr());
		vo.setMembers(mNoteUserDialog.getMembers());
		vo.setUserInfo(msg.getUserInfo());
		UserInfo other = mNoteUserDialog.getCurUserInfo();
		if (other != null) {
			UserContactsVo contact = new UserContactsVo();
			contact.setId(other.getId());
			contact.setAccount(other.getAccount());
			contact.setNickname(other.getNickname());
			contact.setSex(other.getSex());
			contact.setAvatar(other.getAvatar());
			vo.setChooseContactVo(contact);
		}
		return vo;
	}

	/**
	 * 删除对话（还没有对话时直接返回）
	 */
	private void RequestDeleteDialogue() {
		// Without a dialog id nothing exists on the server, so the screen just closes.
		if (StringUtils.isBlank(mNoteUserDialog.getDialogId())) {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("dialogId", mNoteUserDialog.getDialogId());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, Constants.host_url + Constants.delete_dialogue, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						ResultEx result = null;
						try {
							result = JSON.parseObject(responseInfo.result, ResultEx.class);
						} catch (Exception e) {
						}
						if (result == null || !"200".equals("" + result.resultcode)) {
							T.showShort(PersonalDialogueDetailsActivity.this, "删除失败!");
							return;
						}
						// Asks the dialog list to refresh, then closes this screen. This runs only
						// after the server reports 200.
						App.getInstance().getmBus().post(new EventUpdateDialogueListEntity("EventUpdateDialogueListEntity", Event.TAG_MAIN));
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						T.showShort(PersonalDialogueDetailsActivity.this, "删除失败!");
					}
				});
	}

	/**
	 * 拉黑对方（取消关注并加入黑名单），deleteDialogue 时再删除对话
	 */
	private void RequestDestoryAndAddBlack(final boolean deleteDialogue) {
		// There is no one to blacklist when the user id is missing or negative, so the call
		// returns without any message.
		final Long followId = mNoteUserDialog.getUserIdEx();
		if (followId == null || followId < 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("followId", "" + followId);
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, Constants.host_url + Constants.contact_destoryandaddblack, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						ResultEx result = null;
						try {
							result = JSON.parseObject(responseInfo.result, ResultEx.class);
						} catch (Exception e) {
						}
						if (result == null || !"200".equals("" + result.resultcode)) {
							T.showShort(PersonalDialogueDetailsActivity.this, "添加失败!");
							return;
						}
						T.showShort(PersonalDialogueDetailsActivity.this, "添加成功!");
						// Closes the menu if it is still open after the request finishes.
						if (menuWindow != null && menuWindow.isShowing()) {
							menuWindow.dismiss();
						}
						// Sets relation 4 locally, the same value sent in the bus event below.
						mNoteUserDialog.setRelation(4);
						// 对话列表去掉黑名单中的对话
						UserContactsVo vo = new UserContactsVo();
						vo.setId(followId);
						vo.setRelation(4);
						App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(vo));
						// The dialog is deleted only after blacklisting succeeds, so a failed
						// blacklist leaves the dialog in place.
						if (deleteDialogue) {
							RequestDeleteDialogue();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						T.showShort(PersonalDialogueDetailsActivity.this, "添加失败!");
					}
				});
	}
}
