/*
 * Shows a list of users fetched from the server, lets the user follow all of them at once, and
 * then logs in and opens the main screen. Building the view inflates the layout, injects the
 * fields, wires the top bar, attaches MyAdapter and at once requests the list, whose successful
 * reply is appended to the adapter. The follow-all click sends every listed id joined by commas.
 * The right top-bar button logs in with the phone number and password held by the hosting
 * UserMgrActivity. All three requests share the progress bar, parse JSON replies with fastjson and
 * treat any result code other than "200" as failure.
 */
package com.renvoria.login.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.LoginEntity;
import com.renvoria.entity.Result;
import com.renvoria.entity.ShortUserInfo;
import com.renvoria.entity.UserContactInfo;
import com.renvoria.entity.UserContactInfoEntity;
import com.renvoria.item.ItemTjgz;
import com.renvoria.login.act.UserMgrActivity;
import com.renvoria.main.App;
import com.renvoria.main.R;
import net.sourceforge.ralsario.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐关注
 */
public class UserMgr_Form6 extends IformBase {

	/**
	 * Filled by ViewUtils.inject in createLayoutView and null before it; the constructor runs that
	 * first, so later methods can use these views.
	 */
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.iv_noimg)
	private TextView iv_noimg;
	@ViewInject(R.id.list_view_contacts)
    private ListView list_view_contacts;
	@ViewInject(R.id.textview_guanzhuall)
	private TextView textview_guanzhuall;
	
	private String tag = UserMgr_Form6.class.getSimpleName();
	
	/**
	 * Building the view here starts the list request as soon as the form exists; active must be a
	 * UserMgrActivity, because the top-bar handlers and the login cast it.
	 */
	public UserMgr_Form6(ActivityBase active, int mouduleType) {
		activity = active;
		mModuleType = mouduleType;

		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm() {
	}

	@Override
	public void UnInitForm() {
	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}

	@Override
	public void createLayoutView() {
		// Inflated with no parent, so it only appears once something attaches the view returned by
		// getLayoutView.
		mView = LayoutInflater.from(activity).inflate(R.layout.usermanager_form6, null);
		ViewUtils.inject(this, mView);
		
		setTopMenu("推荐关注");

		// The adapter has to be set before RequestUserRandomList, since that request's success
		// callback appends to it.
		adapter = new MyAdapter(activity);
		list_view_contacts.setAdapter(adapter);
		
		RequestUserRandomList();
	}

	private void setTopMenu(String title) {
		TextView topmenu_tv_left = (TextView) mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView.findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.topmenu_tv_left){
					((UserMgrActivity)activity).ShowFirstForm();
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(arg0.getId() == R.id.topmenu_tv_right){
					// 触发登录
					RequestLogin();
				}
			}
		});
		
		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(""+title);	
		// The right button carries no text; its look comes from the background drawable and the
		// margin set below.
		topmenu_tv_right.setText("");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 5dp converted to pixels for the current screen density.
		params.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(params);
		topmenu_tv_right.setBackgroundResource(R.drawable.buttion_xybx);
		topmenu_tv_right.setVisibility(View.VISIBLE);

    }
	
	@OnClick({R.id.textview_guanzhuall})
	public void onMyclick(View v)
	{
		// Always passes true, so this button only ever calls the create-contacts URL.
		RequestGuanZhu(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as not handled by this form.
		return false;
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
	}

	@Override
	public void onOrientedChanged(int norient)
	{
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onClick(View view)
	{
	}

	public void setPhotoImaged(Bitmap bitmap)
	{
	}
	
	/**
	 * Shared by the follow request callbacks; the list and login callbacks set the same progress
	 * bar directly.
	 */
	public void showProgressBar(int visibility){
		progressBar.setVisibility(visibility);
	}

	// 推荐人的列表
    private void RequestUserRandomList() {
    	// Whenever checkNetOnline returns true, no request is sent and the progress bar and
    	// empty-state text stay as they are.
    	if(ConnectionChangeReceiver.checkNetOnline(activity))
			return;
    	
    	RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/m/user/random.c", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.INVISIBLE);
						UserContactInfoEntity result = null;
						try {
							// A null response is parsed from an empty string, and any parse
							// exception is swallowed, leaving result null so the empty-state text
							// is shown.
							result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, UserContactInfoEntity.class);
						} catch(Exception ex) {
						}
						if (result == null) {
							iv_noimg.setVisibility(View.VISIBLE);
						}else{
							// The code is compared as text, so a numeric or string 200 both match,
							// while a null code becomes "null" and counts as failure.
							if("200".compareTo(""+result.resultcode) != 0){
								iv_noimg.setVisibility(View.VISIBLE);
							}else{
								List<UserContactInfo> list = result.getResult();
								
								// Entries are appended to whatever the adapter already holds; an
								// empty list adds nothing but leaves the empty-state text hidden.
								if(list != null){
									for(int k = 0; k < list.size(); k++)
										adapter.addItem(list.get(k));
									adapter.notifyDataSetChanged();
								}else{
									iv_noimg.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
						// Failure only hides the progress bar; no toast or empty-state text is
						// shown.
						progressBar.setVisibility(View.INVISIBLE);
					}
				});
    }
	
	/**
	 * Joins the ids of the adapter's entries in list order with commas, for example ids 3, 7 and 9
	 * give "3,7,9"; null entries add no id, and an empty list gives "".
	 */
	public String getFollowIds(){
		if(adapter.getList() != null){
			String followIds = "";
			for(int k = 0; k < adapter.getList().size(); k++){
				if(adapter.getList().get(k) != null){
					followIds += adapter.getList().get(k).getId();
					if(k != adapter.getList().size() -1 ){
						followIds += ",";
					}
				}
			}
			return followIds;
		}
		return "";
	}
    
	public MyAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Only replaces the field; the ListView keeps the adapter given to it in createLayoutView.
	 */
	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}

	//添加/删除联系人
    private void RequestGuanZhu(final boolean isguanzhu) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
		// The ids of every entry currently in the list are sent, not just selected ones.
		params.addBodyParameter("followIds", getFollowIds());
		params.addBodyParameter("remark", "");
		
		String url = "";
		//创建联系人URL。  /m/contact/creates.c
        if(isguanzhu)
		    url = "https://api.service.example/m/contact/creates.c";
	    else{
	    	//删除联系人URL。  /m/contact/destory.c
	    	url =  "https://api.service.example/m/contact/destory.c"; 
	    }
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgressBar(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(View.INVISIBLE);
						
						Result result = null;
						try {
							result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, Result.class);
						} catch(Exception ex) {
						}
						
						if (result == null) {
							activity.showToast((isguanzhu?"一键关注失败!":"取消关注失败!"));
						}else{
							if("200".compareTo(""+result.resultcode) != 0){
								TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
								// The server's reason is appended to the toast; a null reason is
								// appended as "null".
								activity.showToast((isguanzhu?"一键关注失败!":"取消关注失败!") + result.reason);
								return;
							}
							
							// On success every non-null entry gets isAttention set to 0 and the
							// list is redrawn so the rows reflect it.
							for(int k = 0; adapter.getList() != null && k < adapter.getList().size(); k++){
								if(adapter.getList().get(k) != null){
									adapter.getList().get(k).setIsAttention(0);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "onFailure: " + msg);
						showProgressBar(View.INVISIBLE);
						activity.showToast((isguanzhu?"一键关注失败!":"取消关注失败!"));
					}
				});
    }
	
	// 登录并进入主界面
    private void RequestLogin(){
    	
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", ((UserMgrActivity)activity).getPhoneNumber());
		params.addBodyParameter("pwd", ((UserMgrActivity)activity).getPassword());
		// Sends "1" when the phone number has 11 or more characters, for example an 11-digit
		// mobile number, and "0" for anything shorter.
		params.addBodyParameter("platform", (((UserMgrActivity)activity).getPhoneNumber().length() >= 11 ? "1":"0"));
		//当前经纬度,纬度(lat)经度(lon)地理位置信息(locationAddr)
		params.addBodyParameter("lat", ""+App.getInstance().getLatlng().latitude);
		params.addBodyParameter("lon", ""+App.getInstance().getLatlng().longitude);
        params.addBodyParameter("locationAddr", ""+App.getInstance().getStrReverseGeoCodeResult());
		
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/m/user/login.c", params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.INVISIBLE);
						LoginEntity result = null;
						try {
							result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, LoginEntity.class);
						} catch(Exception ex) {
						}
						if (result == null) {
							activity.showToast("登录失败!");
						}else{
							if("200".compareTo(""+result.resultcode) != 0){
								TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
								activity.showToast("登录失败! " + result.reason);
								return;
							} 
							// A reply with code 200 but no result body is still reported as a
							// login failure.
							if(result.getResult() == null){
								activity.showToast("登录失败! " + result.reason);
								return;
							}
							
							// The token is only replaced when the reply carries one; otherwise
							// whatever App already holds is kept.
							if(result.getResult().getToken() != null)
								App.getInstance().setQiNiuTokenEntity_Result(result.getResult().getToken());
							
							App.getInstance().setLoginEntity(result.getResult());
							// The credentials typed in UserMgrActivity are copied into the setup
							// info before setSetupParam is called.
							App.getInstance().getSetupInfo().setUserName(((UserMgrActivity)activity).getPhoneNumber());
							App.getInstance().getSetupInfo().setPassword(((UserMgrActivity)activity).getPassword());
							App.getInstance().setSetupParam();
							
							// Finishing the current activity removes it from the back stack, so
							// Back from MainActivity does not return to this form.
							activity.startActivity(new Intent(activity, MainActivity.class));
							activity.finish();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "onFailure: " + msg);
						progressBar.setVisibility(View.INVISIBLE);
						activity.showToast("登录失败!");
					}
				});

    }
    
    private MyAdapter adapter = null;

	/**
	 * Holds the displayed users; UserMgr_Form6 reads and updates the same list through getList
	 * when it builds follow ids and marks attention.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context = null;
		private List<UserContactInfo> list = new ArrayList<UserContactInfo>();

		public MyAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public final int getCount() {
			return list.size();
		}

		public final void clearAllData() {
			list.clear();
		}

		public final void addItem(UserContactInfo obj) {
			list.add(obj);
		}

		@Override
		public final ShortUserInfo getItem(int position) {
			return list.get(position);
		}

		/**
		 * Removes only the first entry that is the same object, compared by reference rather than
		 * equals.
		 */
		public final void delItem(Object obj) {
			for (int i = 0; i < list.size(); i++) {
				if (obj == list.get(i)) {
					list.remove(i);
					break;
				}
			}
		}

		@Override
		public final long getItemId(int position) {
			// The row position doubles as the id, so ids change when entries are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only given new content; each new row gets this form as
			// its owner.
			if (convertView == null)
				convertView = new ItemTjgz(context, UserMgr_Form6.this);

			((ItemTjgz) convertView).setContent(list.get(position));
			return convertView;
		}

		public List<UserContactInfo> getList() {
			return list;
		}

		public void setList(List<UserContactInfo> list) {
			this.list = list;
		}
	}
}
