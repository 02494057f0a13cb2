/*
 * Fills one NearbyActivity list row from a UserContactInfo: nickname, avatar and sex through an
 * ItemHeadMgr, address with distance from App's stored location, and a follow button styled from
 * getIsAttention. A tap posts a follow request. On a "200" result the content gets attention 0,
 * the activity's adapter is refreshed so setContent redraws the button, and a MainEvent_GuanZhu
 * goes out on the app bus.
 */
package com.renvoria.item;

import android.content.Context;
import android.graphics.Color;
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
import com.renvoria.contacts.NearbyActivity;
import com.renvoria.entity.Result;
import com.renvoria.entity.UserContactInfo;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.main.App;
import com.renvoria.main.R;

public class ItemNearbyFriends extends LinearLayout{

	private String tag = ItemNearbyFriends.class.getSimpleName();
	private NearbyActivity context = null;
	@ViewInject(R.id.itemheadmgr_head_1)
	private ItemHeadMgr itemheadmgr_head_1;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;//好友昵称
	@ViewInject(R.id.textview_des)
	private TextView textview_des;//描述
	@ViewInject(R.id.linearlayout_gz)
	private LinearLayout linearlayout_gz;
	@ViewInject(R.id.imageview_gz)
	private ImageView imageview_gz;
	@ViewInject(R.id.textview_gz)
	private TextView textview_gz;//关注
	
	private UserContactInfo content = null;
	
	public ItemNearbyFriends(NearbyActivity context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		layoutInflater.inflate(R.layout.item_nearby, this);
		// Must follow the inflate: it fills the @ViewInject fields and binds onMyclick from views
		// that exist only once item_nearby is inflated.
		ViewUtils.inject(this);
	}
	
	@OnClick(value={R.id.linearlayout_gz, R.id.imageview_gz, R.id.textview_gz})
	public void onMyclick(View view) {
		// The label written by setContent is the only state checked: while it reads "已关注" taps do
		// nothing, otherwise a follow request is sent, never an unfollow.
		if ("已关注".compareTo("" + textview_gz.getText()) == 0){
			return;
		}
		RequestGuanZhu(true);
	}
	
	public void setContent(UserContactInfo content) {
		// A null content is stored and stops later requests, but the views keep whatever they
		// showed before.
		this.content = content;
		if (null != content) {
			//好友昵称
			textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
			//头像
			itemheadmgr_head_1.setContent(content.getAvatar());
			//性别
			itemheadmgr_head_1.setSex(content.getSex());
			//描述
			String sDst = GeoUtil.getDistanceOfMeter(App.getInstance().getLatlng().latitude, App.getInstance().getLatlng().longitude, content.getLat(), content.getLon());
			// The distance is computed even when the address is blank, and then the whole line is
			// hidden.
			textview_des.setText(StringUtils.getStringValueEx(content.getLocationAddr()) + "  " + sDst);
			textview_des.setVisibility(StringUtils.isBlank(content.getLocationAddr()) ? View.GONE : View.VISIBLE);
			//关注
			if (content.getIsAttention() != null && content.getIsAttention() == 0) {
				linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gza);
				imageview_gz.setImageResource(R.drawable.icon_ggg);
				textview_gz.setText("已关注");
				textview_gz.setTextColor(Color.rgb(0xC9, 0xC9, 0xC9));
			} else {
				linearlayout_gz.setBackgroundResource(R.drawable.dl_buttion_gz);
				imageview_gz.setImageResource(R.drawable.dl_icon_jia);
				textview_gz.setText("关注");
				textview_gz.setTextColor(Color.rgb(0xCB, 0x2B, 0xBF));
			}
		}
	}
	
	/**
	 * 加关注
	 */
	private void RequestGuanZhu(final boolean guanZhu) {
		// Sends nothing when ConnectionChangeReceiver.checkNetOnline returns true or when no
		// content is set.
		if (ConnectionChangeReceiver.checkNetOnline(context)) {
			return;
		}
		if (null == content) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("followId", "" + content.getId());
		params.addBodyParameter("remark", "");
		String sUrl = null;
		// guanZhu picks the create or the destory endpoint; the form body is the same for both.
		if (guanZhu) {
			sUrl = "https://app.sample-host.example/m/contact/create.c";
		} else {
			sUrl = "https://app.sample-host.example/m/contact/destory.c";
		}
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
				sUrl, 
			    params,
			    new RequestCallBack<String>(){
			        @Override
			        public void onStart() {
			        	context.showProgressBar(View.VISIBLE);
			        }
			
			        @Override
			        public void onLoading(long total, long current, boolean isUploading) {
			        }
			
			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	context.showProgressBar(View.INVISIBLE);
			        	Result result = null;
			        	// A parse exception is swallowed, leaving result null and giving the plain
			        	// failure toast.
			        	try {
			        		result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, Result.class);
			        	} catch (Exception e)
			        	{
			        	}
			        	
			        	if (result == null)
			            {
			        		context.showToast((guanZhu ? "关注失败!" : "取消关注失败!"));
			        		return;
			            }
			        	
			            // resultcode is compared as text, so 200 passes while 500 shows the
			            // failure toast with reason appended.
			            if ("200".compareTo("" + result.resultcode) != 0)
			            {
			            	context.showToast((guanZhu ? "关注失败!" : "取消关注失败!") + result.reason);
			            	return;
			            }
			            
			            // 0 is the value setContent draws as followed, so the adapter refresh
			            // switches this row's button.
			            content.setIsAttention(0);
			            context.getAdapter().notifyDataSetChanged();
			            //{点击关注和取消关注发出消息}
			            App.getInstance().getmBus().post(new MainEvent_GuanZhu("MainEvent_GuanZhu",Event.TAG_MAIN));
			        }
			
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	// A transport failure hides the progress bar and toasts without changing
			        	// content.
			        	TcLog.d(tag, "onFailure: " + msg);
			        	context.showProgressBar(View.INVISIBLE);
						context.showToast((guanZhu ? "关注失败!" : "取消关注失败!"));
			        }
			    });
	}

}
