/*
 * Shows a paged list of scene notices fetched by POST from the findLocOrAct endpoint, 20 per page,
 * with pull-to-refresh and swipe-to-dismiss rows. The refresh listener, reloadSceneNotice and the
 * asynchronous HTTP callbacks share curPageIndex and curPageLoading. A request is sent only when
 * the index is non-negative and no request is in flight. The callbacks then advance the index,
 * mark the end with -1, and clear the loading flag. A refresh resets the index to 1 and replaces
 * the rows, while other pages are appended.
 */
package com.renvoria.main.fragment;

import Bean.LocaleNotifyVO;
import Bean.LocaleNotifyVOResult;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.item.NoticeSceneFragmentItem;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.xlist.XListView;

import java.util.Date;
import java.util.List;

public class MainNoticeSceneFragment extends BaseFragment implements OnDismissCallback{
    private static String tag = MainNoticeSystemFragment.class.getSimpleName();

    @ViewInject(R.id.listview)
    private XListView listView;

    @ViewInject(R.id.imageview_bk)
    private ImageView imageview_bk;

    private View view = null;
    private MyAdapter adapter = null;

    /**
     * This 1-based page number is sent as "page". It grows after each non-empty page and becomes
     * -1 once a page comes back empty or unparsable, which blocks further requests until onRefresh
     * or reloadSceneNotice sets it back to 1.
     */
    private int curPageIndex = 1;
    /**
     * This is true while a request is in flight. Every branch of onSuccess and onFailure sets it
     * back to false.
     */
    private boolean curPageLoading = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.noticesystemfragment, null);
        // This fills the @ViewInject fields from the inflated view, and listView stays null until
        // it runs, so it must come before any listView call below.
        ViewUtils.inject(this, view);

        adapter = new MyAdapter(getActivity());
        // SwipeDismissAdapter reports swiped rows to onDismiss here, and the outer
        // SwingBottomInAnimationAdapter animates rows as they appear. The list gets the outermost
        // adapter, while rows are added to and removed from the inner MyAdapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
            }

        });

        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener(){
            public void onRefresh() {
                // Restarts paging at page 1 and asks for the response to replace the current rows
                // rather than extend them.
                curPageIndex = 1;
                listView.setRefreshTime(DateUtil.getInterval(new Date()));
                RequestUserSceneNoticeList(true, false);
            }

            public void onLoadMore() {
                // A negative index means an earlier response ended the data, so only the loading
                // indicators are stopped.
                if(curPageIndex < 0) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
                else {
                    if(curPageLoading == false) {
                        curPageLoading = true;
                        RequestUserSceneNoticeList(false, false);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        // The initial load uses clearflag true and init true, so the first page replaces whatever
        // the adapter holds and showProgress runs when the request starts.
        RequestUserSceneNoticeList(true, true);

        return view;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions arrive highest first, so removing one does not shift the indices still to be
        // removed. For example, {5, 2} removes row 5, then row 2.
        for (int position : reverseSortedPositions) {
            adapter.remove(position);
        }
    }

    /**
     * clearflag makes the response replace the existing rows instead of appending to them; init
     * only decides whether showProgress is called in onStart.
     */
    private void RequestUserSceneNoticeList(final boolean clearflag, final boolean init){
        if(curPageIndex < 0) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        else {
            // While another page is loading this call does nothing, so two responses cannot both
            // advance curPageIndex from the same page.
            if(curPageLoading == false) {
                curPageLoading = true;

                final RequestParams params = new RequestParams();
                params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
                params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
                params.addBodyParameter("pageSize", "20"); //设置分页查询功能  需要 pageSize 和 page
                params.addBodyParameter("page", ""+curPageIndex);
                App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
                        "https://api.notice-service.example/ver2/note/adcontent/findLocOrAct.c",
                        params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (init) showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideProgress();

                        // Both indicators are stopped because this one request serves both
                        // pull-to-refresh and load-more.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        LocaleNotifyVOResult result = null;
                        // A parse exception is swallowed and leaves result null, which the next
                        // branch treats as the end of the data.
                        try {
                            result = JSON.parseObject(responseInfo == null ? ""
                                    : responseInfo.result, LocaleNotifyVOResult.class);
                        } catch (Exception e) {
                        }

                        if (result == null || result.getResult() == null) {
                            // An unreadable response or a missing result list ends paging and
                            // leaves the rows already shown untouched.
                            curPageIndex = -1;
                            curPageLoading = false;
                        } else {
                            if (result.getResult().size() > 0) {
                                // For example, a non-empty page 1 moves the index to 2, so the
                                // next request sends page "2".
                                curPageIndex++;
                                List<LocaleNotifyVO> list = result.getResult();
                                // Old rows are cleared only after a non-empty page has arrived, so
                                // a refresh keeps them visible until replacement rows exist.
                                if (clearflag == true) {
                                    adapter.clear();
                                }
                                for(int i=0; i<list.size(); i++){
                                    LocaleNotifyVO obj = list.get(i);
                                    if(obj != null)
                                        adapter.add(obj);
                                }
                                adapter.notifyDataSetChanged();

                                curPageLoading = false;
                            } else {
                                // An empty response to a refresh still empties the list, while an
                                // empty later page only marks the end.
                                if (clearflag == true) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                curPageIndex = -1;
                                curPageLoading = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        hideProgress();

                        listView.stopRefresh();
                        listView.stopLoadMore();

                        // The page index is left unchanged, so the next attempt asks for the same
                        // page again.
                        curPageLoading = false;
                    }
                });
            }
        }
    }

    /**
     * Lets outside callers restart from page 1 and replace the rows without a progress dialog.
     * Nothing is sent if a request is already in flight.
     */
    public void reloadSceneNotice(){
        curPageIndex = 1;
        RequestUserSceneNoticeList(true, false);
    }

    private class MyAdapter extends ArrayAdapter<LocaleNotifyVO> {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                // Recycled row views are reused and only re-bound, and the cast below relies on
                // every row view being created here.
                convertView = new NoticeSceneFragmentItem(getActivity());
            }
            ((NoticeSceneFragmentItem)convertView).setContent(getItem(position));

            return convertView;
        }
    }

}
