/*
 * Hosts a stack of IformBase forms inside one activity. AddView pushes a form and shows it;
 * PopView removes the top form and shows the one beneath, never dropping below one form. The back
 * key pops, and it finishes the activity only when just the root form is left. Each show calls
 * InitForm and swaps the content view, and each removed form gets UnInitForm. The activity also
 * holds sign-up values shared between forms, a one-second timer whose ticks reach UserMgr_Form2_1,
 * and a gallery-or-camera, crop and save flow that gives the avatar path to UserMgr_Form2_1.
 */
package com.renvoria.login.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.MyTimer;
import com.drarevan.utils.PictureUtils;
import com.drarevan.utils.TempPathGerenatorUtils;
import com.renvoria.login.form.UserMgr_Form1;
import com.renvoria.login.form.UserMgr_Form2_1;

import constants.MACRO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class UserMgrActivity extends ActivityBase {
	private static String tag = UserMgrActivity.class.getSimpleName();
	/**
	 * Set in onCreate so forms can reach the most recently created activity instance.
	 */
	public static UserMgrActivity userManagerActivity = null;
	/**
	 * Index 0 is the root form added in onCreate, and the last element is the one on screen.
	 */
	private Vector<IformBase> viVector = new Vector<IformBase>();
	private boolean bLoginFlag = true;
	
	/**
	 * Any running timer is stopped and discarded first so two timers never feed mHandler. The
	 * count restarts at 0, with the first tick immediate and later ticks every 1000 ms.
	 */
	public void startTimer() {
		if(myTimer == null) {
			
		} else {
			myTimer.stopTimer();
			myTimer = null;
		}
		
		totalSeconds = 0;
		myTimer = new MyTimer(mHandler);
		myTimer.setDelay(0);
		myTimer.setPeriod(1000);
		myTimer.startTimer();
	}
	
	/**
	 * Stops the timer but keeps the object. startTimer stops it again harmlessly and replaces it.
	 */
	public void stopTimer() {
		if(myTimer != null) {
			myTimer.stopTimer();
		}
	}
	
	public int getTotalSeconds() {
		return totalSeconds;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userManagerActivity = this;
		AddView(new UserMgr_Form1(this, 0));
		
	}
	
	public boolean isbLoginFlag() {
		return bLoginFlag;
	}
	
	public void showFormLayer(IformBase form) {
		AddView(form);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape passes 256 to the top form, and orientation value 1, portrait, passes 16.
		// Other orientations pass nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			GetLastForm().onOrientedChanged(256);
		}
		if (this.getResources().getConfiguration().orientation == 1) {
			GetLastForm().onOrientedChanged(16);
		}
	}

	public void AddView(IformBase form) {
		viVector.add(form);
		showForm(form);
	}

	public boolean canPopView() {
		// True only with two or more forms, matching the case where PopView actually removes one.
		return viVector.size() > 1 ? true : false;
	}

	/**
	 * With the stack [Form1, Form2], this returns Form2 after UnInitForm and shows Form1, calling
	 * InitForm again. With one or zero forms it returns null and changes nothing.
	 */
	public IformBase PopView() {
		IformBase popform = null;
		if (viVector.size() <= 1) {
			return null;
		}
		popform = viVector.remove(viVector.size() - 1);
		if (popform != null) {
			popform.UnInitForm();
		}
		showForm(viVector.lastElement());
		return popform;
	}

	public void ShowCurForm() {
		showForm(GetLastForm());
	}

	/**
	 * Drops every form above the first, calling UnInitForm on each, then re-shows the first.
	 */
	public void ShowFirstForm() {
		int nsize = viVector.size();
		if(nsize>1){
			// The size is re-read after each removal, so the loop ends with only the root form
			// left.
			for (; nsize > 1; nsize = viVector.size()) {
				IformBase form = viVector.remove(nsize - 1);
				if (form != null)
					form.UnInitForm();
			}
			ShowCurForm();
		}
	}

	private IformBase GetLastForm() {
		return viVector.lastElement();
	}
    
	public IformBase getFirstForm(){
		return viVector.firstElement();
	}
	
	/**
	 * InitForm runs on every show, including re-showing after a pop, so forms must tolerate
	 * repeated initialisation.
	 */
	private void showForm(IformBase form) {
		form.InitForm();
		this.setContentView(form.getLayoutView());
		form.getLayoutView().requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The top form sees every key first, but for back the pop happens even if the form
		// returned true. With [F1, F2], back pops F2. With [F1], back finishes the activity unless
		// F1 returned true.
		boolean bget = GetLastForm().onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			IformBase formBase = PopView();
			if (formBase != null || bget) {
				return true;
			} else {
				if (formBase == null) {
					finish();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	private String phoneNumber = "";
	private String phoneNumber_1 = "";
	private String vcCode = "";
	private String vcCode_1 = "";
	private String password = "";
	private MyTimer myTimer = null;
	private int totalSeconds = 0;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber_1() {
		return phoneNumber_1;
	}

	public void setPhoneNumber_1(String phoneNumber_1) {
		this.phoneNumber_1 = phoneNumber_1;
	}

	public String getVcCode() {
		return vcCode;
	}

	public void setVcCode(String vcCode) {
		this.vcCode = vcCode;
	}

	public String getVcCode_1() {
		return vcCode_1;
	}

	public void setVcCode_1(String vcCode_1) {
		this.vcCode_1 = vcCode_1;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only messages with arg1 0 are handled. obj must parse as an integer, which is
			// reported only when UserMgr_Form2_1 is on top.
			if (msg.arg1 == 0) {
				totalSeconds = Integer.parseInt(msg.obj.toString());
				if (GetLastForm() instanceof UserMgr_Form2_1) {
					((UserMgr_Form2_1) UserMgrActivity.this.GetLastForm())
							.updateSurplusTime(totalSeconds);
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0, RESULT_CANCELED, skips all three branches.
		if (resultCode != 0) {
			switch (requestCode) {
			case MACRO.IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case MACRO.CAMERA_REQUEST_CODE:
				// The camera branch ignores data and crops the file at getPicTestFile.
				startPhotoZoom(Uri.fromFile(TempPathGerenatorUtils.getPicTestFile()));
				break;
			case MACRO.RESULT_REQUEST_CODE:
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to 300x300. return-data makes the bitmap come back in the
		// "data" extra, which getImageToView reads under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, MACRO.RESULT_REQUEST_CODE);
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			if (bitmap != null) {
				// The name is the millisecond timestamp followed directly by "jpg", with no dot.
				// The bitmap is saved even if no avatar form is on top.
				String filePath=TempPathGerenatorUtils.getTempFilePath(System.currentTimeMillis()+""+"jpg",0);
				PictureUtils.saveBitmap(bitmap, filePath);
				// Only a UserMgr_Form2_1 on top receives the path.
				if(GetLastForm() instanceof UserMgr_Form2_1){
					((UserMgr_Form2_1)GetLastForm()).setHeadImage(filePath);
				}
			}
		}
	}

	/**
	 * Names use second resolution, so two saves in one second write the same file. When writing
	 * fails the file is deleted and null is returned.
	 */
	public String saveMyBitmap(Bitmap bmp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String filePath=TempPathGerenatorUtils.getTempFilePath(sdf.format(new Date())+".png",0);
		File f = new File(filePath);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				// The quality value has no effect for PNG, which is lossless.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				// Closing in finally releases the stream even when compress or flush throws,
				// before the catch deletes the file.
				fOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			f.delete();
			return null;
		}

		return f.getAbsolutePath();
	}
}
