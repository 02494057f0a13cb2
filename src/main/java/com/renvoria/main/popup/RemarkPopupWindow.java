/*
 * Shows a full-screen editor for the remark name a user gives another user, with a back action on
 * the left and save on the right. The caller fills the user id, nickname and current remark, then
 * shows it below an anchor with showPopup. Saving posts the text with the session values held by
 * App; only a reply with result code 200 passes the new remark to OnRemarkPopupWindow and closes
 * the window, while any other outcome shows a failure toast and leaves the editor open.
 */
package com.renvoria.main.popup;

import Bean.ResultEx;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;

/**
 * 弹出窗口：修改备注名
 *
 */
public class RemarkPopupWindow extends PopupWindow implements View.OnClickListener{
	
	//供外部调用的接口，做点击事件回调
	public interface OnRemarkPopupWindow{
		/**
		 * Receives the remark text exactly as it was posted, after a successful save.
		 */
		void onRemarkClick(String mSenceContent);
	}			
	
	private Activity context;
	private View mMenuView = null;	
	@ViewInject(R.id.topmenu_tv_left) 
	private TextView topmenu_tv_left;
	@ViewInject(R.id.topmenu_tv_right) 
	private TextView topmenu_tv_right;
	@ViewInject(R.id.textview_nickname) 
	private TextView textview_nickname;
	@ViewInject(R.id.edittext_remarkname) 
	private EditText edittext_remarkname;
	
	/**
	 * Posted as followId; until setUserId is called the empty string is sent.
	 */
	private String userId = "";
	
	//构造函数
	public RemarkPopupWindow(Activity context) {
		super(context);
		
		this.context = context;	
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.remark_popupmenu, null);
		// Binds the injected views and the @OnClick handlers for the two top-menu texts; the
		// setters below use those fields and fail if they are still null.
		ViewUtils.inject(this,mMenuView);
		
		//设置
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// The root's click listener is this class, whose onClick does nothing.
		mMenuView.setOnClickListener(this);
		// All touches on the empty area are consumed without dismissing, so the window closes only
		// through the left button or a successful save.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	/**
	 * 设置备注名
	 * @param strRemarkName
	 */
	public void setRemarkName(String strRemarkName){
		edittext_remarkname.setText(strRemarkName);
	}	
	
	/**
	 * 设置昵称
	 * @param mNicknameReview
	 */
	public void setUserNickName(String mNicknameReview){
		textview_nickname.setText(mNicknameReview);
	}
	
	/**
	 * 显示备注设置界面
	 * @param parent
	 */
	public void showPopup(View parent){
		// Anchors the window below the given view; the update call reapplies the size and focus
		// settings to the shown window.
		this.showAsDropDown(parent);
		this.update();
	}
	
	/**
	 * 设置按钮监听
	 * @param itemsOnClick
	 */
	public void setMyOnClickListener(OnClickListener itemsOnClick){
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 监听回调
	 * @param listener
	 */
	public void setOnRemarkPopupWindow(OnRemarkPopupWindow listener) {
		this.mRemarkPopupWindow = listener;
	}	

	private OnRemarkPopupWindow  mRemarkPopupWindow = null;
	
	
	/**
	 * 事件处理 返回键
	 * @param v
	 */
	@OnClick({ R.id.topmenu_tv_left})
	public void onLeftClick(View v) {
		
		//隐藏框
		dismiss();
	}	

	/**
	 * 事件处理 保存按钮
	 * @param v
	 */
	@OnClick({ R.id.topmenu_tv_right})
	public void onRightClick(View v) {

		// The text goes through getStringValueEx before posting, and the same value is later given
		// to the listener.
		String strreportContent = StringUtils.getStringValueEx(edittext_remarkname.getText().toString());
		RequestRemark(strreportContent);
	}	
	
	@Override
	public void onClick(View v) {
	}
	
	
	/**
	 * The request is asynchronous; the window stays open until the reply arrives, and a second tap
	 * on save sends another request.
	 */
	public void RequestRemark(final String remark)
	{
		String Contanturl="https://api.service.example/ver3/contact/remark.c";

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		params.addBodyParameter("followId", userId);
		params.addBodyParameter("remark", ""+remark);
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		HttpUtils http = App.getInstance().getHttp();
		http.send(HttpRequest.HttpMethod.POST, Contanturl,
				params, new RequestCallBack<String>() {
						
					@Override
					public void onStart() {

					}
						
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
						
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResultEx result = null;
						try{
							// A null response is parsed as an empty string; a parse exception
							// leaves result null, which takes the failure branch below.
							result = JSON.parseObject(responseInfo==null ? "" : responseInfo.result, ResultEx.class);
						}
						catch(Exception ex){
							
						}
						if(result==null){
							T.showShort(RemarkPopupWindow.this.context, "修改失败!");
							
						}						
						else{
							// The code is turned into text and compared with "200"; any other code
							// counts as failure and keeps the editor open for another try.
							if("200".compareTo(""+result.resultcode)!=0){
								///修改备注失败
								T.showShort(RemarkPopupWindow.this.context, "修改失败!");
							}else{
								T.showShort(RemarkPopupWindow.this.context, "修改成功!");
								// The listener is called before dismiss, while the window is still
								// showing.
								if(mRemarkPopupWindow != null)
									mRemarkPopupWindow.onRemarkClick(remark);
								
								//隐藏框
								dismiss();
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network errors only show the failure toast; the entered text stays in
						// the editor.
						T.showShort(RemarkPopupWindow.this.context, "修改失败!");
					}
				});
	}
	
}
