/*
 * Shows a paged list of notices in an XListView titled "@我的", filled by POST requests of 20 items
 * per page. curPageIndex and curPageLoading are shared between pull-to-refresh, the first load,
 * reloadSceneNotice and the request callbacks. Together they make sure only one request runs at a
 * time, and they stop paging once a page comes back empty or unreadable. Rows pass from MyAdapter
 * through a swipe-to-dismiss wrapper and a slide-in animation wrapper to the list. Swiping a row
 * away removes it only from the local adapter.
 */
package com.renvoria.main.activity;

import Bean.LocaleNotifyVO;
import Bean.LocaleNotifyVOResult;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.ArrayAdapter;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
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
import com.renvoria.main.item.NoticeAtMeActivityItem;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import java.util.Date;
import java.util.List;

/**
 * Implements OnDismissCallback so that the SwipeDismissAdapter built in initView reports swiped
 * rows back to onDismiss.
 */
public class NoticeAtMeActivity extends BaseActivity implements OnDismissCallback{
      	
	private static String tag = NoticeAtMeActivity.class.getSimpleName();
	
	@ViewInject(R.id.listview)
	private XListView listView;   	
   	/**
   	 * Holds the loaded notices; the list view reaches it only through the dismiss and animation
   	 * wrappers.
   	 */
   	private MyAdapter adapter=null; 
   	
   	@ViewInject(R.id.imageview_bk)
	private ImageView imageview_bk;
   	
   	@ViewInject(R.id.main_top)
	private Title main_top;
   	
   	// -1 marks that no more pages are available
   	private int curPageIndex = 1;	
	/**
	 * True while a request is in flight; RequestAtMyList sends nothing while it is set, and every
	 * success or failure path clears it.
	 */
	private boolean curPageLoading = false; 
   	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);  
		
		setContentView(R.layout.noticeatmeactivity); 
		ViewUtils.inject(this); //注入view和事件
    	 
    	initView();
    	
    	Globe.containers.add(this);
	}    
	  
	private void initView()  
	{  
		main_top.setLeftOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
				// The left title button closes the screen and then calls the inherited
				// moveTaskToFront; the right button does nothing.
				moveTaskToFront();
			}
		});    		
		main_top.setRightOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		}); 
		main_top.setTitle("@我的");   
		
		adapter = new MyAdapter(this); 
		// The swipe-to-dismiss layer wraps the data adapter and the animation layer wraps that;
		// the animation adapter is given the list view before it becomes the list's adapter.
		SwipeDismissAdapter adapter_ex = new SwipeDismissAdapter(adapter, this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter_ex);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				   			
			}
		}); 
		// The footer load-more is switched off, so new pages come from pull-to-refresh,
		// reloadSceneNotice and the first load.
		listView.setPullLoadEnable(false);
	    listView.setXListViewListener(new XListView.IXListViewListener() { 
			@Override
			public void onRefresh() { 
				// Refresh resets to page 1 even after paging ended at -1, then asks for a clearing
				// reload without the progress dialog.
				curPageIndex = 1; 
				listView.setRefreshTime(DateUtil.getInterval(new Date()));
				RequestAtMyList(true,false);         	                				
			} 
			@Override
			public void onLoadMore() {  
				// A negative index means the last reply was empty or unreadable, so only the
				// header and footer spinners are stopped.
				if (curPageIndex < 0) {
					listView.stopRefresh();
					listView.stopLoadMore();
				} else if (!curPageLoading) { 
					curPageLoading = true;
					RequestAtMyList(false,false);
				}   
			}  
		});   
	    listView.setOnScrollListener(new AbsListView.OnScrollListener() {  
	    	@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}   
	    	@Override  
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});    
	        	    	               			
		// First load asks for page 1, clears the adapter and, with init true, shows the progress
		// dialog.
		RequestAtMyList(true,true);        
	}    
	
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Positions arrive sorted from highest to lowest, so each removal leaves the lower
		// positions still pointing at the same rows.
		for (int position : reverseSortedPositions)  
		{   
			adapter.remove(position);			
		} 		
	}  
	
	/**
	 * clearflag replaces the rows with the returned page instead of appending to them; init only
	 * decides whether onStart shows the progress dialog.
	 */
	private void RequestAtMyList(final boolean clearflag,boolean init)
	{
		if (curPageIndex < 0) {
			listView.stopRefresh();
			listView.stopLoadMore(); 
		} else if (!curPageLoading) { 
			curPageLoading = true;
			RequestParams params = new RequestParams();  				 
			params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
			params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
			// The page parameter is the current index, which the success path advances by one
			// after each non-empty page.
			params.addBodyParameter("pageSize", "20");
			params.addBodyParameter("page", curPageIndex+"");
			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/notify/list2.c", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					if(init)	showProgress();
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
	
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {	
					hideProgress();
					listView.stopRefresh();
					listView.stopLoadMore(); 
					LocaleNotifyVOResult obj_result=null;
					try{
						// A null response is parsed as an empty string and bad JSON is swallowed,
						// so both end up in the null check below.
						obj_result = JSON.parseObject(responseInfo==null?"":responseInfo.result,LocaleNotifyVOResult.class);
					}catch(Exception e){}
					if(obj_result==null || obj_result.getResult()==null)
					{
						// A reply that cannot be read or has no result list is treated as the end
						// of the data; requests stop until a refresh resets the index to 1.
						curPageIndex=-1;
						curPageLoading=false; 
						return;
					}    
					// An empty page also ends paging.
					if(obj_result.getResult().size()<=0)
					{
						curPageIndex=-1;
						curPageLoading=false;   
						return;
					}    
					
					// Example: page 1 returns items, the index becomes 2, and the next appending
					// request asks for page 2.
					curPageIndex++;   
					List<LocaleNotifyVO> getResult=obj_result.getResult();
					if(clearflag)
					{
						// Rows are cleared only once a non-empty page has arrived, so a refresh
						// that returns nothing leaves the old rows on screen.
						adapter.clear();
					}
					for(int i=0;i<getResult.size();i++)
					{
						LocaleNotifyVO obj = getResult.get(i);
						// Null entries in the page are skipped.
						if(obj!=null)	adapter.add(obj); 
					} 	
					adapter.notifyDataSetChanged(); 
					curPageLoading=false; 
	            }

				@Override
				public void onFailure(HttpException error, String msg) {
					hideProgress();
					listView.stopRefresh();
					listView.stopLoadMore();
					// A failure leaves curPageIndex unchanged, so the same page is asked for again
					// next time.
					curPageLoading=false;
				}
			});  
		}
	}
			   			
	//场景数据更新现在
	public void reloadSceneNotice()
	{
		// Reloads from page 1 and replaces the rows, like pull-to-refresh but without updating the
		// refresh time.
		curPageIndex=1;
		RequestAtMyList(true,false);
	} 
	
	
	/**
	 * Reuses the row view the list hands back when there is one, otherwise builds a new
	 * NoticeAtMeActivityItem, then fills it with the notice at that position.
	 */
	private class MyAdapter extends ArrayAdapter<LocaleNotifyVO> {
		private Context mContext;
		public MyAdapter(Context context) {
			mContext = context;
		}	
		public View getView(int position, View convertView, ViewGroup parent) { 
			View view = null; 
			if (convertView == null) {
				view=new NoticeAtMeActivityItem(NoticeAtMeActivity.this); 
			}
			else
			{
				view = convertView;
			}  
			((NoticeAtMeActivityItem)view).setContent(getItem(position)); 
			return view;
		} 
	}	

}
