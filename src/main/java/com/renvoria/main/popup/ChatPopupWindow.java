/*
 * Full-screen chat popup that a PersonalDialogueDetailsActivity opens for one NoteUserDialog. On
 * creation it loads that dialog's quick replies from the backend into an XListView. The send
 * button posts a new reply and appends the server's returned copy to the list. A static instance
 * points at the most recently constructed popup and is cleared in dismiss, so other code can reach
 * the open popup through getInstance. Requests go through App's xUtils HTTP client with the
 * session key and uid, and a fastjson parse failure is handled the same way as an empty response.
 */
package com.renvoria.main.popup;

import Bean.NoteQuickReplyVO;
import Bean.NoteQuickReplyVOResult;
import Bean.NoteUserDialog;
import Bean.PaginationNoteQuickReplyVO;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.PersonalDialogueDetailsActivity;
import com.renvoria.main.adapter.ChatMsgViewAdapter;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.KeyBoardUtils;
import com.renvoria.main.xlist.XListView;

import java.util.Date;

public class ChatPopupWindow extends PopupWindow implements View.OnClickListener, View.OnLongClickListener {
	final static int MENU_MANUAL_REFRESH = 0;
	final static int MENU_DISABLE_SCROLL = 1;
	final static int MENU_SET_MODE = 2;
	final static int MENU_DEMO = 3;
	private static String tag = ChatPopupWindow.class.getSimpleName();
	private XListView mListView;
	private ChatMsgViewAdapter mAdapter;
	private EditText mEditTextContent;
	
	private TextView textview_send;
	
	private String atUserName = "";
	
	/**
	 * Set in the constructor and reset to null in dismiss.
	 */
	static private ChatPopupWindow instance = null;

	private NoteUserDialog mNoteUserDialog;
	private ProgressBar progressbar;
	
	private View mMenuView;
	private PersonalDialogueDetailsActivity context;

	
	public interface OnRenvoRiaChatPopupWindow {
		public void onRenvoRiaClick(int type);
	}
	

	public ChatPopupWindow(PersonalDialogueDetailsActivity context, NoteUserDialog obj) {
		super(context);
		instance = this;
		this.context = context;
		this.mNoteUserDialog = obj;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.chat_popup, null);
		// Binds methods annotated with @OnClick, such as onClosePopupClick, to views inside
		// mMenuView.
		ViewUtils.inject(this, mMenuView);

		initView();

		setContentView(mMenuView);
		// 设置弹出窗体的View
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setFocusable(true);
		mListView.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 实例化一个ColorDrawable颜色为透明
		setBackgroundDrawable(dw);
		// 设置弹出窗体的背景
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Any touch that reaches the root view closes the popup and is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}

		});

	}
	
	/**
	 * Clears the static instance first so getInstance returns null after closing, then hides the
	 * soft keyboard before the window goes away.
	 */
	@Override
	public void dismiss() {
		instance=null;
		KeyBoardUtils.closeKeybord(mEditTextContent, context);
		super.dismiss();
	}
	
	public void initView(){
		mListView = (XListView) mMenuView.findViewById(R.id.listview);
		textview_send = (TextView) mMenuView.findViewById(R.id.textview_send);
		textview_send.setOnClickListener(this);
		mEditTextContent = (EditText) mMenuView.findViewById(R.id.et_sendmessage);
		progressbar = (ProgressBar)mMenuView.findViewById(R.id.progressbar);
		mAdapter = new ChatMsgViewAdapter(context, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnLongClickListener(this);
		// Hides the keyboard on any list touch; returning false leaves the touch for the list to
		// scroll or click as usual.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyBoardUtils.closeKeybord(mEditTextContent, context);
				return false;
			}
		});
		// Pull-to-refresh and load-more start off; refresh is re-enabled below only when the
		// adapter holds 8 or more items.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// A refresh only updates the displayed refresh time, and load-more does nothing.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				mListView.setRefreshTime(DateUtil.getInterval(new Date()));
			}
			public void onLoadMore() {
			}
		});
		mListView.setPullRefreshEnable(mAdapter.getCount() >= 8);
		mAdapter.notifyDataSetChanged();
		// Scrolls to the last row so the newest entry is in view.
		mListView.setSelection(mListView.getCount() - 1);
		
		// The list request starts after the adapter is attached, because its callback adds items
		// to mAdapter and reads mListView.
		RequestContentQuickReplyList();
	}

	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}

	public void setOnRenvoRiaChatPopupWindow(ChatPopupWindow.OnRenvoRiaChatPopupWindow listener) {
	}
	
	/**
	 * A long press on the list closes the popup; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		
		
		dismiss();
		return false;
	}
	
	@OnClick(R.id.title_left_layout)
	public void onClosePopupClick(View v){
		this.dismiss();
	}

	

	@Override
	public void onClick(View v) {
		// Sends only when there is text and a dialog. The field is cleared at once and refilled
		// from obj if the create request fails or returns nothing, so the user can retry.
		if(textview_send == v){
			String contString = mEditTextContent.getText().toString();
			if (contString.length() > 0&& mNoteUserDialog!=null) {
				NoteQuickReplyVO obj = new NoteQuickReplyVO();
				obj.setNoteDialogId(mNoteUserDialog.getDialogId());
				obj.setSendId(App.getInstance().getLoginId_L());
				obj.setContent(contString);
				// Every reply sent from this popup is created with type 1.
				obj.setType(1);
				RequestContentQuickReplyCreate(obj);
				mEditTextContent.setText("");
			}
		}
	}


	public String getAtUserName() {
		return atUserName;
	}

	public void setAtUserName(String atUserName) {
		this.atUserName = atUserName;
	}
	/**
	 * Returns null when no popup is open or after the last one was dismissed.
	 */
	public static ChatPopupWindow getInstance() {
		return instance;
	}

	public static void setInstance(ChatPopupWindow instance) {
		ChatPopupWindow.instance = instance;
	}
	
	/**
	 * Does nothing without a dialog. The progress bar is shown on start and hidden on both success
	 * and failure.
	 */
	private void RequestContentQuickReplyList(){
		if(mNoteUserDialog==null){
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", App.getInstance().getLoginId());
		params.addBodyParameter("dialogId", mNoteUserDialog.getDialogId());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().
		send(HttpRequest.HttpMethod.POST, "https://backend.example/ver3/note/content/quickReply/list.c", params,
				
				new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressbar.setVisibility(View.INVISIBLE);
						mListView.stopRefresh();
						PaginationNoteQuickReplyVO result = null;
						try{
							result = JSON.parseObject(responseInfo.result,PaginationNoteQuickReplyVO.class);
						}catch (Exception e) {
						}
						// Stops on an unparseable body or any missing level of the result, leaving
						// the list as it was.
						if(result==null||result.getResult()==null||result.getResult().getResults()==null){
							return ;
						}
						// Walks the results backwards and skips null entries, so server results
						// [a, b, c] are appended as c, b, a.
						for(int i=result.getResult().getResults().size()-1;i>=0;i--){
							if(result.getResult().getResults().get(i)!=null){
								mAdapter.addItem(result.getResult().getResults().get(i));
							}
						}
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mListView.getCount() - 1);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						progressbar.setVisibility(View.INVISIBLE);
						mListView.stopRefresh();
					}

					@Override
					public void onStart() {
						progressbar.setVisibility(View.VISIBLE);
					}
		});
	}
	
	/**
	 * Appends one reply and rechecks the 8-item threshold for pull-to-refresh; a null obj is
	 * ignored. clearEditText controls whether the input field is emptied.
	 */
	public void addChatItem(NoteQuickReplyVO obj, boolean clearEditText){
		if(obj!=null){
			mAdapter.addItem(obj);
			mListView.setPullRefreshEnable(mAdapter.getCount() >= 8);
			mAdapter.notifyDataSetChanged();
			if(clearEditText){
				mEditTextContent.setText("");
			}
			mListView.setSelection(mListView.getCount() - 1);
		}
	}
	
	/**
	 * The whole reply object is sent as one JSON string in the "param" body field.
	 */
	private void RequestContentQuickReplyCreate(final NoteQuickReplyVO obj){

		RequestParams params = new RequestParams();
		params.addBodyParameter("param",JSON.toJSONString(obj));
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		App.getInstance().getHttp().
		send(HttpRequest.HttpMethod.POST, "https://backend.example/ver3/note/content/quickReply/create.c", params,
				
				new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mListView.stopRefresh();
						NoteQuickReplyVOResult result = null;
						try{
							result = JSON.parseObject(responseInfo.result,NoteQuickReplyVOResult.class);
						}catch (Exception e) {
						}
						// The input is restored only when the result is missing; on success,
						// addChatItem clears the field again and the keyboard is closed.
						if(result==null||result.getResult()==null){
							mEditTextContent.setText(obj.getContent());
							return ;
						}
						addChatItem(result.getResult(),true);
						KeyBoardUtils.closeKeybord(mEditTextContent, context);
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						mListView.stopRefresh();
						mEditTextContent.setText(obj.getContent());
					}

					@Override
					public void onStart() {
					}
		});
	
	
	}

	
	
}
