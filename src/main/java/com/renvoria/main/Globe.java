/*
 * Holds process-wide static state shared between screens: screen size and density, picture folder
 * paths and lists, the selected upload item, and a registry of live activities that
 * finishAllActivity tears down.
 */
package com.renvoria.main;

import Bean.UploadDTO;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Globe {

    public static int fullScreenWidth = 0;
    public static int fullScreenHeight = 0;
    public static String SOURCE_PICTURE_FOLDER = null;
    public static String SAVED_PICTURE_FOLDER = null;
    public static List<String> mScenePicturePath = new ArrayList<String>();
    public static List<String> mSceneSavedPath = new ArrayList<String>();
    public static UploadDTO mSelectUpDto = new UploadDTO();
    public static int densityDpi = 0;

    public static ArrayList<Activity> containers = new ArrayList<Activity>();

    /**
     * 结束app所有的activity
     * @param isKillProcess 是否结束进程
     * @param context 如果结束进程则需要传入context
     */
    public static void finishAllActivity(boolean isKillProcess, Context context) {
        int len = containers.size();
        // Walks from the last index down so that removing index i never shifts an entry not yet
        // visited; activities that are already finishing are only dropped from the list.
        for (int i = len - 1; i >= 0; i--) {
            Activity activity = containers.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            containers.remove(i);
        }

        System.gc();
        containers.clear();

        if (isKillProcess) {
            // The context is read only here, so it may be null when isKillProcess is false.
            MobclickAgent.onKillProcess(context);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
