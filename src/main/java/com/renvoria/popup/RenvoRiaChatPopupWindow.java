/*
 * Shows a popup chat thread of quick replies tied to one note content inside one dialog, with the
 * content's large image on top, a reply list and a text box for sending. The constructor inflates
 * the layout, wires the views in initView, then asks the server for the reply list and fills a
 * ChatMsgViewAdapter with it. A sent reply is added to the adapter at once and then posted to the
 * server. A static instance points at the open window from construction until dismiss, so replies
 * arriving through receiveQuickReply can reach it.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DateUtil;
import com.drarevan.utils.MsgTipUtils;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.main.xlist.XListView;
import com.renvoria.entity.NoteContent;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.entity.PaginationQuickReply;
import com.renvoria.entity.QuickReply;
import com.renvoria.entity.QuickReplyEntity;
import com.renvoria.eventbus.MainEvent_RecQuickReply;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.RenvoRiaMsgListActivity;
import com.renvoria.main.adapter.ChatMsgViewAdapter;

import in.srain.cube.util.LocalDisplay;

import java.util.Date;
import java.util.List;

/**
 * 
 * @Description 自定义快速回复聊天PopupWindow
 * 
 */
public class RenvoRiaChatPopupWindow extends PopupWindow implements View.OnClickListener, View.OnLongClickListener {
	private static String tag = RenvoRiaChatPopupWindow.class.getSimpleName();
	/**
	 * Set to the most recently constructed window and cleared in dismiss, so getInstance returns
	 * null once that window has closed.
	 */
	private static RenvoRiaChatPopupWindow instance = null;
	private Activity context;
	private View mMenuView;
	private ChatMsgViewAdapter mAdapter;
	private XListView mListView;
	private EditText mEditTextContent;
	private ImageView imageview_send;
	private LinearLayout topmenu_ll_name;
	private ImageView topmenu_iv_type;
	private TextView topmenu_tv_name;
	private NoteContent content;
	private NoteUserDialog noteUserDialog;
	private ImageView iv_item_image_list_big;
	/**
	 * Prefix put in front of every sent reply's text; the empty default adds nothing.
	 */
	private String atUserName = "";
	private ProgressBar progressBar;

	/**
	 * content and noteUserDialog must be non-null, since initView, sending and receiveQuickReply
	 * dereference them. RequestQuickReplayList runs last because its callbacks use progressBar,
	 * mListView and mAdapter, which initView assigns.
	 */
	public RenvoRiaChatPopupWindow(Activity context, NoteContent content, NoteUserDialog noteUserDialog) {
		super(context);
		instance = this;
		this.context = context;
		this.content = content;
		this.noteUserDialog = noteUserDialog;

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.tupaichat_popup, null);
		initView();
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the EditText inside the popup can take keyboard input.
		this.setFocusable(true);
		mListView.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// The window pans rather than resizes when the soft keyboard opens.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		RequestQuickReplayList();

	}

	@Override
	public void dismiss() {
		instance = null;
		hideSoftInput(mEditTextContent);

		((RenvoRiaMsgListActivity) context).showBottomContainer(0);
		super.dismiss();
	}

	public void initView() {
		iv_item_image_list_big = (ImageView) mMenuView.findViewById(R.id.iv_item_image_list_big);

		topmenu_ll_name = (LinearLayout) mMenuView.findViewById(R.id.topmenu_ll_name);
		topmenu_iv_type = (ImageView) mMenuView.findViewById(R.id.topmenu_iv_type);
		topmenu_tv_name = (TextView) mMenuView.findViewById(R.id.topmenu_tv_name);

		mListView = (XListView) mMenuView.findViewById(R.id.listview);
		imageview_send = (ImageView) mMenuView.findViewById(R.id.imageview_send);

		imageview_send.setOnClickListener(this);
		topmenu_ll_name.setOnClickListener(this);
		topmenu_iv_type.setOnClickListener(this);
		topmenu_tv_name.setOnClickListener(this);

		mEditTextContent = (EditText) mMenuView.findViewById(R.id.et_sendmessage);
		progressBar = (ProgressBar) mMenuView.findViewById(R.id.progressBar);

		mAdapter = new ChatMsgViewAdapter(context, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLongClickListener(this);

		// Any touch on the list hides the keyboard; returning false leaves the event to the list,
		// so scrolling still works.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput(mEditTextContent);
				return false;
			}
		});

		// Pull refresh starts off and is switched on only once the adapter holds 8 or more
		// replies.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				RequestQuickReplayList();
				mListView.setRefreshTime(DateUtil.getInterval(new Date()));
			}
			public void onLoadMore() {}
		});

		// With neither a local picture nor a local audio file, the image comes from the remote
		// picPath URL. Otherwise the local picture file is shown, whatever its value.
		if (StringUtils.isBlank(content.getLocalPictureFile()) && StringUtils.isBlank(content.getLocalAudioFile())) {
			App
					.getInstance()
					.getBitmapUtils()
					.display(
							iv_item_image_list_big,
							StringUtils.getRenvoRiaUrl(content.getPicPath()),
							App.getInstance().getBigPicDisplayConfig());
		} else {
			App
					.getInstance()
					.getBitmapUtils()
					.display(
							iv_item_image_list_big, content.getLocalPictureFile(),
							App.getInstance().getBigPicDisplayConfig());
		}
	}

	/**
	 * Besides closing the keyboard, this resets the bottom bar rl_bottom to full width, 70 dp
	 * high, aligned to the parent bottom. That replaces any other layout params set on the bar.
	 */
	private void hideSoftInput(EditText edit) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		edit.setCursorVisible(false);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

		RelativeLayout rl_bottom = (RelativeLayout) mMenuView.findViewById(R.id.rl_bottom);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(70));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rl_bottom.setLayoutParams(layoutParams);
	}

	public void setChatTitle(String title) {
		topmenu_tv_name.setText(title);
	}

	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}

	public void setOnRenvoRiaChatPopupWindow(OnRenvoRiaChatPopupWindow listener) {
	}

	public interface OnRenvoRiaChatPopupWindow {
		public void onRenvoRiaClick(int type);
	}

	static final int MENU_MANUAL_REFRESH = 0;
	static final int MENU_DISABLE_SCROLL = 1;
	static final int MENU_SET_MODE = 2;
	static final int MENU_DEMO = 3;

	/**
	 * Returns false, so the long click is not reported as consumed even though the window is
	 * already dismissed.
	 */
	@Override
	public boolean onLongClick(View v) {
		dismiss();
		return false;
	}

	@Override
	public void onClick(View v) {
		// Send flow: build the reply, show it in the list at once, clear the box, scroll to it,
		// then post it.
		if (imageview_send == v) {
			String contString = mEditTextContent.getText().toString();
			// An empty box sends nothing; text that is only spaces is still sent.
			if (contString.length() > 0) {
				MsgTipUtils.quicklyReply_MsgTip(context);
				QuickReply obj = new QuickReply();
				obj.setSendId(App.getInstance().getLoginId());
				obj.setUserInfo(App.getInstance().getUserInfo());
				obj.setContentId(content.getId());
				// With atUserName "@x " and typed text "hi", the stored content is "@x hi".
				obj.setContent(atUserName + contString);
				obj.setType(2);
				obj.setDialogClass(noteUserDialog.getDialogClass());
				obj.setNoteDialogId(noteUserDialog.getDialogId());

				mAdapter.addItem(obj);
				// For example, going from 7 to 8 items turns pull refresh on.
				mListView.setPullRefreshEnable(mAdapter.getCount() >= 8);
				mAdapter.notifyDataSetChanged();
				mEditTextContent.setText("");
				mListView.setSelection(mListView.getCount() - 1);

				// The reply stays in the list whatever the request's outcome; onFailure only logs.
				RequestSendQuickReply(obj);

			}
		} else if (topmenu_ll_name == v || topmenu_iv_type == v || topmenu_tv_name == v) {
			dismiss();
		}

	}

	/**
	 * Loads the replies for content.getId() and replaces the adapter's data. The request is sent
	 * only when checkNetOnline(context) returns false. The progress bar is shown in onStart and
	 * hidden on both success and failure.
	 */
	private void RequestQuickReplayList() {
		if (!ConnectionChangeReceiver.checkNetOnline(context)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("contentId", "" + content.getId());
			String url = "https://app.server.example/m/note/content/quickReply/list.c";
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressBar.setVisibility(View.GONE);
					mListView.stopRefresh();
					PaginationQuickReply result = null;
					try {
						// A parse exception is swallowed and leaves result null, so the list shown
						// stays unchanged.
						result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, PaginationQuickReply.class);
					} catch (Exception e) {}
					if (result != null && result.getResults() != null) {
						List<QuickReply> list = result.getResults();
						if (list != null) {
							mAdapter.clearAllData();
							// The server list is walked from its last element to its first, so [a,
							// b, c] becomes c, b, a in the adapter; null entries are skipped.
							for (int i = list.size() - 1; i >= 0; i--) {
								if (list.get(i) != null) {
									mAdapter.addItem(list.get(i));
								}
							}
							mListView.setPullRefreshEnable(mAdapter.getCount() >= 8);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getCount() - 1);

						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					TcLog.d(tag, "RequestQuickReplayList onFailure: " + msg);
					progressBar.setVisibility(View.GONE);
					mListView.stopRefresh();
				}
			});
		}
	}

	/**
	 * Posts one reply, with the whole QuickReply serialized as JSON in the "param" body field and
	 * dates written as yyyy-MM-dd HH:mm:ss. Like the list request, it is sent only when
	 * checkNetOnline(context) returns false.
	 */
	private void RequestSendQuickReply(QuickReply obj) {
		if (!ConnectionChangeReceiver.checkNetOnline(context)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter(
					"param",
					JSON.toJSONStringWithDateFormat(
							obj,
							"yyyy-MM-dd HH:mm:ss",
							SerializerFeature.WriteDateUseDateFormat));

			String url = "https://app.server.example/m/note/content/quickReply/create.c";
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					QuickReplyEntity result = null;
					try {
						result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, QuickReplyEntity.class);
					} catch (Exception e) {}
					// resultcode is turned into a string and compared with "200", so both a number
					// and a string 200 match.
					if (result != null && "200".compareTo("" + result.resultcode) == 0) {
						result.getResult();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					TcLog.d(tag, "RequestSendQuickReply onFailure: " + msg);
				}
			});
		}
	}

	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}

	public static RenvoRiaChatPopupWindow getInstance() {
		return instance;
	}

	public static void setInstance(RenvoRiaChatPopupWindow instance) {
		RenvoRiaChatPopupWindow.instance = instance;
	}

	/**
	 * Adds a pushed reply only if its dialog id and content id equal this window's, both compared
	 * as ints. Any null id on either side means no match. Returns false for a non-matching or
	 * duplicate reply, and true when the reply was added and the tip shown.
	 */
	public boolean receiveQuickReply(MainEvent_RecQuickReply obj) {
		boolean result = false;
		if (obj.getQuickReply() != null) {
			if (noteUserDialog.getDialogId() != null && obj.getQuickReply().getNoteDialogId() != null) {
				if (noteUserDialog.getDialogId().intValue() == obj.getQuickReply().getNoteDialogId().intValue()) {
					if (content.getId() != null && obj.getQuickReply().getContentId() != null) {
						if (content.getId().intValue() == obj.getQuickReply().getContentId().intValue()) {

							List<QuickReply> list = mAdapter.getColl();
							for (int i = 0; list != null && i < list.size(); i++) {
								QuickReply temp = list.get(i);
								if (temp != null) {
									if (temp.getId() != null && obj.getQuickReply().getId() != null) {
										// Duplicates are found by equal non-null id; a reply whose
										// id is null never matches, so it is always appended.
										if (temp.getId().intValue() == obj.getQuickReply().getId().intValue()) {
											return false;
										}
									}
								}
							}

							mAdapter.addItem(obj.getQuickReply());
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getCount() - 1);
							MsgTipUtils.check_MsgTip(context);
							result = true;
						}
					}
				}
			}
		}
		return result;
	}
}
