/*
 * Shows the signed-in user's profile as a list header above a paged list of their dialogues, and
 * lets the user change the avatar or the header background by uploading an image. requestUserInfo
 * and requestLocalPager each post the session to the server, and each is guarded by its own
 * loading flag. They share curPageIndex, which holds the next page to fetch, or -1 once paging has
 * stopped; the refresh paths set it back to 1 before calling them. Pull-to-refresh, scrolling near
 * the end of the list and the update* methods drive those two requests, while uploads go through
 * the Qiniu UploadManager and post a successful reply as a MainEvent_Msg on the app bus.
 */
package com.renvoria.main.fragment;

import Bean.LocalDialoguePagerResult;
import Bean.LocalDialoguePagerVo;
import Bean.LocaleDialog;
import Bean.SceneMessageEntity;
import Bean.UserContactsVo;
import Bean.UserGetUserResult;
import Bean.UserInfo;
import Bean.UserLoginResult;
import Bean.UserLoginResult_Res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.ArrayAdapter;
import com.haarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.haarman.listviewanimations.itemmanipulation.SwipeDismissAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_Msg;
import com.renvoria.main.App;
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.item.HomeDialogueListItem;
import com.renvoria.main.item.HomeListItem;
import com.renvoria.main.popup.PicSelPopupWindow;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.ImageViewUtil;
import com.drarevan.utils.JsonUtil;
import com.renvoria.main.utils.T;
import com.drarevan.utils.TcLog;
import com.renvoria.main.utils.Uri2PathUtils;
import com.renvoria.main.utils.Utils;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own swipe-dismiss callback, picture-popup listener, user-info provider for the
 * dialogue rows and portrait-click listener for the header, so all four paths come back to this
 * fragment's state.
 */
public class MainHomeFragment extends BaseFragment implements
        OnDismissCallback,
        PicSelPopupWindow.OnPicSelPopupWindow,
        HomeDialogueListItem.createUserInfo,
        HomeListItem.OnPortraitClickListener {
    /**
     * Holds the dialogue rows; it is wrapped by the swipe and animation adapters, so rows must be
     * added and removed here and not on the list view's adapter.
     */
    private MyAdapter adapter;
    private View view = null;


    private static String tag = MainHomeFragment.class.getSimpleName();

    /**
     * These views stay null until ViewUtils.inject runs in onCreateView, so nothing may touch them
     * before that.
     */
    @ViewInject(R.id.listview) private XListView listView;
    @ViewInject(R.id.progress_bg) private ImageView progress_bg;
    @ViewInject(R.id.imageview_bk) private ImageView imageview_bk;

    /**
     * The profile header, created on the first successful user-info response and then reused: it
     * is removed and re-added each time new content arrives.
     */
    private HomeListItem userItem;
    /**
     * Stays null until a user-info request succeeds; getUserInfo hands this same object to every
     * dialogue row.
     */
    private UserInfo userInfo;

    /**
     * One-based number of the next page to request, or -1 once a page came back empty or
     * unreadable, which makes both request methods return at once.
     */
    private int curPageIndex = 1;
    private boolean curPageLoading = false;
    /**
     * Set when a request is sent and cleared in every success and failure branch, so a second call
     * during flight returns without sending.
     */
    private boolean loadingUserInfo = false;
    private boolean loadingLocalePage = false;

    /**
     * The swipe wrapper reports dismissed rows to onDismiss, and the animation wrapper needs the
     * list view before it becomes the adapter. The footer's load-more is switched off, so further
     * pages are fetched by the scroll listener.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homefragment, null);
        ViewUtils.inject(this, view);
        adapter = new MyAdapter(getActivity());
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while either request is running, so a page is not requested
                // twice at once. The refresh header is stopped here.
                if (loadingUserInfo || loadingLocalePage) {
                    listView.stopRefresh();
                    return;
                }
                // Paging may have stopped at -1. A pull then starts again from page one.
                if (curPageIndex < 0) {
                    curPageIndex = 1;
                    requestUserInfo(false);
                    requestLocalPager(true, false);
                    listView.setRefreshTime(DateUtil.getInterval(new Date()));
                } else {
                    curPageIndex = 1;
                    requestUserInfo(false);
                    requestLocalPager(true, false);
                    listView.setRefreshTime(DateUtil.getInterval(new Date()));
                }
            }

            // Only reached when the footer's load-more is enabled; it stops both indicators if
            // paging has ended, and otherwise fetches the next page without clearing.
            @Override
            public void onLoadMore() {
                if (curPageIndex < 0) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                } else {
                    requestLocalPager(false, false);
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the one before the final item, e.g.
                // first 5 plus 4 visible equals 10 - 1. It fires again on each scroll event there,
                // and the loadingLocalePage guard turns the extra calls into no-ops.
                if (visibleItemCount + firstVisibleItem == totalItemCount - 1) {
                    if (curPageIndex < 0) {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    } else {
                        requestLocalPager(false, false);
                    }
                }
            }
        });
        // The first load passes init = true, so both requests show the progress overlay while they
        // run.
        requestUserInfo(true);
        requestLocalPager(true, true);

        return view;
    }

    /**
     * init controls only whether the progress overlay is shown on start and hidden on success. The
     * call is dropped when paging has stopped, so callers set curPageIndex to 1 before asking for
     * a fresh header.
     */
    private void requestUserInfo(final boolean init) {
        if (curPageIndex < 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        if (loadingUserInfo)
            return;
        loadingUserInfo = true;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
        // followId is the caller's own uid, so the profile fetched is the signed-in user's.
        params.addBodyParameter("followId", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(
                HttpRequest.HttpMethod.POST,
                "https://api.app.example/ver3/user/getUserInfo.c",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        TcLog.d(tag, "RequestUserGetUser: onStart " + params.toString());
                        if (init)
                            showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (init)
                            hideProgress();
                        // This request's own flag is still set here, so the check passes only if
                        // the page request is also in flight; the first reply of a pair stops the
                        // indicators, and a lone request skips this.
                        if (loadingUserInfo && loadingLocalePage) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                        // Malformed JSON is swallowed and leaves result null, which lands in the
                        // logging branch below.
                        UserGetUserResult result = null;
                        try {
                            result = JSON.parseObject(responseInfo.result, UserGetUserResult.class);
                        } catch (Exception objE) {
                        }
                        if (result != null && result.getResult() != null) {
                            // Removing before adding keeps a single copy of the header when a
                            // refresh returns while it is already shown.
                            if (userItem != null)
                                listView.removeHeaderView(userItem);
                            if (userItem == null) {
                                userItem = new HomeListItem(getActivity(), true);
                                userItem.setmOnPortraitClickListener(MainHomeFragment.this);
                            }
                            userItem.setContent(result);
                            listView.addHeaderView(userItem);
                            // Kept separately so rows can read the profile through getUserInfo
                            // without going through the header view.
                            userInfo = result.getResult().getUserInfo();
                            loadingUserInfo = false;

                        } else {
                            loadingUserInfo = false;
                            TcLog.d(tag, "RequestUserGetUser: onSuccess result == null" + responseInfo.result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TcLog.d(tag, "RequestUserGetUser: onFailure " + msg);
                        hideProgress();
                        if (loadingUserInfo && loadingLocalePage) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                        loadingUserInfo = false;
                    }
                }
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * clearFlag = true replaces the list with the reply, while false appends to it. The same
     * ten-item page size is sent each time, so after pages 1 and 2 have loaded, curPageIndex is 3
     * and the next call asks for page 3.
     */
    private void requestLocalPager(final boolean clearFlag, final boolean init) {
        if (curPageIndex < 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }
        if (loadingLocalePage)
            return;
        loadingLocalePage = true;
        final RequestParams params = new RequestParams();
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
        params.addBodyParameter("userId", App.getInstance().getSessionUid());
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("page", curPageIndex + "");

        App.getInstance().getHttp().send(
                HttpRequest.HttpMethod.POST,
                "https://api.app.example/ver3/locale/dialog/myLocalePager.c",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        TcLog.d(tag, "requestLocalPager: onStart " + params.toString());
                        if (init)
                            showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (init)
                            hideProgress();
                        // As in requestUserInfo, this is true only while the user-info request is
                        // still running.
                        if (loadingUserInfo && loadingLocalePage) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                        LocalDialoguePagerResult result = null;
                        try {
                            result = JSON.parseObject(responseInfo.result, LocalDialoguePagerResult.class);
                        } catch (Exception objE) {
                        }
                        // curPageIndex advances only when a non-empty page arrives. If a refresh
                        // comes back empty, the adapter is cleared; if it cannot be parsed, the
                        // old items stay. Either way paging stops at -1.
                        if (result != null && result.getResult() != null) {
                            if (result.getResult().size() > 0) {
                                curPageIndex++;
                                // The list is cleared only after a non-empty reply arrives, so the
                                // old rows stay visible during a refresh.
                                if (clearFlag)
                                    adapter.clear();
                                for (int i = 0; i < result.getResult().size(); i++) {
                                    LocalDialoguePagerVo vo = result.getResult().get(i);
                                    adapter.add(vo);
                                }
                                adapter.notifyDataSetChanged();
                                loadingLocalePage = false;
                            } else {
                                curPageIndex = -1;
                                if (clearFlag) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                loadingLocalePage = false;
                            }
                        } else {
                            curPageIndex = -1;
                            loadingLocalePage = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TcLog.d(tag, "requestLocalPager: onFailure " + msg);
                        hideProgress();
                        if (loadingUserInfo && loadingLocalePage) {
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                        loadingLocalePage = false;
                    }
                }
        );
    }

    @OnClick(R.id.progress_bg)
    public void onShowProgress(View view) {
    }

    /**
     * Positions come highest first, so each removal leaves the lower positions unchanged; for [5,
     * 2], row 5 goes before row 2.
     */
    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        for (int position : reverseSortedPositions) {
            adapter.remove(position);
        }
    }

    /**
     * Every row is a HomeDialogueListItem, and recycled views are reused as they are, with
     * background, divider and content reset on each call.
     */
    public class MyAdapter extends ArrayAdapter<LocalDialoguePagerVo> {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new HomeDialogueListItem(getActivity());
            }
            // The first row gets the top-rounded background and the last the bottom-rounded one,
            // with no divider. With a single row, position 0 is also the last, but the first
            // branch wins, so it gets the top background and a divider.
            if (position == 0) {
                ((HomeDialogueListItem) convertView).setBg(mContext.getResources().getDrawable(R.drawable.scene_item_top_corners_bg));
                ((HomeDialogueListItem) convertView).setDividerVisible(true);
            } else if (position == getCount() - 1) {
                ((HomeDialogueListItem) convertView).setBg(mContext.getResources().getDrawable(R.drawable.scene_item_bottom_corners_bg));
                ((HomeDialogueListItem) convertView).setDividerVisible(false);
            } else {
                ((HomeDialogueListItem) convertView).setBg(null);
                ((HomeDialogueListItem) convertView).setDividerVisible(true);
            }
            ((HomeDialogueListItem) convertView).setContent(getItem(position));
            ((HomeDialogueListItem) convertView).setmCreateUserInfo(MainHomeFragment.this);
            return convertView;
        }

        /**
         * Returns the fragment's profile, which is null until user info has loaded.
         */
        public UserInfo userInfo() {
            return userInfo;
        }
    }

    /**
     * The take-photo controls are hidden, so this popup offers the gallery pick; the chosen button
     * comes back through onPicClick.
     */
    public void showPicPopupWindow(View view) {
        PicSelPopupWindow menuWindow = new PicSelPopupWindow(getActivity());
        menuWindow.setOnPicPopupWindow(MainHomeFragment.this);
        menuWindow.hideTakePicControls();
        menuWindow.setActionContent("修改封面");
        menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Camera output goes to the file from Utils.getPortraitFile, and a gallery pick comes back
     * through onActivityResult with IMAGE_REQUEST_CODE.
     */
    @Override
    public void onPicClick(int id) {
        switch (id) {
            case R.id.button_take_photo: {
                //调用相机拍照
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(Utils.getPortraitFile()));
                startActivityForResult(intentFromCapture, MACRO.CAMERA_REQUEST_CODE);
                break;
            }
            case R.id.button_pick_photo: {
                //调用图库
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, MACRO.IMAGE_REQUEST_CODE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs only when the new result and the header's cached result both carry a user id. Matching
     * ids copy the new user info and dynamic into the cached result, which setContent then
     * redraws.
     */
    private void updateItemUserInfo(UserLoginResult_Res obj) {
        if (obj != null &&
                obj.getUserInfo() != null &&
                obj.getUserInfo().getId() != null) {
            if (userItem != null &&
                    userItem.getUserGetUser().getResult() != null &&
                    userItem.getUserGetUser().getResult().getUserInfo() != null &&
                    userItem.getUserGetUser().getResult().getUserInfo().getId() != null) {
                // This compares the header's id with the new id as longs. The header is
                // re-added with its current content whether or not the ids match.
                if (userItem.getUserGetUser().getResult().getUserInfo().getId().longValue() == obj.getUserInfo().getId().longValue()) {
                    userItem.getUserGetUser().getResult().setUserInfo(obj.getUserInfo());
                    userItem.getUserGetUser().getResult().setUserDynamic(obj.getUserDynamic());
                }

                // The cached result is read before the header is removed, so setContent gets the
                // object that was just updated.
                UserGetUserResult result = userItem.getUserGetUser();
                if (userItem != null)
                    listView.removeHeaderView(userItem);
                if (userItem == null) {
                    userItem = new HomeListItem(getActivity(), true);
                    userItem.setmOnPortraitClickListener(MainHomeFragment.this);
                }
                userItem.setContent(result);
                listView.addHeaderView(userItem);
            }
        }
    }

    /**
     * A cancelled result returns before data is read. Only gallery picks are handled: the picked
     * Uri is turned into a file path for the header background.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            //如果是直接从相册获取
            case MACRO.IMAGE_REQUEST_CODE:
                String temp = Uri2PathUtils.getPath(getActivity(), data.getData());
                updateBackground(temp);
                break;
        }
    }

    /**
     * Needs the header to exist, which means user info must have loaded at least once.
     */
    public void updateBackground(String filePath) {
        userItem.updateBg(filePath);
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 300 by 300, with return-data set so
     * the bitmap comes back in the "data" extra, where getImageToView reads it.
     */
    public void startPhotoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, MACRO.RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void getImageToView(Intent data) {
        // The bitmap is saved once so a rotation degree can be read from the saved file, then
        // rotated and saved again, and the second file is the one uploaded.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                String imageName = Utils.saveMyBitmap(photo);

                int degree = ImageViewUtil.getPicFileDegree(imageName);

                photo = ImageViewUtil.rotateAndMirror(photo, degree, false);
                String imageName1 = Utils.saveMyBitmap(photo);
                setHeadImage(imageName1);
            }
        }
    }


    /**
     * 上传头像图片
     */
    public void setHeadImage(String imageName) {
        // Hands the saved file name straight to the avatar upload.
        RequestSendUserInfo(imageName);
    }
    //----------------------
    // upload userInfo and pic

    private void RequestSendUserInfo(String filename) {
        // The key joins a device UUID and the current milliseconds, so each upload gets a new
        // object name. The x: entries are Qiniu custom variables sent with the file, and x:param
        // carries the user info JSON holding only the login id.
        showProgress();
        final UserInfo info = new UserInfo();
        info.setId(App.getInstance().getLoginId_L());

        final String expectKey = "avatar_" + Utils.getMyUUID() + "_" + (new Date().getTime());
        Map<String, String> keyParams = new HashMap<>();
        keyParams.put("x:api", "2");
        keyParams.put("x:fileType", "1");
        keyParams.put("x:domain", "media.app.example");
        keyParams.put("x:bucketName", "app-bucket");
        keyParams.put("x:param", JsonUtil.toJson(info));

        File file = new File("" + filename);
        try {
            UploadManager uploadManager = new UploadManager();

            uploadManager.put(
                    file,
                    expectKey,
                    App.getInstance().getUserLoginRes().getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            hideProgress();
                            UserLoginResult result = null;
                            try {
                                // A null response throws here and is caught like a parse error, so
                                // it also ends in the failure toast.
                                result = JSON.parseObject(response.toString(), UserLoginResult.class);
                            } catch (Exception objE) {
                                result = null;
                            }
                            if (result == null) {
                                T.showShort(getActivity(), "头像更新失败!");
                            } else {
                                // The result code is turned into a string first, so a code of 200
                                // compares equal to "200" and any other value counts as a failure.
                                if ("200".compareTo("" + result.resultcode) != 0) {
                                    T.showShort(getActivity(), "头像更新失败: " + result.reason);
                                } else {
                                    // On success the app-wide login result is replaced first, so
                                    // the header update and the bus listeners all see the new
                                    // avatar data.
                                    App.getInstance().setUserLoginRes(result.getResult());
                                    updateItemUserInfo(result.getResult());
                                    adapter.notifyDataSetChanged();
                                    T.showShort(getActivity(), "头像更新成功!");
                                    App.getInstance().getmBus().post(
                                            new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(result.getResult())
                                    );
                                }
                            }
                        }
                    },
                    new UploadOptions(
                            keyParams,
                            null,
                            true,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    Log.i("qiniu", key + "头像图片文件 : " + percent);
                                }
                            },
                            null));

        } catch (Throwable e) {
            // Catches errors thrown while the upload is being set up, so the progress overlay is
            // not left on screen.
            e.printStackTrace();
            hideProgress();
        }
    }
    // end upload userInfo and pic
    //----------------------

    //----------------------
    // update adapter

    public void updateUserInfo(UserLoginResult_Res userLoginResult_Res) {
        // The header is refreshed by fetching from the server again, not from the passed value.
        // Paging may have stopped at -1, which would make requestUserInfo return at once.
        curPageIndex = 1;
        requestUserInfo(false);
        requestLocalPager(true, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * The argument is not read; as in updateUserInfo, paging restarts at page one and the header
     * and first page are fetched again.
     */
    public void updateUserGetUserResult(UserGetUserResult userGetUserResult) {
        curPageIndex = 1;
        requestUserInfo(false);
        requestLocalPager(true, false);
    }

    public void updateUserContactsVo(UserContactsVo userContactsVo) {
        // Same reload as above; the contact passed in is not used.
        curPageIndex = 1;
        requestUserInfo(false);
        requestLocalPager(true, false);
    }

    public void updateSceneMessageEntity(SceneMessageEntity sceneMsgEntity) {
        // Same reload as above; the scene message is not used.
        curPageIndex = 1;
        requestUserInfo(false);
        requestLocalPager(true, false);
    }

    public void deleteLocaleDialog(LocaleDialog dialog) {
        // The deleted dialog is not removed locally; the list disappears and reappears through a
        // fresh first page.
        curPageIndex = 1;
        requestUserInfo(false);
        requestLocalPager(true, false);
    }

    // end update adapter
    //----------------------

    ////////////////////
    // HomeDialogueListItem.createUserInfo
    @Override
    public UserInfo getUserInfo() {
        // Returns null until a user-info request has succeeded.
        return userInfo;
    }
    // end HomeDialogueListItem.createUserInfo
    ////////////////////

    ////////////////////
    // HomeListItem.OnPortraitClickListener
    @Override
    public void onPortraitClick(View v) {
        // A tap on the header portrait opens the picture popup anchored to the tapped view.
        showPicPopupWindow(v);
    }
    // end HomeListItem.OnPortraitClickListener
    ////////////////////

    ///////
    // upload pic BG

    @Override
    public void uploadBg(String path) {
        // Passes the chosen background path unchanged to the upload.
        RequestSendUserInfoWithBGImg(path);
    }

    private void RequestSendUserInfoWithBGImg(String imageBGPath) {
        // The separate progress_bg view is shown as well as the shared overlay, and both are
        // hidden on completion or on a setup error.
        progress_bg.setVisibility(View.VISIBLE);
        showProgress();
        final UserInfo info = new UserInfo();
        info.setId(App.getInstance().getLoginId_L());

        // Unlike the avatar key, this one uses the login id rather than a device UUID, still
        // followed by the milliseconds.
        final String expectKey = "bgpic_" + App.getInstance().getLoginId() + "_" + (new Date().getTime());
        Map<String, String> keyParams = new HashMap<>();
        keyParams.put("x:api", "3");
        keyParams.put("x:fileType", "1");
        keyParams.put("x:domain", "media.app.example");
        keyParams.put("x:bucketName", "app-bucket");

        // A null JSON string becomes an empty x:param, so the map never holds a null value.
        String param = JsonUtil.toJson(info);
        if (param == null) {
            param = "";
        }
        keyParams.put("x:param", param);

        File file = new File("" + imageBGPath);
        String token = App.getInstance().getUserLoginRes().getToken();

        try {
            UploadManager uploadManager = new UploadManager();

            uploadManager.put(
                    file,
                    expectKey,
                    token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key,
                                             com.qiniu.android.http.ResponseInfo info,
                                             JSONObject response) {
                            // Both progress views are hidden before the null check, so they are
                            // cleared even when no response body arrived.
                            hideProgress();
                            progress_bg.setVisibility(View.GONE);
                            if (response == null)
                                return;
                            UserLoginResult result = null;
                            try {
                                result = JSON.parseObject(response.toString(), UserLoginResult.class);
                            } catch (Exception objE) {
                            }
                            if (result == null) {
                                T.showShort(getActivity(), "更新失败!");
                            } else {
                                if ("200".compareTo("" + result.resultcode) != 0) {
                                    T.showShort(getActivity(), "更新失败: " + result.reason);
                                } else {
                                    // Success here also needs a result with user info; the header
                                    // is not changed locally, and the new data goes out only as
                                    // the bus event.
                                    if (result.getResult() == null) {
                                        T.showShort(getActivity(), "更新失败: " + result.reason);
                                    } else if (result.getResult().getUserInfo() == null) {
                                        T.showShort(getActivity(), "更新失败: " + result.reason);
                                    } else {
                                        T.showShort(getActivity(), "更新成功!");
                                        App.getInstance().getmBus().post(
                                                new MainEvent_Msg("MainEvent_Msg", Event.TAG_MAIN).setValue(result.getResult())
                                        );
                                    }
                                }
                            }
                        }
                    },
                    new UploadOptions(
                            keyParams,
                            null,
                            true,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    Log.i("qiniu", key + "背景图片文件 : " + percent);
                                }
                            },
                            null));

        } catch (Throwable e) {
            e.printStackTrace();
            hideProgress();
            progress_bg.setVisibility(View.GONE);
        }
    }
    // end upload pic BG
    ///////
}
