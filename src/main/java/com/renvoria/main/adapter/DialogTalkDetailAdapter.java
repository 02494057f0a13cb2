/*
 * Binds dialogue messages to a list and picks one of two row layouts for each message: a picture
 * layout when StringUtils.getPicPath finds a picture in the content, and a text/voice layout
 * otherwise. getItemViewType makes that choice, getViewTypeCount reports two types so the ListView
 * only recycles rows into the matching layout, and getView inflates or reuses that layout with its
 * holder and then fills it. In both layouts, a message whose sender id equals the logged-in user's
 * id shows its avatar and nickname on the right, and any other message shows them on the left.
 * Every row's audio area drives the one injected VoiceRcordUtil, so a tap toggles a single player
 * that the whole list shares.
 */
package com.renvoria.main.adapter;

import Bean.DialogueListMessagesVo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.renvoria.main.App;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.img.CircleImageView;
import com.renvoria.main.newutils.VoiceRcordUtil;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;

import java.util.List;

public class DialogTalkDetailAdapter extends ArrayAdapter<DialogueListMessagesVo> {
	/**
	 * Must equal the number of distinct values getItemViewType can return (FIRST_TYPE and
	 * SENCOND_TYPE), because the ListView sizes its recycle pools from it and rejects type values
	 * outside that range.
	 */
	private final int TYPE_COUNT = 2;
	private final int FIRST_TYPE = 0;
	private final int SENCOND_TYPE = 1;

	private LayoutInflater mInflater = null;
	/**
	 * Set again at the start of every getView call and read only inside that call, so it carries
	 * no state from one row to the next.
	 */
	private int currentType;
	private Context mContext;
	/**
	 * Player shared by all rows; the click handlers ask it whether something is playing and which
	 * file it is, so only one clip plays at a time.
	 */
	private VoiceRcordUtil mVoiceRecordUtils;

	/**
	 * Passes no list to the base ArrayAdapter; the inflater, context and player are set the same
	 * way as in the other constructor.
	 */
	public DialogTalkDetailAdapter(Context context, VoiceRcordUtil voiceUtils) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		mVoiceRecordUtils = voiceUtils;
	}

	public DialogTalkDetailAdapter(Context context, List<DialogueListMessagesVo> items, VoiceRcordUtil voiceUtils) {
		super(items);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = context;
		mVoiceRecordUtils = voiceUtils;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: if getPicPath finds a picture path in the content, the row is type 0 (picture
		// layout); if it returns null or an empty string, the row is type 1 (text/voice layout).
		String picString = StringUtils.getPicPath(mItems.get(position).getContent());
		if (!TextUtils.isEmpty(picString)) {
			return FIRST_TYPE;
		}
		return SENCOND_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is worked out again here so that this branch matches the type the ListView used
		// to pick convertView; that keeps the getTag cast to the holder class valid.
		currentType = getItemViewType(position);
		if (currentType == FIRST_TYPE) {
			FirstItemViewHolder holder = null;
			if (convertView == null) {
				// With a null parent, the layout_* attributes on the XML root are not applied, so
				// the row starts with the list's default layout params.
				convertView = mInflater.inflate(R.layout.personal_dialogue_detail_list_item, null);
				holder = new FirstItemViewHolder();
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageview.getLayoutParams();
				params.height = Globe.fullScreenWidth;
				holder.relativelayout_des = (RelativeLayout) convertView.findViewById(R.id.relativelayout_des);
				holder.relativelayout_head_left = (RelativeLayout) convertView.findViewById(R.id.relativelayout_head_left);
				holder.relativelayout_head_right = (RelativeLayout) convertView.findViewById(R.id.relativelayout_head_right);

				holder.imageview_head_left = (ImageView) convertView.findViewById(R.id.imageview_head_left);
				holder.imageview_head_right = (ImageView) convertView.findViewById(R.id.imageview_head_right);

				holder.name_left = (TextView) convertView.findViewById(R.id.name_left);
				holder.name_right = (TextView) convertView.findViewById(R.id.name_right);
				holder.textview_time = (TextView) convertView.findViewById(R.id.textview_time);
				holder.relativelayout_audio = (RelativeLayout) convertView.findViewById(R.id.relativelayout_audio);
				holder.imageview_audio = (ImageView) convertView.findViewById(R.id.imageview_audio);
				holder.textview_content = (TextView) convertView.findViewById(R.id.textview_content);
				convertView.setTag(holder);
			} else {
				holder = (FirstItemViewHolder) convertView.getTag();

			}
			// Sets the picture height to Globe.fullScreenWidth on every bind; setLayoutParams
			// makes the view lay out again, whereas the assignment at creation only changed the
			// params object.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.imageview.getLayoutParams();
			param.height = Globe.fullScreenWidth;
			holder.imageview.setLayoutParams(param);
			// Compares the ids by intValue, not by reference on the boxed objects; the item's user
			// info, its id and the login id must all be non-null here.
			if (mItems.get(position).getUserInfo().getId().intValue() == App.getInstance().getLoginId_L().intValue()) {
				// Both side panels get a visibility on every bind because a recycled row may still
				// show the other side's panel.
				holder.relativelayout_head_right.setVisibility(View.VISIBLE);
				holder.relativelayout_head_left.setVisibility(View.GONE);
				// Placeholder config for the avatar: sex 0 selects the woman config, while null or
				// any other value selects the man config.
				App.getInstance().getBitmapUtils().display(holder.imageview_head_right, StringUtils.getRenvoRiaUrl(mItems.get(position).getAvatar()),
						mItems.get(position).getSex() != null && mItems.get(position).getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
				holder.name_right.setText(mItems.get(position).getUserInfo().getNickname());
			} else {
				holder.relativelayout_head_right.setVisibility(View.GONE);
				holder.relativelayout_head_left.setVisibility(View.VISIBLE);
				App.getInstance().getBitmapUtils().display(holder.imageview_head_left, StringUtils.getRenvoRiaUrl(mItems.get(position).getAvatar()),
						mItems.get(position).getSex() != null && mItems.get(position).getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
				holder.name_left.setText(mItems.get(position).getUserInfo().getNickname());
			}
			// Loads the same picture path that getItemViewType found, using the big-picture
			// display config.
			App.getInstance().getBitmapUtils().display(holder.imageview, StringUtils.getPicPath(mItems.get(position).getContent()), App.getInstance().getBigPicDisplayConfig());
			holder.textview_time.setText("" + DateUtil.getDateTime(mItems.get(position).getCreateTime()));
			// Stores the audio path as the icon's tag; the click listener below reads the path
			// from the item again instead of using this tag.
			holder.imageview_audio.setTag(StringUtils.getAudioPath(mItems.get(position).getContent()));
			holder.textview_content.setText(StringUtils.getTextContent(mItems.get(position).getContent()));

			// The audio area appears only when the parsed audio path is not blank; INVISIBLE keeps
			// the icon's space in the layout, while GONE removes the whole area.
			if (!StringUtils.isBlank(StringUtils.getAudioPath(mItems.get(position).getContent()))) {
				holder.imageview_audio.setVisibility(View.VISIBLE);
				holder.relativelayout_audio.setVisibility(View.VISIBLE);
			} else {
				holder.imageview_audio.setVisibility(View.INVISIBLE);
				holder.relativelayout_audio.setVisibility(View.GONE);
			}
			final ImageView imageview_audio = holder.imageview_audio;
			// Attached again on every bind so the captured position belongs to the item shown now;
			// a recycled row would otherwise play an earlier item's clip.
			holder.relativelayout_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle: if this clip is already playing it stops; if another clip is
					// playing, that one stops and this one starts; if nothing is playing, this one
					// starts. An empty voiceKey never counts as the playing clip.
					String voiceKey = StringUtils.getAudioPath(mItems.get(position).getContent());
					if (mVoiceRecordUtils.isPlaying()) {
						if (!TextUtils.isEmpty(voiceKey) && voiceKey.equals(mVoiceRecordUtils.getmPlayingFilePath())) {
							mVoiceRecordUtils.stopPlaying();
						} else {
							mVoiceRecordUtils.stopPlaying();
							mVoiceRecordUtils.playRecord(voiceKey);
						}
					} else {
						mVoiceRecordUtils.playRecord(voiceKey);
					}
				}
			});
		} else if (currentType == SENCOND_TYPE) {
			OthersViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.dialog_text_voice_layout, null);
				holder = new OthersViewHolder();
				holder.relativelayout_head_left = (RelativeLayout) convertView.findViewById(R.id.relativelayout_head_left);
				holder.relativelayout_head_right = (RelativeLayout) convertView.findViewById(R.id.relativelayout_head_right);

				holder.imageview_head_left = (ImageView) convertView.findViewById(R.id.imageview_head_left);
				holder.imageview_head_right = (ImageView) convertView.findViewById(R.id.imageview_head_right);

				holder.name_left = (TextView) convertView.findViewById(R.id.name_left);
				holder.name_right = (TextView) convertView.findViewById(R.id.name_right);
				holder.postTime = (TextView) convertView.findViewById(R.id.textview_time);
				holder.relativelayout_audio = (RelativeLayout) convertView.findViewById(R.id.relativelayout_audio);
				holder.imageview_audio = (ImageView) convertView.findViewById(R.id.imageview_audio);
				holder.contentTv = (TextView) convertView.findViewById(R.id.dialog_talk_info);
				convertView.setTag(holder);
			} else {
				holder = (OthersViewHolder) convertView.getTag();
			}
			
			System.out.println("111111111tester mItems.get(position).getUserInfo().getId() = "+mItems.get(position).getUserInfo().getId()
					+" App.getInstance().getLoginId_L() = "+App.getInstance().getLoginId_L());
			
			if (mItems.get(position).getUserInfo().getId().intValue() == App.getInstance().getLoginId_L().intValue()) {
				holder.relativelayout_head_right.setVisibility(View.VISIBLE);
				holder.relativelayout_head_left.setVisibility(View.GONE);
				App.getInstance().getBitmapUtils().display(holder.imageview_head_right, StringUtils.getRenvoRiaUrl(mItems.get(position).getAvatar()),
						mItems.get(position).getSex() != null && mItems.get(position).getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
				holder.name_right.setText(mItems.get(position).getUserInfo().getNickname());
			} else {
				holder.relativelayout_head_right.setVisibility(View.GONE);
				holder.relativelayout_head_left.setVisibility(View.VISIBLE);
				App.getInstance().getBitmapUtils().display(holder.imageview_head_left, StringUtils.getRenvoRiaUrl(mItems.get(position).getAvatar()),
						mItems.get(position).getSex() != null && mItems.get(position).getSex() == 0 ? App.getInstance().getHeadPicDisplayConfig_woman() : App.getInstance().getHeadPicDisplayConfig_man());
				holder.name_left.setText(mItems.get(position).getUserInfo().getNickname());
			}
			
			// Text-only messages show their raw content here, without the getTextContent parsing
			// used in the picture layout.
			if (TextUtils.isEmpty(StringUtils.getAudioPath(mItems.get(position).getContent()))) {
				holder.contentTv.setVisibility(View.VISIBLE);
				holder.imageview_audio.setVisibility(View.INVISIBLE);
				holder.relativelayout_audio.setVisibility(View.GONE);
				holder.contentTv.setText(mItems.get(position).getContent());
			} else {
				// For voice messages the text view is made INVISIBLE, not cleared, so it keeps its
				// space while the audio area shows.
				holder.contentTv.setVisibility(View.INVISIBLE);
				holder.imageview_audio.setVisibility(View.VISIBLE);
				holder.relativelayout_audio.setVisibility(View.VISIBLE);
			}
			// Same toggle as in the picture layout, and it is also attached on every bind so it
			// tracks the current position.
			holder.relativelayout_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String voiceKey = StringUtils.getAudioPath(mItems.get(position).getContent());
					if (mVoiceRecordUtils.isPlaying()) {
						if (!TextUtils.isEmpty(voiceKey) && voiceKey.equals(mVoiceRecordUtils.getmPlayingFilePath())) {
							mVoiceRecordUtils.stopPlaying();
						} else {
							mVoiceRecordUtils.stopPlaying();
							mVoiceRecordUtils.playRecord(voiceKey);
						}
					} else {
						mVoiceRecordUtils.playRecord(voiceKey);
					}
				}
			});
			// Shows the result of DateUtil.getDateTime as text by concatenating it onto an empty
			// string.
			holder.postTime.setText("" + DateUtil.getDateTime(mItems.get(position).getCreateTime()));
		}
		return convertView;
	}

	/**
	 * Caches the view lookups for the picture layout; it is stored in the row's tag and read back
	 * when the row is reused.
	 */
	private class FirstItemViewHolder {
		public ImageView imageview;
		public RelativeLayout relativelayout_des;
		public RelativeLayout relativelayout_head_left;
		public RelativeLayout relativelayout_head_right;
		public ImageView imageview_head_left;
		public ImageView imageview_head_right;
		public TextView name_left;
		public TextView name_right;
		public TextView textview_time;
		public RelativeLayout relativelayout_audio;
		public TextView textview_content;
		public ImageView imageview_audio;
	}

	/**
	 * Cache for the text/voice layout; postTime maps to textview_time and contentTv maps to
	 * dialog_talk_info.
	 */
	private class OthersViewHolder {
		public CircleImageView userHeadPic;
		public TextView userName;
		public TextView postTime;
		public TextView contentTv;
		public RelativeLayout relativelayout_audio;
		public RelativeLayout relativelayout_head_left;
		public RelativeLayout relativelayout_head_right;
		public ImageView imageview_head_left;
		public ImageView imageview_head_right;
		public TextView name_left;
		public TextView name_right;
		public ImageView imageview_audio;
	}
}
