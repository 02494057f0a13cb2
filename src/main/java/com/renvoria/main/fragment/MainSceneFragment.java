/*
 * Drives a screen that lists nearby scene dialogs, fetched page by page from a server, next to a
 * slide-out panel that mirrors the state of a background scene upload. The list is filled by
 * RequestLocaleDialogList, which posts the current location and a page cursor and then appends or
 * replaces rows in the inner adapter. curPageIndex and curPageLoading stop paging at the last page
 * and keep requests from overlapping. The panel's look follows mAction, set by swithInfoByLoad
 * from upload intents or by the reset methods at start-up, and every request to open it goes
 * through mOptUiHandle, which drops it while the fragment is paused. The current upload DTO is
 * shared with UploadUtils: closing the panel clears it, and whether it is present decides at
 * creation if a draft, a failed upload or an interrupted one is shown.
 */
package com.renvoria.main.fragment;

import Bean.LocaleDialog;
import Bean.LocaleDialogResult;
import Bean.SceneMessageEntity;
import Bean.UploadDTO;
import Bean.UserContactsVo;
import Bean.UserDynamic;
import Bean.UserGetUserResult;
import Bean.UserInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.renvoria.eventbus.Event;
import com.renvoria.eventbus.UploadOverEvent;
import com.renvoria.main.App;
import com.renvoria.main.BaseFragment;
import com.renvoria.main.R;
import com.renvoria.main.activity.DraughtBoxActivity;
import com.renvoria.main.activity.SceneListActivity;
import com.renvoria.main.item.SceneItem;
import com.renvoria.main.location.Loc;
import com.renvoria.main.newutils.ActivityUtils;
import com.renvoria.main.newutils.CacheUtils;
import com.renvoria.main.newutils.DialogUtils;
import com.renvoria.main.newutils.LogUtils;
import com.renvoria.main.newutils.UploadUtils;
import com.renvoria.main.service.UploadSenceService;
import com.renvoria.main.utils.DateUtil;
import com.renvoria.main.utils.StringUtils;
import com.drarevan.utils.TcLog;
import com.renvoria.main.view.Panel;
import com.renvoria.main.view.RoundProgressBarWidthNumber;
import com.renvoria.main.widget.Title;
import com.renvoria.main.xlist.XListView;

import constants.MACRO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnDismissCallback so that rows swiped away reach onDismiss. The fragment owns the
 * list adapter, the paging cursor and the upload panel state.
 */
public class MainSceneFragment  extends BaseFragment implements OnDismissCallback
{
    @ViewInject(R.id.listview)
    private XListView listView;

    @ViewInject(R.id.empty_prompt)
    private LinearLayout empty_prompt;

    @ViewInject(R.id.empty_arrow)
    private ImageView empty_arrow;

    /**
     * Inner adapter holding the loaded LocaleDialog rows. initListView wraps it in swipe-dismiss
     * and swing-in adapters, and the update methods at the end of the fragment work on it
     * directly.
     */
    private MyAdapter adapter;
    /**
     * Vertical bounce for the empty-list arrow, built in onCreateView. It moves from 50 to 130
     * pixels down over 500 ms, reverses and repeats forever. notifyDataSetChanged starts or clears
     * it.
     */
    private TranslateAnimation alphaAnimation2;

    private View view = null;

    @ViewInject(R.id.main_top)
    private Title main_top;

    @ViewInject(R.id.imageview_bk)
    private ImageView imageview_bk;

    @ViewInject(R.id.scenic_RoundProgress)
    private RoundProgressBarWidthNumber mRoundProgress;

    @ViewInject(R.id.upload_pic_panel)
    private Panel mUpLoadPanel;

    @ViewInject(R.id.upload_pic_image)
    private ImageView mUploadPic;

    @ViewInject(R.id.upload_pic_num_tv)
    private TextView mUploadNumTv;

    @ViewInject(R.id.upload_pic_bubble)
    private TextView mbubbleNumTv;

    @ViewInject(R.id.upload_info_Button)
    private TextView mUploadinfoTv;

    @ViewInject(R.id.upload_pic_close_btn)
    private Button mCloseBtn;

    @ViewInject(R.id.upload_scence_succed_layout)
    private RelativeLayout mUploadSuccedlayout;

    @ViewInject(R.id.upload_scence_falied_layout)
    private RelativeLayout mUploadfalilayout;

    @ViewInject(R.id.upload_pic_state_succed_tv)
    private TextView mSuccedTv;

    @ViewInject(R.id.upload_pic_loading_layout)
    private RelativeLayout mUploadloadinglayout;

    private boolean mIsUploadFailed = false;

    /**
     * Intent actions that swithInfoByLoad compares against getAction(). mAction takes these
     * values, and the info button click chooses between restart and cancel from them.
     */
    public static final String ACTION_SINGLE_TASK_OVER = "SCENE_SINGLE_SUCCED";
    public static final String ACTION_UPLOAD_FAIL = "SCENE_UPLOAD_FAIL";
    public static final String ACTION_ADDNEW_TASK = "SCEN_UPLOAD_ADD_TASK";
    public static final String ACTION_UPLOAD_SUCCESS = "SCENE_UPLOAD_SUCCED";
    public static final String ACTION_UPLOAD_PROGRESS = "SCENE_UPLOAD_PROGRESS";
    public static final String ACTION_UPLOAD_CANCEL = "SCENE_UPLOAD_CANCEL";
    public static final String ACTION_UPLOAD_CANCEL_ING = "ACTION_UPLOAD_CANCEL_ING";

    public static final String ACTION_UPLOAD_START="my_upload_START";

    /**
     * Last upload state shown on the panel. It starts empty, so the info button does nothing until
     * swithInfoByLoad or one of the reset methods has set a state.
     */
    private String mAction = "";

    /**
     * Set when a cancel action arrives and cleared on upload start, so a success that follows a
     * cancel is worded as a cancel.
     */
    private boolean isCancel = false;
    private boolean isFirstEnter = true;

    private static String tag=MainSceneFragment.class.getSimpleName();

    private static final String TV_UPLOAD_CANCEL_SUCCED = "取消成功";
    private static final String TV_UPLOAD_CANCEL_ING = "正在取消";
    private static final String TV_UPLOAD_CANCEL = "取消";
    private static final String TV_UPLOAD_SUCCED = "成功";
    private static final String TV_UPLOAD_FILAED = "重试";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent. ViewUtils.inject must run next, so that every @ViewInject
        // field is bound before initListView and the listeners below use them.
        view = inflater.inflate(R.layout.scenefragment, null);
        ViewUtils.inject(this, view);

        initListView();

        alphaAnimation2 = new TranslateAnimation(0f, 0f, 50f, 130f);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setRepeatCount(Animation.INFINITE);
        alphaAnimation2.setRepeatMode(Animation.REVERSE);

        // First page load. init=true makes this request show the progress indicator when it
        // starts; refreshes and scroll loads do not show it.
        RequestLocaleDialogList(false, true);

        main_top.setLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });

        // Closing from this button bypasses mOptUiHandle, so it happens even while paused. The
        // panel listener below then resets the panel and clears the current DTO.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mUpLoadPanel.setOpen(false, true);
            }
        });


        // Tapping the panel body opens the draft box screen for a result. onActivityResult only
        // forwards that result to the superclass.
        mUpLoadPanel.getContent().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityUtils.jumpForResult(getActivity(), DraughtBoxActivity.class);
            }
        });


        // The same button retries or cancels, depending on mAction. After a failure it restarts
        // the upload service and resets the panel to its loading look. While an upload is starting
        // or in progress it asks the service to cancel. In any other state, including the
        // cancelling state, the tap does nothing.
        mUploadinfoTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                if (mAction.equals(ACTION_UPLOAD_FAIL))
                {
                    UploadSenceService.actionRestart(getActivity());
                    UpdatePanelState();
                } else if(mAction.equals(ACTION_UPLOAD_START) || mAction.equals(ACTION_UPLOAD_PROGRESS)) {
                    UploadSenceService.actionCancel(getActivity());
                }
            }
        });


        // However the panel closes (close button, CLOSE_PANEL message or the user), its views are
        // reset and the current DTO is dropped from UploadUtils, so the next isLastBackTaskOver
        // check returns true.
        mUpLoadPanel.setOnPanelListener(new Panel.OnPanelListener()
        {
            @Override
            public void onPanelOpened(Panel panel) {}
            @Override
            public void onPanelClosed(Panel panel)
            {
                UpdatePanelState();
                UploadUtils.getInstance().setCurrentUploadDto(null);
            }
        });

        // With no current upload DTO, the panel shows the first draft. Otherwise a registered DTO
        // that last failed is shown for retry, and any other upload from an earlier session is
        // shown as being cancelled. Those branches rely on the DTO being non-null, which
        // isLastBackTaskOver guarantees.
        if(isLastBackTaskOver())
        {
            showHistoryDraught();
        }
        else if (UploadDTO.FAILED_FLAG.equals(UploadUtils.getInstance().mCurrentUpDto.getAction()))
        {
            reSetFailedPanelUi(UploadUtils.getInstance().mCurrentUpDto);
            // reSetFailedPanelUi does not open the panel itself, so it is opened here; the
            // cancelling reset below opens it on its own.
            mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
        }
        else
        {
            reSetCancelingPanelUi(UploadUtils.getInstance().mCurrentUpDto);
        }

        return view;
    }

    /**
     * True when UploadUtils holds no current upload DTO. It is false as soon as one is set,
     * whatever state that DTO is in.
     */
    public boolean isLastBackTaskOver()
    {

        UploadDTO mSelectDto = UploadUtils.getInstance().mCurrentUpDto;

        if (mSelectDto != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Puts the panel back into its waiting look: the picture and count are cleared, progress is at
     * zero and only the loading layout is visible. Called before a retry and whenever the panel
     * closes.
     */
    public void UpdatePanelState()
    {
        mUploadPic.setImageBitmap(null);
        mbubbleNumTv.setText("");

        mUploadloadinglayout.setVisibility(View.VISIBLE);
        mUploadSuccedlayout.setVisibility(View.INVISIBLE);
        mUploadfalilayout.setVisibility(View.INVISIBLE);
        mRoundProgress.setProgress(0);
        mUploadNumTv.setText("准备发送现场...");
    }

    /**
     * Does nothing when the cached draft list is empty. Otherwise the first draft becomes the
     * current upload DTO, which also makes isLastBackTaskOver false from then on. The draft is
     * shown with the retry look, and the panel is opened.
     */
    public void showHistoryDraught()
    {
        //这个逻辑,展示的是草稿箱的内容,先把需要处理的挑出来
        List<UploadDTO> mDraughtBoxList = CacheUtils.getInstance().getHistoryDraughtList().getDtoList();
        if (mDraughtBoxList.size() > 0)
        {
            UploadDTO selectDto = mDraughtBoxList.get(0);
            UploadUtils.getInstance().setCurrentUploadDto(selectDto);
            reSetFailedPanelUi(selectDto);
            mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
        }
    }

    /**
     * Set by onPause and cleared by onResume. OPEN_PANEL messages are dropped while it is true, so
     * the panel cannot open for a hidden fragment.
     */
    private boolean isOnBackGroud = false;
    @Override
    public void onResume()
    {
        super.onResume();
        // Cleared before any message is sent below; otherwise the handler would drop the
        // OPEN_PANEL requests this method sends.
        isOnBackGroud = false;

        UploadDTO selectDto = UploadUtils.getInstance().mCurrentUpDto;
        // Brings the panel in line with the current DTO after returning. An open panel with no DTO
        // left is closed. A closed panel is opened again when the DTO is failed or still in
        // progress. A DTO in any other state leaves a closed panel alone.
        if (mUpLoadPanel.isOpen())
        {
            if (selectDto == null)
            {
                mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(CLOSE_PANEL, null));
            }
        }
        else
        {
            if (selectDto != null && selectDto.getAction().equals(UploadDTO.FAILED_FLAG))
            {
                mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
            }
			else if(selectDto != null && selectDto.getAction().equals(UploadDTO.DOING_FLAG))
            {
                mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
            }
        }
    }
    /**
     * Message codes handled by mOptUiHandle.
     */
    public static final int CLOSE_PANEL = 1;
    public static final int OPEN_PANEL = 2;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. This handler is the only place the panel is opened, and it
     * skips the open while paused. Closing is always carried out, including the one-second delayed
     * close after a success.
     */
    private Handler mOptUiHandle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CLOSE_PANEL: {
                mUpLoadPanel.setOpen(false, true);
                break;
            }
            case OPEN_PANEL: {
                if (!isOnBackGroud)
                {
                    mUpLoadPanel.setOpen(true, true);
                }
                break;
            }

            }
        }
    };

    /**
     * Scroll position saved in onPause: the adapter position of the first visible row and that
     * row's top offset in pixels. listViewJump restores it.
     */
    private int index;
    private int top;

    @Override
    public void onPause() {
        super.onPause();
        isOnBackGroud = true;
        index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // With no child views, as in an empty list, the offset falls back to 0.
        top = (v == null) ? 0 : v.getTop();
    }

    /**
     * Shows an upload from an earlier session as being cancelled. The DTO must be non-null and
     * have at least one saved picture path, because the first path is displayed and the path count
     * goes into the bubble. Sets mAction to the cancelling state, which the info button ignores,
     * and opens the panel.
     */
    public void reSetCancelingPanelUi(UploadDTO dto)
	{
        mUploadloadinglayout.setVisibility(View.VISIBLE);
        mUploadSuccedlayout.setVisibility(View.INVISIBLE);
        mUploadfalilayout.setVisibility(View.INVISIBLE);
        mbubbleNumTv.setText(dto.getmPicFilesSavePath().size()+"");
        mUploadNumTv.setText("您上次退出匆忙,场景取消中...");
        mUploadinfoTv.setText("正在取消");
        App.getInstance().getBitmapUtils().display(mUploadPic, dto.getmPicFilesSavePath().get(0), App.getInstance().getTakePicDisplayConfig());

        mAction = "ACTION_UPLOAD_CANCEL_ING";
        mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
    }

    /**
     * Shows a DTO with the retry look: the failed layout is visible, the picture count is in the
     * bubble and the first picture is displayed. mAction becomes the fail action, so the next
     * button tap restarts the upload. Callers must send OPEN_PANEL themselves. Needs a non-empty
     * path list.
     */
    public void reSetFailedPanelUi(UploadDTO dto)
    {
        mUploadloadinglayout.setVisibility(View.INVISIBLE);
        mUploadSuccedlayout.setVisibility(View.INVISIBLE);
        mUploadfalilayout.setVisibility(View.VISIBLE);
        mbubbleNumTv.setText(dto.getmPicFilesSavePath().size() + "");
        mUploadinfoTv.setText("重试");
        App.getInstance().getBitmapUtils().display(mUploadPic, dto.getmPicFilesSavePath().get(0), App.getInstance().getTakePicDisplayConfig());

        mAction = ACTION_UPLOAD_FAIL;
    }

    /**
     * Maps one upload broadcast onto the panel. The intent must carry extras, because progress and
     * picnum are read from getExtras() for every action. The action is stored in mAction first, so
     * the info button follows the latest state. Actions not listed here leave the views unchanged.
     */
    public void swithInfoByLoad(Intent intent)
    {
        mAction = intent.getAction();
        int progress = intent.getExtras().getInt("progress");
        int picNum = intent.getExtras().getInt("picnum");

        if (mAction.equals(ACTION_UPLOAD_START))
        {
            mUploadloadinglayout.setVisibility(View.VISIBLE);
            mUploadSuccedlayout.setVisibility(View.INVISIBLE);
            mUploadfalilayout.setVisibility(View.INVISIBLE);
            mUploadinfoTv.setText("取消");
            mbubbleNumTv.setText(Integer.toString(picNum));
            // Needs a current DTO in UploadUtils with at least one saved path; the thumbnail is
            // its first picture.
            App.getInstance().getBitmapUtils().display(mUploadPic, UploadUtils.getInstance().mCurrentUpDto.getmPicFilesSavePath().get(0), App.getInstance().getTakePicDisplayConfig());

            mUploadNumTv.setText("准备上传图片...");

            mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));

            isCancel = false;

            // The close button is hidden while uploading and shown again only in the fail branch.
            mCloseBtn.setVisibility(View.GONE);
        }
        else if (mAction.equals(ACTION_UPLOAD_PROGRESS))
        {
            mRoundProgress.setProgress(progress);

            // estimate which picture is being uploaded from the overall progress
            String currentTv ="";

            // The thresholds split 0 to 100 into equal shares. With 3 pictures, progress 50 gives
            // 2 and progress 67 gives 3; with 2 pictures, progress 49 gives 1. For counts above
            // three the index stays empty, and the text shows only the total.
            if(picNum == 1)
            {
                currentTv="1";
            }
            else if(picNum == 2)
            {
                if(progress>=50)
                {
                    currentTv="2";
                }
                else
                {
                    currentTv="1";
                }
            }
            else if(picNum == 3)
            {
                if(progress>=33 && progress<=66)
                {
                    currentTv="2";
                }
                else if(progress>66)
                {
                    currentTv="3";
                }
                else if(progress<33)
                {
                    currentTv="1";
                }
            }

            String textInfo = "正在上传"+currentTv+"/"+picNum+"张图片...";
            mUploadNumTv.setText(textInfo);

            // Re-opens the panel if it was closed while progress is still arriving; the handler
            // still drops this request while paused.
            if(false == mUpLoadPanel.isOpen())
            {
                mOptUiHandle.sendMessage(mOptUiHandle.obtainMessage(OPEN_PANEL, null));
            }
        }
        else if (mAction.equals(ACTION_UPLOAD_FAIL))
        {
            mUploadloadinglayout.setVisibility(View.INVISIBLE);
            mUploadSuccedlayout.setVisibility(View.INVISIBLE);
            mUploadfalilayout.setVisibility(View.VISIBLE);
            mUploadinfoTv.setText("重试");
            // Posted on failure, on single-task completion and on success, so that subscribers on
            // the app bus are told that this upload ended.
            App.getInstance().getmBus().post( new UploadOverEvent("UploadOverEvent", Event.TAG_MAIN) );

            mCloseBtn.setVisibility(View.VISIBLE);
        }

        else if (mAction.equals(ACTION_SINGLE_TASK_OVER))
        {
            mUploadloadinglayout.setVisibility(View.INVISIBLE);
            mUploadSuccedlayout.setVisibility(View.VISIBLE);
            mUploadfalilayout.setVisibility(View.INVISIBLE);

            DialogUtils.showToastShort(getActivity(),
                    "正在继续下一条场景发送");

            App.getInstance().getmBus().post( new UploadOverEvent("UploadOverEvent", Event.TAG_MAIN) );

            mRoundProgress.setProgress(0);
        }
        else if (mAction.equals(ACTION_UPLOAD_CANCEL))
        {
            mUploadloadinglayout.setVisibility(View.INVISIBLE);
            mUploadSuccedlayout.setVisibility(View.VISIBLE);
            mUploadfalilayout.setVisibility(View.INVISIBLE);
            mSuccedTv.setText("发送取消!");
            isCancel = true;
        }
        else if (mAction.equals(ACTION_UPLOAD_SUCCESS))
        {
            mUploadloadinglayout.setVisibility(View.INVISIBLE);
            mUploadSuccedlayout.setVisibility(View.VISIBLE);
            mUploadfalilayout.setVisibility(View.INVISIBLE);

            if (isCancel)
            {
                mSuccedTv.setText("发送取消!");
                mUploadinfoTv.setText(TV_UPLOAD_CANCEL_SUCCED);
            }
            else
            {
                mSuccedTv.setText("发送成功!");
                mUploadinfoTv.setText(TV_UPLOAD_SUCCED);
            }

            App.getInstance().getmBus().post( new UploadOverEvent("UploadOverEvent", Event.TAG_MAIN) );
			
            // Closed one second later so the result text is visible first. The close goes through
            // the handler and triggers the panel listener's reset.
            mOptUiHandle.sendMessageDelayed(mOptUiHandle.obtainMessage(CLOSE_PANEL, null),
                    1000);
        }
        else if (mAction.equals(ACTION_UPLOAD_CANCEL_ING))
        {
            // Cancelling state: progress is reset and the texts change, while the layouts are left
            // as they were.
            mUploadinfoTv.setText("正在取消");

            mRoundProgress.setProgress(0);
            mUploadNumTv.setText("场景正在取消中...");
        }

    }

    
    
    
    /**
     * Only forwards to the superclass; the draft box result is not read here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Nests MyAdapter inside a swipe-dismiss adapter that reports to onDismiss, and that inside a
     * swing-in animation adapter bound to the list. It then wires the click, pull-to-refresh and
     * scroll-to-end loading.
     */
    private void initListView()
    {
        adapter = new MyAdapter(getActivity());
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(new SwipeDismissAdapter(adapter, this));
        swingBottomInAnimationAdapter.setAbsListView(listView);
        listView.setAdapter(swingBottomInAnimationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                Intent myIntent = new Intent(getActivity(), SceneListActivity.class);
                Bundle bundle = new Bundle();
                // The click position is lowered by one before indexing the adapter, so adapter
                // item 0 is reached from position 1.
                bundle.putSerializable(MACRO.NORMAL_OBJ,
                        adapter.getItem(position - 1));
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        });

        // The list's own load-more is disabled; further pages come from the scroll listener
        // instead.
        listView.setPullLoadEnable(false);
        listView.stopLoadMore();
        listView.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // The cursor must be set back to 1 before the request. Otherwise, once the last
                // page has set it to -1, the request would return at once. clearFlag=true replaces
                // the rows when the reply arrives.
                curPageIndex = 1;
                RequestLocaleDialogList(true, false);
                listView.setRefreshTime(DateUtil.getInterval(new Date()));
            }

            @Override
            public void onLoadMore()
            {
            }
        });


        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {
                // Fires when the last visible row is the one before the last item. For example,
                // first 5, visible 4 and total 10 give 9 == 9, which requests the next page.
                // curPageLoading keeps repeated scroll callbacks from stacking requests, and -1
                // after the last page stops them.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount - 1)
                {
                    RequestLocaleDialogList(false, false);
                }
            }

        });
    }

    /**
     * Reloads from page 1 only when the adapter is empty. It appends without clearing, which is
     * enough because there are no rows.
     */
    public void reloadLocaleDialogList()
    {

        if (adapter.getCount() <= 0)
        {
            curPageIndex = 1;
            RequestLocaleDialogList(false, false);

        }
    }

    /**
     * Removes the row with the same id, then notifies so the empty prompt updates.
     */
    public void deleteLocaleDialog(LocaleDialog dialog)
    {
        adapter.deleteLocaleDialog(dialog);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads page 1 and replaces the rows when the reply arrives. The scroll position saved in
     * onPause is restored at once, before that reply.
     */
    public void updateReplyMessage()
    {
        curPageIndex = 1;
        RequestLocaleDialogList(true, false);
        listView.setRefreshTime(DateUtil.getInterval(new Date()));
        listViewJump();
    }

    private void listViewJump()
    {
        listView.setSelectionFromTop(index, top);
    }

    /**
     * Next page to request, starting at 1. -1 means there are no more pages or a reply could not
     * be used, and loading resumes only when some code sets it back to 1. curPageLoading is true
     * while a request is in flight.
     */
    private int curPageIndex = 1;
    private boolean curPageLoading = false;

    /**
     * Requests one page of nearby dialogs. clearFlag replaces the rows on success instead of
     * appending to them; init shows the progress indicator when the request starts. Returns
     * without a request when paging has ended, which also stops any refresh or load-more
     * indicator, or when a request is already running.
     */
    private void RequestLocaleDialogList(boolean clearFlag, boolean init)
    {
        if (curPageIndex < 0)
        {
            listView.stopRefresh();
            listView.stopLoadMore();
            return;
        }

        if (curPageLoading)
            return;

        RequestParams params = new RequestParams();

        // Uses the location from getBdLoc when one is present and falls back to getLoc otherwise.
        if (Loc.getInstance().getLoc().getBdLoc() == null)
        {
            params.addBodyParameter("lon", "" + Loc.getInstance().getLoc().getLoc().getLongitude());
            params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getLoc().getLatitude());
        }
        else
        {
            params.addBodyParameter("lon",
                    "" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
            params.addBodyParameter("lat", "" + Loc.getInstance().getLoc().getBdLoc().getLatitude());
        }
        // Set before sending. Each path in onSuccess and onFailure clears it again; a value left
        // at true would block all later loads.
        curPageLoading = true;
        if (Loc.getInstance().getLoc().getBdLoc() != null)
        {
            LogUtils.logE("经纬度" + Loc.getInstance().getLoc().getBdLoc().getLongitude());
        }
        params.addBodyParameter("distance", "300");
        params.addBodyParameter("page", "" + curPageIndex);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("sessionKey", App.getInstance().getSessionKey());
        params.addBodyParameter("sessionUid", App.getInstance().getSessionUid());
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Page 1 sends an empty endDate. Later pages send the last loaded row's createTime,
        // formatted as yyyy-MM-dd HH:mm:ss, so the adapter must hold at least one row whenever the
        // page is above 1.
        params.addBodyParameter(
                "endDate",
                curPageIndex == 1 ? ""
                        : myFormat.format(adapter.getItem(adapter.getCount() - 1)
                                .getCreateTime()));

        App.getInstance().getHttp()
                .send(HttpRequest.HttpMethod.POST, "https://api.scenes.example/ver3/locale/dialog/listDefault.c", params,
                        new RequestCallBack<String>()
                        {
                            @Override
                            public void onStart()
                            {
                                // Only the initial load shows progress, but both onSuccess and
                                // onFailure hide it for every request.
                                if (init)
                                {
                                    TcLog.d(tag, "RequestLocaleDialogList: onStart "
                                            + params.toString());
                                    showProgress();
                                }
                            }

                            @Override
                            public void onLoading(long total, long current,
                                    boolean isUploading)
                            {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo)
                            {
                                hideProgress();

                                listView.stopRefresh();
                                listView.stopLoadMore();
                                // A body that cannot be parsed leaves result null and is handled
                                // like a null reply: paging stops with curPageIndex at -1.
                                LocaleDialogResult result = null;
                                try
                                {
                                    result = JSON.parseObject(responseInfo.result,
                                            LocaleDialogResult.class);
                                } catch (Exception e)
                                {
                                }
                                if (result == null)
                                {
                                    curPageIndex = -1;
                                    curPageLoading = false;
                                    TcLog.d(tag,
                                            "RequestLocaleDialogList: onSuccess result == null"
                                                    + responseInfo.result);
                                }
                                else
                                {
                                    if (result.getResult() != null)
                                    {
                                        // A non-empty page advances the cursor and an empty page
                                        // marks the end. For example, page 2 returns 10 rows and
                                        // the cursor moves to 3; page 3 returns 0 rows and the
                                        // cursor becomes -1.
                                        if (result.getResult().size() > 0)
                                        {
                                            curPageIndex++;
                                        }
                                        else
                                        {
                                            curPageIndex = -1;
                                        }

                                        // Clearing happens only after a usable reply, so the old
                                        // rows survive a failed or unparsable response.
                                        if (clearFlag)
                                        {
                                            adapter.clear();
                                        }

                                        for (int i = 0; i < result.getResult().size(); i++)
                                        {
                                            adapter.add(result.getResult().get(i));
                                        }

                                        // Goes through the overridden notifyDataSetChanged, which
                                        // toggles the empty prompt.
                                        adapter.notifyDataSetChanged();
                                        curPageLoading = false;
                                    }
                                    else
                                    {
                                        // A reply without a result list ends paging the same way
                                        // as an unparsable one.
                                        curPageIndex = -1;
                                        curPageLoading = false;
                                        TcLog.d(tag,
                                                "RequestLocaleDialogList: onSuccess result.getResult() == null"
                                                        + responseInfo.result);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg)
                            {
                                TcLog.d(tag, "RequestLocaleDialogList: onFailure " + msg);
                                // The cursor is left unchanged on failure, so the next trigger
                                // requests the same page again.
                                curPageLoading = false;
                                hideProgress();

                                listView.stopRefresh();
                                listView.stopLoadMore();
                            }
                        });

    }

    /**
     * ArrayAdapter of LocaleDialog rows. Lookups by user compare the intValue of the ids, and the
     * lookup methods skip rows whose user or id is missing.
     */
    private class MyAdapter extends ArrayAdapter<LocaleDialog>
    {
        private Context mContext;

        public MyAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // New rows are SceneItem views filled with false as the second argument; recycled
            // views are refilled with true.
            if (convertView == null)
            {
                convertView = new SceneItem(getActivity());
                ((SceneItem) convertView).setContent(getItem(position), false);
            }
            else
            {
                ((SceneItem) convertView).setContent(getItem(position), true);
            }

            return convertView;
        }

        /**
         * Replaces the user info on every row by the same user, not just the first match.
         */
        public void updateUserInfo(UserInfo userinfo)
        {
            if (userinfo == null || userinfo.getId() == null)
                return;

            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog obj = getItem(i);
                if (obj == null || obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
                    continue;
                if (userinfo.getId().intValue() == obj.getUserInfo().getId().intValue())
                {
                    obj.setUserInfo(userinfo);
                }
            }
        }

        /**
         * For every row by the user in the result, copies the relation and, when it is not blank,
         * the nickname onto that row's existing user info.
         */
        public void updateUserGetUserResult(UserGetUserResult userGetUserResult)
        {
            if (userGetUserResult == null || userGetUserResult.getResult() == null
                    || userGetUserResult.getResult().getUserInfo() == null)
                return;
            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog obj = getItem(i);
                if (obj == null || obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
                    continue;
                if (userGetUserResult.getResult().getUserInfo().getId().intValue() == obj.getUserInfo()
                        .getId().intValue())
                {
                    obj.setRelation(userGetUserResult.getResult().getRelation());
                    if (!StringUtils.isBlank(userGetUserResult.getResult().getUserInfo()
                            .getNickname()))
                    {
                        obj.getUserInfo().setNickname(
                                userGetUserResult.getResult().getUserInfo().getNickname());
                    }
                }
            }
        }

        /**
         * Copies the relation onto every row whose user id equals the contact's id. A null
         * relation or id makes the method return without changes.
         */
        public void updateUserContactsVo(UserContactsVo userContactsVo)
        {
            if (userContactsVo == null || userContactsVo.getRelation() == null
                    || userContactsVo.getId() == null)
                return;
            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog obj = getItem(i);
                if (obj == null || obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
                    continue;
                if (userContactsVo.getId().intValue() == obj.getUserInfo().getId().intValue())
                {
                    obj.setRelation(userContactsVo.getRelation());
                }
            }
        }

        /**
         * Sets the relation to 0 on each row whose user id, as a decimal string, equals any entry
         * in the array. For example, the entry "42" matches a row whose user id is 42. Null
         * entries are skipped.
         */
        public void updateUserInfo(String[] arrayList)
        {
            if (arrayList == null)
                return;

            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog obj = getItem(i);
                if (obj == null || obj.getUserInfo() == null || obj.getUserInfo().getId() == null)
                    continue;
                for (int j = 0; j < arrayList.length; j++)
                {
                    if (arrayList[j] != null
                            && arrayList[j].compareTo(obj.getUserInfo().getId() + "") == 0)
                    {
                        obj.setRelation(0);
                    }

                }
            }
        }

        /**
         * Removes only the first row whose id compares equal and then stops, so the loop never
         * runs on indexes shifted by the removal.
         */
        public void deleteLocaleDialog(LocaleDialog dialog)
        {
            if (dialog == null || dialog.getId() == null)
                return;

            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog obj = getItem(i);
                if (obj == null || obj.getId() == null)
                    continue;

                if (obj.getId().compareTo(dialog.getId()) == 0)
                {
                    remove(i);
                    break;
                }
            }
        }

        /**
         * Builds a row from the entity and puts it at the top. Address, latitude and longitude
         * fall back to the nested locale content when they are blank or null on the entity; the
         * picture path comes only from there. The relation is set to 5, so removeBlackListItems
         * keeps the row.
         */
        public void updateSceneMessageEntity(SceneMessageEntity sceneMsgEntity)
        {
            if (sceneMsgEntity != null)
            {
                LocaleDialog obj = new LocaleDialog();
                obj.setId(sceneMsgEntity.getId());
                obj.setCreateTime(sceneMsgEntity.getCreateTime());
                obj.setName(sceneMsgEntity.getName());
                obj.setSort(sceneMsgEntity.getSort());
                obj.setLat(sceneMsgEntity.getLat());
                obj.setLon(sceneMsgEntity.getLon());
                obj.setLocationAddr(sceneMsgEntity.getLocationAddr());
                obj.setContent(sceneMsgEntity.getContent());
                if (sceneMsgEntity.getLocaleContent() != null)
                {
                    obj.setPicPath(sceneMsgEntity.getLocaleContent().getPicPath());
                    if (StringUtils.isBlank(obj.getLocationAddr()))
                    {
                        obj.setLocationAddr(sceneMsgEntity.getLocaleContent().getLocationAddr());
                    }
                    if (obj.getLat() == null)
                    {
                        obj.setLat(sceneMsgEntity.getLocaleContent().getLat());
                    }
                    if (obj.getLon() == null)
                    {
                        obj.setLon(sceneMsgEntity.getLocaleContent().getLon());
                    }
                }
                obj.setAudioPath(sceneMsgEntity.getAudioPath());
                obj.setUserInfo(sceneMsgEntity.getUserInfo());
                obj.setRelation(5);
                add(0, obj);
            }
        }

        /**
         * Keeps rows whose relation, as text, is not "4". A null relation becomes "null" and is
         * kept. The rows are rebuilt through clear and addAll on the fragment's adapter field,
         * which holds this same instance.
         */
        public void removeBlackListItems()
        {
            ArrayList<LocaleDialog> list = new ArrayList<LocaleDialog>();
            for (int i = 0; i < getCount(); i++)
            {
                LocaleDialog temp = getItem(i);
                if (temp == null)
                    continue;
                if ("4".compareTo("" + temp.getRelation()) != 0)
                {
                    list.add(temp);
                }
            }
            adapter.clear();
            adapter.addAll(list);
        }

        /**
         * Each notify also shows the empty prompt with the bouncing arrow when there are no rows,
         * and otherwise hides the prompt and stops the arrow.
         */
        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();

            if (getCount() <= 0)
            {
                empty_prompt.setVisibility(View.VISIBLE);
                empty_arrow.setAnimation(alphaAnimation2);
                alphaAnimation2.start();
            }
            else
            {
                empty_prompt.setVisibility(View.GONE);
                empty_arrow.clearAnimation();
            }
        }
    }

    /**
     * Positions arrive sorted highest first, so each removal leaves the smaller positions still to
     * be removed pointing at the same rows.
     */
    @Override
    public void onDismiss(AbsListView listView, int[] reverseSortedPositions)
    {
        for (int position : reverseSortedPositions)
        {
            adapter.remove(position);
        }
    }

    /**
     * Neither argument is read. The list is re-requested with the clear flag from page 1.
     */
    public void updateUserInfo(UserInfo userinfo, UserDynamic userDynamic)
    {
        curPageIndex = 1;
        RequestLocaleDialogList(true, false);
    }

    /**
     * Patches relations and nicknames, drops the rows now at relation 4, then notifies once.
     */
    public void updateUserGetUserResult(UserGetUserResult userGetUserResult)
    {
        adapter.updateUserGetUserResult(userGetUserResult);
        adapter.removeBlackListItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the contact's relation onto matching rows, drops the rows now at relation 4, then
     * notifies once.
     */
    public void updateUserContactsVo(UserContactsVo userContactsVo)
    {
        adapter.updateUserContactsVo(userContactsVo);
        adapter.removeBlackListItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets matching rows to relation 0 and notifies. No filtering is needed, because
     * removeBlackListItems drops only relation 4.
     */
    public void updateRelationByDelBlacklist(String[] arrayList)
    {
        adapter.updateUserInfo(arrayList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Null entities are ignored. Otherwise the new row goes first, rows at relation 4 are dropped
     * and the list is redrawn.
     */
    public void updateSceneMessageEntity(SceneMessageEntity sceneMsgEntity)
    {
        if (sceneMsgEntity != null)
        {
            adapter.updateSceneMessageEntity(sceneMsgEntity);
            adapter.removeBlackListItems();
            adapter.notifyDataSetChanged();
        }
    }

}
