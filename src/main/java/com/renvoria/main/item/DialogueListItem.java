/*
 * Builds one row of a dialogue message list. The constructor inflates the row layout into this
 * LinearLayout and injects the annotated views; setContent then shows or hides the delete controls
 * for edit mode and loads the message picture.
 */
package com.renvoria.main.item;

import Bean.DialogueListMessagesVo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

public class DialogueListItem extends LinearLayout
{
	private String tag = DialogueListItem.class.getSimpleName();
	private Context context = null;
	private ViewGroup parent = null;

	private DialogueListMessagesVo content = null;

	public DialogueListItem(Context context, ViewGroup parent)
	{
		super(context);
		this.context = context;
		this.parent = parent;
		init();
	}

	@ViewInject(R.id.relativelayout_del)
	private RelativeLayout relativelayout_del;// 删除背景框

	@ViewInject(R.id.imageview_del)
	private ImageView imageview_del;// 删除框

	@ViewInject(R.id.portrait)
	private Portrait portrait;

	@ViewInject(R.id.imageview)
	private ImageView imageview;

	@ViewInject(R.id.textview_name)
	private TextView textview_name;

	@ViewInject(R.id.textview_content)
	private TextView textview_content;

	@ViewInject(R.id.textview_time)
	private TextView textview_time;

	@ViewInject(R.id.textview_location)
	private TextView textview_location;

	private View view = null;

	private void init()
	{
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialoguelist_item, this);
		ViewUtils.inject(DialogueListItem.this, view);
	}

	/***
	 * 更新数据
	 * 
	 * @param content
	 */
	public void setContent(DialogueListMessagesVo content, int netType, boolean isEdit, boolean isChecked, int width)
	{
		// Stored on the item; content is not null-checked here, so the picture load below needs a
		// non-null value.
		this.content = content;
		// The delete background and its checkbox image follow isEdit together; isChecked picks the
		// selected or normal delete drawable even while both are hidden.
		relativelayout_del.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		imageview_del.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		imageview_del.setImageResource(isChecked ? R.drawable.dialogue_deleteselected : R.drawable.dialogue_deletenormal);

		// The picture loads only when netType is non-zero; with netType 0 the image view keeps
		// whatever an earlier bind showed.
		if (netType != 0)
		{
			App.getInstance().getBitmapUtils().display(imageview, StringUtils.getPicPath(content.getContent()), App.getInstance().getBigPicDisplayConfig());
		}
	}
}
