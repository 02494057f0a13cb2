/*
 * Renders one post from a LocaleDialog: init inflates item_solitare_content and injects the views,
 * and setContent binds picture, portrait, name, follow state, audio marker, text, time and a
 * location line with the distance from the device. Follow state is first set from the relation
 * code and then cleared when the entry belongs to the logged-in user, so that check has to stay
 * after the switch.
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

public class SolitareItem extends LinearLayout {
	@ViewInject(R.id.item_solitaitre_photo)
	private ImageView imageview_big;

	@ViewInject(R.id.imageview_attention)
	private ImageView imageview_attention;

	@ViewInject(R.id.imageview_audio)
	private ImageView imageview_audio;

	@ViewInject(R.id.textview_time)
	private TextView textview_time;

	@ViewInject(R.id.textview_attention)
	private TextView textview_attention;

	@ViewInject(R.id.textview_location)
	private TextView textview_location;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.textview_content)
	private TextView textview_content;

	@ViewInject(R.id.portrait)
	private Portrait portrait;

	@ViewInject(R.id.relativelayout_des)
	private RelativeLayout relativelayout_des;
	
	private Context context = null;

	private LocaleDialog content = null;
	private boolean headClickable = true;

	public SolitareItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.item_solitare_content, this);
		ViewUtils.inject(this, view);
		
	}

	public boolean isHeadClickable() {
		return headClickable;
	}

	public void setHeadClickable(boolean headClickable) {
		this.headClickable = headClickable;
	}

	public void setContent(LocaleDialog content) {
		this.content = content;

		App.getInstance()
				.getBitmapUtils()
				.display(imageview_big,
						StringUtils.getRenvoRiaUrl(content.getPicPath()),
						App.getInstance().getBigPicDisplayConfig());
		// Avatar and sex go straight to Portrait.setInfo, with no fallback for missing values.
		portrait.setInfo(content.getAvatar(), content.getSex());

		textview_name.setText(StringUtils.getStringValueEx(content.getNickName()));
		// A null relation skips the switch and leaves the views as an earlier binding set them.
		if (content.getRelation() != null) {
			switch (content.getRelation()) {
			// Relations 0 and 3 both show the not-followed text with the icon hidden, 1 and 2 show
			// the following or mutual icon, and unknown codes clear text and icon.
			case 0:
				imageview_attention.setImageResource(0);
				textview_attention.setText("未关注");
				imageview_attention.setVisibility(View.INVISIBLE);
				break;
			case 1:
				imageview_attention.setImageResource(R.drawable.universal_following);
				textview_attention.setText("关注中");
				imageview_attention.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageview_attention.setImageResource(R.drawable.universal_eachfollowed);
				textview_attention.setText("相互关注");
				imageview_attention.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageview_attention.setImageResource(0);
				textview_attention.setText("未关注");
				imageview_attention.setVisibility(View.INVISIBLE);
				break;
			default:
				imageview_attention.setImageResource(0);
				textview_attention.setText("");
				imageview_attention.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// no follow state for the logged-in user's own entry
		if(content.getUserInfo()!=null && App.getInstance().getLoginId()
				.compareTo(""+content.getUserInfo().getId()) == 0) {
			// The id is compared as a string with the login id; entries without user info keep
			// whatever the switch set.
			imageview_attention.setImageResource(0);
			textview_attention.setText("");
			imageview_attention.setVisibility(View.INVISIBLE);
		}
		if (content.getAudioPath() == null) {
			// GONE rather than INVISIBLE frees the marker's space when there is no audio path.
			imageview_audio.setVisibility(View.GONE);
		} else {
			imageview_audio.setVisibility(View.VISIBLE);
		}

		textview_content
				.setText(StringUtils.getStringValueEx(content.getContent()));
		textview_time.setText(""
				+ DateUtil.getDateTime(content.getCreateTime()));
		String address = StringUtils.getStringValueEx(content.getLocationAddr());
		// A blank address drops the separator and shows only the distance; otherwise the line is
		// the address, two spaces and the distance. Both branches read a current location from Loc
		// without a null check.
		if(!StringUtils.isBlank(address)) {
			address = address
					+ "  "
					+ StringUtils.getDistanceOfMeter(
							new LatLng(Loc.getInstance().getLoc().getBdLoc()
									.getLatitude(), Loc.getInstance().getLoc()
									.getBdLoc().getLongitude()), content.getLatLng());
		}else{
			address = StringUtils.getDistanceOfMeter(
					new LatLng(Loc.getInstance().getLoc().getBdLoc()
							.getLatitude(), Loc.getInstance().getLoc()
							.getBdLoc().getLongitude()), content.getLatLng());
		}
		textview_location.setText(address);

	}

}
