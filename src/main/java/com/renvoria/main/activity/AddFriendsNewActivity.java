/*
 * Shows a paged list of nearby users, fetched by the device position, under a header that opens a
 * contacts screen or a search popup. initView sets up the title bar, a chain of animated adapters,
 * pull-to-refresh and a scroll listener. Both refresh and scrolling call RequestLocaleDialogList,
 * which posts the current position and page number and adds the returned rows to the adapter.
 * curPageIndex and curPageLoading are shared by these triggers: the loading flag blocks
 * overlapping requests, and a page index of -1 marks the list as exhausted until a refresh resets
 * it. updateRelation lets other code change one listed user's friend type in place.
 */
package com.renvoria.main.activity;

import Bean.UserMatchVO3;
import Bean.UserMatchVO3Result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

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
import com.renvoria.main.item.AddFriendsNewActivityHead;
import com.renvoria.main.item.AddFriendsNewActivityItem;
import com.renvoria.main.location.Loc;
import com.renvoria.main.popup.SearchAFPopupWindow;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.util.Date;

/**
 * 添加朋友
 */

public class AddFriendsNewActivity extends BaseActivity implements OnDismissCallback,SearchAFPopupWindow.OnSearchAFPopupWindowClickListener{

    /**标题**/
    @ViewInject(R.id.main_top)
    private Title main_top;

    /**列表**/
    @ViewInject(R.id.listview)
    private XListView listview;

    /**
     * Holds the UserMatchVO3 rows; it is created in initView, so updateRelation needs onCreate to
     * have run first.
     */
    private MyAdapter adapter = null;

    /**
     * The next page to request, starting at 1. It goes up by one after each non-empty page and
     * becomes -1 once a page comes back empty or cannot be parsed, and every later request then
     * returns at once until onRefresh sets it back to 1.
     */
    private int curPageIndex = 1;// 页 索引
    /**
     * True while a request is in flight; it is set just before sending and cleared in each success
     * branch and on failure.
     */
    private boolean curPageLoading = false;// 页 面 正在加载
    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity.
     */
    private final Handler handlerPIMW = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addfriends_new_activity);

        ViewUtils.inject(this);

        initView();

        // First load: clearFlag is false because the adapter is still empty, and init is true so
        // onStart shows the progress dialog.
        RequestLocaleDialogList(false,true);

        // Adds this activity to the shared Globe.containers collection.
        Globe.containers.add(this);
    }

    /**
     * Opens the search popup anchored at v and registers this activity as its listener, so its
     * clicks arrive in onSearchAFClick.
     */
    protected void showSearchAFPopupWindow(View v) {
        SearchAFPopupWindow menuWindow = new SearchAFPopupWindow(this);
        menuWindow.setOnSearchPopupWindowClickListener(this);
        menuWindow.showPopup(v);
    }

    /**
     * A zero delay still defers the keyboard toggle until the current message on the handler's
     * queue has finished. It does not run it inline.
     */
    private void popupInputMethodWindow() {
        handlerPIMW.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }

    @Override
    public void onSearchAFClick(View v) {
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

            }
        });

        // MyAdapter holds the data, SwipeDismissAdapter reports swipes to onDismiss, and
        // SwingBottomInAnimationAdapter animates rows in from the bottom. Only the outermost
        // wrapper is set on the list, while data changes still go through adapter.
        adapter = new MyAdapter(this);

        final SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter,this));

        // The animation adapter needs the list itself to find the row views it animates.
        swingBottomInAnimationAdapter.setAbsListView(listview);
        listview.setAdapter(swingBottomInAnimationAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Load-more by pulling is turned off, so onLoadMore stays empty and later pages come from
        // the scroll listener instead.
        listview.setPullLoadEnable(false);
        listview.stopLoadMore();
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh during a running request only dismisses the refresh indicator; that
                // request carries on.
                if (curPageLoading) {
                    listview.stopRefresh();
                    return;
                }
                // Restarts paging at page 1 with clearFlag true, so the old rows are dropped only
                // when the new page arrives.
                curPageIndex = 1;
                RequestLocaleDialogList(true,false);
                listview.setRefreshTime(DateUtil.getInterval(new Date()));
            }

            @Override
            public void onLoadMore() {
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is one before the end, counting the header.
                // For example, first 5, visible 10 and total 16 gives 15 == 15. Repeated scroll
                // callbacks with the same values are stopped by the curPageLoading check.
                if (visibleItemCount+firstVisibleItem == totalItemCount - 1) {
                    RequestLocaleDialogList(false,false);
                }
            }
        });

        // The header sits at list position 0, so ListView positions run one ahead of adapter
        // positions.
        AddFriendsNewActivityHead head = new AddFriendsNewActivityHead(this);

        listview.addHeaderView(head);

        head.getTextview_contacts().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(AddFriendsNewActivity.this, AddFriendsActivity.class);
                Bundle bundle = new Bundle();

                // Starts AddFriendsActivity with a null object stored under MACRO.NORMAL_OBJ.
                bundle.putSerializable(MACRO.NORMAL_OBJ, null);

                myIntent.putExtras(bundle);
                AddFriendsNewActivity.this.startActivity(myIntent);
            }
        });

        head.getTextview_searchkey().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored at imageview_topline from the activity layout, not at the
                // clicked text.
                showSearchAFPopupWindow(findViewById(R.id.imageview_topline));
            }
        });
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
    }

    /**
     * Finds the row with the same id, copies the friend type into it, then redraws the list.
     */
    public void updateRelation(UserMatchVO3 obj) {
        adapter.updateRelation(obj);
        adapter.notifyDataSetChanged();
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
     * clearFlag replaces the current rows with the new page, and init shows the progress dialog
     * when the request starts. An exhausted list (-1) only stops the indicators, and a request
     * already in flight makes this call return silently.
     */
    private void RequestLocaleDialogList(boolean clearFlag,boolean init) {

        if (curPageIndex < 0) {
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }

        if (curPageLoading) return;

        RequestParams params = new RequestParams();

        // Uses the getLoc() coordinates when getBdLoc() is null, otherwise the getBdLoc()
        // coordinates.
        if (Loc.getInstance().getLoc().getBdLoc() == null) {
            params.addBodyParameter("lon", ""+Loc.getInstance().getLoc().getLoc().getLongitude());
            params.addBodyParameter("lat", ""+Loc.getInstance().getLoc().getLoc().getLatitude());
        } else {
            params.addBodyParameter("lon", ""+Loc.getInstance().getLoc().getBdLoc().getLongitude());
            params.addBodyParameter("lat", ""+Loc.getInstance().getLoc().getBdLoc().getLatitude());
        }

        // Set after the parameters are built and before sending, so a second trigger during the
        // request returns at the curPageLoading check.
        curPageLoading = true;

        params.addBodyParameter("page", ""+curPageIndex);

        // Each page is requested with a fixed size of 10 rows.
        params.addBodyParameter("pageSize", "10");

        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST, "https://api.service.example/ver3/contact/near.c",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        if (init) showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideProgress();

                        listview.stopRefresh();
                        listview.stopLoadMore();

                        UserMatchVO3Result result = null;

                        try {
                            result = JSON.parseObject(responseInfo.result,UserMatchVO3Result.class);
                        } catch (Exception e) {}

                        // An unparsable body ends paging; the rows already shown stay.
                        if (result == null) {
                            curPageIndex = -1;
                            curPageLoading = false;
                            return;
                        }

                        if (result.getResult() != null) {

                            // For example, page 1 with 10 rows sets the index to 2, and page 3
                            // with 0 rows sets it to -1.
                            if (result.getResult().size() > 0)
                                ++curPageIndex;
                            else
                                curPageIndex = -1;

                            // Clearing happens here, in the callback, so on refresh the old rows
                            // stay visible until the new page is in hand.
                            if (clearFlag) adapter.clear();

                            for (int i=0;i<result.getResult().size();++i)
                                adapter.add(result.getResult().get(i));

                            adapter.notifyDataSetChanged();

                            curPageLoading = false;
                        } else {
                            curPageIndex = -1;
                            curPageLoading = false;
                        }
                    }

                    // Leaves curPageIndex unchanged, so the next scroll trigger or refresh asks
                    // for the same page again.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        curPageLoading = false;

                        hideProgress();

                        listview.stopRefresh();
                        listview.stopLoadMore();
                    }
                }
        );
    }

    /**
     * Builds each row from an AddFriendsNewActivityItem and can update a listed user's friend
     * type.
     */
    private class MyAdapter extends com.haarman.listviewanimations.ArrayAdapter<UserMatchVO3> {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list passes one in; the cast below expects every row
            // view to be an AddFriendsNewActivityItem.
            if (convertView == null) {
                convertView = new AddFriendsNewActivityItem(AddFriendsNewActivity.this);
            }

            ((AddFriendsNewActivityItem) convertView).setContent(getItem(position),true);

            return convertView;
        }

        /**
         * Linear scan that updates only the first row with a matching id; obj must not be null.
         */
        public void updateRelation(UserMatchVO3 obj) {
            for (int i = 0;i<getCount();++i) {
                if (getItem(i) != null && getItem(i).getId() == obj.getId()) {
                    getItem(i).setFriendType(obj.getFriendType());
                    break;
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
