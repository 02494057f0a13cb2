/*
 * Supplies rows for a contacts list, where each UserInfo in the backing list becomes a row with an
 * avatar, nickname, optional account line, selection checkbox and letter section header. The
 * constructor builds two special entries, a new-friends row and a group-chat row, and
 * getNewFriends and getGroup hand them out for callers to add with addItem. getView picks the icon
 * for a row by its runtime subtype. headShowMode_mgr switches between the ItemHeadMgr avatar and
 * the CubeImageView/ImageView pair. Selection lives in each UserInfo's choose flag, which
 * getChooseContactsList reads back.
 */
package com.renvoria.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.utils.StringUtils;
import com.renvoria.entity.UserInfo;
import com.renvoria.entity.UserInfo_Group;
import com.renvoria.entity.UserInfo_NewFriends;
import com.renvoria.item.ItemHeadMgr;
import com.renvoria.main.App;
import com.renvoria.main.R;

import in.srain.cube.image.CubeImageView;

import java.util.ArrayList;

public class ContactsBaseAdapter1 extends BaseAdapter {
	/**
	 * getUserInfoList returns this same instance, so changes made through it need
	 * notifyDataSetChanged before the list redraws.
	 */
	private ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
	private Context context;

	private boolean showChooseView = false;

	/**
	 * Background drawable for the letter header; setPb_item_LetterTag replaces it together with
	 * contact_bg.
	 */
	private int iPb_item_LetterTag = R.drawable.resources_szfgx;

	/** 列表项的背景 */
	private int contact_bg;

	private UserInfo_NewFriends newFriends = null;
	private UserInfo_Group group = null;

	/**
	 * When true, rows show the ItemHeadMgr avatar; when false, they show the CubeImageView, or the
	 * plain ImageView for the two special rows.
	 */
	private boolean headShowMode_mgr = true;

	/**
	 * Only read for the new-friends row when headShowMode_mgr is false; any value above 0 selects
	 * the red icon variant.
	 */
	private int userNewFriendCount = 0;
	

	public ContactsBaseAdapter1(Context con) {

		this.context = con;

		// 新朋友的样式
		newFriends = new UserInfo_NewFriends();
		// Both special entries share the ename "*", so they fall under one section header when
		// they are adjacent.
		newFriends.setEname("*");
		newFriends.setNickname("新的朋友");

		// 群
		group = new UserInfo_Group();
		group.setEname("*");
		group.setNickname("群聊");
	}

	/**
	 * 选中的联系人的集合
	 */
	public ArrayList<UserInfo> getChooseContactsList() {
		// Builds a fresh list on each call, skipping null entries and keeping the backing list's
		// order.
		final ArrayList<UserInfo> selectedList = new ArrayList<UserInfo>();

		for (int i = 0; i < userInfoList.size(); i++) {
			if (userInfoList.get(i) != null && userInfoList.get(i).isChooseFlag()) {
				selectedList.add(userInfoList.get(i));
			}
		}

		return selectedList;
	}

	public UserInfo_NewFriends getNewFriends() {
		return newFriends;
	}

	public UserInfo_Group getGroup() {
		return group;
	}

	public ArrayList<UserInfo> getUserInfoList() {
		return userInfoList;
	}

	@Override
	public int getCount() {
		return userInfoList.size();
	}

	/** Remove all items */
	public void clearAllData() {
		userInfoList.clear();
	}
	
	@Override
	public UserInfo getItem(int position) {
		return userInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	public void addItem(UserInfo obj) {
		userInfoList.add(obj);
	}

	/**
	 * 是否显示选择联系人
	 */
	public boolean isShowChooseView() {
		return showChooseView;
	}

	public void setShowChooseView(boolean showChooseView) {
		this.showChooseView = showChooseView;
	}

	public int getPb_item_LetterTag() {
		return iPb_item_LetterTag;
	}

	/**
	 * A src_id of 0 means getView leaves the row background alone, so a recycled row keeps
	 * whatever background it already had.
	 */
	public void setPb_item_LetterTag(int image_LetterTag, int src_id) {
		this.iPb_item_LetterTag = image_LetterTag;
		this.contact_bg = src_id;
	}

	/**
	 * ViewUtils.inject fills these fields from the annotated ids; the holder is cached in the
	 * row's tag so that recycled rows skip the lookups.
	 */
	private class ImageItemHolder {
		@ViewInject(R.id.itemheadmgr_head_1)
		private ItemHeadMgr itemheadmgr_head_1;
		
		@ViewInject(R.id.cubeimageview_head_1)
		private CubeImageView cubeimageview_head_1;
		
		@ViewInject(R.id.imageview_head_1_1)
		private ImageView imageview_head_1_1;
		
		@ViewInject(R.id.relativelayout_head_1)
		private RelativeLayout relativelayout_head_1;

		@ViewInject(R.id.textview_name_1)
		private TextView textview_name_1;
		
		@ViewInject(R.id.choose_contact)
		private ImageView chooseView;
		
		@ViewInject(R.id.pb_item_LetterTag)
		private TextView letterTag;
		
		@ViewInject(R.id.contact_layout)
		private LinearLayout contact_layout;
		
		@ViewInject(R.id.contacts_name)
		private TextView contacts_name;
		
		@ViewInject(R.id.contacts_number)
		private TextView contacts_number;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageItemHolder holder;
		if (convertView == null) {
			// Passing parent with false takes layout params from the ListView without attaching
			// the row; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
			holder = new ImageItemHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ImageItemHolder) convertView.getTag();
		}
		
		// Visibility is reset on every bind because a recycled row may still hold the other mode's
		// state.
		if(headShowMode_mgr){
			holder.itemheadmgr_head_1.setVisibility(View.VISIBLE);
			holder.cubeimageview_head_1.setVisibility(View.GONE);
		}else{
			holder.itemheadmgr_head_1.setVisibility(View.GONE);
			holder.cubeimageview_head_1.setVisibility(View.VISIBLE);
		}
		
		// 是新朋友
		if (userInfoList.get(position) instanceof UserInfo_NewFriends) {
			
			// Special rows clear the account text, since a recycled row may still show a previous
			// contact's number.
			holder.contacts_number.setText("");
			 
			if(headShowMode_mgr){
				holder.itemheadmgr_head_1.setContent_1(R.drawable.icon_xdpy);
			}else{
				// In non-mgr mode, special rows swap the CubeImageView for the static ImageView
				// and regular rows swap back, so each branch must set both views.
				holder.cubeimageview_head_1.setVisibility(View.GONE);
				holder.imageview_head_1_1.setVisibility(View.VISIBLE);
				holder.imageview_head_1_1.setImageResource((userNewFriendCount > 0 ? R.drawable.icon_xdpy_red : R.drawable.icon_xdpy));
			}
		}
		// 是群聊人
		else if (userInfoList.get(position) instanceof UserInfo_Group) {
			
			holder.contacts_number.setText("");
			if(headShowMode_mgr){
				holder.itemheadmgr_head_1.setContent_1(R.drawable.icon_ql);
			}else{
				holder.cubeimageview_head_1.setVisibility(View.GONE);
				holder.imageview_head_1_1.setVisibility(View.VISIBLE);
				holder.imageview_head_1_1.setImageResource(R.drawable.icon_ql);
			}
		}
		// 是普通拍友
		else {
			
			holder.contacts_number.setText("图拍号码:" + userInfoList.get(position).getAccount());

			if(headShowMode_mgr){
				holder.itemheadmgr_head_1.setContent(userInfoList.get(position).getAvatar());
			}else{
				holder.cubeimageview_head_1.setVisibility(View.VISIBLE);
				holder.imageview_head_1_1.setVisibility(View.GONE);
				
				// Width and height are read at bind time; a freshly inflated row that has not been
				// laid out yet reports 0 for both.
				holder.cubeimageview_head_1.loadImage(App.getInstance().getImageLoaderHead(holder.cubeimageview_head_1.getWidth()),
						StringUtils.getRenvoRiaUrl(userInfoList.get(position).getAvatar()),
						holder.cubeimageview_head_1.getWidth(), (holder.cubeimageview_head_1.getHeight()),
						App.getHeadImagereuseinfo());
			}
		}
		
		holder.letterTag.setBackgroundResource(iPb_item_LetterTag);
		
		// Zero means no row background was configured.
		if (0 != contact_bg) {
			holder.contact_layout.setBackgroundResource(contact_bg);
		}
		
		holder.contacts_name.setText(userInfoList.get(position).getNickname());

		holder.chooseView.setVisibility((showChooseView) ? View.VISIBLE : View.GONE);
		holder.chooseView.setImageResource((userInfoList.get(position).isChooseFlag()) ? R.drawable.cb_checked
				: R.drawable.cb_unchecked);

		// Concatenating with "" turns a null ename into the text "null".
		String currentStr = userInfoList.get(position).getEname() + "";
		// A header shows on row 0 and wherever the ename differs from the previous row. For
		// example, enames "*", "*", "A" show headers on rows 0 and 2 only. Equal enames collapse
		// only when they are adjacent.
		if (position == 0) {
			holder.letterTag.setVisibility(View.VISIBLE);
			holder.letterTag.setText(currentStr);
		} else {
			String previewStr = userInfoList.get(position - 1).getEname();
			if (currentStr.equals(previewStr)) {
				holder.letterTag.setVisibility(View.GONE);
			} else {
				holder.letterTag.setVisibility(View.VISIBLE);
				holder.letterTag.setText(currentStr);
			}
		}

		holder.itemheadmgr_head_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Linear, case-insensitive search that returns the first index whose ename matches, so "a"
	 * matches "A"; it returns -1 when nothing matches.
	 */
	public int indexOfLetter(String str) {
		int position = -1;
		String ename = null;

		int i = 0;
		for (i = 0; i < userInfoList.size(); i++) {
			ename = userInfoList.get(i).getEname();
			if (ename.compareToIgnoreCase(str) == 0) {
				position = i;
				break;
			}
		}

		return position;
	}
	
	public boolean isHeadShowMode_mgr() {
		return headShowMode_mgr;
	}

	public void setHeadShowMode_mgr(boolean head_show_mode) {
		headShowMode_mgr = head_show_mode;
	}

	public int getUserNewFriendCount() {
		return userNewFriendCount;
	}

	public void setUserNewFriendCount(int userNewFriendCount_p) {
		userNewFriendCount = userNewFriendCount_p;
	}
}
