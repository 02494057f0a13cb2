/*
 * Shows a list of exercise entries that starts with five built-in sample entries and is reloaded
 * from a paged POST request on each pull-down refresh. onCreateView inflates and injects the
 * views. initListView builds the wrapped adapter and the listeners, and its refresh listener calls
 * RequestExerciseList. That method's HTTP callbacks update the shared paging fields curPageIndex
 * and curPageLoading and stop the list's refresh and load-more indicators. A page index of -1
 * stops further requests until a refresh resets it to 1.
 */
package com.renvoria.main.fragment;

import Bean.ExerciseDto;
import Bean.LocaleDialog;
import Bean.LocaleDialogResult;
import Bean.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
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
import com.renvoria.main.App;
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.activity.SolitairePicActivity;
import com.renvoria.main.adapter.ExerciseInfoAdapter;
import com.renvoria.main.location.Loc;
import com.renvoria.main.newutils.LogUtils;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.xlist.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the OnDismissCallback handed to SwipeDismissAdapter in initListView, so
 * swipe-dismissed rows are reported to onDismiss here.
 */
public class ExerciseInfoFragment extends  BaseFragment implements OnDismissCallback {
    /**
     * Root of the inflated layout; replaced each time onCreateView runs.
     */
    private View view = null;
    /**
     * Filled in by ViewUtils.inject in onCreateView and null before that, so initListView must run
     * after injection.
     */
    @ViewInject(R.id.Exercise_listview)
    private XListView mListView;
    /**
     * Innermost adapter in the wrapper chain; rows are added to and cleared from this object, and
     * the wrappers read through it.
     */
    private ExerciseInfoAdapter adapter;

    @ViewInject(R.id.Exercise_empty_prompt)
    private LinearLayout empty_prompt;
    @ViewInject(R.id.empty_arrow)
    private ImageView empty_arrow;
    /**
     * Next page number to request, starting at 1. A response with rows adds one; an empty, missing
     * or unparseable result sets -1, which makes RequestExerciseList send nothing. onRefresh puts
     * it back to 1.
     */
    private int curPageIndex = 1;
    /**
     * True while a request is in flight, so a second request is dropped; every branch of onSuccess
     * and onFailure clears it.
     */
    private boolean curPageLoading = false;


    /**
     * No arguments bundle is set, so the fragment carries no saved parameters.
     */
    public static ExerciseInfoFragment newInstance() {
        ExerciseInfoFragment fragment = new ExerciseInfoFragment();
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment after a
     * configuration change or process restart.
     */
    public ExerciseInfoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the fragment manager attaches the returned view itself.
        view =inflater.inflate(R.layout.exercise_layout, null);
            // Must come before initListView, which calls methods on mListView.
            ViewUtils.inject(this, view);
            initListView();
        // The adapter is created inside initListView, so this call has to follow it. The list
        // starts out filled with the hard-coded entries from sampleExercises().
        adapter.addAll(sampleExercises());

        return view;
    }


    private void initListView() {
        // The item adapter is wrapped in a SwipeDismissAdapter that reports dismissals to this
        // fragment, and that is wrapped in a bottom-in animation adapter; the outermost wrapper is
        // the one set on the list.
        adapter = new ExerciseInfoAdapter(getActivity());
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        // The animation adapter needs the list view it serves so it can animate rows as they
        // scroll into view.
        swingBottomInAnimationAdapter.setAbsListView(mListView);
        mListView.setAdapter(swingBottomInAnimationAdapter);
        // Any row click starts SolitairePicActivity with an empty extras bundle; position and id
        // are not read.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(getActivity(), SolitairePicActivity.class);
                Bundle bundle =new Bundle();
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });


        //上下拉
        mListView.setPullLoadEnable(false);
        //加载更多隐藏
        mListView.stopLoadMore();
        //上下拉监听
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 also clears an earlier -1 end marker, so a refresh can load
                // again after the end was reached.
                curPageIndex = 1;
                mListView.setRefreshTime(DateUtil.getInterval(new Date()));
                // clearFlag true makes the response replace the current rows; init false means
                // onStart shows no progress indicator.
                RequestExerciseList(true, false);
            }

            @Override
            public void onLoadMore() {
            }

        });
        //滚动监听
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * clearFlag empties the adapter before a non-null result list is applied; init shows the
     * progress indicator when the request starts. For example, with curPageIndex 1 and ten rows
     * returned, the index becomes 2; a later response with zero rows sets it to -1, and from then
     * on a call only stops the indicators until onRefresh sets it to 1.
     */
    private void RequestExerciseList(final boolean clearFlag, final boolean init) {

        // A negative index means the end was reached, so nothing is sent; the indicators are
        // stopped here so a pull-down spinner does not stay visible.
        if (curPageIndex < 0) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else if (!curPageLoading) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", App.getInstance().getLoginId());
            // Coordinates from getBdLoc are sent when present; otherwise the ones from getLoc are
            // used.
            if (Loc.getInstance().getLoc().getBdLoc() == null) {
                params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getLoc().getLongitude());
                params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getLoc().getLatitude());
            } else {
                params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
                params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getBdLoc().getLatitude());
            }
            // Set before the request is sent, so refreshes that arrive in the meantime are dropped
            // by the check above.
            curPageLoading = true;
            LogUtils.logE("经纬度" + (Loc.getInstance().getLoc().getBdLoc() == null
                    ? Loc.getInstance().getLoc().getLoc().getLongitude()
                    : Loc.getInstance().getLoc().getBdLoc().getLongitude()));
            // Every value is turned into a string by concatenation with an empty string, because
            // the body parameters are strings; pageSize 10 is the number of rows asked for per
            // page.
            params.addBodyParameter("distance", "" + 300);
            params.addBodyParameter("page", "" + curPageIndex);
            params.addBodyParameter("pageSize", "" + 10);
            params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
            params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

            // The session fields and coordinates go in the POST form body, not the URL.
            App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/locale/dialog/list.c", params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    if (init) {
                        showProgress();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The progress indicator is hidden even when init was false and none was
                    // shown.
                    hideProgress();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    LocaleDialogResult result = null;
                    // Any parse exception is swallowed and leaves result null, which the next
                    // branch treats the same as reaching the end.
                    try {
                        result = JSON.parseObject(responseInfo.result, LocaleDialogResult.class);
                    } catch (Exception e) {

                    }
                    if (result == null) {
                        curPageIndex = -1;
                        curPageLoading = false;
                    } else {

                        // An empty list ends paging: the index becomes -1 instead of advancing.
                        if (result.getResult() != null) {
                            if (result.getResult().size() > 0) {
                                curPageIndex++;
                            } else {
                                curPageIndex = -1;
                            }
                            // With clearFlag true, as on every refresh, the sample entries added
                            // in onCreateView are removed along with any other rows.
                            if (clearFlag) {
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                            }
                            for (int i = 0; i < result.getResult().size(); i++) {
                            }
                            adapter.notifyDataSetChanged();
                            curPageLoading = false;
                        } else {

                            // A response without a result list also ends paging, and the adapter
                            // is not cleared here even when clearFlag is true.
                            curPageIndex = -1;

                            curPageLoading = false;
                        }

                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // curPageIndex is left unchanged on failure, so a later call asks for the same
                    // page again.
                    curPageLoading = false;
                    hideProgress();
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            });
        }


    }

    /**
     * SwipeDismissAdapter calls this with the dismissed positions, highest first.
     */
    @Override
    public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

    }

    // Hard-coded sample entries shown in the list
    public List<ExerciseDto> sampleExercises() {
        // Builds five entries whose locale content lists hold none, one, two, three and four
        // LocaleDialog items. The first entry never has a list set. Each LocaleDialog shares the
        // UserInfo object of its entry, and every creation time comes from DateUtil.getDate when
        // this method runs.
        List<ExerciseDto> list = new ArrayList<>();

        // First entry: picture, name and user only, with sex 1.
        ExerciseDto exercise = new ExerciseDto();
        exercise.setCreateTime(DateUtil.getDate());
        exercise.setExercisePicPath("http://m.tuniucdn.com/filebroker/cdn/res/db/ca/dbca959b4a186a4048955a93a6cc3a6e_w500_h280_c1_t0.jpg");
        exercise.setName("#一起来晒内裤吧#");
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/0c/e9/0ce93d94ccd380bbd00c59844f0f411e_w90_h90_c1_t0.jpg");
        mUserInfo.setSex(1);
        exercise.setUserInfo(mUserInfo);
        list.add(exercise);

        ExerciseDto exercise1 = new ExerciseDto();
        exercise1.setCreateTime(DateUtil.getDate());
        exercise1.setExercisePicPath("http://m.tuniucdn.com/filebroker/cdn/res/db/ca/dbca959b4a186a4048955a93a6cc3a6e_w500_h280_c1_t0.jpg");
        exercise1.setName("#川藏线血泪史#");
        UserInfo mUserInfo1 = new UserInfo();
        mUserInfo1.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/e0/ad/e0ade4b052260a3634be409c3d0a6bf1_w90_h90_c1_t0.jpg");
        mUserInfo1.setSex(0);
        exercise1.setUserInfo(mUserInfo1);
        // A new list is built for each entry, so entries do not share LocaleDialog lists even
        // where they use the same picture paths.
        List<LocaleDialog>mtemlist  =new ArrayList<>();
        LocaleDialog cale = new LocaleDialog();
        cale.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/ab/b7/abb7f79eb0e8e5dd87031e82745ce74b_w500_h280_c1_t0.png");
        cale.setUserInfo(mUserInfo1);
        mtemlist.add(cale);
        exercise1.setLocaleContentList(mtemlist);

        list.add(exercise1);

        ExerciseDto exercise2 = new ExerciseDto();
        exercise2.setCreateTime(DateUtil.getDate());
        exercise2.setExercisePicPath("http://m.tuniucdn.com/filebroker/cdn/res/db/ca/dbca959b4a186a4048955a93a6cc3a6e_w500_h280_c1_t0.jpg");
        exercise2.setName("#川藏线血泪史#");
        UserInfo mUserInfo2 = new UserInfo();
        mUserInfo2.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/38/2b/382b35799f7963aedf74dfe700311325_w90_h90_c1_t0.jpg");
        mUserInfo2.setSex(0);
        exercise2.setUserInfo(mUserInfo2);

        List<LocaleDialog>mtemlist2  =new ArrayList<>();
        LocaleDialog cale2 = new LocaleDialog();
        cale2.setPicPath("http://img1.qunarzz.com/p/tts3/201404/02/416cba700857e833c8d65eac.jpg_r_390x260x90_122ed0be.jpg");
        cale2.setUserInfo(mUserInfo2);
        mtemlist2.add(cale2);

        LocaleDialog cale3 = new LocaleDialog();
        cale3.setPicPath("http://img1.qunarzz.com/p/tts6/1410/9d/9dcdeb27aec09c5c213a9cdb.jpg_r_390x260x90_8d715350.jpg");
        cale3.setUserInfo(mUserInfo2);
        mtemlist2.add(cale3);
        exercise2.setLocaleContentList(mtemlist2);


        list.add(exercise2);

        ExerciseDto exercise3 = new ExerciseDto();
        exercise3.setCreateTime(DateUtil.getDate());
        exercise3.setExercisePicPath("http://m.tuniucdn.com/filebroker/cdn/res/db/ca/dbca959b4a186a4048955a93a6cc3a6e_w500_h280_c1_t0.jpg");
        exercise3.setName("#川藏线血泪史#");
        UserInfo mUserInfo3 = new UserInfo();
        mUserInfo3.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/22/c8/22c85f08bd1b3946573d58f71135f0d1_w90_h90_c1_t0.jpg");
        mUserInfo3.setSex(0);
        exercise3.setUserInfo(mUserInfo3);

        List<LocaleDialog>mtemlist3  =new ArrayList<>();
        LocaleDialog cale4 = new LocaleDialog();
        cale4.setPicPath("http://img1.qunarzz.com/p/tts3/201403/12/006ae6f45fc220a4c8d65eac.jpg_r_390x260x90_c318e625.jpg");
        cale4.setUserInfo(mUserInfo3);
        mtemlist3.add(cale4);

        LocaleDialog cale5 = new LocaleDialog();
        cale5.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/b2/c5/b2c5e0f9864076e20f426f4bc9aae5bf_w500_h280_c1_t0.png");
        cale5.setUserInfo(mUserInfo3);
        mtemlist3.add(cale5);
        LocaleDialog cale6 = new LocaleDialog();
        cale6.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/ab/b7/abb7f79eb0e8e5dd87031e82745ce74b_w500_h280_c1_t0.png");
        cale6.setUserInfo(mUserInfo3);
        mtemlist3.add(cale6);


        exercise3.setLocaleContentList(mtemlist3);


        list.add(exercise3);


        // The fifth entry reuses the avatar path of the fourth but gets its own UserInfo object.
        ExerciseDto exercise5 = new ExerciseDto();
        exercise5.setCreateTime(DateUtil.getDate());
        exercise5.setExercisePicPath("http://m.tuniucdn.com/filebroker/cdn/res/db/ca/dbca959b4a186a4048955a93a6cc3a6e_w500_h280_c1_t0.jpg");
        exercise5.setName("#川藏线血泪史#");
        UserInfo mUserInfo5 = new UserInfo();
        mUserInfo5.setAvatar("http://m.tuniucdn.com/filebroker/cdn/prd/22/c8/22c85f08bd1b3946573d58f71135f0d1_w90_h90_c1_t0.jpg");
        mUserInfo5.setSex(0);
        exercise5.setUserInfo(mUserInfo5);

        List<LocaleDialog>mtemlist5  =new ArrayList<>();
        LocaleDialog cale7 = new LocaleDialog();
        cale7.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/ab/b7/abb7f79eb0e8e5dd87031e82745ce74b_w500_h280_c1_t0.png");
        cale7.setUserInfo(mUserInfo5);
        mtemlist5.add(cale7);

        LocaleDialog cale8 = new LocaleDialog();
        cale8.setPicPath("http://img1.qunarzz.com/p/tts9/201403/12/3b34cbc1b2c976b8c8d65eac.jpg_r_390x260x90_b2ad84ee.jpg");
        cale8.setUserInfo(mUserInfo5);
        mtemlist5.add(cale8);
        LocaleDialog cale9 = new LocaleDialog();
        cale9.setPicPath("http://m.tuniucdn.com/filebroker/cdn/prd/98/da/98da987fdea81f45b3f204905020b7fc_w500_h280_c1_t0.jpg");
        cale9.setUserInfo(mUserInfo5);
        mtemlist5.add(cale9);
        LocaleDialog cale10 = new LocaleDialog();
        cale10.setPicPath("http://m.tuniucdn.com/filebroker/cdn/res/6f/c9/6fc9ec5a5923a827d1d7e2207cdc96ae_w500_h280_c1_t0.jpg");
        cale10.setUserInfo(mUserInfo5);
        mtemlist5.add(cale10);


        exercise5.setLocaleContentList(mtemlist5);


        list.add(exercise5);
        // A new list is returned on every call, so changes made by the adapter do not affect later
        // calls.
        return list;
    }

}
