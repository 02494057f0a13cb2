/*
 * Base activity that registers each instance with the App object in onCreate and removes it in
 * onDestroy, logging memory figures at both points. It also gives subclasses shared helpers:
 * toasts, showing and hiding the soft keyboard, caller file/line/method lookups from the stack, a
 * timestamp string and the window's visible frame.
 */
package com.drarevan.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drarevan.utils.Toasts;
import com.renvoria.main.App;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 各activity的基类，包含了各activity常用的功能
 */
public class ActivityBase extends Activity {
    /**
     * Log tag used for the instance-address line in onCreate.
     */
    private static String tag = ActivityBase.class.getSimpleName();
    protected App mApplication;
    protected int guideResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag, "ActivityBase 地址: " + this);
        System.gc();
        // The cast assumes the application class is App; any other application class makes this
        // throw ClassCastException.
        mApplication = (App) getApplication();
        // Registration here is paired with delActivity in onDestroy, so the App list holds an
        // activity only between these two callbacks.
        mApplication.addActivity(this);
        // Called from onCreate, so the tag names this file, its line and the method onCreate, like
        // "[ActivityBase.java | n | onCreate]".
        outputMemoryInfo(getFileLineMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void setGuideResId(int resId) {
        this.guideResourceId = resId;
    }

    public void showToast(CharSequence msg) {
        // Concatenating with "" turns a null msg into the text "null" rather than failing.
        Toasts.toast(getApplicationContext(), "" + msg);
    }

    private String getAvailMemory() {//获取android当前可用内存大小
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo mi = new MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes; formatFileSize turns it into a human-readable size string.
        return Formatter.formatFileSize(getBaseContext(), mi.availMem);
    }

    public void outputMemoryInfo(String strTag) {
        try {
            long appTotalMemory = mApplication.getPerApplicationMemory();
            long appNativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
            // Any exception from the memory queries or formatting is caught, and only a fixed
            // message is logged at debug level.
            Log.e(strTag, "手机可用内存: " + getAvailMemory() + " APK 总内存： " + appTotalMemory + "M  APK 已经使用内存： " + Formatter.formatFileSize(getBaseContext(), appNativeHeapAllocatedSize));
        } catch (Exception e) {
            Log.d(strTag, "outputMemoryInfo() happen exception.");
        }
    }

    public void hideSoftInput(EditText edit) {
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests no extra hide conditions.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public void showSoftInput(EditText edit) {
        edit.setFocusable(true);
        edit.requestFocus();
        InputMethodManager m = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up can hide it.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static String getFileLineMethod() {
        String result = "getFileLineMethod() happen exception.";
        try {
            // Frame 0 is this method itself; frame 1 is whoever called it.
            StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];

            StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getFileName())
                    .append(" | ").append(traceElement.getLineNumber()).append(" | ")
                    .append(traceElement.getMethodName()).append("]");
            result = toStringBuffer.toString();
        } catch (Exception e) {
        }

        // If the stack lookup fails, the preset fallback text is returned.
        return result;
    }

    /**
     * _FILE_, _FUNC_ and _LINE_ each read frame 1 of a fresh stack trace, so they describe the
     * caller's position.
     */
    public static String _FILE_() {

        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];

        return traceElement.getFileName();
    }

    public static String _FUNC_() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    public static int _LINE_() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];

        return traceElement.getLineNumber();
    }

    public static String _TIME_() {

        Date now = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the pattern gives millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(now);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.delActivity(this);
        // Uses a fixed tag here instead of the caller info that onCreate logs.
        outputMemoryInfo("ActivityBase");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public Rect getWindowVisibleDisplayFrame() {
        Rect frame = new Rect();
        // Fills frame with the part of the window that is currently visible, in window
        // coordinates.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame;
    }

}
