/*
 * Dialog in the iphone_progress_dialog style that shows the data_control_prompt_dialog layout, and
 * its cancel button closes it.
 */
package com.renvoria.main.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.renvoria.main.R;

/*
 * 流量控制提示对话框
 */
public class DataControlPromptDialog extends Dialog {

	public DataControlPromptDialog(Context context) {
		super(context, R.style.iphone_progress_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_control_prompt_dialog);
		// This lookup must follow setContentView, since R.id.cancel is searched for in the layout
		// just set.
		ImageButton clickBtn = (ImageButton) findViewById(R.id.cancel);
		clickBtn.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
