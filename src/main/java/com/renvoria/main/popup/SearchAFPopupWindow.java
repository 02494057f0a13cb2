/*
 * Shows a drop-down panel with a text field for finding one contact by keyword and, below it, a
 * list of matches. Each edit empties the list and switches the button label between cancel, when
 * the field is blank, and search. Pressing search posts the keyword with the session values. A
 * reply counts as a match only if the text is unchanged, it parses, its code is 200 and it carries
 * a contact; that contact then becomes the only list row. Tapping a row opens HomeActivity for
 * that contact, unless the contact is the logged-in user.
 */
package com.renvoria.main.popup;

import Bean.AFSearchEntity;
import Bean.UserContactsVo;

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
import com.renvoria.main.App;
import com.renvoria.main.R;
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.utils.KeyBoardUtils;
import com.renvoria.main.utils.StringUtils;
import com.renvoria.main.widget.Portrait;

import constants.MACRO;

import java.util.ArrayList;
import java.util.List;

public class SearchAFPopupWindow extends PopupWindow implements View.OnClickListener{
	
    private String tag = SearchAFPopupWindow.class.getSimpleName();
    
	private 	Activity			context			= null;
    private 	View 				mMenuView 		= null;
    private 	ListView 			mListView 		= null;
	private 	EditText 			edittext_search = null;
	private 	TextView 			textview_search = null;
	private 	ImageView			imageview_delete= null;
	private		ProgressBar			progressBar		= null;

    /**
     * Gets the view that closed the popup: the search button when the field is blank, or the root
     * view.
     */
    public interface OnSearchAFPopupWindowClickListener { 
    	public void onSearchAFClick(View v);
    }

    
    /**
     * Set through setOnSearchPopupWindowClickListener; while null, closing the popup notifies no
     * one.
     */
    private OnSearchAFPopupWindowClickListener mSearchAFClickListener = null;
    
    /**
     * Created in initListView and shared by the text watcher, the search reply and the row click
     * handler.
     */
    private MyAdapter adapter = null;
    
    public SearchAFPopupWindow(Activity context) {
        super(context);
        
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.search_af_popupmenu, null);
 
        // The popup must request the input method, or the keyboard opened below cannot show over
        // it; pan mode shifts the window instead of resizing it.
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        edittext_search = (EditText)mMenuView.findViewById(R.id.edittext_searchkey);
        imageview_delete= (ImageView)mMenuView.findViewById(R.id.imageview_delete);
		textview_search = (TextView)mMenuView.findViewById(R.id.textview_search);
		progressBar 	= (ProgressBar)mMenuView.findViewById(R.id.progressBar);
        // 删除与搜索按钮的点击事件
        imageview_delete.setOnClickListener(this);
        textview_search.setOnClickListener(this);
        
        // PopupWindow 菜单点击事件
        mMenuView.setOnClickListener(this); 
        
        // 设置PopupWindow布局
        this.setContentView(mMenuView);
        // 设置 PopupWindow 宽度布局
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置 PopupWindow 高度布局
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow为可获取焦点控制
        this.setFocusable(true);
        // 设置任意画布来绘制背景图
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置PopupWindow背景颜色属性
        this.setBackgroundDrawable(dw);
        
        // 手指抬起时收回软键盘并关闭PopupWindow
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
			// Any finger lift on the root, inside the panel or outside it, hides the keyboard and
			// closes the popup; returning true consumes the whole gesture.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
              int height=mMenuView.findViewById(R.id.pop_layout).getTop();
              int y=(int) event.getY();
              if(event.getAction()==MotionEvent.ACTION_UP){
                	hideSoftKeyboard();
                 	dismiss();
              }
              return true;
			}
        });

        // The watcher uses the adapter, which initListView creates further down in this
        // constructor, before the user can type.
        edittext_search.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable arg0) { }

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) { }

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

				// Emptying on every edit means the list never shows a result for an older keyword.
				adapter.clearAllData();
				adapter.notifyDataSetChanged();

				// The concatenation turns the CharSequence into a String for the blank check.
				if(StringUtils.isBlank(arg0 + "")){
					textview_search.setText("取消");
				}else{
					textview_search.setText("搜索");
				}
			}});
        
    	//  listview
        initListView();

	    // Focusing the field and opening the keyboard lets the user start typing as soon as the
	    // popup appears.
	    edittext_search.setFocusable(true);
	    edittext_search.requestFocus();
	    KeyBoardUtils.openKeybord(edittext_search, context);
	    
	}

    /**
     * Only onClick calls this, and only when the field is not blank; the check here repeats that
     * guard with a toast.
     */
    private void RequestContactSearch(){
    	if(StringUtils.isBlank(edittext_search.getText().toString())){
    		com.renvoria.main.utils.T.showShort(context, "请输入手机号或者图拍号!");
    		return;
    	}
    	
		RequestParams params = new RequestParams();
		// The sent keyword is kept so the reply can be matched against the current text.
		final String keyword = edittext_search.getText().toString();
		params.addBodyParameter("keyword", keyword);
	    params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
	    params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
	    App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.contacts.example/ver3/contact/search.c", params,new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request hides the spinner and shows no message, so the list stays as
				// the last edit left it, which is empty.
				progressBar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoading(long total, long current,boolean isUploading) {}

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				progressBar.setVisibility(View.INVISIBLE);
				
				// A reply for a keyword that has since been edited is ignored.
				if(!keyword.equals(edittext_search.getText().toString())){
					return;
				}

				AFSearchEntity result = null;

				try {
					// A null response is parsed as an empty string; any parse exception is
					// swallowed, leaving result null and showing the not-found toast.
					result = JSON.parseObject(responseInfo == null?"":responseInfo.result, AFSearchEntity.class);
				} catch (Exception e) { }
				if(result == null){
					com.renvoria.main.utils.T.showShort(context, "未找到相关记录!");
					return;
				}
				
	    		// The code is made into text before the comparison, whatever its declared type; a
	    		// numeric 200 becomes "200" and passes.
	    		if(!"200".equals("" + result.resultcode)){
					com.renvoria.main.utils.T.showShort(context, "未找到相关记录!");
	    			return;
	    		}
	    		
	    		UserContactsVo userInfo = result.getResult();
	    		if(userInfo == null){
					com.renvoria.main.utils.T.showShort(context, "未找到相关记录!");
	    			return;
	    		}
	    		
				// A match replaces the list with exactly one row.
				adapter.clearAllData();
				adapter.addItem(userInfo);
				adapter.notifyDataSetChanged();
				
				hideSoftKeyboard();
			}

    	});
    }
 
    /**
     * Binds the adapter to the list and handles row taps.
     */
    private void initListView(){
    	mListView = (ListView)mMenuView.findViewById(R.id.listview);
    	 adapter = new MyAdapter(context);
        mListView.setAdapter(adapter);
    	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				UserContactsVo obj = adapter.getItem(position);
				if(obj == null)
					return;

				// Rows without an id cannot be compared with the login id, so taps on them do
				// nothing.
				if(obj.getId() == null)
					return;

				// Tapping your own entry does nothing; ids 42 and 42 return here.
				if(obj.getId().intValue() == App.getInstance().getLoginId_L().intValue()){
					return;
				}

				// The contact goes to HomeActivity as a Serializable extra under MACRO.NORMAL_OBJ,
				// then the keyboard hides and the popup closes.
				Intent myIntent = new Intent(context, HomeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MACRO.NORMAL_OBJ, obj);
				myIntent.putExtras(bundle);
				context.startActivity(myIntent);
				hideSoftKeyboard();
				dismiss();
			}});
    }
    
    /**
     * Replaces this popup as the root's click listener, so root clicks stop reaching onClick and
     * the listener set by setOnSearchPopupWindowClickListener.
     */
    public void setMyOnClickListener(View.OnClickListener itemsOnClick) {
    	mMenuView.setOnClickListener(itemsOnClick);
    } 
    
    private void selectedCallback(View view) {
    	if(mSearchAFClickListener != null)
        	mSearchAFClickListener.onSearchAFClick(view);
    }
    
	/**
	 * Anchors the panel below the given view.
	 */
	public void showPopup(View v) {  
		showAsDropDown(v);
		update();
	}

	public void setOnSearchPopupWindowClickListener(OnSearchAFPopupWindowClickListener listener) {
		mSearchAFClickListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		
		// The search button doubles as cancel: with blank text it closes the popup and notifies
		// the listener, otherwise it starts a search.
		if(textview_search == v){
			if(StringUtils.isBlank(edittext_search.getText().toString())){
				hideSoftKeyboard();
				selectedCallback(v);
				dismiss();
			}else{
				RequestContactSearch();
			}
		}else if(imageview_delete == v){
			// Clearing the text fires the watcher, which empties the list and sets the cancel
			// label.
			edittext_search.setText("");
		}else{
			// Every other view, which is the root, closes the popup the same way cancel does.
			hideSoftKeyboard();
			selectedCallback(v);
			dismiss();;
		}
	}
	
	private void hideSoftKeyboard(){
		// 收回软键盘
		mMenuView.requestFocus();
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
	}
	
	
    /**
     * Holds the rows in an ArrayList; the popup only fills it through addItem after clearAllData,
     * so it has zero or one row.
     */
    public class MyAdapter extends BaseAdapter {
    	    
		Context context = null;
    	
    	List<UserContactsVo> list = null;
    	
    	public MyAdapter(Context context) {
    		this.context = context;
    		
    		list = new ArrayList<>();
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		if (convertView == null) {
    			convertView = LayoutInflater.from(context).inflate(R.layout.contactslist_item, parent, false);
    		}
    		
    		TextView alpha				= (TextView) convertView.findViewById(R.id.alpha);
    		Portrait portrait			= (Portrait) convertView.findViewById(R.id.portrait);
			// A missing avatar becomes an empty string and a missing sex becomes 1.
			portrait.setInfo(list.get(position).getAvatar() == null?"":list.get(position).getAvatar(), 
							list.get(position).getSex() == null?1:list.get(position).getSex());
    		TextView name				= (TextView) convertView.findViewById(R.id.textview_name);
    		TextView textview_des		= (TextView) convertView.findViewById(R.id.textview_des);
    		TextView textview_operation = (TextView) convertView.findViewById(R.id.textview_operation);
    		
    		// The row layout is shared with another list; here the letter header and the operation
    		// label are hidden and the description is empty.
    		alpha.setVisibility(View.GONE);
    		name.setTextColor(Color.rgb(0, 0, 0));
    		name.setText(list.get(position).getNickname());
    		textview_des.setTextColor(Color.rgb(0, 0, 0));
    		textview_des.setText("");
    		textview_operation.setVisibility(View.INVISIBLE);
    		return convertView;
    	}
    	
		@Override
		public final int getCount() {
			return list.size();
		}

		@Override
		public final UserContactsVo getItem(int position) {
			return list.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Rows are identified by position only.
			return position;
		}
		
		public void addItem(UserContactsVo obj){
			list.add(obj);
		}
		
		public void clearAllData(){
			list.clear();
		}

    } 
}
