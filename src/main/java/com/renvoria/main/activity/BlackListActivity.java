/*
 * Shows the logged-in user's block list and removes the rows the user has ticked. onCreate builds
 * the list and calls RequestBlackList, which adds every non-null entry from the response;
 * refreshUI then swaps the list for an empty-state image when no rows remain. The title's right
 * button collects the ids and user ids of ticked rows as JSON arrays for RequestDelBlackList. On a
 * result code of 200, the ticked rows are removed locally and an EventBlackList carrying the user
 * ids is posted on the app's event bus. The choice flag is read from each BlackListVO; this file
 * never sets it.
 */
package com.renvoria.main.activity;

import Bean.BlackListVO;
import Bean.BlackListVOResult;
import Bean.ResultEx;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.haarman.listviewanimations.ArrayAdapter;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.EventBlackList;
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.item.BlackListItem;
import com.renvoria.main.utils.T;
import com.renvoria.main.widget.Title;

import java.util.ArrayList;

/**
 * 黑名单列表
 */

public class BlackListActivity extends BaseActivity  {

    /**标题**/
    @ViewInject(R.id.main_top)
    private Title main_top;

    /**列表**/
    @ViewInject(R.id.listview)
    private ListView listview;

    /**
     * Empty-state image that refreshUI shows in place of the list when the adapter has no rows.
     */
    @ViewInject(R.id.imageview_tip)
    private ImageView imageview_tip;

    private MyAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blacklist_activity);

        ViewUtils.inject(this);

        initView();

        RequestBlackList();

        Globe.containers.add(this);
    }

    private void initView() {
        main_top.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                moveTaskToFront();
            }
        });

        main_top.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no row is ticked. Both lists are filled in one pass, so
                // entry k in each belongs to the same row. For example, ticked rows (id 7, user
                // 30) and (id 9, user 41) give "[7,9]" and "[30,41]".
                if (getChoiceCount() > 0) {
                    ArrayList<Long> ids = new ArrayList<Long>();
                    ArrayList<Long> userIds = new ArrayList<Long>();

                    for (int i = 0; i<adapter.getCount (); i++) {
                        BlackListVO obj = adapter.getItem(i);
                        if (obj != null && obj.isChoiceFlag()) {
                            ids.add(obj.getId());
                            userIds.add(obj.getUserId());
                        }
                    }

                    RequestDelBlackList(JSON.toJSONString(ids),JSON.toJSONString(userIds));
                }
            }
        });

        adapter = new MyAdapter(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Replaces the plain adapter set a few lines above with a fade-in wrapper; data changes
        // still go through adapter.
        setAlphaAdapter();
    }

    private void setAlphaAdapter(){
        final AnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);
        animAdapter.setAbsListView(listview);
        listview.setAdapter(animAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Counts ticked rows, skipping null items.
     */
    public int getChoiceCount() {
        int count = 0;

        for (int i = 0; i<adapter.getCount (); i++) {
            BlackListVO obj = adapter.getItem(i);
            if (obj != null && obj.isChoiceFlag()) ++count;
        }

        return count;
    }

    /**
     * Returns the first ticked row in list order, or null when none is ticked.
     */
    public BlackListVO getUserContactInfo() {
        BlackListVO obj = null;

        for (int i = 0; i<adapter.getCount (); i++) {
            obj = adapter.getItem(i);
            if (obj != null && obj.isChoiceFlag()) return obj;
        }

        return null;
    }

    /**
     * Builds each block-list row from a BlackListItem, reusing a recycled view when one is given.
     */
    private class MyAdapter extends com.haarman.listviewanimations.ArrayAdapter<BlackListVO> {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new BlackListItem(BlackListActivity.this);
            }

            ((BlackListItem) convertView).setContent(getItem(position));

            return convertView;
        }
    }

    /**
     * Sends the login id with the session; the returned entries are added to whatever the adapter
     * already holds.
     */
    private void RequestBlackList() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("userId", App.getInstance().getLoginId());

        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(
                HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/blackList/blackList.c", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        hideProgress();

                        BlackListVOResult result = null;

                        // On a parse failure the toast is shown and result stays null, so the loop
                        // adds nothing and refreshUI shows the empty image.
                        try {
                            result = JSON.parseObject(responseInfo.result,BlackListVOResult.class);
                        } catch (Exception e) {
                            T.showShort(BlackListActivity.this, "获取黑名单失败!");
                        }

                        for (int i=0;result != null && result.getResult() != null && i<result.getResult().size();++i) {
                            if (result.getResult().get(i) != null) {
                                adapter.add(result.getResult().get(i));
                            }
                        }

                        adapter.notifyDataSetChanged();

                        refreshUI();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No message on a network failure; the empty image appears only if no rows
                        // were loaded.
                        hideProgress();
                        refreshUI();
                    }
                }
        );
    }

    /**
     * Exactly one of the tip image and the list is visible at a time, chosen by whether the
     * adapter has any rows.
     */
    private void refreshUI () {
        if (adapter.getCount() <= 0) {
            imageview_tip.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            imageview_tip.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the ids are sent to the server; userIds is kept for the event posted after a successful
     * removal.
     */
    private void RequestDelBlackList(String ids,final String userIds) {
        RequestParams params = new RequestParams();

        params.addBodyParameter("ids", ids);

        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(
                HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/user/blackList/delBlackIds.c", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        hideProgress();

                        ResultEx result = null;

                        try {
                            // A null response is parsed as an empty string, and any parse
                            // exception is swallowed, leaving result null for the failure toast.
                            result = JSON.parseObject(responseInfo == null?"":responseInfo.result,ResultEx.class);
                        } catch (Exception e) {}

                        if (result == null) {
                            T.showShort(BlackListActivity.this, "移除黑名单失败!");
                        } else if ("200".compareTo("" + result.resultcode) == 0) {

                            // Walks backwards so removing index i does not shift the rows still to
                            // be checked. For example, with rows 1 and 2 ticked, 2 is removed
                            // first, then 1.
                            for (int i = adapter.getCount() -1; i>=0; i--) {
                                BlackListVO obj = adapter.getItem(i);
                                if (obj != null && obj.isChoiceFlag()) adapter.remove(i);
                            }

                            adapter.notifyDataSetChanged();

                            refreshUI();

                            // The event carries the same user-id JSON array that was built from
                            // the ticked rows.
                            App.getInstance().getmBus().post(new EventBlackList("MainEvent_Msg",Event.TAG_MAIN).setValue(userIds));
                        } else {
                            T.showShort(BlackListActivity.this, "移除黑名单失败!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the rows and their ticks are left unchanged and no message is
                        // shown.
                        hideProgress();
                    }
                }
        );
    }
}
