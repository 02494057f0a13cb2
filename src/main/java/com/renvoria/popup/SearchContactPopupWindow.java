/*
 * Full-screen popup that narrows a contact list by nickname as the user types. The caller fills
 * the list that getListBack returns. Each text change rebuilds the ContactsBaseAdapter1 from that
 * list, keeping users whose nickname contains the typed text regardless of case. Tapping a result
 * opens HomePageActivity for that user and closes the popup. Releasing a touch above the popup
 * layout also closes it, as does the search label when the box is empty; the label path first
 * reports the tapped view to the registered listener.
 */
package com.renvoria.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.renvoria.contacts.ContactsBaseAdapter1;
import com.renvoria.entity.UserInfo;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * @Description 自定义搜索联系人PopupWindow
 * 
 */
public class SearchContactPopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity context;
	private ListView mListView;
	private View mMenuView;
	private OnSearchPopupWindowClickListener mSearchClickListener = null;
	private EditText edittext_searchkey;
	private ImageView imageview_contacts_delete;
	private TextView textview_contacts_search;

	private ContactsBaseAdapter1 contactsAdapter;
	/**
	 * Source list for filtering, filled by the caller through getListBack; the adapter holds only
	 * the current matches.
	 */
	private List<UserInfo> listBack = new ArrayList<UserInfo>();

	public SearchContactPopupWindow(final Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.search_popupmenu, null);
		// Lets the popup request the soft keyboard for the search box.
		setInputMethodMode(INPUT_METHOD_NEEDED);

		setSoftInputMode(WindowManager.LayoutParams
				.SOFT_INPUT_ADJUST_PAN);

		edittext_searchkey = (EditText) mMenuView.findViewById(R.id.edittext_contacts_search);
		imageview_contacts_delete = (ImageView) mMenuView.findViewById(R.id.imageview_contacts_delete);
		textview_contacts_search = (TextView) mMenuView.findViewById(R.id.textview_contacts_search);
		imageview_contacts_delete.setOnClickListener(this);
		textview_contacts_search.setOnClickListener(this);
		mMenuView.setOnClickListener(this);
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		// Releasing a touch above the top of pop_layout closes the popup. Every touch is reported
		// as consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						hideSoftKeyboard();
						dismiss();
					}
				}
				return true;
			}

		});
		edittext_searchkey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter is cleared on every change, so an empty or blank key leaves the list
				// empty.
				contactsAdapter.clearAllData();
				String str = "" + s;
				if (!StringUtils.isBlank(str)) {
					// A non-blank key switches the label to the search text; a blank key switches
					// it back to the cancel text below.
					textview_contacts_search.setText("搜索");
					for (int i = 0; i < listBack.size(); i++) {
						UserInfo obj = listBack.get(i);
						if (obj != null) {
							if (obj.getNickname() != null) {
								Locale loc = Locale.getDefault();
								String name = obj.getNickname().toUpperCase(loc);
								// Both sides are upper-cased with the default locale, so "Rover"
								// matches the key "ov": "ROVER" contains "OV". Users with a null
								// nickname never match.
								String subString = ("" + edittext_searchkey.getText().toString()).toUpperCase(loc);
								if (name.contains(subString)) {
									contactsAdapter.addItem(obj);
								}
							}
						}
					}
					contactsAdapter.notifyDataSetChanged();
				} else {
					contactsAdapter.notifyDataSetChanged();
					textview_contacts_search.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The adapter must exist before any text change, because onTextChanged calls
		// contactsAdapter.
		initListView();
		edittext_searchkey.setFocusable(true);
		edittext_searchkey.requestFocus();

	}

	private void initListView() {
		mListView = (ListView) mMenuView.findViewById(R.id.mylistview);
		contactsAdapter = new ContactsBaseAdapter1(context);
		mListView.setAdapter(contactsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen UserInfo is passed to HomePageActivity as a serializable extra under
				// MACRO.NORMAL_OBJ.
				UserInfo obj = contactsAdapter.getItem(position);
				if (obj != null) {
					Intent myIntent = new Intent(context, HomePageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(MACRO.NORMAL_OBJ, obj);
					myIntent.putExtras(bundle);
					context.startActivity(myIntent);
					hideSoftKeyboard();
					dismiss();
				}
			}
		});

	}

	/**
	 * Replaces the listener this class set on mMenuView in the constructor.
	 */
	public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}

	/**
	 * Does nothing until a listener has been registered.
	 */
	private void selectedCallback(View view) {
		if (mSearchClickListener != null) {
			mSearchClickListener.onSearchClick(view);
		}
	}

	/**
	 * Shows the popup anchored below v.
	 */
	public void showPopup(View v) {
		this.showAsDropDown(v);
		this.update();
	}

	/*
	 * 外部调用此方法设置监听器
	 */
	public void setOnSearchPopupWindowClickListener(OnSearchPopupWindowClickListener listener) {
		mSearchClickListener = listener;
	}

	public interface OnSearchPopupWindowClickListener {
		void onSearchClick(View view);
	}

	public void onClick(View v) {
		// The label acts only while the box is blank; with text in it, a tap does nothing, since
		// filtering already happens on each keystroke.
		if (textview_contacts_search == v) {
			if (StringUtils.isBlank(edittext_searchkey.getText().toString())) {
				hideSoftKeyboard();
				selectedCallback(v);
				dismiss();
			}
		} else if (imageview_contacts_delete == v) {
			// Clearing the text fires onTextChanged, which empties the results and restores the
			// cancel label.
			edittext_searchkey.setText("");
		} else {
			// Any other view routed here, such as mMenuView, closes the popup after reporting the
			// view.
			hideSoftKeyboard();
			selectedCallback(v);
			dismiss();
		}
	}

	private void hideSoftKeyboard() {
		// Focus moves to the root view first so the search box loses it before the keyboard is
		// hidden.
		mMenuView.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext_searchkey.getWindowToken(), 0);
	}

	/**
	 * Returns the live list itself, so the caller's additions are what later searches filter.
	 */
	public List<UserInfo> getListBack() {
		return listBack;
	}

}
