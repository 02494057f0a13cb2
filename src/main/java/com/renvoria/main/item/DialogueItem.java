/*
 * Renders one conversation row. The constructor inflates the row layout into this LinearLayout,
 * injects the annotated views, fixes the big picture area's height from the screen width and wires
 * the avatar click. setContent must be called next: it stores the entry and fills the picture,
 * avatar, name, relation label, audio icon, unread badge, text, time and a location line with the
 * distance from the current fix. The avatar click reads that stored entry to open HomeActivity for
 * another user.
 */
package com.renvoria.main.item;

import Bean.NoteUserDialog;
import Bean.UserContactsVo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.location.Loc;
import com.renvoria.main.utils.DateUtil;
import in.srain.cube.util.LocalDisplay;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

import constants.MACRO;

public class DialogueItem extends LinearLayout
{
	private String tag = DialogueItem.class.getSimpleName();
	private Context context = null;
	private ViewGroup parent = null;

	private NoteUserDialog content = null;

	public DialogueItem(Context context, ViewGroup parent)
	{
		super(context);
		this.context = context;
		this.parent = parent;
		init();
	}

	@ViewInject(R.id.portrait)
	private Portrait portrait;

	@ViewInject(R.id.imageview_big)
	private ImageView imageview_big;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.relativelayout_des)
	private RelativeLayout relativelayout_des;

	@ViewInject(R.id.relativelayout_big)
	private RelativeLayout relativelayout_big;

	@ViewInject(R.id.imageview_attention)
	private ImageView imageview_attention;
	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;
	@ViewInject(R.id.imageview_audio)
	private ImageView imageview_audio;

	@ViewInject(R.id.textview_newmsgnumber)
	private TextView textview_newmsgnumber;
	@ViewInject(R.id.textview_content)
	private TextView textview_content;
	@ViewInject(R.id.textview_time)
	private TextView textview_time;
	@ViewInject(R.id.textview_location)
	private TextView textview_location;

	private void init()
	{
		// Inflates with this LinearLayout as root, so injection fills the annotated fields from
		// this item; every field used below depends on this running first.
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialogfragment_item, this);
		ViewUtils.inject(DialogueItem.this, view);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relativelayout_big.getLayoutParams();
		// The height is two thirds of the screen width minus 30dp; for example, with a width of
		// 1080 and dp2px(30.0F) of 90 pixels, (1080 - 90) / 3 * 2 gives 660.
		lp.height = Double.valueOf(((Globe.fullScreenWidth - LocalDisplay.dp2px(30.0F)) / 3 * 2)).intValue();
		relativelayout_big.setLayoutParams(lp);

		portrait.getImageview_head().setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (content != null)
				{
					// Navigates only for another user: the logged-in id is compared as a string
					// with the user id plus an empty string, so an own entry, a missing user or a
					// missing id skips it.
					if (content.getCurUserInfo() != null && content.getCurUserInfo().getId() != null
							&& App.getInstance().getLoginId().compareTo(content.getCurUserInfo().getId() + "") != 0)
					{
						Intent myIntent = new Intent(context, HomeActivity.class);
						Bundle bundle = new Bundle();
						// The contact passed under MACRO.NORMAL_OBJ takes its id from getUserIdEx,
						// not from the id checked above.
						UserContactsVo vo = new UserContactsVo();
						vo.setAvatar(content.getAvatar());
						vo.setId(content.getUserIdEx());
						vo.setNickname(content.getNickName());
						bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
						myIntent.putExtras(bundle);
						context.startActivity(myIntent);
					}
				}
			}
		});
	}

	/***
	 * 更新数据
	 * 
	 * @param content
	 */
	public void setContent(NoteUserDialog content)
	{
		this.content = content;

		App.getInstance().getBitmapUtils().display(imageview_big, StringUtils.getPicPath(content.getLastNoteContent()), App.getInstance().getBigPicDisplayConfig());
		portrait.setInfo(content.getAvatar(), content.getSex());

		textview_name.setText(StringUtils.getStringValueEx(content.getNickName()));

		if (content.getRelation() != null)
		{
			// Relations 1 and 2 show an icon with a label, 0 and 3 share one label with the icon
			// hidden, and other values clear both. A null relation skips the switch and leaves
			// whatever an earlier bind set.
			switch (content.getRelation())
			{
				case 1:
				{
					// 1已关注
					imageview_attention.setImageResource(R.drawable.universal_following);
					textview_attention.setText("关注中");
					imageview_attention.setVisibility(View.VISIBLE);
					break;
				}
				case 2:
				{
					// 2相互关注
					imageview_attention.setImageResource(R.drawable.universal_eachfollowed);
					textview_attention.setText("相互关注");
					imageview_attention.setVisibility(View.VISIBLE);
					break;
				}
				case 0:
				{
					imageview_attention.setImageResource(0);
					textview_attention.setText("未关注");
					imageview_attention.setVisibility(View.INVISIBLE);
					break;
				}
				case 3:
				{
					imageview_attention.setImageResource(0);
					textview_attention.setText("未关注");
					imageview_attention.setVisibility(View.INVISIBLE);
					break;
				}
				default:
				{
					imageview_attention.setImageResource(0);
					textview_attention.setText("");
					imageview_attention.setVisibility(View.INVISIBLE);
				}
			}
		}

		// 判断自己的不显示标签
		if (content.getCurUserInfo() != null && App.getInstance().getLoginId().compareTo(content.getCurUserInfo().getId() + "") == 0)
		{
			// Runs after the switch, so an entry of the logged-in user always ends with no icon
			// and no label, whatever its relation.
			imageview_attention.setImageResource(0);
			textview_attention.setText("");
			imageview_attention.setVisibility(View.INVISIBLE);
		}

		if (StringUtils.isBlank(StringUtils.getAudioPath(content.getLastNoteContent())))
		{
			// 无语音
			imageview_audio.setVisibility(View.GONE);

		} else
		{
			// 有语音
			imageview_audio.setVisibility(View.VISIBLE);
		}

		// 未读消息数
		int msgNunber = content.getUnReadMsgNumber() + content.getUnReadQuickReplyMsgNumber();
		// The unread count is the sum of normal and quick-reply unread messages; the badge shows
		// when the sum is above zero, but its text is cleared, so 2 + 1 = 3 shows a badge without
		// a number.
		textview_newmsgnumber.setVisibility(msgNunber > 0 ? View.VISIBLE : View.INVISIBLE);
		textview_newmsgnumber.setText("");

		textview_content.setText(StringUtils.getTextContent(content.getLastNoteContent()));
		textview_time.setText("" + DateUtil.getDateTime(content.getLastUpdatetime()));

		// The location line is the address, two spaces and the distance from the current fix to
		// the entry's LatLng, or the distance alone when the address is blank.
		String address = StringUtils.getStringValueEx(content.getLocationAddr());

		// 距离
		if (!StringUtils.isBlank(address))
		{
			address = address + "  " + StringUtils.getDistanceOfMeter(new LatLng(Loc.getInstance().getLoc().getBdLoc().getLatitude(), Loc.getInstance().getLoc().getBdLoc().getLongitude()), content.getLatLng());
		} else
		{
			address = StringUtils.getDistanceOfMeter(new LatLng(Loc.getInstance().getLoc().getBdLoc().getLatitude(), Loc.getInstance().getLoc().getBdLoc().getLongitude()), content.getLatLng());
		}

		textview_location.setText(address);

	}
}
