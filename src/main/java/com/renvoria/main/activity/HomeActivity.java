/*
 * Shows another user's profile header above a paged list of that user's dialogue entries. Both are
 * fetched by POST with the current session key and uid. onCreate reads the target contact from the
 * intent, builds the adapter chain and starts both requests. Pull-to-refresh, load-more and
 * scrolling near the end all lead into requestLocalPager, which shares curPageIndex with
 * requestUserInfo; a negative index marks the list as exhausted and blocks both requests until a
 * refresh resets it to 1. Popup menus on the header lead to blacklisting, reporting or remarking
 * the user, and blacklist and remark changes are posted on the app event bus.
 */
package com.renvoria.main.activity;

import Bean.LocalDialoguePagerResult;
import Bean.LocalDialoguePagerVo;
import Bean.ResultEx;
import Bean.UserContactsVo;
import Bean.UserGetUserResult;
import Bean.UserInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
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
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.item.HomeDialogueListItem;
import com.renvoria.main.item.HomeListItem;
import com.renvoria.main.popup.HomeMorePopupWindow;
import com.renvoria.main.popup.RemarkPopupWindow;
import com.renvoria.main.popup.ReportPopupWindow1;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements the swipe-dismiss callback, the three popup callbacks and the row's user-info
 * provider, so the popups and the rows report back to this activity.
 */
public class HomeActivity extends BaseActivity implements OnDismissCallback,
		HomeMorePopupWindow.OnHomeMoreSelPopupWindow, ReportPopupWindow1.OnReportPopupWindow1,
		RemarkPopupWindow.OnRemarkPopupWindow, HomeDialogueListItem.createUserInfo {
	@ViewInject(R.id.listview)
	private XListView listView;
	private View view = null;
	private UserContactsVo mUserContactsVo;
	private MyAdapter adapter;
	private HomeListItem userItem;
	private UserGetUserResult userGetUserResult = null;
	/**
	 * Next page to request, starting at 1; it goes up after each non-empty page and is set to -1
	 * when a page comes back empty or unparsable, which stops further loading.
	 */
	private int curPageIndex = 1;
	private boolean curPageLoading = false;
	/**
	 * Guard flags that keep at most one profile request and one page request in flight; every
	 * callback path clears its own flag.
	 */
	private boolean loadingUserInfo = false;
	private boolean loadingLocalePage = false;
	/**
	 * Set from the latest profile response and handed to the rows through getUserInfo.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.home_activity);
		ViewUtils.inject(this);
		// The target contact arrives as a serializable extra; any other type leaves
		// mUserContactsVo null, and both requests below read its id.
		Serializable obj = getIntent()
				.getSerializableExtra(MACRO.NORMAL_OBJ);
		if (obj instanceof UserContactsVo) {
			mUserContactsVo = (UserContactsVo) obj;
		}
		initView();
		requestUserInfo(true);
		// Both initial requests pass init true so their onStart shows the progress indicator, and
		// clearFlag true makes the first page replace the adapter contents.
		requestLocalPager(true, true);
		Globe.containers.add(this);
	}

	private void initView() {
		// The adapter is wrapped twice: SwipeDismissAdapter routes swipe dismissals to onDismiss,
		// and the outer swing-in adapter animates rows and is given the list view before it is
		// attached.
		adapter = new MyAdapter(this);
		SwipeDismissAdapter swipeAdapter = new SwipeDismissAdapter(adapter,
				this);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				swipeAdapter);
		swingBottomInAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomInAnimationAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The load-more footer is disabled, so further pages come from the scroll listener below.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh while either request is in flight is stopped at once so the pull
				// header does not stay spinning.
				if (loadingUserInfo || loadingLocalePage) {
					listView.stopRefresh();
					listView.stopLoadMore();
					return;
				}
				if (curPageIndex < 0) {
					// Resetting to 1 also lifts the -1 exhausted marker, so both requests run
					// again and the first page replaces the list.
					curPageIndex = 1;
					requestUserInfo(false);
					requestLocalPager(true, false);
					listView.setRefreshTime(DateUtil.getInterval(new Date()));
				} else {
					curPageIndex = 1;
					requestUserInfo(false);
					requestLocalPager(true, false);
					listView.setRefreshTime(DateUtil.getInterval(new Date()));
				}
			}

			@Override
			public void onLoadMore() {
				if (curPageIndex < 0) {
					listView.stopRefresh();
					listView.stopLoadMore();
					return;
				}
				requestLocalPager(false, false);
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the second-to-last item, e.g. 3 visible rows
				// from index 6 with 10 items in total (6 + 3 = 9 = 10 - 1); the in-flight guard in
				// requestLocalPager absorbs repeated calls while scrolling.
				if (visibleItemCount + firstVisibleItem == totalItemCount - 1) {
					if (curPageIndex < 0) {
						listView.stopRefresh();
						listView.stopLoadMore();
						return;
					}
					requestLocalPager(false, false);
				}
			}
		});

		// A placeholder header with no content is shown until the profile response replaces it.
		userItem = new HomeListItem(this, false);
		userItem.setContent(null);
		listView.addHeaderView(userItem);

	}

	@Override
	protected void onDestroy() {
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
	 * Loads the viewed user's profile; init true shows and hides the progress indicator around the
	 * call. A parsed result rebuilds the header view instead of updating it, is kept for the
	 * popups, and its userInfo is cached for the rows.
	 */
	private void requestUserInfo(boolean init) {
		// When the list is marked exhausted even the profile request is skipped, which is why
		// onRefresh resets the index before calling.
		if (curPageIndex < 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		if (loadingUserInfo) {
			return;
		}
		loadingUserInfo = true;
		final boolean initFlag = init;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		params.addBodyParameter("followId", "" + mUserContactsVo.getId());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.service.example/ver3/user/getUserInfo.c", params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								if (initFlag)
									showProgress();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (initFlag)
									hideProgress();
								listView.stopRefresh();
								listView.stopLoadMore();
								UserGetUserResult result = null;
								// Parse errors are swallowed, so a malformed body is handled the
								// same way as a null result.
								try {
									result = JSON.parseObject(responseInfo.result,
											UserGetUserResult.class);
								} catch (Exception e) {
								}
								if (result == null
										|| result.getResult() == null) {
									loadingUserInfo = false;
								} else {
									// The old header is removed before the new one is added, so
									// the list keeps a single profile header.
									if (userItem != null)
										listView.removeHeaderView(userItem);
									userGetUserResult = result;
									userItem = new HomeListItem(
											HomeActivity.this, false);
									userItem.setContent(result);
									listView.addHeaderView(userItem);
									updateData(result);
									userInfo = result.getResult().getUserInfo();
									loadingUserInfo = false;
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Failure hides the indicator even when init was false.
								hideProgress();
								listView.stopRefresh();
								listView.stopLoadMore();
								loadingUserInfo = false;
							}

						});
	}

	/**
	 * Fetches page curPageIndex of the user's dialogues, 10 per request. clearFlag true (initial
	 * load or refresh) empties the adapter before adding the page, and false appends to it. A
	 * null, unparsable or empty result sets curPageIndex to -1.
	 */
	private void requestLocalPager(boolean clearFlag, boolean init) {
		if (curPageIndex < 0) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		if (loadingLocalePage)
			return;
		loadingLocalePage = true;
		final boolean refreshWhenFinish = clearFlag;
		final boolean initFlag = init;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		params.addBodyParameter("userId", "" + mUserContactsVo.getId());
		params.addBodyParameter("pageSize", "10");
		params.addBodyParameter("page", "" + curPageIndex);

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.service.example/ver3/locale/dialog/myLocalePager.c",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								if (initFlag)
									showProgress();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (initFlag)
									hideProgress();
								listView.stopRefresh();
								listView.stopLoadMore();
								LocalDialoguePagerResult result = null;
								try {
									result = JSON
											.parseObject(
													responseInfo.result,
													LocalDialoguePagerResult.class);
								} catch (Exception e) {
								}
								if (result == null
										|| result.getResult() == null) {
									curPageIndex = -1;
									loadingLocalePage = false;
								} else {
									// An empty page marks the end; on a refresh it also clears the
									// rows left from before.
									boolean success = result.getResult().size() > 0 ? true
											: false;
									if (!success) {
										curPageIndex = -1;
										if (refreshWhenFinish) {
											adapter.clear();
											adapter.notifyDataSetChanged();
										}
										loadingLocalePage = false;
										return;
									}
									// Advanced before rows are added, e.g. once page 1 arrives the
									// next load asks for page 2.
									curPageIndex++;
									if (refreshWhenFinish)
										adapter.clear();
									for (int i = 0; i < result.getResult()
											.size(); i++) {
										// Entries without a dialogue list are dropped, so a page
										// can add fewer rows than its size.
										if (result.getResult() != null
												&& result.getResult().get(i)
														.getLocaleDialogList() != null)
											adapter.add(result.getResult()
													.get(i));
									}
									adapter.notifyDataSetChanged();
									loadingLocalePage = false;
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideProgress();
								listView.stopRefresh();
								listView.stopLoadMore();
								loadingLocalePage = false;
							}

						});
	}

	public void updateData(UserGetUserResult res) {
		if (res == null || res.getResult() == null)
			return;
		res.getResult().getUserInfo();
		if (res.getResult().getUserDynamic() != null)
			res.getResult().getRelation();
	}

	/**
	 * Positions arrive sorted from highest to lowest, so removing each in turn never shifts a row
	 * that has not been removed yet.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
		for (int position : reverseSortedPositions) {
			adapter.remove(position);
		}
	}

	/**
	 * Opens the more-options menu only after a profile has loaded; relation 4, the value set after
	 * a successful blacklist, hides the remark controls.
	 */
	public void showMorePopupWindow(View view) {
		if (userGetUserResult == null || userGetUserResult.getResult() == null
				|| userGetUserResult.getResult().getUserInfo() == null)
			return;
		HomeMorePopupWindow menuWindow = new HomeMorePopupWindow(this, view);
		if (userGetUserResult.getResult().getRelation() == 4) {
			menuWindow.hideRemarkPicControls();
		}
		menuWindow.setOnMorePopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onMoreClick(View parent, int id) {
		switch (id) {
		case R.id.button_addtoblacklist:
			RequestDestoryAndAddBlack();
			break;
		case R.id.button_complaint:
			showReportPopupWindow(parent);
			break;
		case R.id.button_remark:
			showRemarkPopupWindow(parent);
			break;
		default:
			break;
		}
	}

	private void showReportPopupWindow(View view) {
		ReportPopupWindow1 menuWindow = new ReportPopupWindow1(this);
		menuWindow.setOnReportPopupWindow(this);
		menuWindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onReportClick(int id) {
		// Each reason button sends a fixed reason string; any other id does nothing.
		if (id == R.id.button_reason_1) {
			RequestReport("个人资料不当");
		} else if (id == R.id.button_reason_2) {
			RequestReport("盗用他人资料");
		}
	}

	/**
	 * Prefills the remark popup with the stored remark (passed through getStringValueEx) and the
	 * nickname, then anchors it to the top-line image view.
	 */
	private void showRemarkPopupWindow(View view) {
		if (userGetUserResult == null || userGetUserResult.getResult() == null
				|| userGetUserResult.getResult().getUserInfo() == null)
			return;
		RemarkPopupWindow menuWindow = new RemarkPopupWindow(this);
		menuWindow.setOnRemarkPopupWindow(this);
		menuWindow.setUserId(""
				+ userGetUserResult.getResult().getUserInfo().getId());
		menuWindow.setRemarkName(StringUtils.getStringValueEx(userGetUserResult
				.getResult().getRemark()));
		menuWindow.setUserNickName(userGetUserResult.getResult().getUserInfo()
				.getNickname());
		menuWindow.showPopup(findViewById(R.id.imageview_topline));
	}

	@Override
	public void onRemarkClick(String remark) {
		// A blank remark is ignored. Otherwise the remark also overwrites the cached nickname, and
		// the whole result is posted on the event bus for other screens.
		if (StringUtils.isBlank(remark))
			return;
		if (userGetUserResult.getResult() != null
				&& userGetUserResult.getResult().getUserInfo() != null) {
			userGetUserResult.getResult().getUserInfo().setNickname(remark);
		}
		userGetUserResult.getResult().setRemark(remark);
		updateData(userGetUserResult);
		adapter.notifyDataSetChanged();
		App.getInstance()
				.getmBus()
				.post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN)
						.setValue(userGetUserResult));
	}

	/**
	 * Blacklists the viewed user. On resultcode 200 the relation becomes 4, the header is rebuilt
	 * from the stored result, the dialogue rows are cleared, and the result is posted on the event
	 * bus in the same way as a remark change.
	 */
	public void RequestDestoryAndAddBlack() {
		if (userGetUserResult == null || userGetUserResult.getResult() == null
				|| userGetUserResult.getResult().getUserInfo() == null)
			return;

		RequestParams params = new RequestParams();
		params.addBodyParameter("followId", ""
				+ userGetUserResult.getResult().getUserInfo().getId());
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.service.example/ver3/contact/destoryandaddblack.c",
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
								try {
									result = JSON
											.parseObject(
													responseInfo == null ? "" : responseInfo.result,
													ResultEx.class);
								} catch (Exception e) {
								}
								if (result == null) {
									T.showShort(HomeActivity.this, "添加失败!");
									return;
								}
								// resultcode is compared as text, so a numeric 200 and the string
								// "200" both count as success.
								if (!"200"
										.equals("" + result.resultcode)) {
									T.showShort(HomeActivity.this, "添加失败!");
									return;
								}
								T.showShort(HomeActivity.this, "添加成功!");
								userGetUserResult.getResult().setRelation(4);
								if (userItem != null)
									listView.removeHeaderView(userItem);
								userItem = new HomeListItem(HomeActivity.this,
										false);
								userItem.setContent(userGetUserResult);
								listView.addHeaderView(userItem);
								adapter.clear();
								App.getInstance()
										.getmBus()
										.post(new MainEvent_Msg("MainEvent_Msg",
												Event.TAG_MAIN).setValue(userGetUserResult));
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideProgress();
								T.showShort(HomeActivity.this, "添加失败!");
							}

						});
	}

	/**
	 * Reports the viewed user with the given reason and sends the login id as the reporter; the
	 * outcome is shown only as a toast.
	 */
	public void RequestReport(String reason) {
		if (userGetUserResult == null || userGetUserResult.getResult() == null
				|| userGetUserResult.getResult().getUserInfo() == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("reportUserId",
				"" + userGetUserResult.getResult().getUserInfo().getId());
		params.addBodyParameter("reason", "" + reason);
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/report.c",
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
								try {
									result = JSON
											.parseObject(
													responseInfo == null ? "" : responseInfo.result,
													ResultEx.class);
								} catch (Exception e) {
								}
								if (result == null) {
									T.showShort(HomeActivity.this, "举报失败!");
									return;
								}
								if (!"200"
										.equals("" + result.resultcode)) {
									T.showShort(HomeActivity.this, "举报失败!");
									return;
								}
								T.showShort(HomeActivity.this, "举报成功!");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideProgress();
								T.showShort(HomeActivity.this, "举报失败!");
							}

						});
	}

	/**
	 * Rows are reused HomeDialogueListItem views. The first row gets the top-rounded background,
	 * the last row gets the bottom-rounded one with no divider, and the rest get none. A single
	 * row takes the top style because position 0 is checked first.
	 */
	private class MyAdapter extends ArrayAdapter<LocalDialoguePagerVo> {
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new HomeDialogueListItem(HomeActivity.this);
			}
			if (position == 0) {
				(((HomeDialogueListItem) convertView))
						.setBg(mContext
								.getResources()
								.getDrawable(
										R.drawable.scene_item_top_corners_bg));
				((HomeDialogueListItem) convertView).setDividerVisible(true);
			} else if (position == getCount() - 1) {
				(((HomeDialogueListItem) convertView))
						.setBg(mContext
								.getResources()
								.getDrawable(
										R.drawable.scene_item_bottom_corners_bg));
				((HomeDialogueListItem) convertView).setDividerVisible(false);
			} else {
				(((HomeDialogueListItem) convertView)).setBg(null);
				((HomeDialogueListItem) convertView).setDividerVisible(true);
			}
			(((HomeDialogueListItem) convertView)).setContent(this
					.getItem(position));
			(((HomeDialogueListItem) convertView))
					.setmCreateUserInfo(HomeActivity.this);
			return convertView;
		}
	}

	/**
	 * Supplies the cached profile to the rows; it stays null until the first profile response
	 * succeeds.
	 */
	@Override
	public UserInfo getUserInfo() {
		return userInfo;
	}
}
