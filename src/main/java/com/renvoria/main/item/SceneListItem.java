/*
 * Renders a scene post as a list row, reusing the scene_dialogue_item layout: init inflates and
 * injects it, and setContent binds the picture, portrait, name, follow state, time and an address
 * line that ends with the distance from the device's current location. No click handling is set up
 * on this row.
 */
package com.renvoria.main.item;

import Bean.LocaleDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.location.Loc;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class SceneListItem extends LinearLayout {
	@ViewInject(R.id.imageview_big)
	private ImageView imageview_big;

	@ViewInject(R.id.imageview_attention)
	private ImageView imageview_attention;

	@ViewInject(R.id.textview_time)
	private TextView textview_time;

	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;

	@ViewInject(R.id.textview_location)
	private TextView textview_location;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.portrait)
	private Portrait portrait;

	@ViewInject(R.id.relativelayout_des)
	private RelativeLayout relativelayout_des;

	private String tag = SceneListItem.class.getSimpleName();
	private Context context = null;
	private LocaleDialog content = null;

	public SceneListItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.scene_dialogue_item, this);
		ViewUtils.inject(this, view);

	}

	public void setContent(LocaleDialog content) {
		this.content = content;

		App.getInstance()
				.getBitmapUtils()
				.display(imageview_big,
						StringUtils.getRenvoRiaUrl(content.getPicPath()),
						App.getInstance().getBigPicDisplayConfig());
		// Missing user info gives an empty avatar; the sex argument is the user's sex only when
		// both user info and sex are non-null, otherwise 1.
		portrait.setInfo(
				content.getUserInfo() == null ? "" : content.getUserInfo()
						.getAvatar(),
				content.getUserInfo() != null
						&& (content.getUserInfo() == null || content.getUserInfo()
								.getSex() != null) ? content.getUserInfo()
						.getSex() : 1);

		// The row shows getName, not getNickName.
		textview_name.setText(StringUtils.getStringValueEx(content.getName()));
		// A null relation leaves the attention views as they were, which matters when a row is
		// rebound. Relation 3 and unknown values hide both views, and any other non-null relation
		// shows them.
		if (content.getRelation() != null) {
			// Both views are made visible before the switch so that cases 0 to 2 undo any hiding
			// left by an earlier binding of this row.
			imageview_attention.setVisibility(View.VISIBLE);
			textview_attention.setVisibility(View.VISIBLE);
			switch (content.getRelation()) {
			// Relation 0 clears the icon but keeps the text visible.
			case 0:
				imageview_attention.setImageResource(0);
				textview_attention.setText("未关注");
				break;
			case 1:
				imageview_attention
						.setImageResource(R.drawable.universal_following);
				textview_attention.setText("关注");
				break;
			case 2:
				imageview_attention
						.setImageResource(R.drawable.universal_eachfollowed);
				textview_attention.setText("关注");
				break;
			case 3:
				imageview_attention.setImageResource(0);
				imageview_attention.setVisibility(View.INVISIBLE);
				textview_attention.setVisibility(View.INVISIBLE);
				break;
			default:
				imageview_attention.setImageResource(0);
				imageview_attention.setVisibility(View.INVISIBLE);
				textview_attention.setVisibility(View.INVISIBLE);
				break;
			}
		}
		textview_time.setText(""
				+ DateUtil.getDateTime(content.getCreateTime()));
		String address = StringUtils.getStringValueEx(content.getLocationAddr());
		// The distance is always appended after two spaces, so an empty address gives a line that
		// starts with the spaces; for the address Park the line is Park, two spaces, then the text
		// from getDistanceOfMeter. Loc must hold a current location here, as its latitude and
		// longitude are read without a null check.
		address = address
				+ "  "
				+ StringUtils.getDistanceOfMeter(
						new LatLng(Loc.getInstance().getLoc().getBdLoc()
								.getLatitude(), Loc.getInstance().getLoc()
								.getBdLoc().getLongitude()), content.getLatLng());
		textview_location.setText(address);

	}

}
