/*
 * Shows either the followed accounts or the followers of a user. The list type and an optional
 * user id come from the intent. The list is fetched from the contact/list endpoint and sorted with
 * ContactsPinyinSortComparator. It is loaded into an ArrayAdapter wrapped in an alpha fade-in
 * animation adapter. Tapping a row opens HomeActivity with that contact. A MainEvent_Msg on the
 * event bus that carries a UserGetUserResult triggers a full reload, while updateRelation changes
 * one row's relation in place. The event bus registration lasts from onCreate to onDestroy.
 */
package com.renvoria.main.activity;

import Bean.UserContactsEntity;
import Bean.UserContactsVo;
import Bean.UserGetUserResult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.ArrayAdapter;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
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
import com.renvoria.main.comparator.ContactsPinyinSortComparator;
import com.renvoria.main.item.FunsAttentionItem;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;

import constants.MACRO;

import java.io.Serializable;
import java.util.Collections;

/**
 * 我的关注/我的粉丝
 */
public class FunsAttentionActivity extends BaseActivity
{
	private MyAdapter	adapter	= null;

	@ViewInject(R.id.main_top)
	private Title		main_top;

	@ViewInject(R.id.listview)
	private ListView	listview;

	/**
	 * The title and toasts treat 2 as the followers list and any other value as the followed list;
	 * the value is also sent as the request's "type".
	 */
	private int			type	= MACRO.MODULE_TYPE_FUNS;			// 我的关注 or 我的粉丝

	/**
	 * User whose list is shown; null or empty means the logged-in user, as checked in
	 * requestContacts.
	 */
	private String		id		= "";

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funs_activity);

		// Without the extras, type falls back to MODULE_TYPE_FUNS and id is null.
		type = getIntent().getIntExtra(MACRO.NORMAL_OBJ, MACRO.MODULE_TYPE_FUNS);
		id = getIntent().getStringExtra(MACRO.NORMAL_OBJ_0);

		// Injection must precede initView, which uses main_top and listview.
		ViewUtils.inject(this);
		App.getInstance().getmBus().register(this);
		initView();
		requestContacts();
		Globe.containers.add(this);
	}

	private void initView()
	{
		main_top.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				finish();
				moveTaskToFront();
			}
		});
		main_top.setTitle(type == 2 ? "我的粉丝" : "我的关注");
		// The adapter is attached here and then replaced by its animation wrapper in
		// setAlphaAdapter; data changes still go through adapter.
		adapter = new MyAdapter(this);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position,
					final long id)
			{

				Intent myIntent = new Intent(FunsAttentionActivity.this, HomeActivity.class);
				Bundle bundle = new Bundle();
				// The cast requires UserContactsVo to be Serializable; otherwise it throws
				// ClassCastException when a row is tapped.
				bundle.putSerializable(MACRO.NORMAL_OBJ, (Serializable)adapter.getItem(position));
				myIntent.putExtras(bundle);
				startActivity(myIntent);
			}
		});
		setAlphaAdapter();
	}

	private void setAlphaAdapter()
	{
		AnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);
		animAdapter.setAbsListView(listview);
		// The ListView now reads through AlphaInAnimationAdapter, which fades rows in on top of
		// MyAdapter's data.
		listview.setAdapter(animAdapter);
	}

	private class MyAdapter extends ArrayAdapter<UserContactsVo>
	{
		private Context	mContext	= null;	// 上下文

		public MyAdapter(final Context context)
		{
			mContext = context;
		}

		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			if (convertView == null)
			{
				// A new row view is made only when none can be reused; recycled ones are refilled
				// with setContent.
				convertView = new FunsAttentionItem(FunsAttentionActivity.this, type);
			}

			((FunsAttentionItem)convertView).setContent(getItem(position));
			return convertView;
		}

		/**
		 * Finds the first row whose id has the same int value and copies over only its relation.
		 * Ids 7 and 7 match; a null obj id or no match leaves every row unchanged.
		 */
		public void updateRelation(UserContactsVo obj)
		{
			if (obj.getId() != null)
			{
				for (int i = 0; i < getCount(); i++)
				{
					if (getItem(i) != null && getItem(i).getId() != null)
					{
						if (getItem(i).getId().intValue() == obj.getId().intValue())
						{
							getItem(i).setRelation(obj.getRelation());
							return;
						}
					}
				}
			}
		}
	}

	public void updateRelation(UserContactsVo obj)
	{
		adapter.updateRelation(obj);
		// Redraws the list so the changed relation becomes visible.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		App.getInstance().getmBus().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * 请求用户联系人列表
	 */
	public void requestContacts()
	{

		// The rows are cleared before the request so old data vanishes while loading; on any
		// failure the list stays empty.
		adapter.clear();
		adapter.notifyDataSetChanged();

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", TextUtils.isEmpty(id) ? App.getInstance().getLoginId() : id);
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
		params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
		params.addBodyParameter("pageSize", "0");

		App.getInstance().getHttp()
				.send(HttpRequest.HttpMethod.POST, "https://api.app.example/ver3/contact/list.c", params, new RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
						showProgress();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading)
					{
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						hideProgress();
						UserContactsEntity result = null;
						try
						{
							result = JSON.parseObject(responseInfo.result, UserContactsEntity.class);
						}
						catch (Exception e)
						{
						}
						if (result == null)
						{
							T.showShort(FunsAttentionActivity.this, "获取" + (type == 2 ? "我的粉丝" : "我的关注")
									+ "列表失败!");
						}
						else if ("200".compareTo(result.resultcode + "") != 0)
						{
							T.showShort(FunsAttentionActivity.this, "获取" + (type == 2 ? "我的粉丝" : "我的关注")
									+ "列表失败: " + result.reason);
						}
						else if (result.getResult() == null || result.getResult().size() <= 0)
						{
							T.showShort(FunsAttentionActivity.this, (type == 2 ? "我的粉丝" : "我的关注") + "列表为空!");
						}
						else
						{
							// The list is sorted in place before copying, so rows appear in pinyin
							// order.
							Collections.sort(result.getResult(), new ContactsPinyinSortComparator());
							adapter.clear();
							for (int i = 0; result != null && result.getResult() != null && i < result.getResult().size(); i++)
							{
								// Null entries from the server are skipped and not added as rows.
								if (result.getResult().get(i) != null)
								{
									adapter.add(result.getResult().get(i));
								}
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						// On network failure only the progress goes away; the list stays cleared
						// and no toast is shown.
						hideProgress();
					}
				});

	}

	/**
	 * 在主线程中接收事件Event ，进行处理.
	 * 
	 * @param event
	 *        Event对象实例.
	 */
	public void onEventMainThread(Event event)
	{
		// Any user result that arrives over the bus reloads the whole list from the server.
		if (event != null && event instanceof MainEvent_Msg)
		{
			final MainEvent_Msg eventMsg = (MainEvent_Msg)event;
			if (eventMsg.getValue() != null && eventMsg.getValue() instanceof UserGetUserResult)
			{
				requestContacts();
			}
		}
	}
}
