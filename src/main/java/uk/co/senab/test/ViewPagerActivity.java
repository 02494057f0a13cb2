/*
 * Shows a swipeable full-screen gallery of image URLs passed in the starting intent, and lets the
 * user save, share or report the image on the current page. onCreate reads the content id, owner
 * id, owner name and URL list from the intent and feeds the URLs into the inner pager adapter in
 * order, so a pager position doubles as an index into imageUrlList. The bottom bar opens popups
 * whose clicks come back through onShareClick and onReportClick. Sharing goes through ShareSDK,
 * whose listener results are turned into Messages and answered in handleMessage. Reporting and
 * downloading use the app's shared xUtils HTTP client.
 */
package uk.co.senab.test;

import Bean.ResultEx;
import Bean.ShareUrlVo;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.location.Loc;
import com.renvoria.main.popup.ReportPopupWindow;
import com.renvoria.main.popup.SharePopupWindow;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.widget.Title;

import constants.GlobeConstants;
import constants.MACRO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoView;

/**
 * Acts as its own listener for both popups and for ShareSDK results, and as the Handler.Callback
 * that receives those results, so all these paths end in methods of this one instance.
 */
public class ViewPagerActivity extends BaseActivity implements SharePopupWindow.OnSharePopupWindow, ReportPopupWindow.OnReportPopupWindow, Handler.Callback, PlatformActionListener{
	/**
	 * Holds the URLs in the same order as imageUrlList; it is filled once in onCreate.
	 */
	private SamplePagerAdapter pharse = null;

	@ViewInject(R.id.mViewPager)
	private HackyViewPager mViewPager;
	@ViewInject(R.id.main_top)
	private Title main_top;
	private ArrayList<String> imageUrlList = null;

	/**
	 * Id of the content being viewed; it is appended to the share link and sent with a report.
	 * Like userId and userName, it is read from the intent extras in onCreate.
	 */
	private String contentId = "";
	/**
	 * Id of the images' owner. A report is refused when it equals the logged-in id, and it is
	 * passed to the watermark step of a download.
	 */
	private String userId = "";
	private String userName = "";
	private String weChatFriends = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photoviewpaper_activity);
		// Fills the @ViewInject fields and binds onBottomClick to the three bottom buttons through
		// its @OnClick annotation.
		ViewUtils.inject(this);
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		
		mViewPager = (HackyViewPager) findViewById(R.id.mViewPager);
		pharse = new SamplePagerAdapter();
		mViewPager.setAdapter(pharse);
		contentId = getIntent().getStringExtra(MACRO.NORMAL_OBJ);
		userId = getIntent().getStringExtra(MACRO.NORMAL_OBJ_0);
		userName = getIntent().getStringExtra(MACRO.NORMAL_OBJ_1);
		imageUrlList = getIntent().getStringArrayListExtra(MACRO.ZOOM_IMAGE_URL_LIST);
		// Adds URLs in list order so that pager position i shows imageUrlList.get(i); the share,
		// copy and download code rely on this through getCurrentItem.
		for(int i=0;i<imageUrlList.size();i++){
			pharse.addItem(imageUrlList.get(i));
		}
		// addItem does not notify the pager itself, so this call is needed after the list is
		// filled.
		pharse.notifyDataSetChanged();
		main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void requestShareContent(final String contentId){
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.GET, "http://api.service.example/share/pn/" + contentId, null,new RequestCallBack<String>(){
			public void onFailure(HttpException arg0, String arg1) {
				hideProgress();
			}
			
			public void onSuccess(ResponseInfo<String> arg0) {
				ShareUrlVo result = null;
				try{
					result = JSON.parseObject(arg0.result, ShareUrlVo.class);
				}catch(Exception e){
					
				}
				if(result != null && result.getRetCode().equals("0") && !TextUtils.isEmpty(result.getUrl()))
					weChatFriends = result.getUrl();
			}
			
			public void onStart() {
				
			}
			
			public void onLoading(long arg0, long arg1, boolean arg2) {
				
			}
		});
	}
	
	@Override
	protected void onStop() {

		super.onStop();
	}
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	/**
	 * Receives clicks from the three bottom buttons bound by ViewUtils.inject; any other id falls
	 * through to default and does nothing.
	 */
	@OnClick({R.id.imageview_download,R.id.imageview_share,R.id.imageview_report})
	public void onBottomClick(View v){
		switch(v.getId()){
		case R.id.imageview_download:
			downloadPicFile();
			break;
		case R.id.imageview_share:
			showSharePopupWindow(v);
			break;
		case R.id.imageview_report:
			showReportPopupWindow(v);
			break;
		default:
			break;
		}
	}

	private void showSharePopupWindow(View view){
		SharePopupWindow menuWindow = new SharePopupWindow(this);
		// Registering this activity before showing the popup means its clicks arrive in
		// onShareClick.
		menuWindow.setOnSharePopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
	}
	private void showReportPopupWindow(View view){
		// compareTo returns 0 only for equal strings, so an owner viewing their own images gets a
		// message and no popup.
		if(App.getInstance().getLoginId().compareTo(userId)==0){
			T.showShort(this, "您不能举报自己哦!");
			return;
		} else {
			ReportPopupWindow menuWindow = new ReportPopupWindow(this);
			menuWindow.setOnReportPopupWindow(this);
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
		}
	}
	@Override
	public void onShareClick(View v){
		// Each share option has an icon id, a container id and a label id, and all three map to
		// the same target. Option 6 copies a URL instead of sharing.
		switch(v.getId()){
		case R.id.imageview_1:
		case R.id.relativelayout_1:
		case R.id.textview_1:	
			showShare(v,true,"WechatMoments");
			break;
		case R.id.imageview_2:
		case R.id.relativelayout_2:
		case R.id.textview_2:	
			showShare(v,true,"Wechat");
			break;
		case R.id.imageview_3:
		case R.id.relativelayout_3:
		case R.id.textview_3:	
			showShare(v,true,QQ.NAME);
			break;
		case R.id.imageview_4:
		case R.id.relativelayout_4:
		case R.id.textview_4:	
			showShare(v,true,QZone.NAME);
			break;
		case R.id.relativelayout_5:
		case R.id.imageview_5:
		case R.id.textview_5:	
			showShare(v,true,SinaWeibo.NAME);
			break;
		case R.id.relativelayout_6:
		case R.id.imageview_6:
		case R.id.textview_6:	
			// Copies the URL of the page being shown; for example, on page 2 it copies
			// imageUrlList.get(2). With an empty list nothing is copied.
			if(imageUrlList != null && imageUrlList.size() > 0){
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(imageUrlList.get(mViewPager.getCurrentItem())); 
			}
			break;
		default:
			break;
		}
	}	
	
	@Override
	public void onReportClick(int id){
		// Maps the popup's three reason buttons to the reason text posted by RequestReport; any
		// other id sends nothing.
		if(id == R.id.button_sexy){
			RequestReport("色情");
		}else if(id == R.id.button_cheat){
			RequestReport("欺诈 ");
		}else if(id == R.id.button_adv){
			RequestReport("广告");
		}
	}
	
		
	/**
	 * Builds a ShareSDK OnekeyShare for the current page's image and opens it for the given
	 * platform; with an empty URL list it does nothing. The link points at contentId, and the text
	 * combines the logged-in user's name and login id. This activity is set as the callback, so
	 * onComplete, onError or onCancel follows.
	 */
	public void showShare(View view,boolean silent,String platform){
		// 判断是否存在
		if(imageUrlList != null && imageUrlList.size() > 0){
			
			final OnekeyShare oks = new OnekeyShare();
			
			final String targetUrl = "http://app2.service.example/share/note/" + contentId;
			oks.setTitle("图拍-用照片来聊天");
			oks.setTitleUrl(targetUrl);
			String customText = new StringBuilder().append(App.getInstance().getUserName())
					.append("在图拍聊嗨了，来吗？图拍号")
					.append(App.getInstance().getLoginId_L()).toString();
			if (customText != null) {
				oks.setText(customText);
			}	
			oks.setImageUrl(imageUrlList.get(mViewPager.getCurrentItem()));
			oks.setUrl(targetUrl);
			oks.setComment(customText);
			oks.setSite(getString(R.string.app_name));
			oks.setSiteUrl(targetUrl);
			oks.setVenueName("图拍分享");
			oks.setVenueDescription("This is a beautiful place!");
			// The location comes from the Loc singleton's stored position, narrowed from double to
			// float.
			oks.setLatitude((float) Loc.getInstance().getLoc().getBdLoc().getLatitude());
			oks.setLongitude((float) Loc.getInstance().getLoc().getBdLoc().getLongitude());
			
			oks.setSilent(silent);
			oks.setShareFromQQAuthSupport(false);
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			// With a platform set, the share goes straight to that target instead of showing the
			// platform grid. onShareClick always passes a platform, with silent set to true.
			if(platform != null) {
				oks.setPlatform(platform);
			}
			oks.setDialogMode();

			oks.disableSSOWhenAuthorize();
			
			oks.setEditPageBackground(view);
			oks.setCallback(this);
			
			oks.show(this);
			
		}
	}
	
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
	      // arg1 carries the outcome code read by handleMessage: 1 for success, 2 for error and 3
	      // for cancel. arg2 keeps the ShareSDK action and obj the platform.
	      Message msg = new Message();
	      msg.arg1 = 1;
	      msg.arg2 = action;
	      msg.obj = plat;
	      // Calling UIHandler.sendMessage with this as the callback routes the message to
	      // handleMessage.
	      UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onCancel(Platform palt, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform palt, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = palt;
		UIHandler.sendMessage(msg, this);
	}
	/**
	 * Shows a short result text for each outcome code; unknown codes show nothing. Returning false
	 * reports the message as not consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		  Platform obj = (Platform) msg.obj;
		  switch(msg.arg1) {
		  case 1:
		  {
			  // 成功
			  T.showShort(this, "成功!");
		  }
		  break;
		  case 2:
		  {
			  // 失败
			  T.showShort(this, "失败!");
		  }
		  break;
		  case 3:
		  {
			  // 取消
			  T.showShort(this, "取消!");
		  }
		  break;
	      }
	      return false;
	}
	 
	/**
	 * Posts a report of contentId by the logged-in user with the given reason and session
	 * credentials. The progress indicator shown in onStart is hidden on both success and failure.
	 */
	public void RequestReport(String reason){ 
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",""+App.getInstance().getLoginId());
		params.addBodyParameter("contentId",contentId);
		params.addBodyParameter("reason",""+reason);
		params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());

		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, 
				"https://api.service.example/ver3/note/content/report.c",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
					 
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress(); 
						ResultEx result = null;
						try{
							// A null response is parsed as an empty string. An empty body or a
							// parse exception leaves result null, which counts as failure.
							result = JSON.parseObject(responseInfo == null ? "":responseInfo.result, ResultEx.class);
						}catch(Exception e){
					  
						}
						if(result == null){
							T.showShort(ViewPagerActivity.this, "举报失败!");
						} else { 
							// Only a resultcode whose text is exactly 200 counts as success.
							// Concatenating with an empty string also turns a null code into text
							// that fails the test.
							if("200".compareTo(""+result.resultcode) != 0){
								T.showShort(ViewPagerActivity.this, "举报失败!");
							} else { 
									T.showShort(ViewPagerActivity.this, "举报成功!");
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						T.showShort(ViewPagerActivity.this, "举报失败!");
					}

				});
	}
	 /**
	  * Downloads the current page's image into a folder on external storage and then reports the
	  * save. When the watermark setting is on, it first runs the watermark step on the saved file.
	  * Nothing happens for an empty list or a blank URL.
	  */
	 private void downloadPicFile(){
			if (imageUrlList != null && imageUrlList.size() > 0)
				if (!StringUtils.isBlank(imageUrlList.get(mViewPager.getCurrentItem()))) {
					showProgress();					 
					// 保存到本地
					String dir = "renvoria_pic";  
					File folder = new File(Environment.getExternalStorageDirectory(), dir);
			        // mkdirs also creates missing parent folders; its result is not checked.
			        if (!folder.exists()) 
			        	folder.mkdirs();
			        // The name is the current time in milliseconds plus .jpg, so successive saves
			        // get distinct files unless two happen in the same millisecond.
			        File f = new File(folder.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
			        String target = f.getAbsolutePath();
					App.getInstance().getHttp().download(StringUtils.getRenvoRiaUrl(imageUrlList.get(mViewPager.getCurrentItem())), target, new RequestCallBack<File>(){
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							hideProgress();
							T.showShort(ViewPagerActivity.this, "保存失败!");
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							hideProgress();
							if (arg0 == null)
								return;
							File file = arg0.result;
							if (file != null) {
								// Utils.createBitmap receives the owner's name and id, the saved
								// path and the screen density; the bitmap it returns is recycled
								// at once.
								if (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN){
									Bitmap newBit = Utils.createBitmap(ViewPagerActivity.this, userName, userId, file.getAbsolutePath(), Globe.densityDpi);
									newBit.recycle();
								}
								T.showShort(ViewPagerActivity.this, "保存成功!");   
								Utils.broadcastFile(ViewPagerActivity.this, file,
										true, false);   
							}
						}
					});
				}
		}
	 
	/**
	 * Creates a fresh PhotoView for each page and uses the view itself as the page key.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		private ArrayList<String> list = new ArrayList<String>();

		public SamplePagerAdapter() {
			super();
		}

		@Override 
		public int getCount() {
			return list.size();
		} 

		@Override 
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String imageUrl = list.get(position);
			// Image loading is handed to the app's shared bitmap utility, using its large-picture
			// display config.
			App.getInstance().getBitmapUtils().display(photoView, imageUrl, App.getInstance().getBigPicDisplayConfig());

			// FILL_PARENT sizes the page to the whole pager.
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			return photoView;
		}

		public void addItem(String url){  
			list.add(url);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view returned by instantiateItem, which is the object the pager passes
			// back here.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return view == object;
		}

	}

}
