package com.renvoria.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.AFWeiXinEntity;
import com.renvoria.entity.Result;
import com.renvoria.entity.ShortUserInfo;
import com.renvoria.eventbus.MainEvent_GuanZhu;
import com.renvoria.item.ItemAFWeiXin;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.popup.SearchAFPopupWindow;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 添加好友（老一代）：按手机号/图拍号搜索，邀请微信好友、朋友圈；列表行（ItemAFMatch、ItemAFWeiXin）通过本界面关注和分享。
 */
public class AddFriendsActivity extends ActivityBase implements SearchAFPopupWindow.OnSearchAFPopupWindowClickListener {
	private static String tag = AddFriendsActivity.class.getSimpleName();

	@ViewInject(R.id.linearlayout_weixin)
	private LinearLayout linearlayout_weixin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriends_old_activity);
		ViewUtils.inject(this);
		String[] names = { "微信好友", "微信朋友圈" };
		for (int i = 0; i < names.length; i++) {
			AFWeiXinEntity entity = new AFWeiXinEntity();
			entity.setName(names[i]);
			entity.setResID(R.drawable.ic_launcher);
			ItemAFWeiXin item = new ItemAFWeiXin(this);
			item.setContent(entity, i);
			linearlayout_weixin.addView(item);
		}
	}

	@OnClick(R.id.topmenu_tv_left)
	public void onBackClick(View v) {
		finish();
	}

	@OnClick(R.id.textview_search)
	public void onSearchClick(View v) {
		SearchAFPopupWindow menuWindow = new SearchAFPopupWindow(this);
		menuWindow.setOnSearchPopupWindowClickListener(this);
		menuWindow.showPopup(v);
	}

	@Override
	public void onSearchAFClick(View view) {
	}

	/**
	 * 关注一个匹配到的好友（手机通讯录或微博），成功后这一行显示“已关注”
	 */
	public void RequestContactCreate(final ShortUserInfo shortUserInfo, boolean isWeibo) {
		if (shortUserInfo == null || ConnectionChangeReceiver.checkNetOnline(this)) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
		params.addBodyParameter("followId", "" + shortUserInfo.getId());
		params.addBodyParameter("remark", "");
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "http://app.service.example/m/contact/create.c", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Result result = null;
				try {
					result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, Result.class);
				} catch (Exception e) {
				}
				if (result == null || "200".compareTo("" + result.resultcode) != 0) {
					showToast("关注失败" + (result == null ? "!" : ": " + result.reason));
					return;
				}
				shortUserInfo.setFriendType(1);
				showToast("关注成功");
				App.getInstance().getmBus().post(new MainEvent_GuanZhu("MainEvent_GuanZhu", 1).setUserid("" + shortUserInfo.getId()).setGuanZhu(true));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "RequestContactCreate onFailure: " + msg);
				showToast("关注失败!");
			}
		});
	}

	/**
	 * 邀请好友：分享到新浪微博（@好友）、微信好友或朋友圈
	 */
	public void openShareBoard(String title, String content, SHARE_MEDIA platform, String linkName) {
		String text = "我正在玩全球第一款视觉聊天应用“图拍”，我们可以发照片来聊天，加我图拍号【" + StringUtils.getStringValueEx(App.getInstance().getAccount()) + "】>>http://photochat.example";
		if (!StringUtils.isBlank(content)) {
			text = content;
		}
		if (!StringUtils.isBlank(linkName)) {
			text = "@" + linkName + " " + text;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(StringUtils.isBlank(title) ? "图拍" : title);
		oks.setTitleUrl("http://photochat.example");
		oks.setText(text);
		oks.setUrl("http://photochat.example");
		oks.setSilent(true);
		if (platform == SHARE_MEDIA.SINA) {
			oks.setPlatform(SinaWeibo.NAME);
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			oks.setPlatform(Wechat.NAME);
		} else {
			oks.setPlatform(WechatMoments.NAME);
		}
		oks.show(this);
	}
}
