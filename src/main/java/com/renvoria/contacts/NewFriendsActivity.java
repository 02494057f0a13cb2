/*
 * Shows the signed-in user's list of new friends fetched from the server, and a tap on a row opens
 * that person's home page. onCreate injects the views, builds the top bar, attaches the inner
 * MyAdapter to the list and sends one POST request. The request's callback parses the JSON reply,
 * fills the adapter, and switches two empty-state views and a progress bar. When the reply fails,
 * cannot be parsed or holds no entries, both empty-state views are shown, and tapping the second
 * one moves to AddFriendsActivity. Both that path and a row tap finish this screen after starting
 * the next one.
 */
package com.renvoria.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.renvoria.item.ItemNewFriends;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends ActivityBase {
	/**
	 * Log tag used by the request failure callback.
	 */
	private String tag = NewFriendsActivity.class.getSimpleName();
	
	@ViewInject(R.id.list_view_contacts)
	private ListView list_view_contacts;
	
	@ViewInject(R.id.iv_noimg)
	private TextView iv_noimg;
	
	@ViewInject(R.id.iv_noimg_1)
	private TextView iv_noimg_1;
	
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
	
	/**
	 * Created in onCreate before the request is sent, so the callback always has an adapter to add
	 * to.
	 */
	private MyAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newfriends);
    	// Must run before any injected field is used; until then the list, the empty-state views
    	// and the progress bar are null.
    	ViewUtils.inject(this); // 注入view和事件
    	
    	this.setTopMenu("新的朋友");
		
    	adapter = new MyAdapter(this);
    	list_view_contacts.setAdapter(adapter);
    	
    	// Sent only from here, so the adapter, which the callback appends to and never clears, is
    	// filled once per screen.
    	RequestNewFriendsList();
    	
    	
    	list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
	        	    long id) {
				// getItem reads the backing list directly, so this null check only guards null
				// entries, not positions outside the list.
				UserContactInfo obj = adapter.getItem(position);
				if ( obj != null ) {
					// Only the id and nickname are copied into a fresh UserInfo, which
					// HomePageActivity receives as a Serializable extra under MACRO.NORMAL_OBJ.
					UserInfo user = new UserInfo();
					user.setId(obj.getId());
					user.setNickname(obj.getNickname());

					Intent myIntent = new Intent(NewFriendsActivity.this, HomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, user);
					
					// 压入数据
					myIntent.putExtras(bundle);	
					startActivity(myIntent);
					
					// The screen closes after the home page starts, so going back from there skips
					// the new-friends list.
					NewFriendsActivity.this.finish();
				}
			}
		});
    	

	}
	
	/**
	 * Both the left and right top-bar views close the screen, but the right one is made invisible
	 * at the end, so the left back icon is the only visible exit.
	 */
	private void setTopMenu(String title) {
		TextView topmenu_tv_left = (TextView) this.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) this.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) this.findViewById(R.id.topmenu_tv_right);
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( v.getId() == R.id.topmenu_tv_left ) {
					finish();
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( v.getId() == R.id.topmenu_tv_right ) {
					finish();
				}
			}
		});
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = DipPixesUtil.dip2px(this, 10);
		
		Drawable drawable1= getResources().getDrawable(R.drawable.buttion_zyx);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds the icon would not be drawn.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
		topmenu_tv_left.setCompoundDrawables(drawable1,null,null,null);
		topmenu_tv_left.setLayoutParams(params1);
		// Blank text keeps the view sized mainly by the icon and the 10dp left margin.
		topmenu_tv_left.setText("    ");
		
		topmenu_tv_title.setText(""+title);
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	@SuppressWarnings("unused")
	@OnClick(R.id.iv_noimg_1)
	public void onIvNoimg_1Click (View v) {
		// Reached from the empty-state view, so a user with no new friends can go and add some.
		startActivity(new Intent(NewFriendsActivity.this, AddFriendsActivity.class));
		finish();
	}
	

	@SuppressWarnings("unused")
	@OnClick(R.id.menu11_a_tel)
	public void onMyclick (View v) {
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void showProgressBar(int visibility){
		progressBar.setVisibility(visibility);
	}
	
	
	private void RequestNewFriendsList() {
		// Returns without sending when checkNetOnline reports true, leaving the empty-state views
		// as the layout defines them.
		if ( ConnectionChangeReceiver.checkNetOnline(this) ) {
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());

		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, 
				"https://app.service.example/m/contact/newfriend.c", 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressBar.setVisibility(View.INVISIBLE);
						
						PaginationNewFriendsEntity result = null;
						try {
							// Parse errors are swallowed and leave result null, which is handled
							// like an empty reply; a null response is parsed as an empty string.
							result = JSON.parseObject(responseInfo==null ? "" : responseInfo.result, PaginationNewFriendsEntity.class);
						} catch (Exception  e) {
						}
						
						if ( result == null ) {
							iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
							return;
						}
						// The code is turned into a string before comparing, so a numeric 200 and
						// the text "200" both count as success, while a null code becomes "null"
						// and fails.
						if ( "200".compareTo(""+result.resultcode) != 0 ) {
							iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
							return;
						}
						if ( result == null || result.getResult() == null ) {
							iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
							return;
						}
						
						
			        	List<UserContactInfo> userInfoList = result.getResult().getResults();
			        	if ( userInfoList != null ) {
			        		// The empty-state views are hidden only when at least one entry
			        		// arrived; a zero-length list shows them, just as a missing list does.
			        		iv_noimg.setVisibility(userInfoList.size()>0?View.INVISIBLE:View.VISIBLE);
							iv_noimg_1.setVisibility(userInfoList.size()>0?View.INVISIBLE:View.VISIBLE);
			        		for (int i=0; i<userInfoList.size(); i++) {
			        			adapter.addItem(userInfoList.get(i));
			        		}
			        		// Needed once after the loop, because addItem changes the list without
			        		// telling the ListView.
			        		adapter.notifyDataSetChanged();
			        	} else {
			        		iv_noimg.setVisibility(View.VISIBLE);
							iv_noimg_1.setVisibility(View.VISIBLE);
			        	}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network or HTTP error ends in the same empty state as a bad reply.
						TcLog.d(tag, "RequestUserRandomList onFailure: " + msg);
						progressBar.setVisibility(View.INVISIBLE);
						iv_noimg.setVisibility(View.VISIBLE);
						iv_noimg_1.setVisibility(View.VISIBLE);
					}
		});
	}
	
	/**
	 * 新朋友列表适配器.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * Holds entries in server order; an index here is the ListView position.
		 */
		private List<UserContactInfo> list = new ArrayList<UserContactInfo>();
		
		public MyAdapter(Context context) {
			this.context = context;
		}
		
		public final int getCount() {
			return list.size();
		}

		/**
		 * Does not notify the view; callers must call notifyDataSetChanged themselves.
		 */
		public final void clearAllData() {
			list.clear();
		}

		public final void addItem(UserContactInfo obj) {
			this.list.add(obj);
		}
		
		public final UserContactInfo getItem(int position) {
			return list.get(position);
		}

		/**
		 * Matches by reference, not by equals, and removes only the first match; no notification
		 * follows.
		 */
		public final void delItem(Object obj) {
			for (int i=0;i<list.size();i++) {
				if( obj == list.get(i)) {
					list.remove(i);
					break;
				}
			}
		}

		/**
		 * Ids are positions, so they shift when items are removed.
		 */
		public final long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; the cast relies on this adapter creating only
			// ItemNewFriends rows.
			if ( convertView == null ) {
				convertView = new ItemNewFriends(NewFriendsActivity.this);
			}
			
			((ItemNewFriends)convertView).setContent(list.get(position));
			
			return convertView;
		}

		public List<UserContactInfo> getList() {
			return list;
		}

		/**
		 * Replaces the backing list object itself, so later addItem calls go into the list passed
		 * in.
		 */
		public void setList(List<UserContactInfo> list) {
			this.list = list;
		}
		
	}

	/**
	 * Joins the ids of the non-null entries with commas, e.g. entries with ids 3 and 8 give "3,8";
	 * an empty list gives "".
	 */
	public String getFollowIds() {
		String followIds = "";
		if ( adapter.getList() != null ) {
			for (int i=0; i<adapter.getList().size(); i++) {
				if ( adapter.getList().get(i) != null ) {
					followIds += ""+adapter.getList().get(i).getId();
					if ( i != adapter.getList().size()-1 ) {
						followIds += ",";
					}
				}
			}
			return followIds;
		} else {
			return followIds;
		}
	}

	public MyAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(MyAdapter adapter) {
		this.adapter = adapter;
	}
	
}
