package com.renvoria.main.newutils;

import Bean.UploadDTO;
import Bean.UploadListDTO;

import com.renvoria.main.effect.utils.FileUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton holding a first-in, first-out queue of pending uploads and the task last
 * taken from it.
 */
public class UploadUtils {

	private static volatile UploadUtils instance;

	public BlockingQueue<UploadDTO> mQueeTask;
	public UploadDTO mCurrentUpDto;

	private UploadUtils() {
		initUtils();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance, and the draught check in
	 * initUtils runs once.
	 */
	public static synchronized UploadUtils getInstance() {
		if (instance == null) {
			instance = new UploadUtils();
		}
		return instance;
	}

	private void initUtils() {
		mQueeTask = new LinkedBlockingQueue<UploadDTO>();
		UploadListDTO mUplist = CacheUtils.getInstance()
				.getHistoryDraughtList();
		// if historyDraughtList is empty ,delete the image path
		if (mUplist.getDtoList().size() == 0) {
			FileUtils.getInst().clearImageSavePath();
		}
	}

	/**
	 * add upload task to upload quee
	 * 
	 * @param upDto
	 */
	public void addTask(UploadDTO upDto) {
		try {
			// Tasks are marked DOING_FLAG before they enter the queue, so every queued item
			// already carries that state.
			upDto.setAction(UploadDTO.DOING_FLAG);
			mQueeTask.put(upDto);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * remove upload task from quee
	 * 
	 * @return the next task, or null if the queue is empty
	 */
	public UploadDTO removeTask() {
		UploadDTO upDto = null;
		// take() blocks on an empty queue. A zero-timeout poll returns null instead of waiting,
		// even if another thread empties the queue after the size check.
		if (mQueeTask.size() == 0) {
			// queue is empty, nothing to take
		} else {
			try {
				upDto = mQueeTask.poll(0, TimeUnit.MILLISECONDS);
				if (upDto != null) {
					mCurrentUpDto = upDto;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return upDto;
	}
	
	public void setCurrentUploadDto(UploadDTO upDto){
		mCurrentUpDto = upDto;
	}
}
