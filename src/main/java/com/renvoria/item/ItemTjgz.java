/*
 * Shows one contact row with nickname, avatar and sex, the location address followed by the
 * distance from the app's stored position, and a follow button styled by isAttention. A tap on any
 * of the three button views sends a follow request unless the label already shows the followed
 * text. A 200 result marks the contact followed, refreshes the owning form's adapter and posts
 * MainEvent_GuanZhu on the app bus. The request callbacks drive progress and toasts through form6,
 * so the item must be built with the UserMgr_Form6 constructor before a click can complete a
 * request.
 */
package com.renvoria.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.GeoUtil;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserContactInfo;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.login.form.UserMgr_Form6;
import com.renvoria.main.App;
import com.renvoria.main.R;

public class ItemTjgz extends LinearLayout {
	
	private String tag=ItemTjgz.class.getSimpleName();
	private Context context=null;
	/**
	 * Left null by the other two constructors; the request callbacks dereference it.
	 */
	private UserMgr_Form6 form6=null;
	private UserContactInfo content=null;
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.textview_des)
	private TextView textview_des;
	@ViewInject(R.id.linearlayout_gz)
	private LinearLayout linearlayout_gz;
	@ViewInject(R.id.imageview_gz)
	private ImageView imageview_gz;
	@ViewInject(R.id.textview_gz)
	private TextView textview_gz;
	
	public ItemTjgz(Context context) {
		super(context);
		this.context=context;
		form6=null;
		init();
	}
	public ItemTjgz(Context context, UserMgr_Form6 form) {
		super(context);
		this.context=context;
		this.form6=form;
		init();
	}
	public ItemTjgz(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_tjgz, this);
		ViewUtils.inject(this);
		
	}
	
	@OnClick({R.id.linearlayout_gz,R.id.imageview_gz,R.id.textview_gz})
	public void onMyclick(View v){
		// The label is compared with the text setContent writes when isAttention is 0. A match
		// does nothing, so every click that sends a request passes true.
		if("已关注".compareTo(""+textview_gz.getText())==0){
			
		}else{
			RequestGuanZhu(true);
		}
	}
	
	public void setContent(UserContactInfo content){
		this.content=content;
		if(content!=null){
			textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
			itemheadmgr_head_1.setContent(content.getAvatar());
			itemheadmgr_head_1.setSex(content.getSex());
			// Measures the distance from App's stored latlng to the contact's lat/lon and appends
			// it after two spaces, giving "address  distance".
			String juli=GeoUtil.getDistanceOfMeter(App.getInstance().getLatlng().latitude, 
	               App.getInstance().getLatlng().longitude, content.getLat(), content.getLon());
			String address=StringUtils.getStringValueEx(content.getLocationAddr());
			address=address+"  "+juli;
			textview_des.setText(address);
			// Hidden whenever the location address is blank, even though the distance part alone
			// would not be empty.
			textview_des.setVisibility(StringUtils.isBlank(content.getLocationAddr())?View.GONE:View.VISIBLE);
			
			// A null isAttention counts as not followed, and so does any value other than 0.
			if(content.getIsAttention()!=null&&content.getIsAttention()==0){
				linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gza);
				imageview_gz.setImageResource(R.drawable.icon_ggg);
				textview_gz.setText("已关注");
				textview_gz.setTextColor(Color.rgb(201, 201, 201));
			}else{
				linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gz);
				imageview_gz.setImageResource(R.drawable.dl_icon_jia);
				textview_gz.setText("关注");
				textview_gz.setTextColor(Color.rgb(203, 43, 191));
			}
		}
		
	}
	
	private void RequestGuanZhu(final boolean guanZhu){
		if(ConnectionChangeReceiver.checkNetOnline(context)){
			
		}else{
			// Without content there is no followId, so nothing is sent.
			if(content==null){
				
			}else{
				RequestParams params = new RequestParams();
				
				// Ids are concatenated with an empty string, so a null id is sent as the text
				// "null".
				params.addBodyParameter("userId", App.getInstance().getLoginId()+"");
				params.addBodyParameter("followId",content.getId()+"");
				params.addBodyParameter("remark","");
				String url="https://app.service.example/m/contact/create.c";
				// false selects the destory.c endpoint instead of create.c.
				if(guanZhu==false){
					url="https://app.service.example/m/contact/destory.c";
				}
				App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST,url,
						params, new RequestCallBack<String>() {
							@Override
							public void onStart() {
								form6.showProgressBar(View.VISIBLE);
							}
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								form6.showProgressBar(View.INVISIBLE);
								// A null response gives an empty string. Together with the
								// swallowed parse exception, this leaves result null, and the same
								// failure toast is shown as for a network error.
								String json=responseInfo==null?"":responseInfo.result;
								Result result=null;
								try{
									result = JSON.parseObject(json,Result.class);
								}catch(Exception e){
								}
								if(result==null){
									form6.activity.showToast(guanZhu?"关注失败!":"取消关注失败!");
								}else{
									// resultcode is compared through its string form, so a numeric
									// 200 and the string "200" both count as success. Anything
									// else shows the server's reason after the failure text.
									if("200".compareTo(""+result.resultcode)!=0){
										form6.activity.showToast((guanZhu?"关注失败!":"取消关注失败!")+result.reason);
									}else{
										// 更新UI 
										content.setIsAttention(0);
										// Only the model value is changed here. The button's look
										// changes when the adapter redraws the rows from the
										// updated model.
										form6.getAdapter().notifyDataSetChanged();
										
										App.getInstance().getmBus().post(new MainEvent_GuanZhu("MainEvent_GuanZhu",Event.TAG_MAIN));
									}
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// Hides the progress bar started in onStart, so it does not stay
								// visible after a network error.
								TcLog.d(tag, "onFailure: "+msg);
								form6.showProgressBar(View.INVISIBLE);
								form6.activity.showToast(guanZhu?"关注失败!":"取消关注失败!");
							}
						});
			}
		}
	}
	
}
