/*
 * Keeps the upload draft list in memory and stores it as JSON in ValueCacheUtil, under
 * KEY_UPLOAD_INFO_LIST and the app version code. getHistoryDraughtList loads the list once and
 * setHistoryDraught replaces both the in-memory copy and the stored one. putInfoToDraughtBox moves
 * queued and current uploads from UploadUtils into the list, then saves it. removeHistoryDraught
 * and setUploadAction change lists only in memory; a later setHistoryDraught call stores the
 * change.
 */
package com.renvoria.main.newutils;

import Bean.UploadDTO;
import Bean.UploadListDTO;

import com.alibaba.fastjson.JSON;
import com.renvoria.main.cache.ValueCacheUtil;
import com.renvoria.main.cache.ValueObject;
import com.renvoria.main.service.UploadSenceService;

import constants.MACRO;

public class CacheUtils {

	private static volatile CacheUtils mInstance = new CacheUtils();

	public static CacheUtils getInstance() {
		return mInstance;
	}

	// 获取历史草稿箱
	private UploadListDTO mUploadListDTO = null;

	public UploadListDTO getHistoryDraughtList() {

		// Loaded only on the first call; later calls return the same in-memory object. If nothing
		// is stored or reading fails, the list stays new and empty.
		if (mUploadListDTO == null) {
			// 获取历史上传信息列表
			mUploadListDTO = new UploadListDTO();

			try {
				ValueObject vo = ValueCacheUtil.getInstance(Setting.GLOBAL_CONTEXT).get(MACRO.KEY_UPLOAD_INFO_LIST, String.valueOf(Setting.GLOBAL_VERSION_CODE));
				if (vo != null) {
					mUploadListDTO = JSON.parseObject(vo.getValue(), UploadListDTO.class);
				}
			} catch (Exception e) {
				log(e);
			}
		}
		return mUploadListDTO;
	}

	public void setHistoryDraught(UploadListDTO uploadListDTO) {
		mUploadListDTO = uploadListDTO;
		String strJson = JSON.toJSONString(uploadListDTO);
		// The old entry under the same key and version is removed before the new JSON is added, so
		// the stored value is replaced.
		ValueCacheUtil.getInstance(Setting.GLOBAL_CONTEXT).remove(MACRO.KEY_UPLOAD_INFO_LIST, String.valueOf(Setting.GLOBAL_VERSION_CODE));
		ValueCacheUtil.getInstance(Setting.GLOBAL_CONTEXT).add(MACRO.KEY_UPLOAD_INFO_LIST, String.valueOf(Setting.GLOBAL_VERSION_CODE), strJson);
	}

	/**
	 * 去除草稿
	 * 
	 * @param uploadDTO
	 */
	public void removeHistoryDraught(UploadDTO uploadDTO) {
		// Reads mUploadListDTO directly, so getHistoryDraughtList or setHistoryDraught must have
		// run before this. Drafts are matched by their dateTime string.
		for (int i = 0; i < mUploadListDTO.getDtoList().size(); i++) {
			if (mUploadListDTO.getDtoList().get(i).getDateTime().equals(uploadDTO.getDateTime())) {
				mUploadListDTO.getDtoList().remove(i);
			}
		}
	}

	public void setUploadAction(UploadListDTO uploadListDTO) {
		// 放到草稿箱里
		for (int i = 0; i < uploadListDTO.getDtoList().size(); i++) {
			// Marks every entry FAILED_FLAG in place and stores nothing.
			uploadListDTO.getDtoList().get(i).setAction(UploadDTO.FAILED_FLAG);
		}
	}

	/**
	 * 将当前的存放到草稿中
	 */
	public void putInfoToDraughtBox() {
		UploadListDTO uploadListDTO = getHistoryDraughtList();
		UploadDTO backDto = null;
		UploadDTO mCurrentUpDto = UploadUtils.getInstance().mCurrentUpDto;
		// With no current upload, no tasks are drained and the list is simply saved again.
		if (mCurrentUpDto != null) {
			// 备份
			backDto = UploadUtils.getInstance().removeTask();
			// removeTask is called until it returns null, which empties the queue. Each task is
			// marked failed and appended; a task that is not new first has its older entry with
			// the same dateTime removed, so it is not listed twice.
			while (backDto != null) {
				backDto.setAction(UploadDTO.FAILED_FLAG);
				if (backDto.isNew()) {
					backDto.setNew(false);
					uploadListDTO.getDtoList().add(backDto);
				} else {
					// 先去除旧有并返回该草稿
					getInstance().removeHistoryDraught(backDto);
					uploadListDTO.getDtoList().add(backDto);
				}
				backDto = UploadUtils.getInstance().removeTask();
			}

			// 存放到草稿箱里
			if (mCurrentUpDto.getAction().equals(UploadDTO.DOING_FLAG) && mCurrentUpDto.isNew()) {
				// 新建后直接存放到草稿中
				mCurrentUpDto.setNew(false);
				// Reached only when the current upload is in progress and new. It is appended,
				// then the upload is cancelled. An in-progress upload that is not new is only
				// cancelled, and a failed one is cleared from UploadUtils.
				uploadListDTO.getDtoList().add(mCurrentUpDto);
				// 文件先取消掉上传
				UploadSenceService.actionCancel(Setting.GLOBAL_CONTEXT);
			} else if (mCurrentUpDto.getAction().equals(UploadDTO.DOING_FLAG) && !mCurrentUpDto.isNew()) {
				// 草稿重新上传后，直接取消掉上传
				UploadSenceService.actionCancel(Setting.GLOBAL_CONTEXT);
			} else if (mCurrentUpDto.getAction().equals(UploadDTO.FAILED_FLAG)) {
				// 发生了上传失败，则将当前发送清空
				UploadUtils.getInstance().setCurrentUploadDto(null);
			}
		}
		// 将草稿箱信息存储
		setHistoryDraught(uploadListDTO);
	}

	private void log(String msg) {
		LogUtils.logD(getClass(), msg);
	}

	private void log(Throwable e) {
		LogUtils.logE(getClass().getName(), e.getLocalizedMessage(), e);
	}
}
