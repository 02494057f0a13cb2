/*
 * Shows the system notices fetched from the server in an animated, swipe-dismissable list, and
 * opens a fixed web address in a browser when a row is tapped. onCreate sets the layout, injects
 * the views and calls initView, which stacks MyAdapter under swipe-dismiss and bottom-in animation
 * wrappers, sets the click and refresh listeners, and makes the first request.
 * RequestSysNoticeList posts the session values with page 1 and size 30, and on a "200" code
 * replaces every row with the returned list. One MyAdapter instance is shared by the click
 * handler, onDismiss and the network callback.
 */
package com.renvoria.main.activity;

import Bean.NoteMessageVO;
import Bean.NoteMessageVOResult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.renvoria.main.App;
import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.item.NoticeSystemNotiActivityItem;
import com.renvoria.main.utils.DateUtil;
import com.drarevan.utils.TcLog;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import java.util.Date;
import java.util.List;

// 通知消息， 系统消息
public class NoticeSystemNotiActivity extends BaseActivity  implements  OnDismissCallback {

    /**
     * Log tag used by the TcLog calls in the request callback.
     */
    private static String                               tag    = NoticeSystemNotiActivity.class.getSimpleName();

    @ViewInject(R.id.imageview_bk)
    private ImageView                                   imageview_bk;

    @ViewInject(R.id.main_top)
    private Title                                       main_top;

    @ViewInject(R.id.listview)
    private XListView                      			  	listView;

    /**
     * Assigned in initView; every listener and callback below dereferences it.
     */
    private    MyAdapter                                adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noticesystemactivity);
        // Must follow setContentView, since the @ViewInject ids are resolved in that layout, and
        // precede initView, which uses main_top and listView.
        ViewUtils.inject(this);
        initView();

        // Registers this activity in the shared Globe.containers collection.
        Globe.containers.add(this);
    }


    private void initView() {
        main_top.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left title button closes this screen, then calls BaseActivity's
                // moveTaskToFront.
                finish();
                moveTaskToFront();
            }
        });
        main_top.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The list sees only the outer animation wrapper; MyAdapter underneath holds the rows, and
        // the swipe wrapper calls onDismiss when a row is swiped away.
        adapter = new MyAdapter(this);
        SwipeDismissAdapter swipeDismissAdapter = new SwipeDismissAdapter(adapter, this);
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(swipeDismissAdapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list header
                NoteMessageVO data = adapter.getItem(position - 1);
                if (data != null) {

                    // Every non-null row opens the same address; the row's own data is not used.
                    Uri uri = Uri.parse("http://notice-app.example");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            }
        });
        // Pull-up loading stays off; only the first page is ever fetched.
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are emptied at once, before the new request is even sent.
                adapter.clear();
                adapter.notifyDataSetChanged();

                listView.setRefreshTime(DateUtil.getInterval(new Date()));

                // false skips the progress dialog; stopRefresh then runs immediately because send
                // does not wait for the response.
                RequestSysNoticeList(false);
                listView.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The initial load passes true so onStart shows the progress dialog.
        RequestSysNoticeList(true);
    }


    @Override
    public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {

        // Removing from the highest position down keeps lower indices valid; with [4, 1], row 4
        // goes first and row 1 is still at index 1.
        for (int position : reverseSortedPositions) {
            adapter.remove(position);
        }
    }


    /**
     * Posts to the system-notice list endpoint; init only controls the progress dialog.
     */
    private void RequestSysNoticeList(final boolean init) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
        // Always requests page 1 with up to 30 entries.
        params.addBodyParameter("pageSize", "30");
        params.addBodyParameter("page", "1");

        App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.notice-app.example/ver3/notify/list1.c",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        TcLog.d(tag, "RequestAdcontentFindListByUserId: onStart " + params.toString());

                        if (init) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Runs whether or not a dialog was shown in onStart.
                        hideProgress();

                        NoteMessageVOResult result = null;
                        try {
                            // An unreadable or empty body leaves result null because the parse
                            // exception is swallowed.
                            result = JSON.parseObject((responseInfo == null) ? "" : responseInfo.result, NoteMessageVOResult.class);
                        } catch (Exception e) {
                        }
                        if (result == null) {
                            TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess result == null" + responseInfo.result);
                        } else {
                            // resultcode is turned into text first, so only a value printing as
                            // "200" passes; for example 403 is logged and the current rows are
                            // left as they are.
                            if ("200".compareTo("" + result.resultcode) != 0) {
                                TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess 200.compareTo(+result.resultcode) != 0" + responseInfo.result);
                            } else {
                                List<NoteMessageVO> list = result.getResult();
                                if (list == null) {
                                    TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess list == null" + responseInfo.result);
                                } else {
                                    // Clearing before adding means the response replaces the rows
                                    // rather than adding to them.
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();

                                    for(int i = 0; i < list.size(); i++) {
                                        NoteMessageVO obj = list.get(i);
                                        // Null entries are dropped.
                                        if (obj != null) {
                                            adapter.add(obj);
                                        }
                                    }

                                    // A single notification after the loop redraws all added rows.
                                    adapter.notifyDataSetChanged();

                                    list.size();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the rows stay, and only the log and the dialog are touched.
                        TcLog.d(tag, "RequestAdcontentFindListByUserId: onFailure " + msg);
                        hideProgress();
                    }
                });
    }

    /**
     * Array-backed adapter whose rows are drawn by NoticeSystemNotiActivityItem views.
     */
    private class MyAdapter extends ArrayAdapter<NoteMessageVO> {

        private Context mContext;

        public MyAdapter(Context c) {
            this.mContext = c;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates an item view only when no recycled one is passed in; since only this type is
            // created, the cast below holds for reused views too.
            if (convertView == null) {
                convertView = new NoticeSystemNotiActivityItem(NoticeSystemNotiActivity.this);
            }
            ((NoticeSystemNotiActivityItem) convertView).setContent(getItem(position));

            return convertView;
        }
    }

}
