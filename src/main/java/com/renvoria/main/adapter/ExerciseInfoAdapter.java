/*
 * Shows activities in a list, one row per ExerciseDto: the picture, then the name, then a time
 * text from DateUtil.getInterval. Rows are built in code as a vertical LinearLayout, and children
 * are found by index when a row is reused.
 */
package com.renvoria.main.adapter;

import Bean.ExerciseDto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haarman.listviewanimations.ArrayAdapter;
import com.renvoria.main.App;
import com.renvoria.main.utils.DateUtil;

/**
 * 活动列表：每行是活动的图片、名称和时间
 */
public class ExerciseInfoAdapter extends ArrayAdapter<ExerciseDto> {

	private Context mContext;

	public ExerciseInfoAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.VERTICAL);
			ImageView pic = new ImageView(mContext);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The picture is 160 dp tall, converted to pixels by screen density. For example,
			// density 2.0 gives 320 px.
			row.addView(pic, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (160 * mContext.getResources().getDisplayMetrics().density)));
			row.addView(new TextView(mContext));
			row.addView(new TextView(mContext));
		}
		ExerciseDto exercise = getItem(position);
		// Child 0 is the picture, 1 the name and 2 the time. This order comes from the row
		// construction above, and reused rows keep it.
		App.getInstance().getBitmapUtils().display(row.getChildAt(0), exercise.getExercisePicPath());
		((TextView) row.getChildAt(1)).setText(exercise.getName());
		((TextView) row.getChildAt(2)).setText("" + DateUtil.getInterval(exercise.getCreateTime()));
		return row;
	}
}
