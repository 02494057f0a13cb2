/*
 * Fills the quick-reply popup's list from either NoteQuickReplyVO or QuickReply items held in one
 * mixed list. Each row shows the sender's name and text, right-aligned for the logged-in user and
 * left-aligned otherwise. For NoteQuickReplyVO items, the other side's name comes from the
 * NoteUserDialog of the hosting chat screen.
 */
package com.renvoria.main.adapter;

import Bean.NoteQuickReplyVO;
import Bean.NoteUserDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.entity.QuickReply;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.PersonalDialogueDetailsActivity;
import com.renvoria.main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复列表：ChatPopupWindow 的 NoteQuickReplyVO，RenvoRiaChatPopupWindow 的 QuickReply。
 * 自己发的靠右，对方发的靠左。
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds items added through the two addItem overloads. getView treats every item that is not a
	 * NoteQuickReplyVO as a QuickReply.
	 */
	private List<Object> coll = new ArrayList<Object>();
	// 对话双方（新一代），用来显示对方的昵称
	private NoteUserDialog mNoteUserDialog;

	/**
	 * The dialog is taken only when the context is the chat screen. Otherwise mNoteUserDialog
	 * stays null, and the other side's name shows as empty.
	 */
	public ChatMsgViewAdapter(Context context, PopupWindow popup) {
		this.mInflater = LayoutInflater.from(context);
		if (context instanceof PersonalDialogueDetailsActivity) {
			mNoteUserDialog = ((PersonalDialogueDetailsActivity) context).getNoteUserDialog();
		}
	}

	public void addItem(NoteQuickReplyVO obj) {
		coll.add(obj);
	}

	public void addItem(QuickReply obj) {
		coll.add(obj);
	}

	public void clearAllData() {
		coll.clear();
	}

	/**
	 * Returns a new list holding only the QuickReply items, in order. Changing it does not change
	 * the adapter.
	 */
	public List<QuickReply> getColl() {
		List<QuickReply> list = new ArrayList<QuickReply>();
		for (Object obj : coll) {
			if (obj instanceof QuickReply) {
				list.add((QuickReply) obj);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chat_msg_view_item, null);
			holder = new ViewHolder();
			holder.layout_left = convertView.findViewById(R.id.layout_left);
			holder.layout_right = convertView.findViewById(R.id.layout_right);
			holder.name_left = (TextView) convertView.findViewById(R.id.name_left);
			holder.name_right = (TextView) convertView.findViewById(R.id.name_right);
			holder.content_left = (TextView) convertView.findViewById(R.id.textview_left_content);
			holder.content_right = (TextView) convertView.findViewById(R.id.textview_right_content);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder in the tag, so the view lookups run once per row.
			holder = (ViewHolder) convertView.getTag();
		}

		boolean mine;
		String name;
		String content;
		Object obj = coll.get(position);
		if (obj instanceof NoteQuickReplyVO) {
			NoteQuickReplyVO vo = (NoteQuickReplyVO) obj;
			// Compares long values, and a null on either side counts as not mine. Example: sendId
			// 42 with login id 42 puts the row on the right.
			mine = vo.getSendId() != null && App.getInstance().getLoginId_L() != null
					&& vo.getSendId().longValue() == App.getInstance().getLoginId_L().longValue();
			if (mine) {
				name = App.getInstance().getUserName();
			} else {
				name = mNoteUserDialog == null ? "" : mNoteUserDialog.getNickName();
			}
			content = vo.getContent();
		} else {
			QuickReply qr = (QuickReply) obj;
			// Compared with equals against getLoginId, so a null sendId is never counted as the
			// user's own.
			mine = qr.getSendId() != null && qr.getSendId().equals(App.getInstance().getLoginId());
			name = qr.getUserInfo() == null ? "" : qr.getUserInfo().getNickname();
			content = qr.getContent();
		}

		// Both sides are set every time, because a recycled row may have shown the opposite side
		// before.
		holder.layout_left.setVisibility(mine ? View.GONE : View.VISIBLE);
		holder.layout_right.setVisibility(mine ? View.VISIBLE : View.GONE);
		if (mine) {
			holder.name_right.setText(StringUtils.getStringValueEx(name));
			holder.content_right.setText(StringUtils.getStringValueEx(content));
		} else {
			holder.name_left.setText(StringUtils.getStringValueEx(name));
			holder.content_left.setText(StringUtils.getStringValueEx(content));
		}
		return convertView;
	}

	private class ViewHolder {
		public View layout_left;
		public View layout_right;
		public TextView name_left;
		public TextView name_right;
		public TextView content_left;
		public TextView content_right;
	}
}
