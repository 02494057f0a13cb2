/*
 * Lists nearby dialogs fetched page by page with a POST that sends the current coordinates, and
 * shows them in an XListView through an animated, swipe-dismissable adapter. Pull-to-refresh
 * restarts at page 1 and replaces the list when the reply arrives, and scrolling near the end
 * requests the next page. curPageIndex and curPageLoading are shared by every request path: a
 * negative index stops paging, and the loading flag blocks overlapping requests. Public update
 * methods let other screens patch user data and relations in loaded rows, drop rows whose relation
 * is 4, insert a new dialog at the top, or delete one. The adapter's notifyDataSetChanged override
 * switches an empty prompt with a bouncing arrow on or off.
 */
package com.renvoria.main.fragment;

import Bean.LocaleDialog;
import Bean.LocaleDialogResult;
import Bean.SceneMessageEntity;
import Bean.UserContactsVo;
import Bean.UserDynamic;
import Bean.UserGetUserResult;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.activity.SceneListActivity;
import com.renvoria.main.item.SceneItem;
import com.renvoria.main.location.Loc;
import com.renvoria.main.newutils.LogUtils;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.util.ArrayList;
import java.util.Date;

public class NearbyInfoFragment extends BaseFragment implements OnDismissCallback {
	
	private static String tag = MainSceneFragment.class.getSimpleName();
	
	private View view = null;

	@ViewInject(R.id.listview) private XListView listView;
	@ViewInject(R.id.empty_prompt) private LinearLayout empty_prompt;
	@ViewInject(R.id.empty_arrow) private ImageView empty_arrow;
	/**
	 * Animation for the empty-prompt arrow, built in onCreateView and started by the adapter's
	 * notifyDataSetChanged.
	 */
	private TranslateAnimation alphaAnimation2;

	private MyAdapter adapter;
	/**
	 * Holds the instance most recently built by newInstance.
	 */
	private static NearbyInfoFragment nearByFragment;
	
	public static NearbyInfoFragment newInstance() {
		nearByFragment = new NearbyInfoFragment();
		return nearByFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points to this instance, so destroying an older
		// fragment does not erase a newer one.
		if (nearByFragment == this)
			nearByFragment = null;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.near_by_info_fragment, null);
		ViewUtils.inject(this, view);

		initListView();
		// Moves the arrow vertically from offset 50 to 130 over 500 ms and repeats without end
		// (-1), reversing each cycle so the arrow bounces.
		alphaAnimation2 = new TranslateAnimation(0, 0, 50, 130);
		alphaAnimation2.setDuration(500);
		alphaAnimation2.setRepeatCount(-1);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);

		// First load: clearFlag is false and init is true, so only this call shows the progress
		// indicator in onStart.
		RequestLocaleDialogList(false, true);
		return view;
    }


    private void initListView() {
		adapter = new MyAdapter(getActivity());
		// The adapter is wrapped twice: SwipeDismissAdapter reports dismissed rows to this
		// fragment's onDismiss, and the outer wrapper animates rows in. It needs the list view to
		// run that animation.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent myIntent = new Intent(getActivity(), SceneListActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts one, so list position 1 maps to adapter item 0.
				bundle.putSerializable(MACRO.NORMAL_OBJ, adapter.getItem(position-1));
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});
		
		// Pull-up load-more is switched off, and the scroll listener below asks for later pages
		// instead.
		listView.setPullLoadEnable(false);
		listView.stopLoadMore();
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh while a request is running only closes the refresh header, and no
				// second request is sent.
				if (curPageLoading) {
					listView.stopRefresh();
					return;
				}
				// Going back to page 1 also undoes the -1 end-of-list state, and clearFlag true
				// replaces the old rows once the reply arrives.
				curPageIndex = 1;
				RequestLocaleDialogList(true, false);
				listView.setRefreshTime(DateUtil.getInterval(new Date()));
			}

			@Override
			public void onLoadMore() {
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when first + visible equals total - 1. For example, with total 12, first 4
				// and visible 7, 4 + 7 = 11 = 12 - 1, so it fires. The callback can repeat many
				// times, and the guards in RequestLocaleDialogList drop the extra calls.
				if (visibleItemCount + firstVisibleItem == totalItemCount - 1){
					RequestLocaleDialogList(false, false);
				}
			}
		});
    }
    
    public void reloadLocaleDialogList() {
    	// Requests again only when nothing is loaded, and it keeps the current page index. If that
    	// index is negative, no request is sent.
    	if (adapter.getCount() <= 0) {
    		RequestLocaleDialogList(false, false);
    	}
    }
    
    public void deleteLocaleDialog(LocaleDialog dialog) {
    	adapter.deleteLocaleDialog(dialog);
    	// The notify also refreshes the empty prompt when the last row is removed.
    	adapter.notifyDataSetChanged();
    }
    
	private int curPageIndex = 1;
	private boolean curPageLoading = false;

	private void RequestLocaleDialogList(final boolean clearFlag, final boolean init) {
		// A negative index means the last reply was empty or could not be parsed, so the method
		// only closes the refresh and load-more indicators.
		if (curPageIndex < 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		
		if (curPageLoading)
			return;
		
		RequestParams params = new RequestParams ();
		// Takes coordinates from getLoc() when getBdLoc() is null, and from getBdLoc() otherwise.
		if (Loc.getInstance().getLoc().getBdLoc() == null) {

			params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getLoc().getLongitude());
			params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getLoc().getLatitude());
		}else{
			params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
			params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getBdLoc().getLatitude());
		}
		// Set before sending. Every onSuccess path and onFailure set it back to false, so later
		// requests are unblocked.
		curPageLoading = true;
		if (Loc.getInstance().getLoc().getBdLoc() != null)
			LogUtils.logE("经纬度" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
		// Distance and page size are fixed strings, and page carries the index that the reply
		// handler advances.
		params.addBodyParameter("distance", "300");
		params.addBodyParameter("page", "" + curPageIndex);
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.sample.example/ver3/locale/dialog/listDefault.c",params,new RequestCallBack<String>() {

					public void onStart() {
						// Progress is shown only on the first load, but both callbacks hide it on
						// every request.
						if (init) {
							TcLog.d(tag, "RequestLocaleDialogList: onStart " + params.toString());
							showProgress();
						}
					}

					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						listView.stopRefresh();
						listView.stopLoadMore();
						LocaleDialogResult result = null;
						// A parse exception is swallowed and leaves result null, which the next
						// check treats as the end of the list.
						try {
							result = JSON.parseObject(responseInfo.result,LocaleDialogResult.class);
						} catch (Exception e) {
						}
						if (result == null) {
							curPageIndex = -1;
							curPageLoading = false;
							TcLog.d(tag, "RequestLocaleDialogList: onSuccess result == null" + responseInfo.result);
							return;
						}

						if (result.getResult() != null) {
							// A non-empty page moves to the next index, and an empty page sets -1
							// to stop paging. For example, page 1 with 10 rows gives 2, and a
							// later page with 0 rows gives -1.
							if (result.getResult().size() > 0)
								curPageIndex++;
							else
								curPageIndex = -1;

							// Clearing waits for the reply, so the old rows stay visible while a
							// refresh is in flight.
							if (clearFlag) {
								adapter.clear();
								adapter.notifyDataSetChanged();
							}

							for (int i = 0; i < result.getResult().size(); i++)
								adapter.add(result.getResult().get(i));
							// One notify after all rows are appended, which also updates the empty
							// prompt.
							adapter.notifyDataSetChanged();
						} else {
							curPageIndex = -1;
							curPageLoading = false;
							TcLog.d(tag, "RequestLocaleDialogList: onSuccess result.getResult() == null"+ responseInfo.result);
							return;
						}
						curPageLoading = false;
					}

					public void onFailure(HttpException error, String msg) {
						TcLog.d(tag, "RequestLocaleDialogList: onFailure " + msg);
						curPageLoading = false;
						hideProgress();
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}

	
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		// Positions come highest first, so removing one does not shift the indices still to be
		// removed.
		for (int position : reverseSortedPositions) {
			adapter.remove(position);
		}
	}
	
	/**
	 * Each of these update methods patches the rows, drops rows with relation 4, then notifies.
	 */
	public void updateUserInfo(UserInfo userinfo, UserDynamic userDynamic) {
		adapter.updateUserInfo(userinfo);
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateUserGetUserResult(UserGetUserResult userGetUserResult) {
		adapter.updateUserGetUserResult(userGetUserResult);
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateUserContactsVo(UserContactsVo userContactsVo) {
		adapter.updateUserContactsVo(userContactsVo);
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	public void updateRelationByDelBlacklist(String[] arrayList) {
		// Resets the relation of the matching users to 0 but does not remove any rows.
		adapter.updateUserInfo(arrayList);
		adapter.notifyDataSetChanged();
	}
	
	public void updateSceneMessageEntity(SceneMessageEntity sceneMsgEntity) {
		if (sceneMsgEntity == null)
			return;
		
		adapter.updateSceneMessageEntity(sceneMsgEntity);
		adapter.removeBlackListItems();
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Holds the LocaleDialog rows and draws each as a SceneItem.
	 */
	private class MyAdapter extends ArrayAdapter<LocaleDialog> {

		@SuppressWarnings("unused")
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new SceneItem is filled with false as the second argument, and a recycled one
				// with true.
				convertView = new SceneItem(getActivity());
				((SceneItem) convertView).setContent(getItem(position), false);
			} else {
				((SceneItem) convertView).setContent(getItem(position), true);
			}

			return convertView;
		}

		public void updateUserInfo(UserInfo userinfo) {
			if (userinfo == null || userinfo.getId() == null)
				return;

			// Does not stop at the first match, so every row by the same user gets the new
			// UserInfo.
			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog obj = this.getItem(i);
				if (obj == null)
					continue;

				if (obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
					continue;

				// Compares with intValue() so numeric ids match even when they are separate
				// Integer objects.
				if (userinfo.getId().intValue() == obj.getUserInfo().getId()
						.intValue())
					obj.setUserInfo(userinfo);
			}
		}

		public void updateUserGetUserResult(UserGetUserResult userGetUserResult) {
			if (userGetUserResult == null
					|| userGetUserResult.getResult() == null
					|| userGetUserResult.getResult().getUserInfo() == null)
				return;

			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog obj = this.getItem(i);
				if (obj == null)
					continue;

				if (obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
					continue;

				if (userGetUserResult.getResult().getUserInfo().getId()
						.intValue() == obj.getUserInfo().getId().intValue()) {
					obj.setRelation(
							userGetUserResult.getResult().getRelation());

					// The nickname is copied only when the new one is not blank, while the
					// relation is always taken from the result.
					if (StringUtils.isBlank(userGetUserResult.getResult().getUserInfo().getNickname()) == false) {
						obj.getUserInfo().setNickname(userGetUserResult.getResult().getUserInfo().getNickname());
					}
				}
			}
		}

		public void updateUserContactsVo(UserContactsVo userContactsVo) {
			if (userContactsVo == null 
					|| userContactsVo.getRelation() == null 
					|| userContactsVo.getId() == null)
				return;

			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog obj = this.getItem(i);
				if (obj == null)
					continue;

				if (obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
					continue;

				if (userContactsVo.getId().intValue() == obj.getUserInfo().getId()
						.intValue())
					obj.setRelation(userContactsVo.getRelation());
			}
		}
		
		public void updateUserInfo(String[] arrayList) {
			if (arrayList == null)
				return;
			
			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog obj = this.getItem(i);
				if (obj == null)
					continue;

				if (obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
					continue;

				// Matches each non-null string against the row's id as text. For example, "42"
				// matches id 42, and that row's relation becomes 0.
				for (int j = 0; j < arrayList.length; j++) {
					if (arrayList[j] == null)
						continue;

					if (arrayList[j].compareTo(""+obj.getUserInfo().getId()) == 0)
						obj.setRelation(0);
				}
			}
		}
		
		public void deleteLocaleDialog(LocaleDialog dialog) {
			if (dialog == null || dialog.getId() == null)
				return;
			
			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog obj = this.getItem(i);
				if (obj == null || obj.getId() == null)
					continue;
				
				// Removes only the first row with a matching id, and the break keeps the loop from
				// running on indices shifted by the removal.
				if (obj.getId().compareTo(dialog.getId()) == 0) {
					this.remove(i);
					break;
				}
			}
		}
		
		/**
		 * Builds a row from the message and puts it at index 0, so it shows first, with relation
		 * set to 5.
		 */
		public void updateSceneMessageEntity(SceneMessageEntity sceneMsgEntity) {
			if (sceneMsgEntity == null)
				return;
			
			LocaleDialog obj = new LocaleDialog();
			obj.setId(sceneMsgEntity.getId());
			obj.setCreateTime(sceneMsgEntity.getCreateTime());
			obj.setName(sceneMsgEntity.getName());
			obj.setSort(sceneMsgEntity.getSort());
			obj.setLat(sceneMsgEntity.getLat());
			obj.setLon(sceneMsgEntity.getLon());
			obj.setLocationAddr(sceneMsgEntity.getLocationAddr());
			obj.setContent(sceneMsgEntity.getContent());
			// Values from the locale content fill in only what is missing: the address when it is
			// blank, and lat or lon when null. The picture path is always taken from it.
			if (sceneMsgEntity.getLocaleContent() != null) {
				obj.setPicPath(sceneMsgEntity.getLocaleContent().getPicPath());
				
				if (StringUtils.isBlank(obj.getLocationAddr()))
					obj.setLocationAddr(sceneMsgEntity.getLocaleContent().getLocationAddr());
				
				if (obj.getLat() == null)
					obj.setLat(sceneMsgEntity.getLocaleContent().getLat());
				
				if (obj.getLon() == null)
					obj.setLon(sceneMsgEntity.getLocaleContent().getLon());
			}
			obj.setAudioPath(sceneMsgEntity.getAudioPath());
			obj.setUserInfo(sceneMsgEntity.getUserInfo());
			obj.setRelation(5);
			this.add(0, obj);
		}
		
		public void removeBlackListItems() {
			ArrayList<LocaleDialog> list = new ArrayList<LocaleDialog>();
			for (int i = 0; i < this.getCount(); i++) {
				LocaleDialog temp = this.getItem(i);
				if (temp == null)
					continue;
				
				// Compares relations as text, so a row is kept unless its relation reads "4".
				if ("4".compareTo(""+temp.getRelation()) != 0)
					list.add(temp);
			}
			
			// Rebuilds the list from the rows that were kept, and the caller must notify
			// afterwards.
			adapter.clear();
			adapter.addAll(list);
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// When the list is empty, the prompt is shown and the arrow starts bouncing. Otherwise
			// the prompt is hidden and the animation cleared, so the prompt follows each change.
			if (this.getCount() <= 0) {
				empty_prompt.setVisibility(View.VISIBLE);
				empty_arrow.setAnimation(alphaAnimation2);
				alphaAnimation2.start();
			} else {
				empty_prompt.setVisibility(View.GONE);
				empty_arrow.clearAnimation();
			}
		}
	}
}
