/*
 * Renames a group dialog: it prefills a name box from the NoteUserDialog_Group passed in the host
 * activity's intent, then posts the typed name to the server when the next button is pressed. A
 * tap flows through next, RequestUpdateGroupInfo and updateInfo, which parses the reply into a
 * GroupHomeDetailsEntity. A successful reply replaces the stored group, is posted on the app bus
 * with the main tag, and closes the activity. Every other outcome shows a failure toast and leaves
 * the page open. The progress bar stays visible while the HTTP call is running.
 */
package com.renvoria.group.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.DipPixesUtil;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.GroupHomeDetailsEntity;
import com.renvoria.entity.NoteUserDialog_Group;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GroupHomeDetailsEntity;
import com.renvoria.main.App;
import com.renvoria.main.R;

public class GoupInfoMgr_Form_Name extends IformBase {
	/**
	 * Used only to label the failure log line in the request callback.
	 */
	private String tag = GoupInfoMgr_Form_Name.class.getSimpleName();
	@ViewInject(R.id.edittext_name)
	private EditText edittext_name;
	@ViewInject(R.id.imageview_del_name)
	private ImageView imageview_del_name;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	
	/**
	 * The group being renamed, read from the intent in createLayoutView. When null, no update
	 * request is ever sent. After a successful update it holds the group the server returned.
	 */
	private NoteUserDialog_Group noteUserDialogGroup=null;

	/**
	 * The fields must be assigned before createLayoutView runs, because it reads the intent
	 * through activity.
	 */
	public GoupInfoMgr_Form_Name(ActivityBase active, int moduleType) {
		this.activity = active;
		this.mModuleType = moduleType;
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void UnInitForm() {

	}

	@Override
	public void InitForm() {
	}

	@Override
	public void createLayoutView() {
		mView = LayoutInflater.from(activity).inflate(R.layout.groupinfomanager_form_name, null);
		// Injection has to follow inflation so the annotated fields and the two @OnClick handlers
		// bind to views inside mView. The view is inflated without a parent, and the host places
		// it through getLayoutView.
		ViewUtils.inject(this, mView);
		setTopMenu("修改名称");
		
		// If nothing was stored under MACRO.NORMAL_OBJ, the field stays null and the name box
		// stays empty.
		noteUserDialogGroup=(NoteUserDialog_Group)activity.getIntent().getSerializableExtra(MACRO.NORMAL_OBJ);
		if(noteUserDialogGroup!=null){
			edittext_name.setText(""+noteUserDialogGroup.getName());
		}
		
	}

	/**
	 * Sets up the shared top bar. The left label closes the activity. The right button is also
	 * wired to close it and gets a 5 dp right margin and a background, but it ends up invisible,
	 * so only the left label can be tapped.
	 */
	private void setTopMenu(String title) {
		LinearLayout layout = (LinearLayout) mView.findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView) mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView) mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView) mView.findViewById(R.id.topmenu_tv_right);
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_left) {
					activity.finish();
				}
			}
		});
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.topmenu_tv_right) {
					activity.finish();
				}
			}
		});
		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(""+title);
		topmenu_tv_right.setText("");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// dip2px converts 5 dp to pixels for the current screen density.
		params.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(params);
		topmenu_tv_right.setBackgroundResource(R.drawable.tc_main_rightbutton);
		// INVISIBLE rather than GONE, so the hidden button still takes up its space in the bar.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key, including back, unhandled by this form.
		return false;
	}

	@OnClick({ R.id.imageview_del_name})
	public void onMyclick(View v) {
		switch (v.getId()) {
		case R.id.imageview_del_name:
			// The clear icon empties the name box and nothing else.
			edittext_name.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onOrientedChanged(int norient) {
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {// 系统菜单单击事件
	}

	public void onClick(View v) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 列表点击事件

	}

	public void setPhotoImaged(Bitmap bitmap) {

	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}

	 
 	@OnClick({ R.id.button_next })
	public void onNext_Click(View v) {
 		next();
	}
 	

	private void next() {
		// A name that StringUtils.isBlank rejects only gets a toast; no request is made.
		if(StringUtils.isBlank(edittext_name.getText().toString())){
			activity.showToast("请输入名称!");
		}else{
			// The keyboard is hidden before the request starts, so the toast from the reply is not
			// covered.
			activity.hideSoftInput(edittext_name);
			RequestUpdateGroupInfo();
		}
	}

	private void RequestUpdateGroupInfo() {
		// Sending is skipped, with no message, when checkNetOnline returns true, or when no group
		// came with the intent.
		if(ConnectionChangeReceiver.checkNetOnline(activity)){
			return;
		}
		if(noteUserDialogGroup==null){
			return;
		}
		// The body carries the logged-in user's id, the group's dialog id, the group's own id sent
		// as userDialogId, and the name exactly as typed, with no trimming.
		RequestParams params = new RequestParams();
    	params.addBodyParameter("userId", ""+App.getInstance().getLoginId());
    	params.addBodyParameter("dialogId", ""+noteUserDialogGroup.getDialogId());
    	params.addBodyParameter("userDialogId", ""+noteUserDialogGroup.getId());
    	params.addBodyParameter("name",edittext_name.getText().toString());
		App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://app.photochat.example/m/note/dialog/update.c",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressBar.setVisibility(View.INVISIBLE);
				// A null response becomes an empty string, which updateInfo then treats like any
				// unparseable reply.
				String json=responseInfo==null?"":responseInfo.result;
				updateInfo(json);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				TcLog.d(tag, "onFailure: "+msg);
				progressBar.setVisibility(View.INVISIBLE);
				activity.showToast("名称更新失败!");
			}
		});
	}
	/**
	 * Success needs three things: a parsable body, a resultcode whose string form is exactly
	 * "200", and a non-null result group. For example, resultcode 200 passes, while 500 fails, and
	 * so does a missing code, which concatenates to "null". Each failure shows the same toast and
	 * keeps the page open.
	 */
	private void updateInfo(String responseInfo) {
		GroupHomeDetailsEntity result=null;
		try {
			// Parse exceptions are swallowed, so result stays null and the failure branch below
			// runs.
			result = JSON.parseObject(responseInfo==null?"":responseInfo,GroupHomeDetailsEntity.class);
		} catch (Exception e) {
		}
		if(result==null){
			activity.showToast("名称更新失败!");
			return;
		}
		if("200".compareTo(""+result.resultcode)!=0){
			activity.showToast("名称更新失败!");
			return;
		}
		// The stored group is replaced by the server's copy of it.
		noteUserDialogGroup=result.getResult();
		if(noteUserDialogGroup==null){
			activity.showToast("名称更新失败!");
		}else{
			activity.showToast("名称更新成功!");
			//通知之前页面 修改群组名称
			App.getInstance().getmBus().post(new MainEvent_GroupHomeDetailsEntity(MainEvent_GroupHomeDetailsEntity.class.getSimpleName(),Event.TAG_MAIN).setGroupHomeDetails(result));
			// The activity closes only after the event has been posted, so listeners get it even
			// though this page is going away.
			activity.finish();
		}
	}
}
