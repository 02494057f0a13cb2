/*
 * Shows a popup of contacts with letter headers and an alphabet scroll bar. Tapping a contact row
 * passes it to the hosting activity's onClickedContactsPortrait and closes the popup, so the host
 * must be a MainActivity for that cast to work. ContactsAdapter reads the outer list field
 * directly, which is why setData can swap the list and just notify the adapter. Touching a letter
 * on the scroll bar jumps the list to the first contact whose getEname matches that letter,
 * ignoring case.
 */
package com.renvoria.main.popup;

import Bean.UserContactsVo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.contacts.AlphabetScrollBar;
import com.renvoria.main.img.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.ralsario.MainActivity;

/**
 * 
 * 选择联系人
 * 
 */
public class ChooseContactsPopup extends PopupWindow {
	/**
	 * Points at the most recently constructed popup.
	 */
	static private  ChooseContactsPopup instance = null;
	
	private AlphabetScrollBar alphabetscrollbar;
	private TextView pb_letter_notice;
	private ListView mListView;
	private List<UserContactsVo> list =new ArrayList<UserContactsVo>();
	private Activity context;
	private View mMenuView;
	private ContactsAdapter contactsAdapter;
	
	/**
	 * width and height come from the caller and set the popup size directly.
	 */
	public ChooseContactsPopup(Activity context,List<UserContactsVo> list,int width,int height){
		super(context);
		instance = this;
		this.list = list;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.choose_contacts_popup_layout, null);
		initView();
		setContentView(mMenuView);
		// 设置弹出窗体的View
		setWidth(width);
		// 设置弹出窗体的宽
		setHeight(height);
		// 设置弹出窗体的高
		setFocusable(true);
		mListView.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 实例化一个ColorDrawable颜色为透明
		setBackgroundDrawable(dw);
		// 设置弹出窗体的背景
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		contactsAdapter = new ContactsAdapter();
		
		mListView.setAdapter(contactsAdapter);

		// Row clicks are handled by each row's contact_layout listener in getView, not here.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
			
		});
		// Any touch that reaches the root view closes the popup and is consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}

		});
	}
	
	/**
	 * Replaces the list the adapter reads and redraws the rows.
	 */
	public void setData(List<UserContactsVo> list){
		this.list = list;
		contactsAdapter.notifyDataSetChanged();
	}
	
	private void initView() {
		alphabetscrollbar = (AlphabetScrollBar) mMenuView.findViewById(R.id.alphabetscrollbar);
		pb_letter_notice = (TextView) mMenuView.findViewById(R.id.pb_letter_notice);
		alphabetscrollbar.setOnTouchBarListener(new ScrollBarListener());
		alphabetscrollbar.setTextView(pb_letter_notice);
		mListView = (ListView) mMenuView.findViewById(R.id.list_view_contacts);
	}
	
	private class ContactsAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		
		public ContactsAdapter(){
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ContactsHolder holder = null;
			// Inflates the row once and caches its child views in a holder, which later reuses of
			// the row read back from the tag.
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.item_contacts, null);
				holder = new ContactsHolder();
				holder.pb_item_letter_tag = (TextView) convertView.findViewById(R.id.pb_item_letter_tag);
				holder.contacts_name =(TextView) convertView.findViewById(R.id.contacts_name);
				holder.photo = (CircleImageView) convertView.findViewById(R.id.photo);
				holder.contact_layout = (LinearLayout) convertView.findViewById(R.id.contact_layout);
				convertView.setTag(holder);
			}else{
				holder = (ContactsHolder) convertView.getTag();
			}
			
			// The header shows on row 0 and wherever getEname differs from the row above, so
			// enames A, A, B show headers on rows 0 and 2 only. Adding "" turns a null ename into
			// the text "null".
			String firstLetter = list.get(position).getEname()+"";
			if (position == 0) {
				holder.pb_item_letter_tag.setVisibility(View.VISIBLE);
				holder.pb_item_letter_tag.setText(firstLetter);
			} else {
				String firstLetterPre = list.get(position - 1).getEname();
				if (firstLetter.equals(firstLetterPre)){
					holder.pb_item_letter_tag.setVisibility(View.GONE);
				} else {
					holder.pb_item_letter_tag.setVisibility(View.VISIBLE);
					holder.pb_item_letter_tag.setText(firstLetter);
				}
			}
			
			holder.contacts_name.setText(list.get(position).getNickname());
			// The avatar is loaded through the app's shared BitmapUtils.
			App.getInstance().getBitmapUtils().display(holder.photo, list.get(position).getAvatar());
			final UserContactsVo vo = list.get(position);
			
			// The listener is set again on every bind, so a reused row reports its current
			// contact, captured as vo.
			holder.contact_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 ((MainActivity)context).onClickedContactsPortrait(vo);
					 ChooseContactsPopup.this.dismiss();
				}
			});
			return convertView;
		}
		
		private class ContactsHolder{
			TextView pb_item_letter_tag;
			TextView contacts_name;
			CircleImageView photo;
			LinearLayout contact_layout;
		}
		
		
		
		/**
		 * Linear scan that returns the first position whose ename equals letter ignoring case, or
		 * -1 if none matches.
		 */
		public int indexOfLetter(String letter) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getEname().compareToIgnoreCase(letter) == 0)
					return i;
			}
			return -1;
		}
	};
	
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener{

		@Override
		public void onTouch(String letter) {
			int idx=contactsAdapter.indexOfLetter(letter);
			 
			// When no contact matches the letter, the list stays where it is.
			if(idx != -1){
				mListView.setSelection(idx);
			}
		}
		
	}
}
