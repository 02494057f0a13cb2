/*
 * Shows the logged-in user's group chats in a list and opens a group's home page when a row is
 * tapped. onCreate wires the views, registers the activity on the app's event bus and starts a
 * POST request for the groups. The success callback rebuilds the adapter's rows and toggles an
 * empty-state view. Two kinds of bus event, user-info and group-details, trigger the same request
 * again, so the list reloads on the main thread. The inner adapter owns the one list that rows,
 * tap handling and getFollowIds all read.
 */
package com.renvoria.group.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.drarevan.base.ActivityBase;
import com.drarevan.utils.ConnectionChangeReceiver;
import com.drarevan.utils.MACRO;
import com.drarevan.utils.TcLog;
import com.renvoria.entity.GroupsListEntity;
import com.renvoria.entity.NoteUserDialog;
import com.renvoria.eventbus.AsyncEvent;
import com.renvoria.eventbus.BackEvent;
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.MainEvent_GXPushEntity;
import com.renvoria.eventbus.MainEvent_GroupHomeDetailsEntity;
import com.renvoria.eventbus.MainEvent_UserInfoListOut;
import com.renvoria.eventbus.PostEvent;
import com.renvoria.item.ItemGroup;
import com.renvoria.main.App;
import com.renvoria.main.R;

import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends ActivityBase {

    private String                    tag = GroupActivity.class.getSimpleName();

    @ViewInject(R.id.list_view_contacts)
    private ListView                  list_view_contacts;

    @ViewInject(R.id.progressBar)
    private ProgressBar               progressBar;

    @ViewInject(R.id.iv_noimg)
    private TextView                  iv_noimg;

    private MyAdapter                 adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        // Injection must follow setContentView so the @ViewInject fields find their views; before
        // it they are null and the adapter and listener calls below would fail.
        ViewUtils.inject(this);
        // Pairs with the unregister in onDestroy; while registered, the onEvent methods below
        // receive posts from the app's bus.
        App.getInstance().getmBus().register(this);
        setTopMenu("群聊");
        // The adapter exists before the request starts, so the success callback always has a
        // target to fill.
        adapter = new MyAdapter(this);
        list_view_contacts.setAdapter(adapter);
        list_view_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent myIntent = new Intent(GroupActivity.this,
                        HomePage_GroupActivity.class);
                Bundle bundle = new Bundle();
                // Passes the tapped NoteUserDialog object itself, so it must be Serializable; the
                // click position is used directly as the adapter's list index.
                bundle.putSerializable(MACRO.NORMAL_OBJ, adapter.getItem(position));
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });

        RequestGroupsList();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching, or reloading, a
        // finishing activity.
        App.getInstance().getmBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Sets up the shared top bar: the left label finishes this screen, the title shows the given
     * text, and the right label is hidden.
     */
    private void setTopMenu(String title) {
        TextView topmenu_tv_left = (TextView) findViewById(R.id.topmenu_tv_left);
        TextView topmenu_tv_title = (TextView) findViewById(R.id.topmenu_tv_title);
        TextView topmenu_tv_right = (TextView) findViewById(R.id.topmenu_tv_right);

        topmenu_tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.topmenu_tv_left) {
                    GroupActivity.this.finish();
                }
            }
        });

        topmenu_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.topmenu_tv_right) {
                    GroupActivity.this.finish();
                }
            }
        });

        topmenu_tv_left.setText("联系人");
        // Concatenating with an empty string makes a null title show as the text "null".
        topmenu_tv_title.setText("" + title);
        topmenu_tv_right.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void showProgressBar(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * Posts the login id as userId and fills the list from the reply; a successful load clears the
     * adapter first, so repeated calls from bus events do not duplicate rows.
     */
    private void RequestGroupsList() {
        if (!ConnectionChangeReceiver.checkNetOnline(this)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", "" + App.getInstance().getLoginId());
            App.getInstance().getHttp()
                    .send(HttpRequest.HttpMethod.POST, "https://api.example/m/note/dialog/groups.c",
                            params, new RequestCallBack<String>() {
                                @Override
                                public void onStart() {
                                    // The progress bar is shown here and hidden again in both
                                    // onSuccess and onFailure.
                                    progressBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoading(long total, long current,
                                        boolean isUploading) {
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    // Any parse exception is swallowed and leaves entity null,
                                    // which falls through to the empty-state branch; a null
                                    // responseInfo is parsed as an empty string.
                                    GroupsListEntity entity = null;
                                    try {
                                        String jsonObject = responseInfo == null ? ""
                                                : responseInfo.result;
                                        entity = JSON.parseObject(jsonObject,
                                                GroupsListEntity.class);
                                    } catch (Exception e) {
                                    }
                                    if (entity != null) {
                                        // resultcode is turned into text before comparing, so only
                                        // the exact text "200" counts as success; a code of 200
                                        // gives "200" and passes, while a null code gives "null"
                                        // and shows the empty view.
                                        if ("200".compareTo(entity.resultcode + "") == 0) {
                                            List<NoteUserDialog> noteUserDialogList = entity.getResult();
                                            if (noteUserDialogList != null) {
                                                // An empty result shows the empty view but still
                                                // clears the adapter below, so rows from an earlier
                                                // load disappear.
                                                if (noteUserDialogList.size() <= 0) {
                                                    iv_noimg.setVisibility(View.VISIBLE);
                                                } else {
                                                    iv_noimg.setVisibility(View.GONE);
                                                }
                                                // Clear, add every row, then notify once, so the
                                                // ListView redraws a single time with the new
                                                // contents.
                                                adapter.clearAllData();
                                                for (int i = 0; i < noteUserDialogList.size(); i++) {
                                                    adapter.addItem(noteUserDialogList.get(i));
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                // A missing result list, a non-200 code or an
                                                // unparsable reply all show the empty view without
                                                // clearing the adapter, so rows from an earlier load
                                                // stay in place.
                                                iv_noimg.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            iv_noimg.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        iv_noimg.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // A failed request only logs and hides the progress bar; the
                                    // list and the empty view keep their previous state.
                                    TcLog.d(tag, "RequestUserRandomList onFailure: "
                                            + msg + "");
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            });
        }
    }

    /**
     * Joins the ids of the adapter's rows with commas; ids 5, 9 and 12 give "5,9,12", and an empty
     * list gives "". Null rows add no id.
     */
    public String getFollowIds() {
        String followIds = "";
        if (adapter.getList() != null) {
            for (int i = 0; i < adapter.getList().size(); i++) {
                if (adapter.getList().get(i) != null) {
                    followIds += ("" + adapter.getList().get(i).getId());
                    if (i != (adapter.getList().size() - 1)) {
                        followIds += (",");
                    }
                }
            }
            return followIds;
        } else {
            return followIds;
        }
    }

    public void onEvent(Event event) {
        Log.e("zhai", "看父类event也接收了" + event.getTag());
    }

    public void onEvent(PostEvent event) {
        Log.d("zhai", "OnEvent-->" + Thread.currentThread().getId());
    }

    /**
     * Reloads the groups for user-info and group-details events; push events and any other Event
     * type only reach the log line below.
     */
    public void onEventMainThread(Event event) {
        if (event != null) {
            if (event instanceof MainEvent_GXPushEntity) {
                // push events do not reload the group list
            } else if (event instanceof MainEvent_UserInfoListOut) {
                RequestGroupsList();

            } else if (event instanceof MainEvent_GroupHomeDetailsEntity) {
                RequestGroupsList();
            }
            Log.d("zhai", "onEventMainThread-->" + Thread.currentThread().getId());
        }
    }

    public void onEventBackgroundThread(BackEvent event) {
        // Tags are compared with ==, so this branch only logs, choosing its message by whether the
        // tag equals Event.TAG_BACK.
        if (event.getTag() == Event.TAG_BACK) {
            Log.d("zhai", "onEventBackgroundThread-->"
                    + Thread.currentThread().getId());
        } else {
            Log.d("zhai", "onEventBackgroundThread 接受了无效的信息");
        }
    }

    public void onEventAsync(AsyncEvent event) {
        // Only logs, choosing the message by whether the tag equals Event.TAG_ASYNC.
        if (event.getTag() == Event.TAG_ASYNC) {
            Log.d("zhai", "onEventAsync-->" + Thread.currentThread().getId());
        } else {
            Log.d("zhai", "onEventAsync 接受了无效的信息");
        }
    }

    public void TestEvent(PostEvent post) {
        Log.d("zhai", "注册方法也能接受到信息");
    }

    /**
     * Holds the rows in memory for the list view; the item id is simply the position, and all row
     * views are ItemGroup instances.
     */
    public class MyAdapter extends BaseAdapter {
        private Context              context       = null;
        private List<NoteUserDialog> list          = new ArrayList<NoteUserDialog>();

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            return list.size();
        }

        @Override
        public final NoteUserDialog getItem(int position) {
            return list.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                // Every recycled convertView was created on this line, so the cast to ItemGroup
                // below holds.
                convertView = new ItemGroup(GroupActivity.this);
            }
            ((ItemGroup) convertView).setContent(list.get(position));
            return convertView;
        }

        public final void clearAllData() {
            list.clear();
        }

        public final void addItem(NoteUserDialog obj) {
            list.add(obj);
        }

        /**
         * Removes only the first element that is the same object reference, not an equals match;
         * an absent object changes nothing. Callers must call notifyDataSetChanged themselves.
         */
        public final void delItem(Object obj) {
            for (int i = 0; i < list.size(); i++) {
                if (obj == list.get(i)) {
                    list.remove(i);
                    break;
                }
            }
        }

        /**
         * Copies only avatar and name onto the first row with the same dialog id, in place. If the
         * id is 7, the row with id 7 is updated; a null argument or null id changes nothing. No
         * redraw is triggered here.
         */
        public final void updateItem(NoteUserDialog obj) {
            if (obj != null && (obj.getDialogId() != null)) {
                for (int i = 0; i < list.size(); i++) {
                    NoteUserDialog temp = list.get(i);
                    if (temp != null && (temp.getDialogId() != null)) {
                        // Comparing the intValue results compares the id numbers, not the boxed
                        // objects.
                        if (temp.getDialogId().intValue() == obj.getDialogId().intValue()) {
                            temp.setAvatar(obj.getAvatar());
                            temp.setName(obj.getName());
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Returns the live list, so changes made through it show up in the adapter.
         */
        public List<NoteUserDialog> getList() {
            return list;
        }

        /**
         * Replaces the backing list reference; later clearAllData and addItem calls then change
         * the list that was passed in.
         */
        public void setList(List<NoteUserDialog> list) {
            this.list = list;
        }

    }

}
