/*
 * Shows a help page in a WebView under a top bar titled with the form name. The constructor
 * inflates the layout, injects the WebView and starts loading the page. The back control pops this
 * form off the activity's view stack with PopView rather than finishing the activity, and the
 * remaining overrides do nothing.
 */
package com.renvoria.setup.form;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.DipPixesUtil;
import com.renvoria.main.R;
import com.renvoria.setup.act.SetupMgrActivity;

/**
 * 小技巧
 *
 */
public class SetupMgr_Form_XiaoJiQiao extends IformBase
{
	private String tag = SetupMgr_Form_XiaoJiQiao.class.getSimpleName();
	
	/**
	 * Filled by ViewUtils.inject in createLayoutView and null until then.
	 */
	@ViewInject(R.id.webview_info)
	private WebView webview_info;
		

	public SetupMgr_Form_XiaoJiQiao(ActivityBase active, int moduleType) 
	{
		// Must be set before createLayoutView, which uses activity to inflate the layout.
		activity = active;
		mModuleType = moduleType;
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm()
	{
		
	}
	
	@Override
	public void createLayoutMenu(Menu menu) {
		
		
	}

	@Override
	public void createLayoutView() 
	{
		mView = LayoutInflater.from(activity).inflate(R.layout.setupmanager_form_xiaojiqiao, null);		 
		// Binds webview_info from mView; the WebView calls below depend on this having run.
		ViewUtils.inject(this, mView);
		
		setTopMenu("小技巧");
		
		// Pages that declare no charset are read as UTF-8.
		webview_info.getSettings().setDefaultTextEncodingName("UTF-8") ; 
		// The help page's scripts run only because JavaScript is switched on here, since WebView
		// leaves it off by default.
		webview_info.getSettings().setJavaScriptEnabled(true);
		webview_info.loadUrl("http://sample.example/html5/app/help.htm");
	}
	
	private void setTopMenu(String title) {
		LinearLayout layout = (LinearLayout)mView.findViewById(R.id.menu_main_top);
		TextView topmenu_tv_left = (TextView)mView.findViewById(R.id.topmenu_tv_left);
		TextView topmenu_tv_title = (TextView)mView.findViewById(R.id.topmenu_tv_title);
		TextView topmenu_tv_right = (TextView)mView.findViewById(R.id.topmenu_tv_right);
		
		topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the previous form inside the same activity instead of closing it.
				if(v.getId() == R.id.topmenu_tv_left){
					((SetupMgrActivity)activity).PopView();
				}
			}
		});		
		
		topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId() == R.id.topmenu_tv_right){
					((SetupMgrActivity)activity).PopView();
				}
			}
		});
		
		topmenu_tv_left.setText("返回");
		topmenu_tv_title.setText(""+title);
		topmenu_tv_right.setText("");
		
		// -2 is WRAP_CONTENT; the right margin is 5 dp converted to pixels.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-2,-2);
		params1.rightMargin = DipPixesUtil.dip2px(activity, 5);
		topmenu_tv_right.setLayoutParams(params1);				
		topmenu_tv_right.setBackgroundResource(R.drawable.zy_buttion_ftp);
		// INVISIBLE keeps the empty right control's space so the title layout does not shift.
		topmenu_tv_right.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returns false for every key.
		return false;
	}

	@Override
	public void onOrientedChanged(int norient) {
		
		
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
		
	}

	public void onClick(View v) {
		
		
	}
	
	public void setPhotoImaged(Bitmap bitmap) {
		
	}

	@Override
	public void UnInitForm() {
		
	}
}
