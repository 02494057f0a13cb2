/*
 * Lists a user's scene dialogs in a swipe-to-dismiss, animated XListView, fetched ten at a time
 * from the server. Intent extras supply userId, followId and an optional date; with a date the
 * one-day endpoint is used, otherwise the user's full list. curPageIndex holds the next page to
 * request, or -1 once the server returns nothing more, and curPageLoading stops overlapping
 * requests. Pull-to-refresh and a delete event from the app bus restart at page 1 and replace the
 * list, while scrolling near the end appends the next page. Tapping a row opens SceneListActivity
 * with that item.
 */
package com.renvoria.main.activity;

import Bean.LocaleDialog;
import Bean.LocaleDialogResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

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
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.EventDeleteSceneListEntity;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.item.SceneItem;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.util.Date;

public class SceneActivity extends BaseActivity implements OnDismissCallback {
	
	@ViewInject(R.id.listview)
	private XListView listview;
	@ViewInject(R.id.main_top)
	private Title main_top;
	
	private MyAdapter adapter = null;
	/**
	 * 1-based page to request next; -1 means no more pages until a refresh or delete event resets
	 * it to 1.
	 */
	private int curPageIndex = 1;
	/**
	 * True while a request is in flight; set before sending and cleared in every callback path.
	 */
	private boolean curPageLoading = false;
	private String userId = "";
	private String followId = "";
	private String date = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra(MACRO.NORMAL_OBJ);
		followId  = getIntent().getStringExtra(MACRO.NORMAL_OBJ_0);
		date = getIntent().getStringExtra(MACRO.NORMAL_OBJ_1);
		setContentView(R.layout.scene_activity);
		// Registered so onEventMainThread receives delete events; onDestroy unregisters.
		App.getInstance().getmBus().register(this);
		ViewUtils.inject(this);
		
		initView();
		RequestLocaleDialogMyList(false);
		
		Globe.containers.add(this);
	}
	
	private void initView(){
		main_top.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				moveTaskToFront();
			}
		});
		
		adapter = new MyAdapter(this);
		// The custom adapter is wrapped twice: the swipe layer reports dismissed rows to
		// onDismiss, and the outer layer animates rows as the list scrolls.
		SwipeDismissAdapter mSwipeDismissAdapter = new SwipeDismissAdapter(adapter,this);
		SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(mSwipeDismissAdapter);
		animAdapter.setAbsListView(listview);
		listview.setAdapter(animAdapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myIntent = new Intent(SceneActivity.this,
						SceneListActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position is reduced by one before the lookup, so list row 1 maps to
				// adapter item 0.
				bundle.putSerializable(MACRO.NORMAL_OBJ, adapter.getItem(position-1));
				myIntent.putExtras(bundle);
				SceneActivity.this.startActivity(myIntent);
			}
		});
		
		// The load-more footer is turned off; further pages are requested from the scroll listener
		// instead.
		listview.setPullLoadEnable(false);
		listview.stopLoadMore();
		
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh that arrives while a page is loading only closes the refresh
				// indicator, since the request method would ignore it anyway.
				if (curPageLoading) {
					listview.stopRefresh();
					return;
				}
				// Restarting at page 1 with clearFlag true replaces the current rows with the
				// first page.
				curPageIndex = 1;
				RequestLocaleDialogMyList(true);
				listview.setRefreshTime(DateUtil.getInterval(new Date()));		
			}
			@Override
			public void onLoadMore() {
				
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					Log.e("log", "滑到顶部");
				}
				// Fires only when exactly one row lies past the visible ones: with 12 rows, first
				// visible 2 and 9 visible, 2 + 9 equals 12 - 1. Repeated scroll callbacks are
				// absorbed by the curPageLoading and curPageIndex checks in the request method.
				if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
					Log.e("log", "滑到底部");
					// 获取更多数据
					RequestLocaleDialogMyList(false);

				}
			}
		});
	}

	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Removes each dismissed row from the backing adapter in the order the positions are
		// given.
		for (int position : reverseSortedPositions) {
			adapter.remove(position);
		}
	}

	private class MyAdapter extends ArrayAdapter<LocaleDialog> {
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				// A new SceneItem is created when there is no recycled view; the second setContent
				// argument is false for a new item and true for a reused one.
				view = new SceneItem(SceneActivity.this);
				((SceneItem) view).setContent(
						getItem(position),
						false);
			} else {
				view = convertView;
				((SceneItem) view).setContent(
						getItem(position),
						true);
			}
			((SceneItem) view).setHeadClickable(true);
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so bus events are no longer delivered to this
		// activity.
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * clearFlag true empties the adapter before the fetched page is added; false appends to the
	 * rows already shown.
	 */
	private void RequestLocaleDialogMyList(final boolean clearFlag) {
		if (StringUtils.isBlank(userId)) {
			return;
		}
		// A negative page means an earlier request ended paging, so only the list indicators are
		// closed.
		if (curPageIndex < 0) {
			listview.stopRefresh();
			listview.stopLoadMore();
			return;
		}
		if (curPageLoading)
			return;
		curPageLoading = true;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("followId", followId);
		params.addBodyParameter("page", "" + curPageIndex);
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		String url = "";
		// The date extra picks the endpoint and is sent only for the one-day list.
		if (TextUtils.isEmpty(date)) {
			url = "locale/dialog/mylist.c";
		}else{
			params.addBodyParameter("date", date);
			url = "locale/dialog/listOneDay.c";
		}
		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://api.photoshare.example/ver3/" + url, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								showProgress();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out
										.println("devuser responseInfo.result = "
												+ responseInfo.result);
								hideProgress();
								listview.stopRefresh();
								listview.stopLoadMore();
								LocaleDialogResult response = null;
								try {
									response = JSON.parseObject(
											responseInfo.result,
											LocaleDialogResult.class);
								} catch (Exception e) {

								}
								// An unparseable body or missing result ends paging by setting the
								// page to -1, but leaves the existing rows in place.
								if (response == null
										|| response.getResult() == null) {
									curPageIndex = -1;
									curPageLoading = false;
									return;
								}
								// A non-empty page advances the index: page 1 with 10 rows makes
								// the next request page 2; an empty page sets -1 and stops further
								// loads.
								if (response.getResult().size() > 0) {
									curPageIndex++;
								} else {
									curPageIndex = -1;
								}
								if (clearFlag)
									adapter.clear();
								for (int i = 0; i < response.getResult().size(); i++) {
									adapter.add(response.getResult().get(i));
								}
								adapter.notifyDataSetChanged();
								curPageLoading = false;
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Failure keeps curPageIndex unchanged, so the next near-bottom
								// scroll asks for the same page again.
								hideProgress();
								curPageLoading = false;
								listview.stopRefresh();
								listview.stopLoadMore();
							}
						});
	}
	
	
	/**
	 * Handler for events from the app bus; only EventDeleteSceneListEntity triggers a full reload
	 * from page 1, and that reload is skipped if a request is already running.
	 */
	public void onEventMainThread(Event event) {
		if (event != null && event instanceof EventDeleteSceneListEntity) {
			curPageIndex = 1;
			RequestLocaleDialogMyList(true);
		}
	}
	
}
