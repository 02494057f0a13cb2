/*
 * Shows the logged-in user's notices, fetched in one POST to the findListByUserId endpoint, with
 * pull-to-refresh and swipe-to-dismiss rows but no paging. A response whose resultcode reads "200"
 * replaces all rows with its non-null entries. An empty list there also tells the hosting
 * MainActivity to clear its bottom red dot. Tapping a row opens a web page for a system message,
 * or HomeActivity with the sender's details otherwise. Every other outcome is only logged and
 * leaves the adapter as it is.
 */
package com.renvoria.main.fragment;

import Bean.AdContentModel;
import Bean.PaginationAdContentModel;
import Bean.UserContactsVo;
import Bean.UserDynamic;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.renvoria.main.activity.HomeActivity;
import com.renvoria.main.activity.MainActivity;
import com.renvoria.main.item.NoticeFragmentItem;
import com.renvoria.main.utils.DateUtil;
import com.drarevan.utils.TcLog;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.util.Date;
import java.util.List;

public class MainNoticeSystemFragment extends BaseFragment implements OnDismissCallback{
    private static String tag = MainNoticeSystemFragment.class.getSimpleName();

    @ViewInject(R.id.listview)
    private XListView listView;

    @ViewInject(R.id.imageview_bk)
    private ImageView imageview_bk;

    private View view = null;
    private MyAdapter adapter = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.noticesystemfragment, null);
        // Must run right after inflating, because listView is filled from the view here and is
        // used by every call below.
        ViewUtils.inject(this, view);

        adapter = new MyAdapter(getActivity());
        // The swipe adapter sends dismissed positions to onDismiss, and the animation adapter
        // wraps it. Data changes go through the inner MyAdapter.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // the list has a header row, so positions are shifted by one
                AdContentModel obj = adapter.getItem(position - 1);
                if(obj != null){
                    // A system message opens a fixed URL in whichever app handles ACTION_VIEW, and
                    // any other notice opens its sender's home page.
                    if(obj.isSystemMsg()) {
                        Uri uri = Uri.parse("http://notice-service.example");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    else {
                        Intent myIntent = new Intent(getActivity(),
                                HomeActivity.class);
                        Bundle bundle = new Bundle();
                        // Only the avatar, user id and nickname are copied into a UserContactsVo,
                        // which HomeActivity receives as a Serializable under MACRO.NORMAL_OBJ.
                        UserContactsVo vo = new UserContactsVo();
                        vo.setAvatar(obj.getAvatar());
                        vo.setId(obj.getUserId());
                        vo.setNickname(obj.getNickName());
                        bundle.putSerializable(MACRO.NORMAL_OBJ, vo);
                        myIntent.putExtras(bundle);
                        startActivity(myIntent);
                    }
                }
            }

        });

        // Load-more is turned off and onLoadMore is empty, matching a request that carries no page
        // parameters.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener(){
            public void onRefresh() {
                // Rows are cleared before the request is sent, so the list stays empty until a
                // valid response arrives, and stays empty after a failure.
                adapter.clear();
                adapter.notifyDataSetChanged();

                listView.setRefreshTime(DateUtil.getInterval(new Date()));

                RequestAdcontentFindListByUserId(false);

                // send returns before the response arrives, so this closes the refresh header
                // without waiting for the data.
                listView.stopRefresh();
            }

            public void onLoadMore() {
            }
        });

        // init true shows the progress dialog for the first load only.
        RequestAdcontentFindListByUserId(true);

        return view;
    }

    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
        // Positions come highest first, so each removal leaves the lower positions still valid.
        for (int position : reverseSortedPositions) {
            adapter.remove(position);
        }
    }

    private void RequestAdcontentFindListByUserId(final boolean init){
        final RequestParams params = new RequestParams();
        // The login id is sent as text by concatenating it with an empty string.
        params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());

        App.getInstance().getHttp().send(HttpRequest.HttpMethod.POST,
                "https://api.notice-service.example/ver2/note/adcontent/findListByUserId.c", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        TcLog.d(tag, "RequestAdcontentFindListByUserId: onStart "+params.toString());
                        if(init)
                            showProgress();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hideProgress();

                        PaginationAdContentModel result = null;
                        try {
                            // A parse exception is logged and leaves result null, which the first
                            // branch below handles.
                            result = JSON.parseObject(
                                    responseInfo == null ? "" : responseInfo.result,
                                    PaginationAdContentModel.class
                            );
                        } catch (Exception e) {
                            TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess parse failed " + e);
                        }

                        if (result == null) {
                            TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess result == null" + responseInfo.result);
                        } else if ("200".compareTo("" + result.resultcode) != 0) {
                            TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess 200.compareTo(+result.resultcode) != 0" + responseInfo.result);
                        } else {
                            List<AdContentModel> list = result.getResult();
                            if (list != null) {
                                // The whole list from the server replaces the current rows instead
                                // of being appended.
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                for(int i=0; i<list.size(); i++){
                                    AdContentModel obj = list.get(i);
                                    if(obj != null)
                                        adapter.add(obj);
                                }
                                adapter.notifyDataSetChanged();

                                // getActivity() is null if the fragment was detached before the
                                // callback ran. The cast relies on the host being MainActivity.
                                // With no notices returned, the bottom red dot is cleared.
                                if(list.size() <= 0 && getActivity() != null) {
                                    ((MainActivity)getActivity()).updateBottomRedDot_clearNotice();
                                }
                            } else {
                                TcLog.d(tag, "RequestAdcontentFindListByUserId: onSuccess list == null" + responseInfo.result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        TcLog.d(tag, "RequestAdcontentFindListByUserId: onFailure " + msg);
                        // A failure only logs and hides the progress dialog, so rows cleared by a
                        // refresh stay empty.
                        hideProgress();
                    }
                }
        );
    }

    /**
     * Lets outside callers reload with init false, so no progress dialog is shown. The existing
     * rows stay until a valid response replaces them.
     */
    public void reloadAdcontentFindList(){
        RequestAdcontentFindListByUserId(false);
    }

    public void updateUserInfo(UserInfo userinfo, UserDynamic userDynamic) {

    }

    private class MyAdapter extends ArrayAdapter<AdContentModel> {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        /**
         * Row views are recycled and re-bound to the item at this position; the cast relies on
         * every row view being created here.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = new NoticeFragmentItem(getActivity());
            }
            ((NoticeFragmentItem)convertView).setContent(getItem(position));

            return convertView;
        }
    }

}
