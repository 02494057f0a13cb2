/*
 * Lists stored upload records, one row each, showing the first picture's thumbnail, the number of
 * pictures, the record's time, and either a retry label or a progress bar chosen by the record's
 * action flag. The adapter keeps the caller's list reference rather than a copy, and
 * getmFialedList hands that same reference back. setShowCheckBox shows or hides a button on every
 * row and redraws the list. A tap on a row's retry area goes to the listener set through
 * setmOnUploadBtnClickListener, along with that row's record.
 */
package com.renvoria.main.adapter;

import Bean.UploadDTO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.DraughtBoxActivity;

import java.util.ArrayList;
import java.util.List;

public class DraughtBoxAdapter extends BaseAdapter {
	private Context mContext;

	/**
	 * The constructor replaces this initial empty list with the caller's list, which may be null.
	 */
	private List<UploadDTO> mFialedList = new ArrayList<UploadDTO>();
	private LayoutInflater mInflater = null;
	private boolean isShowCheckBox = false;
	private DraughtBoxActivity.onUploadBtnClickListerner mOnUploadBtnClickListener;

	public DraughtBoxAdapter(Context context, List<UploadDTO> list) {
		this.mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mFialedList = list;
	}

	public void setShowCheckBox(boolean isShowCheckBox) {
		this.isShowCheckBox = isShowCheckBox;
		// Makes the visible rows bind again, so the new flag takes effect straight away.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return mFialedList != null ? mFialedList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mFialedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder = null;
		if (convertView == null) {
			myHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_draught_box, null);

			/* 图片 */
			myHolder.imagePic = (ImageView) convertView.findViewById(R.id.item_draught_image);
			/* 图片数量 */
			myHolder.Numbubble = (TextView) convertView.findViewById(R.id.item_draught_bubble);
			/* 时间 */
			myHolder.dateTimeTv = (TextView) convertView.findViewById(R.id.item_draught_textview);
			/* 进度条 */
			myHolder.mItemBar = (ProgressBar) convertView.findViewById(R.id.item_progress);
			/* 重新上传按钮 */
			myHolder.mTryText = (TextView) convertView.findViewById(R.id.item_try_Button);
			/* 选择跳转详细按钮 */
			myHolder.infoBox = (Button) convertView.findViewById(R.id.item_draught_msg_box);
			/* 重新上传布局 */
			myHolder.mTryLayout = (FrameLayout) convertView.findViewById(R.id.item_draught_progress_layout);
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listener below captures this row's own record.
		final UploadDTO dto = mFialedList.get(position);

		String action = dto.getAction();

		/* 判断是否显示按钮 */

		if (isShowCheckBox) {
			myHolder.infoBox.setVisibility(View.VISIBLE);
		} else {
			myHolder.infoBox.setVisibility(View.GONE);
		}

		// The action must be non-null. FAILED_FLAG shows the retry label; DOING_FLAG and
		// CANCEL_FLAG both show the progress bar instead.
		if (action.equals(UploadDTO.FAILED_FLAG)) {
			myHolder.mTryText.setVisibility(View.VISIBLE);
			myHolder.mItemBar.setVisibility(View.GONE);
		} else if (action.equals(UploadDTO.DOING_FLAG)) {
			myHolder.mTryText.setVisibility(View.GONE);
			myHolder.mItemBar.setVisibility(View.VISIBLE);
		} else if (action.equals(UploadDTO.CANCEL_FLAG)) {
			myHolder.mTryText.setVisibility(View.GONE);
			myHolder.mItemBar.setVisibility(View.VISIBLE);
		}
		// Attached again on every bind so a recycled row reports its current record; a tap does
		// nothing while no listener is set.
		myHolder.mTryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnUploadBtnClickListener != null) {
					mOnUploadBtnClickListener.onBtnClick(v, dto);
				}
			}
		});

		// Needs at least one saved picture path, because the thumbnail always comes from index 0.
		App.getInstance().getBitmapUtils().display(myHolder.imagePic, dto.getmPicFilesSavePath().get(0), App.getInstance().getTakePicDisplayConfig());

		// Example: a record with three saved picture paths shows "3" in the bubble.
		myHolder.Numbubble.setText(dto.getmPicFilesSavePath().size() + "");
		myHolder.dateTimeTv.setText(dto.getDateTime());

		return convertView;
	}

	public class ViewHolder {
		public ImageView imagePic;
		public TextView Numbubble;
		public Button infoBox;
		public TextView dateTimeTv;
		public ProgressBar mItemBar;
		public FrameLayout mTryLayout;
		public TextView mTryText;

	}

	public DraughtBoxActivity.onUploadBtnClickListerner getmOnUploadBtnClickListener() {
		return mOnUploadBtnClickListener;
	}

	public void setmOnUploadBtnClickListener(DraughtBoxActivity.onUploadBtnClickListerner mOnUploadBtnClickListener) {
		this.mOnUploadBtnClickListener = mOnUploadBtnClickListener;
	}

	public List<UploadDTO> getmFialedList() {
		return mFialedList;
	}
}
