/*
 * Builds and drives a centered nickname-edit dialog whose title, text field, progress bar and
 * modify and cancel buttons are all reached through one static instance. Callers first call
 * createDialog with a context and a key-value object, then configure the result through the
 * instance methods, several of which return that static dialog so calls can be chained. The static
 * instance is cleared when its window detaches and is taken over by the next dialog attached while
 * it is null. The key-value object and the modify listener also live in static fields shared by
 * every instance.
 */
package com.renvoria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevan.utils.StringUtils;
import com.renvoria.main.R;

/**
 * 修改昵称对话框
 * 
 */
public class ModifyNickNameDialog extends Dialog {
	
	/**
	 * Set only by the one-argument constructor; createDialog uses the themed constructor, which
	 * leaves this field unchanged.
	 */
	private static Context context=null;

	public ModifyNickNameDialog(Context context) {
		super(context);
		ModifyNickNameDialog.context=context;
	}
	
	public ModifyNickNameDialog(Context context, int theme) {
        super(context, theme);
    } 
	
	/**
	 * Shared by every instance: all instance methods below act on the dialog last built by
	 * createDialog, not on this, and throw NullPointerException if none was built or it has been
	 * detached from its window.
	 */
	private static ModifyNickNameDialog mydialog = null;
	
	/**
	 * Kept statically by setOnButtonModifyListener so getButtonModifyListener can hand it back
	 * later; the cancel listener is not stored anywhere.
	 */
	private static View.OnClickListener modifyListener=null;
	
	/**
	 * Overwritten on every createDialog call, so it holds the item passed for the most recently
	 * built dialog.
	 */
	private static Object keyValueItem;//键值对对象
	
	/**
	 * Replaces the shared instance before its window is attached, so onAttachedToWindow then finds
	 * it set and leaves it alone.
	 */
	public static ModifyNickNameDialog createDialog(Context context,Object item){
		mydialog = new ModifyNickNameDialog(context,R.style.CustomProgressDialog);//CustomProgressDialog
		mydialog.setContentView(R.layout.modify_nickname_dialog);
		mydialog.getWindow().getAttributes().gravity=Gravity.CENTER;

		keyValueItem=item;//对话框弹出的上个界面的键值对对象
		
		return mydialog;
	}
	
	/**
	 * 获得键值对对象
	 * @return
	 */
	public static Object getKeyValueItem() {
		return keyValueItem;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (mydialog == null) {
			return;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Takes over the shared slot only when it is empty, so a dialog attached while another is
		// registered does not replace it.
		if (mydialog == null) {
			mydialog = this;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the slot only if it still points here, so detaching an older dialog leaves a
		// newer one registered.
		if (mydialog == this) {
			mydialog = null;
		}
	}
	
	/**
	 * 设置标题(mydialog)
	 * @param title
	 */
    public void setDialogTitle(String title) {
    	 TextView textview_title=(TextView) mydialog.findViewById(R.id.dialog_textview_title);
    	 // Concatenating with an empty string turns a null title into the visible text "null".
    	 textview_title.setText(""+title);
    } 
    
	/**
	 * 获取输入框里的内容(mydialog)
	 */
    public String getEditTextString() {
   	    EditText edittext_content=(EditText) mydialog.findViewById(R.id.dialog_edittext_content);
   	    return StringUtils.getStringValue(edittext_content.getText().toString());
    }
    
	/**
	 * 设置输入框里的内容(mydialog)
	 * @param content
	 */
    public void setEditTextString(String content) {
   	    EditText edittext_content=(EditText) mydialog.findViewById(R.id.dialog_edittext_content);
   	    edittext_content.setText(content);
    }
    
    /**
	 * 设置mydialog进度条是否显示
	 * @param bShow
	 */
    public ModifyNickNameDialog showProgressBar(boolean bShow) {
    	ProgressBar progressBar1 =(ProgressBar) mydialog.findViewById(R.id.dialog_progressBar1);
    	if(bShow){
    		progressBar1.setVisibility(ProgressBar.VISIBLE);
    	}else{
    		// INVISIBLE hides the bar but keeps its layout space.
    		progressBar1.setVisibility(ProgressBar.INVISIBLE);
    	}
   		// Returns the shared dialog rather than this, so chained calls keep acting on it.
   		return mydialog;
    }
        
    /**
	 * button_modify按钮是否可点击
	 */
	public void enableModifyButton(boolean enable) {
		Button button_modify=(Button) mydialog.findViewById(R.id.dialog_button_modify);
		button_modify.setEnabled(enable);
	}
    
    /**
	 * button_cancel按钮是否可点击
	 */
	public void enableCancelButton(boolean enable) {
		Button button_cancel=(Button) mydialog.findViewById(R.id.dialog_button_cancel);
		button_cancel.setEnabled(enable);
	}
    
    /**
   	 * 修改按钮监听(mydialog)
   	 * @param l
   	 * @return
   	 */
    public ModifyNickNameDialog setOnButtonModifyListener(View.OnClickListener l) {
    	Button button_modify=(Button) mydialog.findViewById(R.id.dialog_button_modify);
    	button_modify.setOnClickListener(l);
        modifyListener=l;
        
   		return mydialog;
    }   
    
    /**
     * 获得modifyListener
     * @return
     */
    public View.OnClickListener getButtonModifyListener() {
    	return modifyListener;
    }

    /**
   	 * 取消按钮监听(mydialog)
   	 * @param l
   	 * @return
   	 */
    public ModifyNickNameDialog setOnButtonCancelListener(View.OnClickListener l) {
    	Button button_cancel=(Button) mydialog.findViewById(R.id.dialog_button_cancel);
    	button_cancel.setOnClickListener(l);
        
   		return mydialog;
    } 
}
