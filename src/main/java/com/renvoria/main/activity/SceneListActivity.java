/*
 * Shows one scene (a LocaleDialog) as a header of picture content with a paged list of replies
 * below it, and an input bar for sending new replies. onCreate reads the dialog from the intent
 * extras into mlocalDialog, and every server request then uses that dialog's id. Each onResume
 * reloads the header and restarts reply paging at page 1. curPageIndex and curPageLoading are
 * shared by pull-to-refresh, scroll-near-end loading and the request callbacks. The list swaps
 * between the reply adapter and a one-row empty adapter, and isEmpty tracks which one is attached.
 * The "more" menu saves, shares, deletes or reports the picture at the header's current position,
 * and ShareSDK results come back through handleMessage.
 */
package com.renvoria.main.activity;

import Bean.AppendLocaleReplyVoResult;
import Bean.LocaleContent;
import Bean.LocaleContent_getNotesVOResult;
import Bean.LocaleDialog;
import Bean.LocaleReplyVO;
import Bean.LocaleReplyVOResult;
import Bean.NoteUserDialog;
import Bean.ResultEx;
import Bean.UserInfo;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.haarman.listviewanimations.ArrayAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.EventDeleteSceneListEntity;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.item.SceneDetailHeaderItem;
import com.renvoria.main.item.SceneEmptyReplyItem;
import com.renvoria.main.item.SceneReplyItem;
import com.renvoria.main.location.Loc;
import com.renvoria.main.popup.ReportPopupWindow;
import com.renvoria.main.popup.ScenelistPopupWindow;
import com.renvoria.main.popup.SharePopupWindow;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.xlist.XListView;

import constants.GlobeConstants;
import constants.MACRO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the three popup callback interfaces so the menus report clicks back here, and
 * implements PlatformActionListener with Handler.Callback so share outcomes can be routed through
 * UIHandler to handleMessage.
 */
public class SceneListActivity extends BaseActivity implements
		ScenelistPopupWindow.OnSceneListPopupWindow, SharePopupWindow.OnSharePopupWindow,
		ReportPopupWindow.OnReportPopupWindow, Handler.Callback,
		PlatformActionListener {
	@ViewInject(R.id.portrait)
	private CircleImageView portrait;
	@ViewInject(R.id.textview_name)
	private TextView textview_name;
	@ViewInject(R.id.textview_sex)
	private TextView textview_sex;
	@ViewInject(R.id.imageview_attention)
	private ImageView imageview_attention;
	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;
	/** 热反馈数据 **/
	@ViewInject(R.id.listview)
	public XListView listview;

	/** 输入 **/
	@ViewInject(R.id.message)
	public EditText message;
	@ViewInject(R.id.send_message)
	public TextView send_message;
	@ViewInject(R.id.action_talk)
	public ImageView action_talk;
	@ViewInject(R.id.action_talk_layout)
	public RelativeLayout action_talk_layout;
	@ViewInject(R.id.more)
	public ImageView more;

	/**
	 * Picture contents of the scene taken from the getNotes response. getCurPicPath and
	 * getCurLocalContentID index it by the header's current position. It stays null until the
	 * first header load succeeds and keeps its old value when a later load fails.
	 */
	private List<LocaleContent> localContentList = null;

	/**
	 * Created on the first successful header load and reused afterwards. It is removed and added
	 * again on each reload, so the list carries it only once.
	 */
	private SceneDetailHeaderItem headItem;

	// adapter
	private MyAdapter adapter;

	private MyEmptyAdapter emptyAdapter;

	/* 当前页索引,如果为-1，表示没更多数据 */
	private int curPageIndex = 1;

	/* 当前页面是否正在刷新，为防止连续多次加载页面 */
	private boolean curPageLoading = false;
	/**
	 * True while emptyAdapter is attached to the list; long-press and adapter swaps check it.
	 */
	private boolean isEmpty = false;
	/**
	 * True when the scene belongs to the logged-in user; updateData uses it to show the "more"
	 * menu instead of the talk button.
	 */
	private boolean isMySelf = false;
	private UserInfo userInfo;
	/**
	 * Set only when the intent extra is a LocaleDialog; updateData does nothing when it is null.
	 */
	private LocaleDialog mlocalDialog;
	private UserInfo atUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scenelist_activity);
		// Must follow setContentView so the @ViewInject fields and @OnClick handlers bind to views
		// that already exist.
		ViewUtils.inject(this);
		// Paired with ShareSDK.stopSDK in onStop.
		ShareSDK.initSDK(this);
		Bundle bd = getIntent().getExtras();
		Serializable se = bd.getSerializable(MACRO.NORMAL_OBJ);
		if (se instanceof LocaleDialog)
			mlocalDialog = (LocaleDialog)se;
		adapter = new MyAdapter(this);
		emptyAdapter = new MyEmptyAdapter(this);

		message.addTextChangedListener(textWatcher);
		// The footer loader is turned off; later pages are loaded by the scroll listener below
		// instead.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh that arrives while a page is loading only closes the refresh header,
				// so two requests never run at once.
				if (curPageLoading) {
					listview.stopRefresh();
					return;
				}
				// Going back to page 1 with clearFlag true replaces the whole list, and it also
				// undoes the -1 end marker left by an earlier empty page.
				curPageIndex = 1;
				RequestReplyContentDialogList(true, false);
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
				// 当滚动到倒数第二个的时候执行加在更多操作
				if (visibleItemCount + firstVisibleItem == (totalItemCount - 1)) {
					if (curPageIndex < 0) {
						listview.stopRefresh();
						listview.stopLoadMore();
					} else {
						// 还有更多数据，加载它们
						if (!curPageLoading) {
							RequestReplyContentDialogList(false, false);
						}
					}
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isEmpty){
					return false;
				}else{
					// position counts header views, so it is shifted to an adapter index. With two
					// headers, position 2 maps to reply 0, and a press on a header gives a
					// negative index and is ignored.
					int index = position - listview.getHeaderViewsCount();
					if (index < 0 || index >= adapter.getCount()) {
						return false;
					}
					atUserInfo = adapter.getItem(index).getUserInfo();
					// Puts "@nickname " into the input as the reply target; sendMessage later
					// strips this prefix.
					setAtTextColor("@" + atUserInfo.getNickname() + " ");
					return true;
				}
			}
		});
		// Runs before onResume so isMySelf and the owner views are set before the first requests.
		updateData();
		Globe.containers.add(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Utils.hideSoftInput(SceneListActivity.this, message);
	}
	@Override
	protected void onStop() {
		ShareSDK.stopSDK(this);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		App.getInstance().stopPlayUtils();
		super.onDestroy();
	}
	/**
	 * 返回按钮
	 * 
	 */
	@OnClick(R.id.action_back)
	public void onReturnClick(View v) {
		finish();
	}

	/**
	 * 聊聊
	 * 
	 */
	@OnClick({ R.id.action_talk_layout, R.id.action_talk })
	public void onTalkClick(View v) {
		// Opens a private conversation whose only participant is the scene owner, carrying the
		// scene's relation. finish() takes this screen off the back stack, so going back from the
		// chat does not return here.
		NoteUserDialog dialog = new NoteUserDialog();
		dialog.setRelation(mlocalDialog.getRelation());
		List<UserInfo> infos = new ArrayList<UserInfo>();
		infos.add(mlocalDialog.getUserInfo());
		dialog.setUserInfos(infos);
		dialog.setId(MACRO.KEY_USER_SEND_KEY_ID);

		Bundle bd = new Bundle();
		bd.putSerializable(MACRO.NORMAL_OBJ, dialog);
		Intent intent = new Intent(SceneListActivity.this,
				PersonalDialogueDetailsActivity.class);
		intent.putExtras(bd);
		startActivity(intent);
		finish();
	}

	/**
	 * 发送
	 * 
	 */
	@OnClick(R.id.send_message)
	public void sendMessage(View v) {
		// The input is disabled while a send is in flight; both send callbacks enable it again, so
		// this check blocks a double send.
		if (!message.isEnabled())
			return;
		String content = message.getEditableText().toString();
		if (!TextUtils.isEmpty(content)) {
			// For example, nickname "Ann" and text "@Ann hello" become " hello" after
			// substring(4), so the leading space stays. If the user has edited the prefix, the
			// text is sent unchanged but atUserId is still posted.
			if(atUserInfo != null && content.startsWith("@" + atUserInfo.getNickname() + " ")){
				content = content.substring(("@" + atUserInfo.getNickname()).length());
			}
			message.setEnabled(false);
			RequestSendLocaleReply(content);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The header request and the reply request run in parallel, and their callbacks may finish
		// in either order.
		RequestLocalContentDialogList();
		curPageIndex = 1;
		// isInit is true here, so this first page shows the progress dialog, unlike
		// pull-to-refresh.
		RequestReplyContentDialogList(true, true);
	}

	/**
	 * Posts a new reply to the scene. On success it resets the input and appends the reply the
	 * server echoes back, without reloading the list.
	 */
	private void RequestSendLocaleReply(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("localeDialogId", mlocalDialog.getId());
		params.addBodyParameter("content", content);
		params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());
		// atUserId is sent only when a reply target was picked by long-press.
		if(atUserInfo != null){
			params.addBodyParameter("atUserId", atUserInfo.getId() + "");
		}
		App.getInstance()
		.getHttp()
		.send(HttpRequest.HttpMethod.POST,
				"https://api.photochat.example/ver3/localeReply/add.c", params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						// Clearing the text also fires textWatcher, which switches the send button
						// back to its gray background.
						message.setText("");
						atUserInfo = null;
						Utils.hideSoftInput(SceneListActivity.this, message);
						message.setEnabled(true);

						// 这句话是广播该现场聊天发布成功
						AppendLocaleReplyVoResult dr = null;
						try {
							// A parse failure is swallowed and leaves dr null, so the input is
							// still cleared but no row is added.
							dr = com.alibaba.fastjson.JSON.parseObject(
									responseInfo.result,
									AppendLocaleReplyVoResult.class);
						} catch (Exception e) {
						}
						if (dr != null && dr.getResult() != null) {
							// 从现场聊天界面发送消息所出现的数据
							if (isEmpty) {
								listview.setAdapter(adapter);
								isEmpty = false;
							}
							adapter.add(dr.getResult());
							// Scrolls to the last row so the new reply is in view.
							listview.setSelection(listview.getCount() - 1);
							// Posts the new reply on the app event bus so subscribers elsewhere
							// receive it.
							App.getInstance()
									.getmBus()
									.post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN)
											.setValue(dr.getResult()));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						// 允许修改
						message.setEnabled(true);
					}
				});
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The gray background means the input is empty and the orange one means there is text
			// to send.
			if (s.toString().isEmpty()) {
				send_message.setBackground(getResources().getDrawable(
						R.drawable.dark_gray_full_corners_bg));
			} else {
				send_message.setBackground(getResources().getDrawable(
						R.drawable.dark_orange_full_corners_bg));
			}
		}
	};
	private void setAtTextColor(String content){
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan OColorSpan = new ForegroundColorSpan(Color.rgb(116, 114, 142));
		ForegroundColorSpan BColorSpan = new ForegroundColorSpan(Color.rgb(112, 112, 112));
		builder.setSpan(OColorSpan, 0, content.indexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(BColorSpan, content.indexOf(" ") , content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		message.setText(builder);
		// Puts the cursor after the mention so typing continues the reply.
		message.setSelection(content.length());
	}
	private void updateData() {
		if (mlocalDialog != null) {
			if (mlocalDialog.getUserInfo() != null) {
				userInfo = mlocalDialog.getUserInfo();
				// Compares the owner id as a string with the login id to decide whether this is
				// the user's own scene.
				if (userInfo.getId().toString().equals(App.getInstance().getLoginId())){
					isMySelf = true;
				}
				textview_name.setText(StringUtils.getStringValueEx(mlocalDialog
						.getUserInfo().getNickname()));
				App.getInstance()
						.getBitmapUtils()
						.display(portrait,
								userInfo.getAvatar(),
								App.getInstance()
										.getHeadPicDisplayConfig_man());
			} else {
				// A scene without user info is treated as the logged-in user's own. The login user
				// is written back into mlocalDialog so the header and onTalkClick see an owner.
				userInfo = App.getInstance().getUserLoginRes().getUserInfo();
				mlocalDialog.setUserInfo(userInfo);
				textview_name.setText(StringUtils.getStringValueEx(mlocalDialog
						.getUserInfo().getNickname()));
				App.getInstance()
						.getBitmapUtils()
						.display(portrait,
								userInfo.getAvatar(),
								App.getInstance()
										.getHeadPicDisplayConfig_man());
				isMySelf = true;
			}
			// The owner gets the "more" menu; other users get the talk button instead.
			if (isMySelf) {
				action_talk_layout.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
			} else {
				action_talk_layout.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
			}
			mlocalDialog.getRelation().intValue();
		}
	}
	@OnClick(R.id.more)
	public void onMoreClick(View view) {
		showScenelistPopupWindow(view);
	}
	/**
	 * 现场内容列表
	 * 
	 * 1.网络请求
	 * 
	 * 2.处理请求结果
	 * 
	 * 3.刷新视图
	 */
	private void RequestLocalContentDialogList() {
		RequestParams params = new RequestParams();
		// The same request also sends the login id as userId.
		params.addBodyParameter("dialogId", mlocalDialog.getId());
		params.addBodyParameter("userId", App.getInstance().getLoginId());
		params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());
		App.getInstance()
		.getHttp()
		.send(HttpRequest.HttpMethod.POST,
				"https://api.photochat.example/ver3/locale/content/getNotes.c", params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						LocaleContent_getNotesVOResult dr = null;
						try {
							dr = com.alibaba.fastjson.JSON.parseObject(
									responseInfo.result,
									LocaleContent_getNotesVOResult.class);
						} catch (Exception e) {
						}
						// A null, unparsable or result-less response leaves the header and
						// localContentList as they were.
						if (dr != null && dr.getResult() != null) {
							localContentList = dr.getResult()
									.getLocaleContentList();
							/** 头部显示 */
							if (headItem != null)
								listview.removeHeaderView(headItem);
							if (headItem == null) {
								headItem = new SceneDetailHeaderItem(
										SceneListActivity.this);
							}
							headItem.setLocalDialog(mlocalDialog);
							// Passes the whole response to the header, which the popup and path
							// helpers later query for page size and current position.
							headItem.setSceneDetailData(dr);
							listview.addHeaderView(headItem);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
					}
				});
	}

	/**
	 * 热反馈内容列表
	 * 
	 * @param clearFlag
	 *            是否清空原有数据
	 * @param isInit
	 *            是否是页面初始化时调用，如果是，需要显示进度条 当页面下啦刷新时设置为false
	 */
	/*
	 * 1.网络请求
	 * 
	 * 2.处理请求结果
	 * 
	 * 3.刷新视图
	 */
	private void RequestReplyContentDialogList(final boolean clearFlag,
			final boolean isInit) {
		// A negative page index means the last request returned nothing, so this only closes the
		// loading indicators.
		if (curPageIndex < 0) {
			listview.stopRefresh();
			listview.stopLoadMore();
		} else {
			if (!curPageLoading) {
				curPageLoading = true;
				RequestParams params = new RequestParams();
				params.addBodyParameter("localeDialogId", mlocalDialog.getId());
				params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
				params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());
				// Pages hold 20 replies, and page is the 1-based curPageIndex.
				params.addBodyParameter("pageSize", 20 + "");
				params.addBodyParameter("page", curPageIndex + "");
				
				App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.photochat.example/ver3/localeReply/list.c",
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								// Only page loads made from onResume show the progress dialog.
								if (isInit) {
									showProgress();
								}
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								/*
								 * 1.重置页面（页索引和其它标志）
								 * 
								 * 2.格式化收到的反馈
								 * 
								 * 3.判断是否还有更多数据，然后重置页面状态
								 */
								if (isInit) {
									hideProgress();
								}
								// Both indicators are closed on every success, whichever one
								// started the load.
								listview.stopRefresh();
								listview.stopLoadMore();
								LocaleReplyVOResult dr = null;
								try {
									dr = com.alibaba.fastjson.JSON
											.parseObject(
													responseInfo.result,
													LocaleReplyVOResult.class);
								} catch (Exception e) {
								}
								if (dr != null && dr.getResult() != null
										&& dr.getResult().size() > 0) {
									// A refresh, or a list currently showing the empty state,
									// attaches the reply adapter again before rows are added.
									if (clearFlag || isEmpty) {
										listview.setAdapter(adapter);
										isEmpty = false;
									}
									// The page index advances only when rows came back; for
									// example, page 1 returning 20 rows makes the next request ask
									// for page 2.
									curPageIndex++;
									if (clearFlag) {
										// A refresh drops the old rows only once a non-empty page
										// has arrived.
										adapter.clear();
									}
									for (LocaleReplyVO fi : dr.getResult()) {
										adapter.add(fi);
									}
									curPageLoading = false;
									adapter.notifyDataSetChanged();
								} else {
									// An empty or unparsable page marks the end with -1, which
									// stops scroll loading until a refresh or onResume resets the
									// index.
									curPageIndex = -1;
									curPageLoading = false;
									// The empty state appears only when no replies are held. The
									// isEmpty check keeps a second placeholder object from being
									// added.
									if (adapter.getCount() <= 0) {
										// 显示无数据的状态
										if(isEmpty == false){
											listview.setAdapter(emptyAdapter);
											emptyAdapter.add(new Object());
											isEmpty = true;
										}
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideProgress();
								listview.stopRefresh();
								listview.stopLoadMore();
								// A failed load keeps curPageIndex, so the next scroll or refresh
								// asks for the same page again.
								curPageLoading = false;
							}
						});
			}
		}
	}

	/**
	 * Binds each reply to a SceneReplyItem row, reusing convertView when the list offers one and
	 * always rebinding it to the current position.
	 */
	private class MyAdapter extends ArrayAdapter<LocaleReplyVO> {
		@SuppressWarnings("unused")
		private Context mContext;

		public MyAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new SceneReplyItem(SceneListActivity.this);
			}
			((SceneReplyItem) convertView).setData(getItem(position));
			return convertView;
		}
	}

	/**
	 * Backs the single placeholder row shown when there are no replies; the item's content is
	 * never read.
	 */
	private class MyEmptyAdapter extends ArrayAdapter<Object> {
		@SuppressWarnings("unused")
		private Context mContext;

		public MyEmptyAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new SceneEmptyReplyItem(SceneListActivity.this);
			}
			return convertView;
		}
	}

	private void showScenelistPopupWindow(View view){
		// The menu opens only after the header has loaded and reports at least one page, so the
		// actions below have a picture to work on.
		if(headItem != null &&  headItem.getPageSize() > 0){
			ScenelistPopupWindow menuWindow=new ScenelistPopupWindow(this,view);
			menuWindow.setOnScenelistPopupWindow(this);
			menuWindow.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
		}
	}	
	@Override
	public void onSceneListClick(int id,View parentView) {
		// Save, share, delete and report each act on the picture at the header's current position
		// or on the whole scene.
		switch (id) {
		case R.id.button_save:
			downloadPicFile();
			break;
		case R.id.button_share:
			showSharePopupWindow(parentView);
			break;
		case R.id.button_delete:
			RequestLocaleDialogDelete();
			break;
		case R.id.button_complain:
			showReportPopupWindow(parentView);
			break;
		default:
			break;
		}
	}
	private void showSharePopupWindow(View view){
		SharePopupWindow menuWindow=new SharePopupWindow(this);
		menuWindow.setOnSharePopupWindow(this);
		menuWindow.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
	}
	private void showReportPopupWindow(View view){
		ReportPopupWindow menuWindow=new ReportPopupWindow(this);
		menuWindow.setOnReportPopupWindow(this);
		menuWindow.showAtLocation(view,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
	}
	@Override
	public void onShareClick(View v) {
		// Each share option has an image, a layout and a text view that all lead to the same
		// action. Options 1 to 4 go through showShare, option 5 shares straight to Weibo, and
		// option 6 copies the current picture path to the clipboard.
		switch (v.getId()) {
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
			shareXinLangWeibo();
			break;
		case R.id.relativelayout_6:
		case R.id.imageview_6:
		case R.id.textview_6:
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(getCurPicPath());
			break;
		default:
			break;
		}
	}
	@Override
	public void onReportClick(int id) {
		// Maps the three report buttons to their reason strings; any other id sends nothing.
		if (id == R.id.button_sexy) {
			RequestReport("色情");
		} else if (id == R.id.button_cheat) {
			RequestReport("欺诈");
		} else if (id == R.id.button_adv) {
			RequestReport("广告");
		}
	}

	/**
	 * Shares to the Sina Weibo platform directly with a fixed parameter set, using a listener of
	 * its own. The listener's outcomes are posted through runOnUiThread so the messages are shown
	 * on the main thread.
	 */
	private void shareXinLangWeibo() {
		String targetUrl = "http://api.photochat.example/share/locale/" + mlocalDialog.getId();
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setTitle("图拍-用照片来聊天");
		sp.setTitleUrl(targetUrl); // 标题的超链接
		String customText = App.getInstance().getUserName()
				+ "发现身边美好的机缘和瞬间，加我图拍号："
				+ App.getInstance().getLoginId_L()
				+ "，来拍一张照片吧！点击下载>>http://photochat.example";
		if (customText != null) {
			sp.setText(customText);
		}
		sp.setImageUrl(getCurPicPath());
		sp.setUrl(targetUrl);
		sp.setComment(customText);
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl(targetUrl);

		sp.setVenueName("图拍分享");
		sp.setVenueDescription("This is a beautiful place!");
		// The location fields come from the current position held by Loc.
		sp.setLatitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLatitude());
		sp.setLongitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLongitude());
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showShort(SceneListActivity.this, "分享错误!");
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showShort(SceneListActivity.this, "分享成功!");
					}
				});

			}

			@Override
			public void onCancel(Platform platform, int action) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showShort(SceneListActivity.this, "取消分享!");
					}
				});
			}
		});

		weibo.share(sp);
	}


	// 打开分享菜单的方法
	public void showShare(View view, boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		String targetUrl = "http://api.photochat.example/share/locale/" + mlocalDialog.getId();
		oks.setTitle("图拍-用照片来聊天");
		oks.setTitleUrl(targetUrl); // 标题的超链接
		String customText = null;
		// Only the Sina Weibo text carries the trailing download line; every other platform gets
		// the shorter text.
		if (platform.equals(SinaWeibo.NAME)) {
			customText = App.getInstance().getUserName()
					+ "发现身边美好的机缘和瞬间，加我图拍号："
					+ App.getInstance().getLoginId_L()
					+ "，来拍一张照片吧！点击下载>>http://photochat.example";
		} else {
			customText = App.getInstance().getUserName()
					+ "发现身边美好的机缘和瞬间，加我图拍号："
					+ App.getInstance().getLoginId_L()
					+ "，来拍一张照片吧！";
		}
		if (customText != null) {
			oks.setText(customText);
		}
		oks.setImageUrl(getCurPicPath());
		oks.setUrl(targetUrl);
		oks.setComment(customText);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(targetUrl);
		oks.setVenueName("图拍分享");
		oks.setVenueDescription("This is a beautiful place!");
		// latitude是纬度，longitude是经度
		oks.setLatitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLatitude());
		oks.setLongitude((float) Loc.getInstance().getLoc().getBdLoc()
				.getLongitude());
		// onShareClick always passes true here.
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode(); // 弹出对话框模式
		oks.disableSSOWhenAuthorize();
		oks.setEditPageBackground(view);

		oks.show(SceneListActivity.this);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome (1 complete, 2 error, 3 cancel) for handleMessage. UIHandler
		// delivers the message to this activity as its Handler.Callback.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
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

	@Override
	public boolean handleMessage(Message msg) {
		Platform obj = (Platform) msg.obj;
		String text = null;
		// Turns the outcome code into text; any other code leaves text null and nothing is shown.
		switch (msg.arg1) {
		case 1: {
			// 成功
			text = "成功!";
		}
			break;
		case 2: {
			// 失败
			text = "失败!";
		}
			break;
		case 3: {
			// 取消
			text = "取消!";
		}
			break;
		}
		if (text != null) {
			T.showShort(SceneListActivity.this, text);
		}
		return false;
	}
	/**
	 * Reports the picture at the header's current position with the given reason. contentId is an
	 * empty string when no content is loaded.
	 */
	public void RequestReport(final String reason){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("contentId", getCurLocalContentID());
		params.addBodyParameter("reason", "" + reason);
		
		params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());
		App.getInstance()
		.getHttp()
		.send(HttpRequest.HttpMethod.POST,
				"https://api.photochat.example/ver3/locale/content/report.c",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideProgress();
						ResultEx result = null;
						try {
							result = com.alibaba.fastjson.JSON.parseObject(
									responseInfo == null ? "" : responseInfo.result,
											ResultEx.class);
						} catch (Exception e) {
						}
						if (result == null) {
							T.showShort(SceneListActivity.this, "举报失败!");
						} else {
							// Success is decided by string comparison. A resultcode of 200 becomes
							// "200" and compares as 0, while a null resultcode becomes "null" and
							// counts as a failure.
							if ("200".compareTo("" + result.resultcode) != 0) {
								T.showShort(SceneListActivity.this, "举报失败!");
							} else {
								T.showShort(SceneListActivity.this, "举报成功!");
							}
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgress();
						T.showShort(SceneListActivity.this, "举报失败!");
					}
				});
	}
	/**
	 * Returns an empty string when the content list is not loaded or empty, when the position is
	 * past its end, or when that entry is null. For example, with 3 items and position 3 it
	 * returns "".
	 */
	private String getCurPicPath() {
		String picPath = "";
		if (localContentList != null
				&& localContentList.size() > 0
				&& headItem.getCurPosition() < localContentList.size()) {
			if (localContentList.get(headItem.getCurPosition()) != null) {
				picPath = localContentList.get(headItem.getCurPosition())
						.getPicPath();
			}
		}
		return picPath;
	}
	private String getCurLocalContentID() {
		String contentId = "";
		if (localContentList != null
				&& localContentList.size() > 0
				&& headItem.getCurPosition() < localContentList.size()) {
			if (localContentList.get(headItem.getCurPosition()) != null) {
				contentId = localContentList.get(headItem.getCurPosition()).getId();
			}
		}
		return contentId;
	}
	private void downloadPicFile() {
		showProgress();

		// Saves into a renvoria_pic folder under external storage, created if missing, with a name
		// of the form "<current millis>.jpg".
		String dir = "renvoria_pic";
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		if (!folder.exists())
			folder.mkdirs();

		File f = new File(folder.getAbsolutePath(), System.currentTimeMillis()
				+ ".jpg");
		
		final String target = f.getAbsolutePath();
		
		// The download URL is built from the current picture path by StringUtils.getRenvoRiaUrl.
		App.getInstance().getHttp().download(StringUtils.getRenvoRiaUrl(getCurPicPath()), target, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgress();
				T.showShort(SceneListActivity.this, "保存失败!");
			}
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				hideProgress();
				if (responseInfo != null) {
					File file = responseInfo.result;
					if (file != null) {
						// When the watermark setting is open, Utils.createBitmap is given the
						// owner's nickname and id with the saved file path, and the bitmap it
						// returns is recycled straight away.
						if (App.getInstance().getWaterMask() == GlobeConstants.STP_WATER_MASK_OPEN) { // 加入水印
							Bitmap newBit = Utils.createBitmap(
									SceneListActivity.this, userInfo
											.getNickname(), userInfo.getId()
											+ "", file.getAbsolutePath(),
									Globe.densityDpi);
							if (newBit != null)
								newBit.recycle();
						}
						T.showShort(SceneListActivity.this, "保存成功!");
						Utils.broadcastFile(
								SceneListActivity.this, file, true, false);
					}
				}
			}
		});
	}
	/**
	 * Deletes the whole scene. On success it posts EventDeleteSceneListEntity with the dialog on
	 * the app bus and closes this screen.
	 */
	public void RequestLocaleDialogDelete() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("dialogId", mlocalDialog.getId());
		params.addBodyParameter("sessionKey",App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid",App.getInstance().getSessionUid());
		App.getInstance()
				.getHttp()
				.send(HttpRequest.HttpMethod.POST,
						"https://api.photochat.example/ver3/locale/dialog/delete.c", params,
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
								hideProgress();

								ResultEx ui = null;
								try {
									ui = com.alibaba.fastjson.JSON
											.parseObject(
													responseInfo == null ? ""
															: responseInfo.result,
											ResultEx.class);
								} catch (Exception e) {
								}
								if (ui == null) {
									T.showShort(SceneListActivity.this,
											"删除现场失败!");
								} else {
									// Only a resultcode that reads "200" as a string counts as a
									// successful delete; anything else, including null, falls
									// through to the failure branch.
									if ("200".compareTo("" + ui.resultcode) != 0) {
										T.showShort(SceneListActivity.this,
												"删除现场失败!");
									} else {
										T.showShort(SceneListActivity.this,
												"删除现场成功!");
										if(App.getInstance() != null){
											App.getInstance().getmBus().post(new EventDeleteSceneListEntity("EventDeleteSceneListEntity",Event.TAG_MAIN).setLocaleDialog(mlocalDialog));
										}
										SceneListActivity.this.finish();
									}
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								hideProgress();
								T.showShort(SceneListActivity.this, "删除现场失败!");
							}
						});
	}
}
