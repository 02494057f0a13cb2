/*
 * Shows the About screen with the app's version name, read from the package manager, and closes
 * when the title bar's left button is tapped. If the version lookup fails, the version text keeps
 * whatever the layout defines.
 */
package com.renvoria.main.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.widget.Title;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Title title = (Title) findViewById(R.id.main_top);
		title.setTitle("关于");
		title.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen, then calls the base activity's moveTaskToFront.
				finish();
				moveTaskToFront();
			}
		});
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Registers this activity in the shared Globe.containers list.
		Globe.containers.add(this);
	}
}
