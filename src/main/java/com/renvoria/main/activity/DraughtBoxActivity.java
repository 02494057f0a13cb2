/*
 * Lists cached draft uploads, both in progress and failed, taken from CacheUtils. The user can
 * retry a failed draft, open a draft in PhotoScanActivity, or, in edit mode, remove it from the
 * cache and from the upload queue. After each change, notifyDataSetChanged refreshes the rows and
 * updateEditState switches between the empty-state layout and the edit/cancel title button. The
 * activity listens on the app event bus for UploadOverEvent. It registers in onCreate and
 * onRestart and unregisters in onStop, so each visible period has exactly one registration.
 */
package com.renvoria.main.activity;

import Bean.UploadDTO;
import Bean.UploadListDTO;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.UploadOverEvent;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.adapter.DraughtBoxAdapter;
import com.renvoria.main.newutils.CacheUtils;
import com.renvoria.main.newutils.DialogUtils;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.UploadUtils;
import com.renvoria.main.service.UploadSenceService;
import com.renvoria.main.widget.Title;

/**
 * 草稿箱：展示上传中和上传失败的条目
 */
public class DraughtBoxActivity extends BaseActivity
{
	/**
	 * Draft list loaded once in initcompent; updateEditState reads it to decide whether the box is
	 * empty.
	 */
	private UploadListDTO		uploadHistorylist;
	private DraughtBoxAdapter	mAdapter;
	private ListView			mainList;
	private Button				mselectall;
	private Button				mdeleteall;
	private RelativeLayout		mDescripLayout;
	private LinearLayout		mBtninfo;
	private Title				main_top;
	private ImageView			mLoadImage;
	/**
	 * When true, a row tap asks whether to cancel that draft instead of opening it; the title's
	 * right button flips it.
	 */
	public boolean				mIsEdit	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draught_box_layout);
		// The result is set to OK up front, so the caller receives RESULT_OK however this screen
		// is closed.
		this.setResult(RESULT_OK);
		App.getInstance().getmBus().register(this);
		this.initcompent();
		// Must follow initcompent, because it uses main_top, mAdapter and uploadHistorylist, which
		// are assigned there.
		updateEditState();
	}

	public void initcompent()
	{
		uploadHistorylist = CacheUtils.getInstance().getHistoryDraughtList();
		main_top = (Title)findViewById(R.id.draught_main_top);
		mainList = (ListView)findViewById(R.id.main_draught_list);
		// The adapter is built from the cached list; its getmFialedList() is what row positions
		// index into below.
		mAdapter = new DraughtBoxAdapter(this, uploadHistorylist.getDtoList());
		mDescripLayout = (RelativeLayout)findViewById(R.id.draught_main_descrip);
		mLoadImage = (ImageView)findViewById(R.id.center_image);
		main_top.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DraughtBoxActivity.this.finish();
			}
		});
		mainList.setAdapter(mAdapter);
		mAdapter.setmOnUploadBtnClickListener(new onUploadBtnClickListerner()
		{
			@Override
			public void onBtnClick(View v, UploadDTO dto)
			{
				// Only failed drafts are queued again; a button tap on a draft that is still
				// uploading does nothing.
				if (dto.getAction().equals(UploadDTO.FAILED_FLAG))
				{
					// The task is queued before the service starts, so the service finds it when
					// it begins.
					UploadUtils.getInstance().addTask(dto);
					UploadSenceService.actionStart(DraughtBoxActivity.this);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				if (!mIsEdit)
				{
					UploadDTO dto = mAdapter.getmFialedList().get(position);
					// Globals hand the draft's picture paths and DTO to PhotoScanActivity, which
					// receives only the come-from-draught flag in its bundle.
					Globe.mScenePicturePath = dto.getmPicFilesPath();
					Globe.mSceneSavedPath = dto.getmPicFilesSavePath();
					Globe.mSelectUpDto = dto;
					Bundle bundle = new Bundle();
					bundle.putBoolean(Setting.BUNDLE_COME_FROM_DRAUGHT, true);
					// 跳转到编辑图片界面
					Intent in = new Intent(DraughtBoxActivity.this, PhotoScanActivity.class);
					in.putExtras(bundle);
					// Request code 1; onActivityResult refreshes the list whatever code and result
					// come back.
					startActivityForResult(in, 1);
				}
				else
				{
					DialogUtils.showAlert(DraughtBoxActivity.this, true, "确认取消?",
							new DialogInterface.OnClickListener()
					{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// The row is looked up again when the user confirms, using the
									// position captured at tap time.
									UploadDTO dto = mAdapter.getmFialedList().get(position);
									CacheUtils.getInstance().removeHistoryDraught(dto);
									// For an in-progress draft: if it is the one uploading now,
									// the service is told to cancel; otherwise it is only dropped
									// from the waiting queue.
									if (dto.getAction().equals(UploadDTO.DOING_FLAG))
									{
										if (UploadUtils.getInstance().mCurrentUpDto != null
											&& UploadUtils.getInstance().mCurrentUpDto.equals(dto))
										{
											UploadSenceService.actionCancel(DraughtBoxActivity.this);
										}
										else
										{
											UploadUtils.getInstance().mQueeTask.remove(dto);
										}
									}
									else if (dto.getAction().equals(UploadDTO.FAILED_FLAG)
										&& UploadUtils.getInstance().mCurrentUpDto != null
										&& UploadUtils.getInstance().mCurrentUpDto.equals(dto))
									{
										//判断队列中是否还有任务，如果有，继续服务
										if (UploadUtils.getInstance().mQueeTask.size()>0)
										{
											UploadSenceService.actionStart(DraughtBoxActivity.this);
										}
										else
										{
											UploadUtils.getInstance().setCurrentUploadDto(null);
										}
										
									}
									mAdapter.notifyDataSetChanged();
									// Removing the last draft makes updateEditState show the empty
									// layout and hide the edit button.
									updateEditState();
								}
							}, new DialogInterface.OnClickListener()
					{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							});

				}
			}
		});

		main_top.setRightOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mIsEdit = !mIsEdit;
				updateEditState();
			}
		});

	}

	public void showToastLoad()
	{
		mDescripLayout.setVisibility(View.VISIBLE);
	}

	public void dissMissToastLoad()
	{
		mDescripLayout.setVisibility(View.GONE);
	}

	/**
	 * Three states. With no drafts (null or empty list), the right button and checkboxes are
	 * hidden and the description shows. With drafts, the button reads cancel with checkboxes in
	 * edit mode, or editing without checkboxes otherwise.
	 */
	private void updateEditState()
	{
		// 如果还没没有上传的图片
		if (uploadHistorylist.getDtoList() == null || uploadHistorylist.getDtoList().size() == 0)
		{
			main_top.hideRightViews();
			showToastLoad();
			mAdapter.setShowCheckBox(false);
		}
		else
		{
			main_top.showRightViews();
			dissMissToastLoad();
			if (mIsEdit)
			{
				main_top.setRightText(getString(R.string.cancel));
				mAdapter.setShowCheckBox(true);
			}
			else
			{
				main_top.setRightText(getString(R.string.text_button_editing));
				mAdapter.setShowCheckBox(false);
			}
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Balances the unregister in onStop, so upload events reach the list again after the
		// screen returns.
		App.getInstance().getmBus().register(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	/**
	 * 在主线程中接收事件Event ，进行处理.
	 * 
	 * @param event
	 *            Event对象实例.
	 */
	public void onEventMainThread(Event event)
	{
		
		// 上传结束后刷新列表
		if (event != null && event instanceof UploadOverEvent)
		{
			mAdapter.notifyDataSetChanged();
			updateEditState();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		App.getInstance().getmBus().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen may have changed a draft through Globe.mSelectUpDto, so rows are redrawn
		// on return.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Callback the adapter fires from a row's upload button with that row's UploadDTO.
	 */
	public interface onUploadBtnClickListerner
	{
		void onBtnClick(View v, UploadDTO dto);
	}

}
