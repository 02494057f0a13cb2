/*
 * Runs queued upload tasks one at a time as an Android started service and reports each stage as a
 * broadcast. The static action helpers send intents back to the service, and onStartCommand
 * dispatches them to start, restart, cancel or stop. RunUploadTask takes a task from UploadUtils,
 * attaches a listener and starts it. The listener posts messages to mUpdateHandler, which turns
 * each one into a broadcast through doTaskInfo. On full completion or on failure, the handler also
 * sends the service an intent that stops it. mCurrentUpDto is shared by these paths, and
 * startUpload uses it to choose between starting a run and only announcing an added task.
 */
package com.renvoria.main.service;

import Bean.UploadDTO;
import Bean.UploadListDTO;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renvoria.main.newutils.CacheUtils;
import com.renvoria.main.newutils.DialogUtils;
import com.renvoria.main.newutils.LogUtils;
import com.renvoria.main.newutils.Setting;
import com.renvoria.main.newutils.UploadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadSenceService extends Service{
	private static final String TAG = UploadSenceService.class.getName();
	private static final String ACTION_START = "com.renvoria.app.START";
	private static final String ACTION_STOP = "com.renvoria.app.STOP";
	private static final String ACTION_CANCEL = "com.renvoria.app.CANCEL";
	private static final String ACTION_FINISH = "com.renvoria.app.FINISH";
	private static final String ACTION_FAIL = "com.renvoria.app.FAIL";
	private static final String ACTION_RESTART = "com.renvoria.app.RESTART";
	private static final int UPLOAD_START = 0;
	private static final int UPLOAD_DOING = 1;
	private static final int UPLOAD_ALL_COMPLETE = 2;
	private static final int UPLOAD_SINGLE_COMPLETE = 3;
	private static final int UPLOAD_FAIL = 4;
	private static final int UPLOAD_CANCEL = 5;
	private static final int ADD_NEW_TASK = 6;
	private static final int UPLOAD_CANCEL_ING = 7;
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;
	private static final String DOWNLOAD_DIR = "downloadTmp";
	private static final String UNZIP_DIR = "unzipped";
	private UploadDTO mCurrentUpDto;
	private AtomicBoolean mCanUpload = new AtomicBoolean(true);
	private static final int BUFFER_SIZE = 10240;
	private static final boolean DEBUG = true;
	private boolean mUploadStarted;
	private boolean isDelete = false;
	/**
	 * Every helper goes through startService, so each request reaches onStartCommand in order, and
	 * a failure to deliver it is only logged, never thrown.
	 */
	public static void actionStart(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_START);
			context.startService(i); 
		}catch(Exception e){
			log(e);
		}
	}
	public static void actionStop(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_STOP);
			context.startService(i);
		}catch(Exception e){
			log(e);
		}
	}
	public static void actionCancel(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_CANCEL);
			context.startService(i);
		}catch(Exception e){
			log(e);
		}
	}
	public static void actionRestart(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_RESTART);
			context.startService(i);
		}catch(Exception e){
			log(e);
		}
	}
	public static void actionFinish(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_FINISH);
			context.startService(i);
		}catch(Exception e){
			log(e);
		}
	}
	public static void actionFail(Context context) {
		try{
			Intent i = new Intent(context, UploadSenceService.class);
			i.setAction(ACTION_FAIL);
			context.startService(i);
		}catch(Exception e){
			log(e);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after it is killed, and then
		// onStartCommand can get a null intent, which the first branch answers by stopping.
		int ret = START_STICKY;
		if (intent == null) {
			log("Intent is null");
			stopSelf();
			ret = super.onStartCommand(intent, flags, startId);
		} else if (intent.getAction().equals(ACTION_START)) {
			startUpload();
		} else if (intent.getAction().equals(ACTION_STOP)) {
			stopSelf();
			mUploadStarted = false;
		} else if (intent.getAction().equals(ACTION_FINISH)) {
			stopSelf();
			mUploadStarted = false;
		} else if (intent.getAction().equals(ACTION_FAIL)) {
			stopSelf();
			mUploadStarted = false;
		} else if (intent.getAction().equals(ACTION_CANCEL)) {
			// Nothing is interrupted here: the service broadcasts the cancelling state and flags
			// the current task as cancelled.
			if(mCurrentUpDto != null){
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
						UPLOAD_CANCEL_ING,
						null));
				mCurrentUpDto.setSceneUploadCancelled(true);
				mCurrentUpDto.setAction(UploadDTO.CANCEL_FLAG);
			}
		} else if (intent.getAction().equals(ACTION_RESTART)) {
			reStartUpload();
		}
		return ret;
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the service, so
	 * broadcasts go out on that thread whichever thread the listener callbacks run on.
	 */
	private Handler mUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			int n = msg.what;
			switch (n) {
			case UPLOAD_START:
				doTaskInfo(UPLOAD_START, 0);
				break;
			case UPLOAD_DOING:
				doTaskInfo(UPLOAD_DOING, msg.arg1);
				break;
			case UPLOAD_ALL_COMPLETE:
				// Completion reports progress 100, then sends ACTION_FINISH, which makes the
				// service stop itself.
				doTaskInfo(UPLOAD_ALL_COMPLETE, 100);
				actionFinish(UploadSenceService.this);// 停止服务
				break;
			case UPLOAD_SINGLE_COMPLETE:
				// arg2 holds the finished task's picture count, read before RunUploadTask replaced
				// mCurrentUpDto.
				doTaskInfo(UPLOAD_SINGLE_COMPLETE, 0, msg.arg2);
				break;
			case UPLOAD_FAIL:
				doTaskInfo(UPLOAD_FAIL, 0);
				actionFail(UploadSenceService.this);// 停止服务
				break;
			case UPLOAD_CANCEL:
				doTaskInfo(UPLOAD_CANCEL, 0, msg.arg2);
				break;
			case ADD_NEW_TASK:
				doTaskInfo(ADD_NEW_TASK, 0);
				break;
			case UPLOAD_CANCEL_ING:
				doTaskInfo(UPLOAD_CANCEL_ING, 0);
				break;
			default:
				actionStop(UploadSenceService.this);// 停止服务
				break;
			}
		}
	};
	/**
	 * picnum defaults to the size of the current task's picture path list, so mCurrentUpDto must
	 * be non-null here.
	 */
	public void doTaskInfo(int what, int progress) {
		doTaskInfo(what, progress, mCurrentUpDto.getmPicFilesSavePath().size());
	}
	/**
	 * Each message code maps to one broadcast action carrying progress and picnum extras, and any
	 * other code sends nothing.
	 */
	private void doTaskInfo(int what, int progress, int picnum) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putInt("picnum", picnum);
		// 将Bundle对象放入intent对象
		intent.putExtras(bundle);
		if (what == UPLOAD_START) {
			intent.setAction("my_upload_START");
			sendBroadcast(intent);
		} else if (what == UPLOAD_DOING) {
			intent.setAction("SCENE_UPLOAD_PROGRESS");
			sendBroadcast(intent);
		} else if (what == UPLOAD_ALL_COMPLETE) {
			intent.setAction("SCENE_UPLOAD_SUCCED");
			sendBroadcast(intent);
		} else if (what == UPLOAD_FAIL) {
			intent.setAction("SCENE_UPLOAD_FAIL");
			sendBroadcast(intent);
		} else if (what == UPLOAD_CANCEL) {
			intent.setAction("SCENE_UPLOAD_CANCEL");
			sendBroadcast(intent);
		} else if (what == ADD_NEW_TASK) {
			intent.setAction("SCEN_UPLOAD_ADD_TASK");
			sendBroadcast(intent);
		} else if (what == UPLOAD_SINGLE_COMPLETE) {
			intent.setAction("SCENE_SINGLE_SUCCED");
			sendBroadcast(intent);
		}else if (what == UPLOAD_CANCEL_ING) {
			intent.setAction("ACTION_UPLOAD_CANCEL_ING");
			sendBroadcast(intent);
		}
	}
	private void startUpload() {
		try {
			// While a task exists, a new request only sends the added-task broadcast, and the
			// queue is drained later when onSucced or onCancel calls RunUploadTask(false).
			if(mCurrentUpDto != null){
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
						ADD_NEW_TASK,
						null));
			}else{
				RunUploadTask(false);
				mUploadStarted = true;
			}
		} catch (final Exception e) {
			log(e);
			mUpdateHandler.sendEmptyMessage(UPLOAD_FAIL);
		}
	}
	private void reStartUpload(){
		// A restart reuses the task UploadUtils holds as current and sets it back to doing,
		// without taking anything from the queue.
		UploadUtils.getInstance().mCurrentUpDto.setAction(UploadDTO.DOING_FLAG);
		RunUploadTask(true);
	}
	@Override
	public void onDestroy() {
		// Only the started flag is reset; the current task and the queue in UploadUtils are left
		// as they are.
		mUploadStarted = false;
		super.onDestroy();
	}
	
	/**
	 * UploadDTO receives this through setmOUpLoadListener and reports the progress and outcome of
	 * its upload with it.
	 */
	public interface onUpLoadListener{
		void onSucced();
		void onLoading(int percent);
		void onFail();
		void onCancel();
	}
	/**
	 * A retry reuses UploadUtils' current task, otherwise the next queued task is removed, and a
	 * null result starts nothing and sends no broadcast.
	 */
	public void RunUploadTask(boolean isRetry) {
		if(isRetry){
			mCurrentUpDto = UploadUtils.getInstance().mCurrentUpDto;
		}else{
			mCurrentUpDto = UploadUtils.getInstance().removeTask();
		}
		if (mCurrentUpDto != null) {
			mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
					UPLOAD_START, null));
			mCurrentUpDto.setmOUpLoadListener(new onUpLoadListener() {
				
				@Override
				public void onSucced() {
					// This local shadows the field: the null check uses UploadUtils' current task,
					// while draft removal and the picture count use the service's field.
					UploadDTO mCurrentUpDto = UploadUtils.getInstance().mCurrentUpDto;
					if(mCurrentUpDto !=null){
						mCurrentUpDto.setAction(UploadDTO.SUCCED_FLAG);
						if(!UploadSenceService.this.mCurrentUpDto.isNew()){
							CacheUtils.getInstance().removeHistoryDraught(UploadSenceService.this.mCurrentUpDto);
						}
						// For example, if a 3-picture task finishes with another task queued,
						// SCENE_SINGLE_SUCCED goes out with picnum 3 and the next task starts, but
						// with an empty queue the current task is cleared and SCENE_UPLOAD_SUCCED
						// stops the service.
						if (UploadUtils.getInstance().mQueeTask.size() > 0) {
							mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
									UPLOAD_SINGLE_COMPLETE, 0,
									UploadSenceService.this.mCurrentUpDto.getmPicFilesSavePath().size()));
							RunUploadTask(false);
						} else {
							UploadUtils.getInstance().setCurrentUploadDto(null);
							mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
									UPLOAD_ALL_COMPLETE,
									null));
						}
					}
				}
				
				@Override
				public void onLoading(int percent) {
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
							UPLOAD_DOING,
							percent, 0));
				}
				
				@Override
				public void onFail() {
					// The task is marked failed, and a new one is turned into an edit draft
					// appended to the history draft list. The fail broadcast then stops the
					// service, and no further queued task is started here.
					mCurrentUpDto.setAction(UploadDTO.FAILED_FLAG);
					if(mCurrentUpDto.isNew()){
						mCurrentUpDto.setNew(false);//将新增还原成编辑状态
						UploadListDTO mHistoryListDto = CacheUtils.getInstance().getHistoryDraughtList();
						mHistoryListDto.getDtoList().add(mCurrentUpDto);
					}
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
							UPLOAD_FAIL,
							null));
				}
				
				@Override
				public void onCancel() {
					// The cancel broadcast goes out first, then the cancelled flag is cleared so
					// the task can be uploaded again later.
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
							UPLOAD_CANCEL, 0,
							mCurrentUpDto.getmPicFilesSavePath().size()));
					mCurrentUpDto.setAction(UploadDTO.FAILED_FLAG);
					mCurrentUpDto.setSceneUploadCancelled(false);
					if(mCurrentUpDto.isNew()){
						mCurrentUpDto.setNew(false);//将新增还原成编辑状态
						UploadListDTO mHistoryListDto = CacheUtils.getInstance().getHistoryDraughtList();
						mHistoryListDto.getDtoList().add(mCurrentUpDto);
						DialogUtils.showToastShort(Setting.GLOBAL_CONTEXT, "发送取消!为您保存在草稿箱");
					}else{
						// An existing draft is removed from the history list and then appended
						// again.
						UploadListDTO mHistoryListDto = CacheUtils.getInstance().getHistoryDraughtList();
						CacheUtils.getInstance().removeHistoryDraught(mCurrentUpDto);
						mHistoryListDto.getDtoList().add(mCurrentUpDto);
					}
					// Unlike onFail, a cancel moves on to the next queued task.
					if (UploadUtils.getInstance().mQueeTask.size() > 0) {
						RunUploadTask(false);
					} else {
						UploadUtils.getInstance().setCurrentUploadDto(null);
						mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(
								UPLOAD_ALL_COMPLETE,
								null));
					}
				}
			});
			// Every later step comes from this task's listener callbacks: the next task, draft
			// saving and stopping the service.
			mCurrentUpDto.startUploadTask();
		}
	}
	private static void log(String message) {
		LogUtils.logE(TAG,message);
	}

	private static void log(Throwable e) {
		LogUtils.logE(TAG,e);
	}



}
