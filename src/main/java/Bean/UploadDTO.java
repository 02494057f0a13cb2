/*
 * Uploads one scene message made of pictures and an optional audio clip to Qiniu storage as a
 * chain of single-file uploads, each started from the previous one's completion callback.
 * startUploadTask sends picture 0 with the text content; if audio exists it goes next, then
 * pictures 1 onward, each tagged with the note dialog id from an earlier server reply. The shared
 * paramDto, mSceneId and two flags carry state between steps, and isSceneUploadCancelled is polled
 * by the SDK to abort. The listener hears progress and then an outcome; on success the local files
 * are deleted and the final result is posted on the app bus.
 */
package Bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.location.Loc;
import com.renvoria.main.service.UploadSenceService;
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.Utils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传实体
 */
public class UploadDTO implements Serializable {
    public  static  String SUCCED_FLAG = "UPLOAD_SUCCED";
    public  static  String FAILED_FLAG = "UPLOAD_FAILED";
    public  static  String DOING_FLAG = "UPLOAD_DOING";
    public  static  String CANCEL_FLAG = "UPLOAD_CANCEL";
    private  UploadSenceService.onUpLoadListener mOUpLoadListener;
    /**
     * Local copies that are actually read for upload, indexed in step with mPicFilesPath; it needs
     * at least as many entries as mPicFilesPath, whose size sets the step count and the progress
     * scale.
     */
    private List<String> mPicFilesSavePath = new ArrayList<>();  //图片文件本地保存路径
    private List<String> mPicFilesPath = new ArrayList<>();   //图片文件路径
    /**
     * Request parameters reused by every picture step; content, notedialogId, sum and afew are
     * overwritten per step, so any value a step leaves alone carries over from the step before.
     */
    private SceneMessageSendVo paramDto;
    private String mAudioFile;
    private String mContent;
    /**
     * Id from the most recent accepted picture reply; on cancel it is handed to
     * App.deleteCancelScenePhoto.
     */
    private String mSceneId;
    /**
     * Polled by both uploads' cancellation signals and checked in their completion callbacks;
     * setting it true through setSceneUploadCancelled aborts the running transfer and ends the
     * chain with onCancel.
     */
    private boolean isSceneUploadCancelled = false;
    /**
     * Turns true once the audio upload succeeds, so later picture completions move to the next
     * picture instead of sending audio again.
     */
    private boolean isUploadAudioFile = false;
    private String dateTime;
    private String id;
    private boolean isNew=true;
    private String Action;
    public UploadDTO() {
    }

    /**
     * Keeps the given list references; any upload with pictures needs paramDto non-null, since
     * every picture step writes into it.
     */
    public UploadDTO(List<String> picFilesSavePath, List<String> picFilesPath, String AudioFile, String Content,SceneMessageSendVo paramDto) {
        this.mPicFilesSavePath = picFilesSavePath;
        this.mPicFilesPath = picFilesPath;
        this.mAudioFile = AudioFile;
        this.mContent = Content;
        this.paramDto = paramDto;
    }

    /**
     * Starts the chain at picture 0 with no earlier reply; with an empty picture list no upload
     * begins and the listener is never called, even when an audio file is set.
     */
    public void startUploadTask() {
        requestSendSceneMessage(0, null);
    }

    public SceneMessageSendVo getParamDto() {
        return paramDto;
    }

    public void setParamDto(SceneMessageSendVo paramDto) {
        this.paramDto = paramDto;
    }

    public void setmOUpLoadListener(UploadSenceService.onUpLoadListener mOUpLoadListener) {
        this.mOUpLoadListener = mOUpLoadListener;
    }

    public List<String> getmPicFilesSavePath() {
        return mPicFilesSavePath;
    }

    public void setmPicFilesSavePath(List<String> mPicFilesSavePath) {
        this.mPicFilesSavePath = mPicFilesSavePath;
    }

    public List<String> getmPicFilesPath() {
        return mPicFilesPath;
    }

    public void setmPicFilesPath(List<String> mPicFilesPath) {
        this.mPicFilesPath = mPicFilesPath;
    }

    public String getmAudioFile() {
        return mAudioFile;
    }

    public void setmAudioFile(String mAudioFile) {
        this.mAudioFile = mAudioFile;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    /**
     * Uploads picture index and, from its completion, sends the audio, the next picture, or
     * finishes the message. finalBaseDTO is the reply whose result id ties this picture to the
     * same note dialog; it is read only when index is above zero.
     */
    private void requestSendSceneMessage(final int index, final SceneMessageVo finalBaseDTO) {

        if (mPicFilesPath.size() > 0) {
            //先发送图片信息
            if (index == 0) {
                // Only the first picture carries the text; later pictures send null content and
                // reference the dialog created earlier.
                paramDto.setContent(mContent);
            } else
            {
                paramDto.setContent(null);
                // When cancelled the notedialogId from the previous step is left in place and
                // finalBaseDTO is not read.
                if (!isSceneUploadCancelled)
                {
                    paramDto.setNotedialogId(finalBaseDTO.getResult().getId());
                }
            }
            // Total parts of the message: 3 pictures plus audio gives sum "4".
            paramDto.setSum("" + (mPicFilesPath.size() + (TextUtils.isEmpty(mAudioFile) ? 0 : 1)));
            // Position of this part: picture 0 is 1 and the audio is 2, so later pictures shift by
            // one when audio exists; index 2 gives 4 with audio and 3 without.
            if (index == 0) {
                paramDto.setAfew("" + 1);
            } else {
                if (TextUtils.isEmpty(mAudioFile)) {
                    paramDto.setAfew("" + (index + 1));
                } else {
                    paramDto.setAfew("" + (index + 2));
                }
            }
            // Object key built from the login id and the current time in milliseconds.
            String key = "locale_" + App.getInstance().getLoginId() + "_" + new Date().getTime();

            Map<String, String> params = new HashMap<>();
            // Qiniu custom "x:" variables travel with the upload; uploadFileType 1 marks a picture
            // (the audio step sends 2) and x:param carries the serialized paramDto.
            params.put("x:api", "5");
            params.put("x:uploadFileType", "1");
            params.put("x:domain", "uploads-cdn.example");
            params.put("x:bucketName", "impi");
            params.put("x:param", JsonUtil.toJson(paramDto));

            // The file comes from the save-path list at the same index.
            File data = new File(mPicFilesSavePath.get(index));
            try {
                UploadManager uploadManager = new UploadManager();
                // The login response's token authorizes the upload; the SDK's callbacks drive the
                // rest of the chain.
                uploadManager.put(data, key, App.getInstance().getUserLoginRes().getToken(),
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {

                                // Every failure test checks the cancel flag first, so after a
                                // cancel a null response or an unparsable reply falls through to
                                // the cancel branch without reading baseDTO; a null response that
                                // reaches the parse makes toString throw and is caught as a null
                                // baseDTO.
                                if ((isSceneUploadCancelled == false && response == null)  && mOUpLoadListener != null) {
                                    mOUpLoadListener.onFail();
                                } else {
                                    SceneMessageVo baseDTO = null;
                                    try {
                                        baseDTO = JSON.parseObject(response.toString(), SceneMessageVo.class);
                                    } catch (Exception e) {
                                        baseDTO = null;
                                    }
                                    if ((isSceneUploadCancelled == false && baseDTO == null) && mOUpLoadListener != null) {
                                        mOUpLoadListener.onFail();
                                    } else if ((isSceneUploadCancelled == false && "200".compareTo("" + baseDTO.resultcode) != 0) && mOUpLoadListener != null) {
                                        mOUpLoadListener.onFail();
                                    } else if (isSceneUploadCancelled == false && baseDTO.getResult() == null && mOUpLoadListener != null) {
                                        mOUpLoadListener.onFail();
                                    } else if ((isSceneUploadCancelled == false && (baseDTO.getResult().getUserInfo() == null
                                            || baseDTO.getResult().getLocaleContent() == null)) && mOUpLoadListener != null) {
                                        mOUpLoadListener.onFail();
                                    } else {
                                        if (baseDTO != null && baseDTO.getResult() != null) {
                                            // Remembers this step's scene id so a cancel in a
                                            // later step can delete it.
                                            mSceneId = baseDTO.getResult().getId();
                                        }

                                        // Cancel path: asks App to delete the scene recorded so
                                        // far, then reports onCancel instead of success.
                                        if (isSceneUploadCancelled == true) {
                                            //场景消息点击取消的逻辑
                                            if (!TextUtils.isEmpty(mSceneId)) {
                                                App.getInstance().deleteCancelScenePhoto(mSceneId);
                                            }

                                            if (mOUpLoadListener != null) {
                                                mOUpLoadListener.onCancel();
                                            }
                                        } else {
                                            // Continues with pictures when there is no audio or
                                            // the audio is already sent; otherwise the audio goes
                                            // next, carrying this reply so it joins the same
                                            // dialog.
                                            if (TextUtils.isEmpty(mAudioFile) || (!(TextUtils.isEmpty(mAudioFile) || !isUploadAudioFile))) {
                                                if (!TextUtils.isEmpty(mAudioFile) && isUploadAudioFile == false) {
                                                    requestSendAudioFile(baseDTO);
                                                } else {
                                                    // Last picture reached (3 pictures at index 2: 3 >
                                                    // 2): every local file in both lists is deleted,
                                                    // this reply's result is posted as a MainEvent_Msg
                                                    // and success is reported; otherwise the next
                                                    // picture is chained with this reply.
                                                    if ((index + 1) > mPicFilesPath.size() - 1) {
                                                        for (String filePath : mPicFilesPath) {
                                                            if (!TextUtils.isEmpty(filePath)) {
                                                                Utils.deleteFile(filePath);
                                                            }
                                                        }

                                                        for (String filePath : mPicFilesSavePath) {
                                                            if (!TextUtils.isEmpty(filePath)) {
                                                                Utils.deleteFile(filePath);
                                                            }
                                                        }
                                                        if (baseDTO != null && baseDTO.getResult() != null) {
                                                            App.getInstance().getmBus().post(
                                                                    new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(baseDTO.getResult()));
                                                        }

                                                        if (isSceneUploadCancelled == false) {
                                                            if (mOUpLoadListener != null) {
                                                                mOUpLoadListener.onSucced();
                                                            }
                                                        }
                                                    } else {
                                                        requestSendSceneMessage(index + 1, baseDTO);
                                                    }
                                                }
                                            } else {
                                                requestSendAudioFile(baseDTO);
                                            }
                                        }
                                    }
                                }
                            }
                        }, new UploadOptions(params, null, true, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Rounds percent to two decimals with US symbols so the dot separator
                        // parses back through Double.parseDouble under any device locale.
                        DecimalFormat myformat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        double value = Double.parseDouble(myformat.format(percent));
                        // Maps this file's progress onto the whole picture set: with 4 pictures at
                        // index 1 and value 0.5, (1/4 + 1/4 × 0.5) × 100 = 37.5, truncated to 37.
                        // The audio upload does not feed this figure.
                        int uploadProgress = (int) ((((double) index / (double) mPicFilesPath.size()) + ((double) (1) / (double) mPicFilesPath.size()) * value) * 100);
                        if (mOUpLoadListener != null) {
                            mOUpLoadListener.onLoading(uploadProgress);
                        }
                        Log.i("qiniu", " " + key + "图片文件 : " + value + " uploadProgress = " + uploadProgress + " mScenePicturePath.size() = " + mPicFilesPath.size());
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // The SDK polls this and aborts the transfer once the flag is set.
                        return isSceneUploadCancelled;
                    }
                }));
            } catch (Throwable e) {
                // Errors while starting the upload are printed and reported to the listener.
                e.printStackTrace();
                if (mOUpLoadListener != null) {
                    mOUpLoadListener.onFail();
                }
            }

        }
    }

    /**
     * Uploads the audio as part 2 of the message, linked to the dialog id in baseDTO1's result,
     * then resumes at picture 1 or finishes. baseDTO1 must carry a non-null result because its id
     * is read immediately.
     */
    private void requestSendAudioFile(SceneMessageVo baseDTO1) {
        final SceneMessageVo finalBaseDTO = baseDTO1;
        // A fresh parameter object rather than paramDto: it sends no content and adds the creator
        // id and the current location.
        final SceneMessageSendVo paramSendSceneMessageVO = new SceneMessageSendVo();
        paramSendSceneMessageVO.setSum("" + (mPicFilesPath.size() + (TextUtils.isEmpty(mAudioFile) ? 0 : 1)));
        paramSendSceneMessageVO.setAfew("" + 2);

        paramSendSceneMessageVO.setNotedialogId(finalBaseDTO.getResult().getId());
        paramSendSceneMessageVO.setCreateUserId(App.getInstance().getLoginId());
        paramSendSceneMessageVO.setLat(Loc.getInstance().getLoc().getBdLoc().getLatitude());
        paramSendSceneMessageVO.setLon(Loc.getInstance().getLoc().getBdLoc().getLongitude());
        String key = "locale_" + App.getInstance().getLoginId() + "_" + new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("x:api", "5");
        // File type 2 marks the audio part, against 1 for pictures.
        params.put("x:uploadFileType", "2");
        params.put("x:domain", "uploads-cdn.example");
        params.put("x:bucketName", "impi");
        params.put("x:param", JsonUtil.toJson(paramSendSceneMessageVO));

        File data = new File(mAudioFile);
        try {
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(data, key, App.getInstance().getUserLoginRes().getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Cancel is tested before anything else here, so a cancelled audio
                            // upload reports onCancel, never onFail.
                            if (isSceneUploadCancelled == true) {
                                //场景消息点击取消的逻辑
                                if (!TextUtils.isEmpty(mSceneId)) {
                                    App.getInstance().deleteCancelScenePhoto(mSceneId);
                                }
                                if (mOUpLoadListener != null) {
                                    mOUpLoadListener.onCancel();
                                }
                            } else if ((response == null && isSceneUploadCancelled == false) && mOUpLoadListener != null) {
                                mOUpLoadListener.onFail();
                            } else {
                                SceneMessageVo baseDTO = null;
                                try {
                                    baseDTO = JSON.parseObject(response.toString(), SceneMessageVo.class);
                                } catch (Exception e) {
                                    baseDTO = null;
                                }
                                // Acceptance needs a "200" resultcode, a result and its userInfo;
                                // unlike the picture step, localeContent is not checked.
                                if ((baseDTO == null) && mOUpLoadListener != null) {
                                    mOUpLoadListener.onFail();
                                } else if ("200".compareTo("" + baseDTO.resultcode) != 0 && mOUpLoadListener != null) {
                                    mOUpLoadListener.onFail();
                                } else if ((baseDTO.getResult() == null) && mOUpLoadListener != null) {
                                    mOUpLoadListener.onFail();
                                } else if ((baseDTO.getResult().getUserInfo() == null) && mOUpLoadListener != null) {
                                    mOUpLoadListener.onFail();
                                } else {
                                    if (!TextUtils.isEmpty(mAudioFile)) {
                                        Utils.deleteFile(mAudioFile);
                                    }
                                    // Marks the audio as sent so the next picture completion skips
                                    // the audio branch.
                                    isUploadAudioFile = true;
                                    // With two or more pictures the chain resumes at index 1 using
                                    // finalBaseDTO, the reply passed in, not the audio reply; with
                                    // one picture the message is complete and that reply's result
                                    // is what gets posted.
                                    if (mPicFilesPath.size() >= 2) {
                                        requestSendSceneMessage(1, finalBaseDTO);
                                    } else {
                                        for (String filePath : mPicFilesPath) {
                                            if (!TextUtils.isEmpty(filePath)) {
                                                Utils.deleteFile(filePath);
                                            }
                                        }
                                        for (String filePath : mPicFilesSavePath) {
                                            if (!TextUtils.isEmpty(filePath)) {
                                                Utils.deleteFile(filePath);
                                            }
                                        }
                                        App.getInstance().getmBus().post(
                                                new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(finalBaseDTO.getResult()));
                                        if (mOUpLoadListener != null) {
                                            mOUpLoadListener.onSucced();
                                        }
                                    }
                                }
                            }
                        }
                    }, new UploadOptions(params, null, true, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("qiniu", key + "语音文件 : " + percent);
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return isSceneUploadCancelled;
                }
            }));
        } catch (Throwable e) {
            e.printStackTrace();
            if (mOUpLoadListener != null) {
                mOUpLoadListener.onFail();
            }
        }
    }

    public boolean isSceneUploadCancelled() {
        return isSceneUploadCancelled;
    }

    public void setSceneUploadCancelled(boolean sceneUploadCancelled) {
        isSceneUploadCancelled = sceneUploadCancelled;
    }

    public boolean isUploadAudioFile() {
        return isUploadAudioFile;
    }

    public void setUploadAudioFile(boolean uploadAudioFile) {
        isUploadAudioFile = uploadAudioFile;
    }

    public String getmSceneId() {
        return mSceneId;
    }

    public void setmSceneId(String mSceneId) {
        this.mSceneId = mSceneId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public UploadSenceService.onUpLoadListener getmOUpLoadListener() {
        return mOUpLoadListener;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) return true;
        if (otherObject == null || getClass() != otherObject.getClass()) return false;
        UploadDTO other = (UploadDTO) otherObject;
        // Equality rests on dateTime alone, so two uploads with the same dateTime match whatever
        // their files or content; dateTime must be set before equals, hashCode or use in a hashed
        // collection.
        return dateTime.equals(other.dateTime);
    }

    @Override
    public int hashCode() {
        // Scales the dateTime hash by 7, so objects that are equal by dateTime still share a hash.
        return 7 * dateTime.hashCode();
    }

    @Override
    public String toString() {
        // Lists only dateTime, the audio path and the text content, not the picture lists.
        return getClass().getName() + "[dateTime=" + dateTime + ",mAudioFile=" + mAudioFile + ",mContent=" + mContent + "]";
    }
}
