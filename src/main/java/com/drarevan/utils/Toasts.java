/*
 * Shows two kinds of notices: ordinary Toasts inflated from custom layouts, and a push banner
 * added straight to the WindowManager near the top of the screen. The banner's window manager,
 * view, shown flag, handler and timeout runnable are static, so only one banner is tracked at a
 * time and a new toastPush replaces the current one. The banner goes away when its close image is
 * tapped or after 6 seconds on the caller's handler.
 */
package com.drarevan.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvoria.main.R;

import in.srain.cube.util.LocalDisplay;

public class Toasts {

    private static WindowManager wm;
    private static View view;
    /**
     * True while a banner is added; every removal path checks it and view.getParent() before
     * calling removeView.
     */
    private static boolean isShow = false;
    private static Handler mainHandler;
    private static Runnable r;

    public static void toast(Context context, String content) {
        toast(context, content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0);
    }

    public static void toastEx(Context context, String content, int duration) {
        toast(context, content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, duration);
    }

    @SuppressWarnings("deprecation")
    public static void toastPush(Context context, String content, Handler handler) {
        if (isShow) {
            if (view.getParent() != null) {
                wm.removeView(view);
                // Cancelling the old timeout matters because the runnable reads the static view,
                // which is about to point to the new banner and would otherwise remove it early.
                mainHandler.removeCallbacks(r);
                isShow = false;
            }
        }

        WindowManager.LayoutParams wmParams = null;

        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // Inflated with no parent, so the size and position come from wmParams below rather than
        // from the layout root.
        view = LayoutInflater.from(context).inflate(R.layout.toast_item_push, null);

        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(content);
        ImageView imgView = (ImageView) view.findViewById(R.id.toast_cancel);
        // The close button removes the banner but leaves the timeout posted; when that runnable
        // runs later, it sees isShow false and does nothing.
        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    if (view.getParent() != null) {
                        wm.removeView(view);
                        isShow = false;
                    }
                }
            }
        });

        // TYPE_PHONE is an overlay window type that needs the system overlay permission; it is
        // deprecated, which is why the warning is suppressed.
        wmParams.type = LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // Touches outside the banner pass to the windows behind it, and the banner never takes key
        // focus.
        wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        // Full screen width, 40 dp tall, placed 56 dp below the top; dp values are converted
        // through DipPixesUtil.dip2px.
        wmParams.height = DipPixesUtil.dip2px(context, 40);
        wmParams.gravity = Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = DipPixesUtil.dip2px(context, 56);

        wm.addView(view, wmParams);
        isShow = true;

        // The timeout runs on whatever looper the caller's handler belongs to.
        mainHandler = handler;
        r = new Runnable() {

            @Override
            public void run() {
                //超时后自动移除
                if (isShow) {
                    if (view.getParent() != null) {
                        wm.removeView(view);
                        isShow = false;
                    }
                }
            }
        };

        // Removes the banner 6000 ms after it is shown unless it was already closed.
        mainHandler.postDelayed(r, 6000);
    }

    private static void toast(Context context, String content, int gravity, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_item, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        textView.setText(content);
        Toast toast = new Toast(context);
        // toast() passes 0, which equals Toast.LENGTH_SHORT; toastEx passes its duration through
        // unchanged.
        toast.setDuration(duration);
        // Offset 200 px on y lifts the toast above the bottom edge.
        toast.setGravity(gravity, 0, 200);
        toast.setView(view);
        toast.show();
    }


    /**
     * Image variant: id may be any resource that can serve as a view background, and it is shown
     * centred with 17 px offsets.
     */
    public static void toast(Context context, int id, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_item2, null);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.toast_img);
        // 此处id为相应图片的ID 或者是animation的ID或者color的ID
        imageView.setBackgroundResource(id);
        textView.setText(content);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        // 居中显示
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 17, 17);
        toast.setView(view);
        toast.show();
    }
}
