/*
 * Provides a drop-down friend search panel with two ways of searching. Typing filters the
 * caller-filled listBack by nickname on the device. A send or enter key, or the search label when
 * text is present, asks the server for one matching user. Both paths write into the same
 * MyAdapter, so the latest search replaces what the list shows. Tapping a row opens that user's
 * home page and closes the panel. Closing paths hide the keyboard and notify the optional
 * OnSearchAFPopupWindowClickListener.
 */
package com.renvoria.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.AFSearchEntity;
import com.renvoria.entity.UserInfo;
import com.renvoria.item.ItemHeadMgr;
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.act.HomePageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 搜索好友
 *
 */
public class SearchAFPopupWindow extends PopupWindow implements OnClickListener {
	/**
	 * Log tag for TcLog output.
	 */
	private String tag = SearchAFPopupWindow.class.getSimpleName();
	private View mMenuView;
	private EditText edittext_search;
	private ImageView imageview_delete;
	private TextView textview_search;
	private ListView mListView;
	private OnSearchAFPopupWindowClickListener mSearchAFClickListener = null;
	private MyAdapter adapter = null;
	/**
	 * Source for local filtering; it starts empty and is filled by callers through getListBack(),
	 * since this class never adds to it.
	 */
	private List<UserInfo> listBack = new ArrayList<UserInfo>();
	private ProgressBar progressBar = null;
	
	private ActivityBase context	= null;
	
	@SuppressWarnings("deprecation")
	public SearchAFPopupWindow(final ActivityBase context) {
		super(context);
		
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.search_af_popupmenu, null);
		// A focusable popup would otherwise not get the soft keyboard; ADJUST_PAN shifts the
		// window so the field stays visible.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		edittext_search = (EditText)mMenuView.findViewById(R.id.edittext_search);
		imageview_delete = (ImageView)mMenuView.findViewById(R.id.imageview_delete);
		textview_search = (TextView)mMenuView.findViewById(R.id.textview_search);
		progressBar = (ProgressBar)mMenuView.findViewById(R.id.progressBar);

		imageview_delete.setOnClickListener(this);
		textview_search.setOnClickListener(this);
		mMenuView.setOnClickListener(this);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，抬起手指时隐藏键盘并销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			// The whole gesture is consumed, and the popup closes only on ACTION_UP above the content
			// layout. The keyboard is hidden first so it does not stay open over the activity.
			public boolean onTouch(View v, MotionEvent event) {
				// getTop() is in mMenuView's coordinates, the same frame as event.getY(), so y <
				// height means the tap landed in the area above the content layout.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
						hideSoftKeyboard();
						dismiss();
				}
				return true;
			}
		});
		
		edittext_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is cleared on every change, so results from a previous remote search
				// vanish as soon as the text is edited.
				adapter.clearAllData();
				
				// Non-blank text filters the list; blank text leaves it empty and switches the
				// label to the cancel text, which onClick then treats as close.
				if(!StringUtils.isBlank(""+s)) {
					textview_search.setText("搜索");
					
					for(int i=0; i<listBack.size(); i++) {
						UserInfo obj = listBack.get(i);
						if(obj == null
								|| obj.getNickname() == null) continue;

						// Both sides are upper-cased with the default locale, so the match ignores
						// case. For example, nickname "Anna" with query "nn" becomes "ANNA"
						// containing "NN", so it is added. Entries with a null nickname are
						// skipped.
						Locale loc = Locale.getDefault();
						String name = obj.getNickname().toUpperCase(loc);
						String subString = (""+s).toUpperCase(loc);
						if(name.contains(subString)) {
							//加入到列表
							adapter.addItem(obj);
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				else {
					adapter.notifyDataSetChanged();
					textview_search.setText("取消");
				}						
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		// The watcher above dereferences adapter, so the list must be set up here before any text
		// change can fire.
		initListView();

			edittext_search.setFocusable(true);
			edittext_search.requestFocus();
			// IME actions arrive with a null KeyEvent, so the event is null-checked before reading
			// its key code. Returning true keeps the IME from also handling the action.
			edittext_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//点击发送键或回车键
					if((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
						RequestContactSearch();
						return true;
					}
					return false;
				}
			});
	}

	private void RequestContactSearch() {
		if(ConnectionChangeReceiver.checkNetOnline(context)) {
			return;
		}
		// A blank query shows a prompt toast and sends no request.
		if(StringUtils.isBlank(edittext_search.getText().toString())) {
			context.showToast("请输入手机号或者图拍号!");
			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", edittext_search.getText().toString());
		// The type is picked by query length: "13800000000" (11 chars) sends type 1, while "12345"
		// sends type 0.
		params.addBodyParameter("type", (edittext_search.getText().toString().length() >= 11 ? 1 : 0) + "");
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, 
				"https://app.service.example/m/contact/search.c", 
				params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// The progress bar is hidden again in both onSuccess and onFailure.
						progressBar.setVisibility(View.VISIBLE);
					}
					
		    		@Override
		    		public void onLoading(long total, long current, boolean isUploading) {
		    		}
				
		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		            	progressBar.setVisibility(View.INVISIBLE);

		            	AFSearchEntity result = null;
		            	try {
		            		// Parse errors are swallowed and leave result null, so malformed JSON
		            		// gets the same "not found" toast as an empty result.
		            		result = JSON.parseObject(responseInfo == null ? "" : responseInfo.result, AFSearchEntity.class);
		            	}
		            	catch(Exception e) {}
		            	if(result == null) {
		            		context.showToast("未找到相关记录!");
		            		return;
		            	}
		            	// resultcode is turned into a string before comparing: 200 gives "200" and
		            	// matches, while a null code gives "null" and is treated as no match.
		            	if("200".compareTo(""+result.resultcode) != 0) {
		            		context.showToast("未找到相关记录!");
		            		return;
		            	}
		            	UserInfo userInfo = result.getResult();
	            		if(userInfo == null) {
		            		context.showToast("未找到相关记录!");
		            		return;
	            		}
	            		
	            		// A server hit replaces whatever the local filter showed with exactly one
	            		// entry.
	            		adapter.clearAllData();
	            		adapter.addItem(userInfo);
	            		adapter.notifyDataSetChanged();
	            			
	            		hideSoftKeyboard();
		            }
		
		            @Override
		            public void onFailure(HttpException error, String msg) {
		    			// A network failure only logs and hides the progress bar; the list keeps
		    			// its previous contents and no toast is shown.
		    			TcLog.d(tag, "RequestComtactList onFailure: " + msg);
		            	progressBar.setVisibility(View.INVISIBLE);
		            }
		        });
	}
	
	private void initListView() {
		mListView = (ListView)mMenuView.findViewById(R.id.mylistview);
		adapter = new MyAdapter(context);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position outside the adapter's list throws here rather than returning null;
				// the null check covers null entries stored in the list.
				final UserInfo obj = adapter.getItem(position);
				if(obj == null) return;
				
				Intent myIntent = new Intent(context, HomePageActivity.class);
				Bundle bundle = new Bundle();
				// The selected user is passed whole under MACRO.NORMAL_OBJ, the same key the left
				// menu uses for the current user.
				bundle.putSerializable(MACRO.NORMAL_OBJ, obj);
				myIntent.putExtras(bundle);
				context.startActivity(myIntent);
				
				hideSoftKeyboard();
				SearchAFPopupWindow.this.dismiss();
			}
		});
	}


	public void setMyOnClickListener(OnClickListener itemsOnClick) {
		mMenuView.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * Passes the tapped view through unchanged, so the listener can tell the search label from the
	 * root.
	 */
	private void selectedCallback(View v) {
		if(mSearchAFClickListener != null) {
			mSearchAFClickListener.onSearchAFClick(v);
		}
	}

	public void showPopup(View v) {
		this.showAsDropDown(v);
		this.update();
	}
	
	public void setOnSearchPopupWindowClickListener(OnSearchAFPopupWindowClickListener listener) {
		mSearchAFClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With blank text the search label acts as a close button; otherwise it triggers the same
		// remote search as the enter key.
		if(textview_search == v) {
			if(StringUtils.isBlank(edittext_search.getText().toString())) {
				hideSoftKeyboard();
				selectedCallback(v);
				SearchAFPopupWindow.this.dismiss();
			}
			else {
				RequestContactSearch();
			}
		}
		else if(imageview_delete == v) {
			// Clearing the text fires onTextChanged, which empties the list and switches the label
			// back to the cancel text.
			edittext_search.setText("");
		}
		else {
			// Any other click, a click on the root, closes the panel.
			hideSoftKeyboard();
			selectedCallback(v);
			SearchAFPopupWindow.this.dismiss();
		}
	}

	private void hideSoftKeyboard() {
		// Moving focus to the root first takes focus off the EditText before the keyboard is
		// hidden through its window token.
		mMenuView.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
	}
	
	//本地搜索所用的数据列表
	public List<UserInfo> getListBack() {
		// Returns the live list, not a copy, so entries added by the caller take part in the next
		// local filter.
		return listBack;
	}

	/**
	 * Owns its own list. Entries are changed only through addItem and clearAllData, and each batch
	 * of changes needs notifyDataSetChanged to appear.
	 */
	public class MyAdapter extends BaseAdapter {
        Context context 	= null;
		List<UserInfo> list = null;

		public MyAdapter(Context context) {
			this.context 	= context;
			list = new ArrayList<UserInfo>();
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
    		//初始化界面
    		if(convertView == null) {
    			// Rows are inflated only when no recycled view is offered; recycled rows are fully
    			// rewritten below, so no stale data carries over.
    			convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts, parent, false);
    		}

			ItemHeadMgr itemheadmgr_head_1 = (ItemHeadMgr)convertView.findViewById(R.id.itemheadmgr_head_1);
			itemheadmgr_head_1.setContent(list.get(position).getAvatar());
			TextView name = (TextView)convertView.findViewById(R.id.contacts_name);
			name.setText(list.get(position).getNickname());
			TextView contacts_number = (TextView)convertView.findViewById(R.id.contacts_number);
			// The secondary line always shows the same fixed label, whatever the user.
			contacts_number.setText("图拍号码");
			ImageView chooseView = (ImageView)convertView.findViewById(R.id.choose_contact);
			// The shared contact row layout has a selection mark and a letter header; this list
			// shows neither.
			chooseView.setVisibility(View.GONE);
			TextView letterTag = (TextView)convertView.findViewById(R.id.pb_item_LetterTag);
			letterTag.setVisibility(View.GONE);

            return convertView;
        }

        public final int getCount() {
            return list.size();
        }

        public final UserInfo getItem(int position) {
        	return list.get(position);
        }

        public void addItem(UserInfo obj) {
        	list.add(obj);
        }

        public void clearAllData() {
        	list.clear();
        }
        
        /**
         * The position doubles as the id, so ids are not stable across list changes.
         */
        public final long getItemId(int position) {
            return position;
        }
    }

	// 点击事件监听器
	public interface OnSearchAFPopupWindowClickListener {
		/**
		 * Receives the view that closed the panel: the search label when the text was blank, or
		 * the root view.
		 */
		public void onSearchAFClick(View view);
	}
}
