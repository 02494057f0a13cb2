/*
 * Shows a full-screen popup with a conversation partner's name, avatar and sex, a row of
 * conversation actions, and a switch for the server-side "shield power" flag of that user. The
 * caller sets the user through setUserInfo, which fills the header and starts a query; the reply
 * is kept in shieldPowerReuslt and sets the switch icon. Tapping the switch sends the opposite of
 * the stored value and refreshes from the reply. Action rows go to the registered
 * OnDialogueListPopupWindow along with the parent view given to the constructor.
 */
package com.renvoria.main.popup;

import Bean.NoteUserDialog;
import Bean.ShieldPowerResult;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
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
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Title;

/**
 * 弹出窗口：会话列表中对用户的操作菜单
 *
 */
public class DialoguelistPopupWindow extends PopupWindow{

	//供外部调用的接口，做点击事件回调
	public interface OnDialogueListPopupWindow{
		/**
		 * iAction is the resource id of the tapped row, so the receiver compares it with the R.id
		 * values listed in onShareClick.
		 */
		void onDialogueListClick(int iAction, View parent);
	}			
	
	private Activity context;
	private View mMenuView = null;	
	/**
	 * Stored only to be handed back through the callback, so the receiver knows which list item
	 * the menu was opened for.
	 */
	private View parentView;
	@ViewInject(R.id.main_top) 
	private Title main_top;
	@ViewInject(R.id.portrait) 
	private CircleImageView portrait;
	@ViewInject(R.id.textview_name) 
	private TextView textview_name;
	@ViewInject(R.id.textview_des) 
	private TextView textview_des;
	@ViewInject(R.id.sex) 
	private ImageView sex;
	@ViewInject(R.id.iv_close_notification) 
	private ImageView iv_close_notification;
	
	
	//构造函数
	public DialoguelistPopupWindow(Activity context, View parent) {
		super(context);
		
		this.context = context;	
		this.parentView = parent;
		
		//窗口
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView = inflater.inflate(R.layout.dialoguelist_popupmenu, null);
		// Fills the @ViewInject fields and binds the @OnClick methods from the inflated layout; it
		// must run before main_top is used below, or that field is still null.
		ViewUtils.inject(this,mMenuView);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		// The ARGB value has alpha zero, so the background is fully transparent and only the
		// layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Every touch on the root is consumed and nothing dismisses here, so tapping the empty
		// area keeps the window open; it closes through the title's left button or an action row.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		main_top.setLeftOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialoguelistPopupWindow.this.dismiss();
			}
		});
	}
	
	public void setmDialogueListPopupWindow(OnDialogueListPopupWindow mDialogueListPopupWindow) {
		this.mDialogueListPopupWindow = mDialogueListPopupWindow;
	}
	
	private OnDialogueListPopupWindow  mDialogueListPopupWindow = null;	
	/**
	 * Holds the user from setUserInfo; RequestShieldPower reads its id and does nothing while this
	 * is null.
	 */
	private NoteUserDialog  mNoteUserDialog = null;	
	
	/**
	 * For the blacklist row the listener is called but the window stays open; every other row is
	 * dismissed right after the callback.
	 */
	@OnClick({ R.id.linearlayout_deletedialogue, R.id.linearlayout_deleteandblack,R.id.linearlayout_blacklist,R.id.linearlayout_nodisturb})
	public void onShareClick(View iv) { 

		if(mDialogueListPopupWindow != null)
			mDialogueListPopupWindow.onDialogueListClick(iv.getId() , parentView);
		
		if(iv.getId() != R.id.linearlayout_blacklist){
			dismiss();
		}
		
	}	
	
	/**
	 * Writes the opposite of the last stored flag: a stored true sends 0, which posts "false", and
	 * a stored false sends 1, which posts "true". The icon only changes when the reply arrives.
	 */
	@OnClick({ R.id.iv_close_notification})
	public void onNotificationClick(View iv) { 
		if(shieldPowerReuslt==null)
		{
			return;
		}
		if(shieldPowerReuslt.isResult())
		{				
			RequestShieldPower(0);			
		}
		else
		{
			RequestShieldPower(1);
		}
	}			
	
	/**
	 * 设置用户信息
	 * @param mNoteUserDialog
	 */
	public void setUserInfo(NoteUserDialog mNoteUserDialog){
		
		// Stored even when null, so passing null leaves the old header text but stops later shield
		// requests.
		this.mNoteUserDialog = mNoteUserDialog;
		
		if(mNoteUserDialog != null){
			
			textview_name.setText(StringUtils.getStringValueEx(mNoteUserDialog.getNickName()));
			
			App.getInstance().getBitmapUtils().display(portrait, mNoteUserDialog.getAvatar(),App.getInstance().getHeadPicDisplayConfig_man());
			// A sex value of 0 shows the female icon; null or any other number shows the male
			// icon.
			sex.setBackgroundResource((mNoteUserDialog.getSex()!=null && mNoteUserDialog.getSex() == 0) ? R.drawable.onspot_user_female : R.drawable.onspot_user_male);
			
			// -1 is neither 1 nor 0, so no value is posted and the request only reads the current
			// flag.
			RequestShieldPower(-1);
		}
	}
	
	/**
	 * Starts as an empty result so a tap before any reply still has a flag to invert.
	 */
	private ShieldPowerResult shieldPowerReuslt=new ShieldPowerResult();
	// 1 写入 true，0 写入 false，其他值只查询当前状态
	private void RequestShieldPower(final int isWrite )
	{
		if(mNoteUserDialog == null)
			return;
		
		String Contanturl="https://api.service.example/ver3/user/shieldPower.c";

		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		params.addBodyParameter("followId", ""+mNoteUserDialog.getUserIdEx());
		// Any isWrite other than 1 or 0 leaves out the value parameter, turning the request into a
		// query.
		if(isWrite == 1)
		{
			params.addBodyParameter("value","true");
		}
		else if(isWrite == 0)
		{
			params.addBodyParameter("value","false");
		}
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
						
						ShieldPowerResult result = null;
						try{
							// A null response is parsed as an empty string; a parse exception
							// leaves result null, and then nothing changes, not the stored flag
							// nor the icon.
							result = JSON.parseObject(responseInfo==null ? "" : responseInfo.result, ShieldPowerResult.class);
						}
						catch(Exception ex){
							
						}
						if(result==null){
							
						}						
						else{
							// The stored flag is replaced before the result code is checked, so a
							// non-200 reply still decides what the next tap sends, though the icon
							// keeps its old image.
							shieldPowerReuslt=result;
							// resultcode is turned into text and compared with "200", so it
							// matches whether the field holds the number or the string 200.
							if("200".compareTo(""+shieldPowerReuslt.resultcode)==0){
								if(shieldPowerReuslt.isResult()){
									//关闭推送
									iv_close_notification.setImageResource(R.drawable.on);
								}
								else{
									//打开推送
									iv_close_notification.setImageResource(R.drawable.off);
								}
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
}
