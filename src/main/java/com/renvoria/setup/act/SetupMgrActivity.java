/*
 * Hosts one setup page at a time as a stack of IformBase forms kept in viVector. onCreate reads
 * the id forwarded by SetupActivity and pushes the matching form; forms can push more through
 * showFormLayer or AddView. Every display goes through showForm, which calls InitForm and swaps
 * the activity's content view, so a form is initialized again whenever it returns to the top.
 * Forms taken off the stack are released with UnInitForm. The back key pops one form, or finishes
 * the activity once only the bottom form is left.
 */
package com.renvoria.setup.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.drarevan.base.ActivityBase;
import com.drarevan.base.IformBase;
import com.drarevan.utils.MACRO;
import com.renvoria.main.R;
import com.renvoria.setup.form.SetupMgr_Form_BlackList;
import com.renvoria.setup.form.SetupMgr_Form_GuanYu;
import com.renvoria.setup.form.SetupMgr_Form_JuBao;
import com.renvoria.setup.form.SetupMgr_Form_KaiQiSuoPing;
import com.renvoria.setup.form.SetupMgr_Form_ModifyPass;
import com.renvoria.setup.form.SetupMgr_Form_PingFen;
import com.renvoria.setup.form.SetupMgr_Form_XiaoJiQiao;
import com.renvoria.setup.form.SetupMgr_Form_YiJianFanKui;
import com.renvoria.setup.form.SetupMgr_Form_YongHuXieYi;

import java.util.Vector;

public class SetupMgrActivity extends ActivityBase {
	private static String tag = SetupMgrActivity.class.getSimpleName();
	
	private Vector<IformBase> viVector = new Vector<IformBase>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The default 0 matches no case, and neither does any id without a case, so the stack is
        // left empty.
        int flag = intent.getIntExtra(MACRO.SETUP_MANAGER_DEFAULT_MODULE, 0);
        switch (flag) {
		case R.id.linearlayout_blacklist: {
			SetupMgr_Form_BlackList fm = new SetupMgr_Form_BlackList(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_pingfen: {
			SetupMgr_Form_PingFen fm = new SetupMgr_Form_PingFen(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_yijianfankui: {
			SetupMgr_Form_YiJianFanKui fm =
					new SetupMgr_Form_YiJianFanKui(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_yonghuxieyi: {
			SetupMgr_Form_YongHuXieYi fm =
					new SetupMgr_Form_YongHuXieYi(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_guanyu: {
			SetupMgr_Form_GuanYu fm =
					new SetupMgr_Form_GuanYu(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_xiaojiqiao: {
			SetupMgr_Form_XiaoJiQiao fm =
					new SetupMgr_Form_XiaoJiQiao(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_modifypass: {
			SetupMgr_Form_ModifyPass fm =
					new SetupMgr_Form_ModifyPass(this, 0);
			AddView(fm);
			break;
		}
		case R.id.custom_linearlayout_jubao: {
			SetupMgr_Form_JuBao fm =
					new SetupMgr_Form_JuBao(this, 0);
			AddView(fm);
			break;
		}
		case R.id.linearlayout_kaiqisuoping: {
			SetupMgr_Form_KaiQiSuoPing fm =
					new SetupMgr_Form_KaiQiSuoPing(this, 0);
			AddView(fm);
			break;
		}
		default:
			break;
		}
	}
	
	public void showFormLayer(IformBase form)
	{
		AddView(form);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the top form is told of the change, with 256 for landscape and 16 for portrait; any
		// other orientation calls nothing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横
			GetLastForm().onOrientedChanged(256);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖
			GetLastForm().onOrientedChanged(16);
		}
	}

	public void AddView(IformBase form)
	{
		viVector.add(form);
		showForm(form);
	}
	/**
	 * Never removes the bottom form: with one form or none it returns null and changes nothing.
	 * Otherwise the removed form is uninitialized, and the new top is shown and initialized again.
	 */
	public IformBase PopView()
	{
		IformBase fr = null;
		int nsize = viVector.size();
		if (nsize <= 1)
			return fr;
		
		fr = viVector.remove(viVector.size()-1);
		
		if(fr!=null)
		{
			fr.UnInitForm();
		}
		showForm(viVector.lastElement());
		
		return fr;
	}
	/**
	 * This needs at least three forms, so one always remains. It drops and uninitializes the top
	 * two, but returns only the second one removed.
	 */
	public IformBase PopView(int num)
	{
		IformBase fr = null;
		int nsize = viVector.size();
		if (nsize <= 2)
			return fr;
		
		fr = viVector.remove(viVector.size()-1);
		if(fr!=null)
		{
			fr.UnInitForm();
		}
		fr = viVector.remove(viVector.size()-1);
		if(fr!=null)
		{
			fr.UnInitForm();
		}
		showForm(viVector.lastElement());

		return fr;
	}
	
	public void ShowCurForm()
	{
		showForm(GetLastForm());
	}
	/**
	 * All forms above the bottom one are dropped with UnInitForm. With one form or none this
	 * does nothing.
	 */
	public void ShowFirstForm()
	{
		int nsize = viVector.size();
		
		if (nsize > 1)
		{
			while (nsize > 1)
			{
				IformBase fr = viVector.remove(nsize-1);
				if(fr!=null)
				{
					fr.UnInitForm();
				}

				nsize = viVector.size();
			}
			this.ShowCurForm();
		}
	}	
	/**
	 * Vector.lastElement throws NoSuchElementException on an empty stack, so callers need at least
	 * one form; onCreate pushes one only for a known id.
	 */
	private IformBase GetLastForm()
	{
		return  viVector.lastElement();
	}

	private void showForm(IformBase form)
	{
		// InitForm runs before the layout view is taken, so the form can build or refresh it
		// first.
		form.InitForm();
		
		setContentView(form.getLayoutView());
		form.getLayoutView().requestFocus();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bget=false;
		IformBase form = null;
		
		// The top form sees every key first. Example with two forms: back pops the top one and
		// returns true whatever the form answered. With one form, a true from the form keeps the
		// activity open and a false finishes it.
		bget = GetLastForm().onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			form = this.PopView();
			if (form != null)
				return true;
			if(bget)
				return true;
			
			if (form == null)
			{
				finish();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}
}
