/*
 * Shows the blacklist for the id from App.getInstance().getLoginId() and lets the user remove
 * entries from it. Building the form inflates the layout, injects the annotated views, sets up the
 * title bar, attaches the adapter and then posts the list request. The response fills the adapter,
 * which keeps its own copy of the entries. Tapping a row opens a confirmation dialog whose
 * positive button posts a removal request, and a reply with code 200 drops that entry from the
 * adapter by user id. The network callbacks toggle the progress bar and the empty-state view.
 */
package com.renvoria.setup.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.BlackUserInfo;
import com.renvoria.entity.BlackUserInfoEntity;
import com.renvoria.entity.Result;
import com.renvoria.item.ItemHeadMgr;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

import java.util.ArrayList;
import java.util.List;

public class SetupMgr_Form_BlackList extends IformBase {

	private String tag = SetupMgr_Form_BlackList.class.getSimpleName();
	
	@ViewInject(R.id.menu_main_top)
	private LinearLayout menu_main_top;
	@ViewInject(R.id.topmenu_tv_left)
	private TextView topmenu_tv_left;
	@ViewInject(R.id.topmenu_tv_title)
	private TextView topmenu_tv_title;
	@ViewInject(R.id.topmenu_tv_right)
	private TextView topmenu_tv_right;
	
	@ViewInject(R.id.mylistview)
	private ListView mylistview;
	private MyAdapter adapter 					= null;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
    @ViewInject(R.id.iv_noimg)
    private TextView iv_noimg;
	
	/**
	 * Replaced as a whole by the server's result list on each successful load; the rows on screen
	 * come from the adapter's own list, which is filled from this one item by item.
	 */
	private List<BlackUserInfo> userInfoList 		= new ArrayList<BlackUserInfo>();
	
	/**
	 * Builds the whole view at once, so activity must be set before createLayoutView runs; the
	 * list request is also sent from here.
	 */
	public SetupMgr_Form_BlackList(ActivityBase active,int mdtype){
		activity		= active;
		mModuleType		= mdtype;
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
		mView = LayoutInflater.from(activity).inflate(
				R.layout.setupmanager_form_blacklist, null);
		// Fills the @ViewInject fields from mView; initListView and the request callbacks use
		// mylistview, progressBar and iv_noimg, so this must come before them.
		ViewUtils.inject(this, mView);
		setTopMenu("黑名单");
		
		initListView();
		RequestBlackList();
	}

	/**
	 * Looks the title-bar views up again as locals that shadow the injected fields of the same
	 * names; both bar buttons close the hosting SetupMgrActivity, and the right one is left empty
	 * and invisible.
	 */
	private void setTopMenu(String title) {
		LinearLayout m_top_menu = (LinearLayout) mView
				.findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView) mView
				.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView
				.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView
				.findViewById(R.id.topmenu_tv_right);
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topmenu_tv_left:
					((SetupMgrActivity) activity).finish();
					break;
				}
			}

		});

		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.topmenu_tv_right:
					((SetupMgrActivity) activity).finish();
					break;
				}
			}

		});

		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(new StringBuilder().append(title).toString());
		topmenu_tv_right.setText("");

		// The right button gets wrap-content size with a 5 dp right margin, converted to pixels
		// for the device.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DipPixesUtil.dip2px(activity, 5.0f);
		topmenu_tv_right.setLayoutParams(layoutParams);
		topmenu_tv_right.setBackgroundResource(R.drawable.tc_main_rightbutton);
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}


	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	public void onClick(View view) {
		
	}

    @Override
    public void onOrientedChanged(int norient) {

    }

    public void setPhotoImaged(Bitmap bitmap) {

    }
	
	private void initListView(){
		adapter = new MyAdapter(activity);
		mylistview.setAdapter(adapter);				// 使用自己的适配器
		// The tapped row is captured as final so the dialog's positive button passes that same
		// entry to the removal request; the negative button does nothing beyond letting the dialog
		// close.
		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				final BlackUserInfo obj = adapter.getItem(position);
				if(obj != null){
					AlertDialog.Builder adb = new AlertDialog.Builder(activity);
					adb.setTitle("确认移除黑名单吗？")
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									RequestDelBlackList(obj);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				}
			}
		});
	}
	
	/**
	 * Holds the rows shown in the list in its own ArrayList; callers change it through addItem,
	 * delItem and clearAllData and must call notifyDataSetChanged afterwards for the list to
	 * redraw.
	 */
	public class MyAdapter extends BaseAdapter{
		Context context		= null;
		List<BlackUserInfo> list	= null;
		
		public MyAdapter(Context c){
			context = c;
			list	= new ArrayList<BlackUserInfo>();
		}
		@Override
		public final int getCount() {
			return list.size();
		}
		
		@Override
		public final BlackUserInfo getItem(int position) {
			// No bounds check here: a position outside 0..getCount()-1 throws from List.get.
			return list.get(position);
		}
		
		public void addItem(BlackUserInfo obj){
			list.add(obj);
		}
		/**
		 * Matches on the int value of getUserId rather than on object identity, skips null entries
		 * and null ids, and removes only the first match; for example, with ids [7, 9, 7],
		 * deleting 7 leaves [9, 7].
		 */
		public void delItem(final BlackUserInfo obj){
			if(obj != null && obj.getUserId() != null){
				for(int i=0; i<list.size(); i++){
					if(list.get(i) != null && list.get(i).getUserId() != null && 
							list.get(i).getUserId().intValue() == obj.getUserId().intValue()){
						list.remove(i);
						break;
					}
				}
			}
		}
		
		public void clearAllData(){
			list.clear();
		}
		
		@Override
		public final long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; every child view is still set on each call
			// because a recycled row still carries the previous item's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_contacts, parent, false);
			}
			ItemHeadMgr itemheadmgr_head_1 = (ItemHeadMgr) convertView.findViewById(R.id.itemheadmgr_head_1);
			itemheadmgr_head_1.setContent(list.get(position).getAvatar());
			TextView name = (TextView) convertView.findViewById(R.id.contacts_name);
			name.setText(list.get(position).getNickname());		
			TextView number = (TextView) convertView.findViewById(R.id.contacts_number);
			// The number line shows the same fixed text on every row.
			number.setText("图拍号码");
			//选择按钮隐藏
			ImageView chooseView = (ImageView)convertView.findViewById(R.id.choose_contact);
			chooseView.setVisibility(View.GONE);
			//字母标签隐藏
			TextView letterTag = (TextView)convertView.findViewById(R.id.pb_item_LetterTag);
			letterTag.setVisibility(View.GONE);
			return convertView;
		}
		
	}
	
	/**
	 * Posts userId to the list endpoint; the request is sent only when checkNetOnline returns
	 * false, and otherwise nothing happens and no callback runs.
	 */
	private void RequestBlackList() {
		if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
					"https://app.server.example/m/user/blackList/blackList.c", params,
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
					BlackUserInfoEntity result 	= null;
					try {
						// A null response is parsed as an empty string and any parse exception is
						// swallowed, so both cases leave result null and end in the empty-state
						// view.
						result = JSON.parseObject(responseInfo == null ? "": responseInfo.result, BlackUserInfoEntity.class);
					} catch (Exception e) {
						
					}
					if(result == null){
						iv_noimg.setVisibility(View.VISIBLE);
						return;
					}
					// resultcode is turned into a string and compared with "200", so this matches
					// whether the field holds the number 200 or the text "200".
					if ("200".compareTo("" + result.resultcode) == 0) {
						if(result.getResult() == null){
							iv_noimg.setVisibility(View.VISIBLE);
							return;
						}
						userInfoList = result.getResult().getResults();
						if(userInfoList == null){
							iv_noimg.setVisibility(View.VISIBLE);
							return;
						}
						// Entries are appended to whatever the adapter already holds; an empty
						// list, a null result or a non-200 code all end in the empty-state view.
						if(userInfoList.size()>0){
							for(int i=0; i<userInfoList.size(); i++){
								adapter.addItem(userInfoList.get(i));
							}
							adapter.notifyDataSetChanged();
						}else{
							iv_noimg.setVisibility(View.VISIBLE);
						}
					} else {
						iv_noimg.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure shows a toast as well as the empty-state view.
					TcLog.d(tag, "RequestComtactList onFailure: " + msg);
					activity.showToast("获取黑名单列表失败!");
					progressBar.setVisibility(View.INVISIBLE);
					iv_noimg.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Posts the current user id and the blocked user's id under the same checkNetOnline guard; the
	 * adapter changes only after the server answers with code 200.
	 */
	private void RequestDelBlackList(final BlackUserInfo obj) {
		if (!ConnectionChangeReceiver.checkNetOnline(activity)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
			params.addBodyParameter("blackUserId", "" + obj.getUserId());
			
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.server.example/m/user/blackList/delBlackByUserId.c", params,
					new RequestCallBack<String>() {

				@Override
				public void onStart() {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressBar.setVisibility(View.INVISIBLE);
					Result result 	= null;
					try {
						// Parsed as the generic Result, of which only resultcode is read; a parse
						// error is swallowed and reported as a failed removal.
						result = JSON.parseObject(responseInfo == null ? "": responseInfo.result, Result.class);
					} catch (Exception e) {
						
					}
					if(result == null){
						activity.showToast("移除黑名单失败!");
						return;
					}
					if ("200".compareTo("" + result.resultcode) == 0) {
						adapter.delItem(obj);
						adapter.notifyDataSetChanged();
						// Shows the empty-state view once the last entry has been removed.
						if(adapter.getCount()<=0){
							iv_noimg.setVisibility(View.VISIBLE);
						}
					} else {
						TcLog.d(tag, "200.compareTo(result.resultcode) != 0");
						activity.showToast("移除黑名单失败!");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					TcLog.d(tag, "RequestComtactList onFailure: " + msg);
					activity.showToast("移除黑名单失败!");
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

}
