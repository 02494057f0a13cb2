/*
 * Shows the add-friends screen: a ViewPager holding a single contacts fragment, a title bar whose
 * left button closes the screen, and search icons that open a search popup anchored under the top
 * line. It extends FragmentActivity directly, reports sessions to the Umeng analytics agent in
 * onResume and onPause, and stops ShareSDK in onStop.
 */
package com.renvoria.main.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.fragment.AddFriendsFragment_Contacts;
import com.renvoria.main.popup.SearchAFPopupWindow;
import com.renvoria.main.widget.Title;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsActivity extends FragmentActivity implements SearchAFPopupWindow.OnSearchAFPopupWindowClickListener {

    @ViewInject(R.id.main_top)
    private Title main_top;

    private ViewPager mViewPager;
    //Fragment对象
    private AddFriendsFragment_Contacts chatFragment;
    private MyPagerAdapter myPagerAdapter;
    //装载Fragment的集合
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    //装载标题的集合
    private List<String> mTitleList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriends_activity);
        ViewUtils.inject(this);
        initView();
        // Registers the screen in Globe.containers so finishAllActivity closes it too.
        Globe.containers.add(this);
    }

    @Override
    protected void onStop() {
        // Runs on every onStop, including when another screen only covers this one.
        ShareSDK.stopSDK(this);
        super.onStop();
    }

    private void initView() {
        main_top.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                moveTaskToFront();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        chatFragment = new AddFriendsFragment_Contacts();
        Bundle b = new Bundle();
        // The fragment receives index 0, its position as the only page, through its arguments.
        b.putInt("index", 0);
        chatFragment.setArguments(b);
        mFragmentList.add(chatFragment);
        // Both lists are handed to the adapter as the same objects; mTitleList stays empty, so
        // every page title comes back as an empty string.
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mViewPager.setAdapter(myPagerAdapter);
    }

    /**
     * Asks ActivityManager to bring this activity's task to the foreground; the left title button
     * calls it right after finish.
     */
    public void moveTaskToFront() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
    }

    public void onLeftBtnClick(View view) {
        finish();
    }

    @OnClick({R.id.imageview_topline, R.id.imageview_search})
    public void onContactsSearch_Click(View v) {
        // Both icons anchor the popup to the top-line view, whichever one was tapped.
        showSearchAFPopupWindow(findViewById(R.id.imageview_topline));
    }

    protected void showSearchAFPopupWindow(View view) {
        // 实例化SearchAFPopupWindow
        SearchAFPopupWindow menuWindow = new SearchAFPopupWindow(this);
        // This activity receives the popup's search callback through onSearchAFClick.
        menuWindow.setOnSearchPopupWindowClickListener(this);
        // 显示窗口
        menuWindow.showPopup(view);//设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onSearchAFClick(View v) {
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        private List<String> titleList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titleList = titleList;
        }

        @Override
        public Fragment getItem(int arg0) {
            // With a null or empty list getCount is 0, so the pager asks for no item; otherwise
            // arg0 must be below the list size.
            if (fragmentList == null || fragmentList.size() == 0) {
                return null;
            }
            return fragmentList.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions without a title, which here means every position, get an empty string
            // instead of an out-of-range error.
            return titleList.size() > position ? titleList.get(position) : "";
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }

    // 始终显示输入框
    private final Handler handlerPIMW = new Handler();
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
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics agent can measure how long this screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
