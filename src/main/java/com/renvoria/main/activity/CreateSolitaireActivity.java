/*
 * Screen that inflates create_title_layout on creation and attaches no listeners or data of its
 * own.
 */
package com.renvoria.main.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.renvoria.main.BaseActivity;
import com.renvoria.main.R;

public class CreateSolitaireActivity extends BaseActivity
{
	private EditText mTitleEt;
	private TextView leftCancelTv;
	private TextView createTv;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_title_layout);

	}

}
