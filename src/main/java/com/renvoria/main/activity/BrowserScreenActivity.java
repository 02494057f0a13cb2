/*
 * Shows a web page in a WebView, with a title bar and a thin progress bar. onCreate reads the url,
 * an optional title and an optional POST body from the intent extras, configures the WebView, then
 * either posts the body or loads the url. The title's back button steps back through the WebView
 * history and closes the screen when there is none left. A download hands its url to whatever app
 * handles ACTION_VIEW, and the screen then closes.
 */
package com.renvoria.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.renvoria.main.BaseActivity;
import com.renvoria.main.Globe;
import com.renvoria.main.R;
import com.renvoria.main.Rectangle;
import com.renvoria.main.utils.T;
import com.renvoria.main.view.ProgressCtrl;
import com.renvoria.main.widget.MyWebVeiw;
import com.renvoria.main.widget.Title;

import java.net.MalformedURLException;
import java.net.URL;

public class BrowserScreenActivity extends BaseActivity {

    private MyWebVeiw myWebView;
    private Title mTitle;
    private FrameLayout mFrameLayout;
    private ProgressCtrl progressCtrl;
    /**
     * The current url: taken from the nexturl extra, then replaced on each navigation in
     * shouldOverrideUrlLoading.
     */
    private String infourl = "";
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_layout);
        Globe.containers.add(this);
        Intent intent = getIntent();
        // The starting intent must carry extras; if it has none, bd is null and the next line
        // throws.
        Bundle bd = intent.getExtras();
        infourl = bd.getString("nexturl");
        title = bd.getString("browser_title");
        // When post_data is present the url is requested as a POST with those bytes, otherwise it
        // is loaded as a GET.
        byte[] postData = bd.getByteArray("post_data");
        mFrameLayout = (FrameLayout) findViewById(R.id.browser_progress);
        progressCtrl = new ProgressCtrl(this);
        mFrameLayout.addView(progressCtrl);
        myWebView = (MyWebVeiw) findViewById(R.id.browser_webview);
        mTitle = (Title)findViewById(R.id.main_top);
        // A missing or empty browser_title leaves the title from the layout in place.
        if(!TextUtils.isEmpty(title)){
            mTitle.setTitle(title);
        }
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        myWebView.getSettings().setSavePassword(false);
        // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (postData != null) {
            myWebView.postUrl(infourl, postData);
        } else {
            myWebView.loadUrl(infourl);
        }

        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                URL tempURL = new URL(myWebView.getUrl());
                tempURL.getFile();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Back steps through the page history first and leaves the screen only when there is
            // none.
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
                moveTaskToFront();
            }
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在WebView跳转到新的url时被调用
                infourl = url;
                // Returning false lets the WebView load the new url itself, so links open inside
                // this screen.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                //在页面开始加载时调用
                progressCtrl.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //在页面加载结束时调用
                progressCtrl.end();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the page load without asking the user.
                handler.cancel(); // 证书无效时不继续加载
            }
        });

        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                System.out.println("progress= " + progress);
                // The 0 to 100 load progress is passed straight to the bar.
                progressCtrl.setProgress(progress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert text appears as a long toast instead of a dialog. Cancelling result
                // closes the script's alert, and returning true suppresses the default dialog.
                T.showLong(getApplicationContext(), message);
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
            }
        });


        //下载交给系统处理
        myWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download url is handed to any app that handles ACTION_VIEW for it, and this
                // screen then finishes.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            }
        });

        // The bar spans the full screen width at 6 pixels high and is started before the first
        // onPageStarted arrives.
        progressCtrl.setRect(new Rectangle(0, 0, Globe.fullScreenWidth, 6));
        progressCtrl.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
}
