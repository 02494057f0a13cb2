/*
 * Lists people near the current user. onCreate sets up the title bar and the list, then POSTs the
 * user id and coordinates to a search endpoint. A successful response is parsed into a paged
 * entity; its results are kept in userInfoList and copied into the inner MyAdapter. The right
 * title button opens SexPopupWindow, and onSexClick rebuilds the adapter from userInfoList
 * filtered by sex. Tapping a row opens HomePageActivity for that person and closes this screen;
 * the two empty-state views appear when no rows result.
 */
package com.renvoria.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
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
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.PaginationNewFriendsEntity;
import com.renvoria.entity.UserContactInfo;
import com.renvoria.entity.UserInfo;
import com.renvoria.item.ItemNearbyFriends;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;
import com.renvoria.popup.SexPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends ActivityBase implements SexPopupWindow.OnSexPopupWindow{
	
	/**
	 * Log tag passed to TcLog.
	 */
	private String tag = NearbyActivity.class.getSimpleName();
	
	@ViewInject(R.id.topmenu_tv_right)
	private TextView topmenu_tv_right;
	
	@ViewInject(R.id.list_view_contacts)
	private ListView list_view_contacts;
	
	@ViewInject(R.id.iv_noimg)
	private TextView iv_noimg;
	
	@ViewInject(R.id.iv_noimg_1)
	private TextView iv_noimg_1;
	
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	
	private MyAdapter adapter = null;
	
	/**
	 * Full, unfiltered server result kept for onSexClick. It stays null until a response with
	 * results arrives, and the filter loop checks for that.
	 */
	private List<UserContactInfo> userInfoList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		ViewUtils.inject(this);
		
		setTopMenu("附近的人");
		adapter = new MyAdapter(this);
		list_view_contacts.setAdapter(adapter);
		RequestNearbyFriendsList();
		
		list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
 
				// Only the id and nickname are copied into a new UserInfo, which is passed as a
				// serializable extra under MACRO.NORMAL_OBJ.
				UserContactInfo  obj = adapter.getItem(position);
				if(null != obj){
  					
					UserInfo user = new UserInfo();
					user.setId(obj.getId());
					user.setNickname(obj.getNickname());
  					
 					Intent myIntent = new Intent(NearbyActivity.this, HomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, user);
					myIntent.putExtras(bundle);
					startActivity(myIntent);
					// Finishing removes this screen, so going back from the home page does not
					// return here.
					finish();
				}
			}
		});
		
	}
	
	private void setTopMenu(String title){
		final TextView topmenu_tv_left = (TextView) findViewById(R.id.topmenu_tv_left);
		final TextView topmenu_tv_title = (TextView) findViewById(R.id.topmenu_tv_title);

		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				int ivId = v.getId();
				
				// This listener is attached only to the left button, which closes the screen.
				if(ivId == R.id.topmenu_tv_left){
					finish();
 				}
			}
		};

		topmenu_tv_left.setOnClickListener(onClickListener);
		// setTopMenu runs after ViewUtils.inject, so this listener replaces the one @OnClick
		// attached for onMyclick, because a View keeps a single OnClickListener.
		topmenu_tv_right.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(v.getId() == R.id.topmenu_tv_right){
					
					showSexPopupWindow(v);
 				}
			}
		});
		
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = DipPixesUtil.dip2px(this, 10);
		Drawable drawable1= getResources().getDrawable(R.drawable.buttion_zyx);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size here.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		topmenu_tv_left.setCompoundDrawables(drawable1, null, null, null);
		topmenu_tv_left.setLayoutParams(params1);
		
		// The whitespace leaves the label blank while the arrow drawable shows.
		topmenu_tv_left.setText("    ");
		topmenu_tv_title.setText("" + title);
		topmenu_tv_right.setText("全部");
		// dip2px converts to pixels for screen density, giving the right button a fixed 40dp width
		// and a 5dp right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipPixesUtil.dip2px(this, 40), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = DipPixesUtil.dip2px(this, 5);
		topmenu_tv_right.setLayoutParams(params);
		topmenu_tv_right.setVisibility(View.VISIBLE);
	}
	
	protected void showSexPopupWindow(View parent){
 		SexPopupWindow menuWindow = new SexPopupWindow( NearbyActivity.this);
		menuWindow.setOnSexPopupWindow(this);
		menuWindow.showAllButtons();
		// Shown at bottom centre; parent supplies only the window the popup attaches to.
		menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
 	}
	
	@Override
	public void onSexClick(int sex) {
		
		if(1 == sex){
			topmenu_tv_right.setText("男  ");
		}
		else if(0 == sex){
			topmenu_tv_right.setText("女  ");
		}else{
			topmenu_tv_right.setText("全部");
		}
		
		int cnt = 0;
		// Refilling from the saved userInfoList means each filter starts from the full result
		// rather than from the previous filter.
		adapter.clearAllData();
		
		for(int j=0; null != userInfoList && j < userInfoList.size(); j++){
			// Null entries and entries with a null sex are skipped even when showing all, so cnt
			// can be smaller than userInfoList's size. The null check shows getSex returns a boxed
			// value, which is unboxed for the comparison.
			if(null == userInfoList.get(j) || null == userInfoList.get(j).getSex())
				continue;
			 
			if(2 != sex){
				if(userInfoList.get(j).getSex() == sex){
 				 	adapter.addItem(userInfoList.get(j));
					cnt++;
				} 
 			}
			else{
			 	adapter.addItem(userInfoList.get(j));
				cnt++;
			}
 		}
 		adapter.notifyDataSetChanged();
		iv_noimg.setVisibility((cnt > 0)?View.GONE:View.VISIBLE);
		iv_noimg_1.setVisibility((cnt > 0)?View.GONE:View.VISIBLE);
	}

	@OnClick(R.id.iv_noimg_1)
	public void onIvNoimg_1Click(View view){
		 
		// Opens AddFriendsActivity and closes this screen.
		Intent myIntent = new Intent(this, AddFriendsActivity.class);
		startActivity(myIntent);
		finish();
	}
	
	@OnClick(R.id.topmenu_tv_right)
	public void onMyclick(View view){
		
	}
	
	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void showProgressBar(int visibility){
		progressBar.setVisibility(visibility);
	}
	
 	private void RequestNearbyFriendsList(){
 		
 		if(true == ConnectionChangeReceiver.checkNetOnline(this)){
 			return;
 		}
		 
		RequestParams params = new RequestParams();
		// All values go as POST body strings; concatenating with "" converts the id and the
		// coordinates held by App.
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("lon", "" + App.getInstance().getLatlng().longitude);
		params.addBodyParameter("lat", "" + App.getInstance().getLatlng().latitude);

 		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
				 "https://app.example/m/user/search.c",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// INVISIBLE hides the spinner but keeps its layout space.
						progressBar.setVisibility(View.INVISIBLE);
						
						PaginationNewFriendsEntity result = null;
						try {
							// A null responseInfo is parsed as an empty string, and any parse
							// exception becomes null, so every unreadable reply lands in the
							// empty-state branch.
							result = JSON.parseObject((null == responseInfo)?"":responseInfo.result, PaginationNewFriendsEntity.class);
						} catch (Exception e) {
							result = null;
						}
						
						if(null == result){
							iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
						}
						else if("200".compareTo("" + result.resultcode) != 0){
							iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
						}else{
							if(null == result.getResult()){
								iv_noimg.setVisibility(View.VISIBLE);
								iv_noimg_1.setVisibility(View.VISIBLE);
							}else{
								// Kept so that onSexClick can later filter the full list.
								userInfoList = result.getResult().getResults();
								
								if( null != userInfoList){
								
									// An empty list shows the empty views; the loop then adds
									// nothing and notify still runs.
									if(userInfoList.size() <= 0){
										iv_noimg.setVisibility(View.VISIBLE);
										iv_noimg_1.setVisibility(View.VISIBLE);
									} 
									
									for(int i = 0; i < userInfoList.size(); i++){
										adapter.addItem(userInfoList.get(i));
									}
									
									adapter.notifyDataSetChanged();
								}else{
									iv_noimg.setVisibility(View.VISIBLE);
									iv_noimg_1.setVisibility(View.VISIBLE);
								}
								
								
							}
							
						}  
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure is logged and the empty-state views are shown.
						progressBar.setVisibility(View.INVISIBLE);
						iv_noimg.setVisibility(View.VISIBLE);
						iv_noimg_1.setVisibility(View.VISIBLE);
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
					}
				});
	}
	
	/**
	 * 得到列表中好友的id，以逗号分隔
	 */
	public String getFollowIds(){
		// Joins the adapter's ids with commas, so ids 5, 9, 12 give "5,9,12"; an empty list gives
		// "".
		String result = "";

		if(null == adapter.getList())
			return result;
		
		for(int i = 0; i < adapter.getList().size(); i++){
			if(null == adapter.getList().get(i))
				continue;
				
			result += adapter.getList().get(i).getId();
			
			if(i != adapter.getList().size() - 1 ){
				result += ",";
			}
		}
		
		return result;
 	}

	public MyAdapter getAdapter() {
		return adapter;
	}

 	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}

 	/**
 	 * Holds the rows currently shown, which may be a filtered subset of userInfoList; each row is
 	 * an ItemNearbyFriends view.
 	 */
 	public class MyAdapter extends BaseAdapter{
 		private List<UserContactInfo> list = new ArrayList<UserContactInfo>();
 		private Context context = null;
 		
 		public MyAdapter(Context context){
			super();
			this.context = context;
		}
 		
 		public final int getCount() {
 			return list.size();
 		}
 		
 		public final void clearAllData(){
 			list.clear();
 		}
 		
 		public final void addItem(UserContactInfo obj){
 			list.add(obj);
 		}
 		
 		/**
 		 * Removes the first element that is the same object (compared with ==, not equals); does
 		 * nothing when the object is absent.
 		 */
 		public final void delItem(Object obj){
 			for(int i = 0; i < list.size(); i++){
 				if(obj == list.get(i)){
 					list.remove(i);
 					break;
 				}
 			}
 		}
 		
 		public final UserContactInfo getItem(int position) {
 			return list.get(position);
 		}

 		public final long getItemId(int position) {
 			return position;
 		}

 		@Override
 		public View getView(int position, View convertView, ViewGroup parent) {
 			if (convertView == null ) {
 				// Recycled views are cast to ItemNearbyFriends, and setContent rebinds the whole
 				// row each time.
 				convertView = new ItemNearbyFriends(NearbyActivity.this);
 			}
			((ItemNearbyFriends) convertView).setContent(list.get(position));
			return convertView;
 		}

		
		public List<UserContactInfo> getList() {
			return list;
		}

		
		/**
		 * Replaces the list reference; getList returns the live instance, so outside edits show
		 * after notifyDataSetChanged.
		 */
		public void setList(List<UserContactInfo> list) {
			this.list = list;
		}
	}


}
