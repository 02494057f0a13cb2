/*
 * Renders one row of the follower or following list, chosen by the type passed in. setContent
 * fills the avatar, name and signature and calls updateDataRelation, which sets the attention
 * button and reports the contact back to the owning FunsAttentionActivity. A button click sends a
 * follow or unfollow POST; on success the stored contact's relation is changed in place, the
 * button is redrawn, the contact is posted on the app event bus and, for the following list, the
 * activity reloads its contacts. setContent has to run before a click, since the requests use the
 * stored contact.
 */
package com.renvoria.main.item;

import Bean.ResultEx;
import Bean.UserContactsVo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;
import com.renvoria.main.activity.FunsAttentionActivity;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.utils.T;

import constants.MACRO;

public class FunsAttentionItem extends LinearLayout
{
	private String tag = FunsAttentionItem.class.getSimpleName();
	private FunsAttentionActivity context = null;
	private UserContactsVo content = null;

	/**
	 * Compared with MACRO.MODULE_TYPE_FUNS and MACRO.MODULE_TYPE_ATTENTION to pick the button text
	 * and click action; any other value leaves the button untouched.
	 */
	private int type;// 粉丝列表或关注列表

	public FunsAttentionItem(FunsAttentionActivity context, int type)
	{
		super(context);
		this.context = context;
		this.type = type;
		init();
	}

	@ViewInject(R.id.portrait)
	private CircleImageView portrait;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.relativelayout_des_1)
	private LinearLayout relativelayout_des_1;

	@ViewInject(R.id.textview_des)
	private TextView textview_des;

	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;

	private void init()
	{
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.funs_attention_item, this);
		// Injects from this item itself, which works because the layout was inflated with this as
		// its root.
		ViewUtils.inject(FunsAttentionItem.this);
	}

	/***
	 * 更新数据
	 * 
	 * @param content
	 */
	public void setContent(UserContactsVo content)
	{
		this.content = content;
		// Null content is still stored before the early return, and the row keeps showing its
		// previous data.
		if (content == null) return;
		// A blank avatar is passed as an empty URL; sex 0 picks the woman display config and any
		// other value the man config.
		App.getInstance()
				.getBitmapUtils()
				.display(
						portrait,
						StringUtils.isBlank(content.getAvatar()) ? "" : StringUtils.getRenvoRiaUrl(content.getAvatar()),
						content.getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
		// 签名
		textview_name.setText(StringUtils.getStringValueEx(content.getNickname()));
		textview_des.setText(StringUtils.getStringValueEx(content.getFeeling()));

		updateDataRelation();
	}

	/**
	 * In the follower list, relations 1 and 2 both show the followed label in the relation colour,
	 * 3 shows the follow prompt in the attention colour, 0 shows an empty but visible button,
	 * other values hide it, and null changes nothing. In the following list the button always
	 * reads cancel. The activity is told of the relation on every call, including after each
	 * successful request.
	 */
	private void updateDataRelation()
	{
		// 0为未关注，1为已关注，2为相互关注，3为用户被关注
		if (type == MACRO.MODULE_TYPE_FUNS)
		{
			if (content.getRelation() != null)
			{
				switch (content.getRelation())
				{
					case 1:
					{
						// 1已关注
						textview_attention.setText("已关注");
						textview_attention.setTextColor(getResources().getColor(R.color.attention_rel));
						textview_attention.setVisibility(View.VISIBLE);
						break;
					}
					case 2:
					{
						// 2相互关注
						textview_attention.setText("已关注");
						textview_attention.setTextColor(getResources().getColor(R.color.attention_rel));
						textview_attention.setVisibility(View.VISIBLE);
						break;
					}
					case 3:
					{
						// 3被关注
						textview_attention.setText("+关注");
						textview_attention.setTextColor(getResources().getColor(R.color.attention));
						textview_attention.setVisibility(View.VISIBLE);
						break;
					}
					case 0:
					{
						textview_attention.setText("");
						textview_attention.setTextColor(getResources().getColor(R.color.attention_rel));
						textview_attention.setVisibility(View.VISIBLE);
						break;
					}
					default:
					{
						textview_attention.setText("");
						textview_attention.setVisibility(View.INVISIBLE);
					}
				}
			}

		} else if (type == MACRO.MODULE_TYPE_ATTENTION)
		{
			textview_attention.setText("取消关注");
			textview_attention.setTextColor(getResources().getColor(R.color.cancel_attention));
			textview_attention.setVisibility(View.VISIBLE);
		}

		if (context != null)
		{
			context.updateRelation(content);
		}
	}

	/**
	 * In the following list a click always unfollows. In the follower list relation 0 or 3 follows
	 * and 1 or 2 unfollows; any other value does nothing.
	 */
	@OnClick(R.id.textview_attention)
	public void onAttentionClick(View v)
	{
		// 0为未关注，1为已关注，2为相互关注，3为用户被关注
		if (type == MACRO.MODULE_TYPE_ATTENTION)
		{
			RequestContactDestory();
		} else if (content.getRelation() != null)
		{
			if (content.getRelation() == 0 || content.getRelation() == 3)
			{
				// 0为未关注，3为用户被关注
				RequestContactCreate();
			} else if (content.getRelation() == 1 || content.getRelation() == 2)
			{
				// 1为已关注，2为相互关注
				RequestContactDestory();
			}
		}
	}

	/***
	 * 关注
	 */
	public void RequestContactCreate()
	{
		// Posts the follow request with the login id, the row's contact id and the session key and
		// uid; nothing is sent while content is null.
		if (content != null)
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
			params.addBodyParameter("followId", "" + content.getId());
			params.addBodyParameter("source", "");
			params.addBodyParameter("remark", "");

			params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
			params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.sample-app.example/ver3/contact/create.c", params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					// The progress indicator is shown only when the context is a BaseActivity and
					// is hidden again on both success and failure.
					if (context instanceof BaseActivity)
					{
						context.showProgress();
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					if (context instanceof BaseActivity)
					{
						context.hideProgress();
					}

					ResultEx result = null;

					try
					{
						result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, ResultEx.class);
					} catch (Exception e)
					{
					}

					// Parse exceptions are swallowed, so malformed JSON counts like a null result;
					// only a resultcode whose string form equals 200 is success. On success the
					// relation moves 0 to 1 and 3 to 2 and keeps 1 and 2, so a follower at 3 who
					// is followed back becomes mutual at 2.
					if (result == null)
					{
						T.showShort(context, "添加失败!");
					} else if ("200".compareTo(result.resultcode + "") != 0)
					{
						T.showShort(context, "添加失败!");
					} else
					{
						// 0为未关注，1为已关注，2为相互关注，3为用户被关注
						// 1为已关注，2为相互关注

						if (content.getRelation() == 0)
						{
							content.setRelation(1);
						} else if (content.getRelation() == 1)
						{
							content.setRelation(1);
						} else if (content.getRelation() == 2)
						{
							content.setRelation(2);
						} else if (content.getRelation() == 3)
						{
							content.setRelation(2);
						}

						updateDataRelation();
						// Posts the updated contact on the app bus under Event.TAG_MAIN for
						// subscribers of that tag.
						App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(content));

					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					if (context instanceof BaseActivity)
					{
						context.hideProgress();
					}
					T.showShort(context, "添加失败!");
				}
			});
		}
	}

	/***
	 * 取消关注 0为未关注，1为已关注，2为相互关注，3为用户被关注
	 */
	public void RequestContactDestory()
	{
		// Same request shape as following, without the source and remark fields.
		if (content != null)
		{
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
			params.addBodyParameter("followId", "" + content.getId());

			params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
			params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

			App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.sample-app.example/ver3/contact/destory.c", params, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					if (context instanceof BaseActivity)
					{
						context.showProgress();
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					if (context instanceof BaseActivity)
					{
						context.hideProgress();
					}

					ResultEx result = null;

					try
					{
						result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, ResultEx.class);
					} catch (Exception e)
					{
					}

					// Same success test as following. On success a null, 0, 1 or 3 relation
					// becomes 0, and 2 becomes 3, since after unfollowing a mutual contact that
					// user still follows back.
					if (result == null)
					{
						T.showShort(context, "取消失败!");
					} else if ("200".compareTo(result.resultcode + "") != 0)
					{
						T.showShort(context, "取消失败!");
					} else
					{
						// 0为未关注，1为已关注，2为相互关注，3为用户被关注
						// 0为未关注，3为用户被关注

						if (content.getRelation() == null || content.getRelation() == 0)
						{
							content.setRelation(0);
						} else if (content.getRelation() == 1)
						{
							content.setRelation(0);
						} else if (content.getRelation() == 2)
						{
							content.setRelation(3);
						} else if (content.getRelation() == 3)
						{
							content.setRelation(0);
						}

						updateDataRelation();

						if (type == MACRO.MODULE_TYPE_ATTENTION)
						{
							// In the following list the contacts are requested again after the
							// local update.
							context.requestContacts();
						}

						App.getInstance().getmBus().post(new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(content));
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					if (context instanceof BaseActivity)
					{
						context.hideProgress();
					}
					T.showShort(context, "取消失败!");
				}
			});
		}
	}
}
