/*
 * Shows a preview image with the user's name and login id drawn onto it, plus a switch for the
 * watermark setting held in App. Turning the switch writes the new setting to App at once, updates
 * which prompt is visible, disables the switch and posts the value to the server. On a "200"
 * reply, the server's returned value becomes the stored setting and the switch is re-enabled. A
 * failed request only re-enables the switch, so the locally changed setting stays.
 */
package com.renvoria.main.activity;

import Bean.ResultEx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.view.switchbtn.ShSwitchView;
import com.renvoria.main.widget.Title;

import constants.GlobeConstants;

public class WaterMarkActivity extends BaseActivity {
	
	@ViewInject(R.id.water_mark_main_top)
	private Title main_top;
	
	@ViewInject(R.id.water_mask_img)
	private ImageView water_mask_img;
	
	@ViewInject(R.id.watermark_switch_view)
	private ShSwitchView watermark_switch_view;
	
	@ViewInject(R.id.water_mask_prompt_layout)
	private LinearLayout water_mask_prompt_layout;
	
	@ViewInject(R.id.show_message)
	private TextView show_message;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_mark_layout);
        ViewUtils.inject(this);
        
        showWaterMask();
        initView();
    }
    
    /**
     * When the setting is open, the prompt layout is shown and show_message is hidden; any other
     * value shows the reverse.
     */
    private void showWaterMask(){
    	if (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN) {
    		show_message.setVisibility(View.GONE);
			water_mask_prompt_layout.setVisibility(View.VISIBLE);
		}else {
			show_message.setVisibility(View.VISIBLE);
			water_mask_prompt_layout.setVisibility(View.GONE);
		}
    }
    
    private void initView(){
    	// 获取原始bitmap 
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.water_mask_presentation);
    	
        //添加文字
        Bitmap water_mask = Utils.createBitmap(WaterMarkActivity.this,App.getInstance().getUserName(),""+App.getInstance().getLoginId_L(),src,Globe.densityDpi);
    	
        water_mask_img.setImageBitmap(water_mask);
        
        // src is only input to Utils.createBitmap, so it is recycled once the composite has been
        // set on the view.
        src.recycle();
        
        // The initial switch state is applied before the change listener is attached below, so it
        // cannot start a request.
        if (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN) {
			watermark_switch_view.setOn(true,false);
		}else {
			watermark_switch_view.setOn(false,false);
		}
        
        main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				moveTaskToFront();
			}
		});
        
        watermark_switch_view.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
			@Override
			public void onSwitchStateChange(boolean on) {
				// Compares the reported state with the stored setting and acts only when they
				// differ. For example, with the setting stored as open and the switch turned off,
				// on is false and isOn is true, so the request runs; a report matching the stored
				// state is ignored.
				boolean isOn = false;
				if (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN) {
					isOn = true;
				}else {
					isOn = false;
				}
				if (on == !isOn) {
					// Stored before requestWaterMask runs, because the request reads the setting
					// to build its value parameter.
					App.getInstance().setWaterMask((on == true) ? GlobeConstants.STP_WATER_MASK_OPEN:GlobeConstants.STP_WATER_MASK_CLOSE);
					showWaterMask();
					// Stays disabled until the request answers, so no second change can start
					// while one is in flight.
					watermark_switch_view.setEnabled(false);
					requestWaterMask();
				}
			}
		});
    }
    
    private void requestWaterMask(){
    	RequestParams params = new RequestParams();
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		// Sends "true" when the setting is open, otherwise "false".
		params.addBodyParameter("value", (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN) ? "true" : "false");
		
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/user/syPower.c", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResultEx result = null;
				try {
					// A null response is parsed as an empty string, and a parse error leaves
					// result null.
					result = JSON.parseObject((responseInfo == null)?"":responseInfo.result,ResultEx.class);
				} catch (Exception e) {}
				
				// Re-enabled whatever the outcome, before the result is checked.
				watermark_switch_view.setEnabled(true);
				if (result != null && ("200".compareTo(result.resultcode + "") == 0)) {
					T.showShort(WaterMarkActivity.this, "水印设置成功");
					// The server's result string, not the switch, decides the final stored
					// setting; any value other than "true" stores closed.
					if (result.getResult().equals("true")) {
						App.getInstance().setWaterMask(GlobeConstants.STP_WATER_MASK_OPEN);
					}else {
						App.getInstance().setWaterMask(GlobeConstants.STP_WATER_MASK_CLOSE);
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The setting changed by the listener is not rolled back here.
				watermark_switch_view.setEnabled(true);
			}
		});
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
	protected void onPause() {
		super.onPause();
	}
}
