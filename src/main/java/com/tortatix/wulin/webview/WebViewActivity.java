/*
 * Shows a web page in a WebView with a control bar for back, forward, refresh/stop and close.
 * openWebViewActivity packs an orientation and a url into Intent extras, which are read back
 * during onCreate. Window settings and orientation are applied first, then the layout is set and
 * its views are bound, and the url is loaded last. Navigation clicks and the Back key are routed
 * to the WebView's history. The two client inner classes feed page start, page finish and load
 * progress back into the control bar and progress bar. Protected hooks let subclasses change the
 * orientation, url loading or client setup.
 */
package com.tortatix.wulin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellelin.qworld.R;

public class WebViewActivity extends Activity {

    public static void openWebViewActivity(Context context, int screenOrientation, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        // These keys must match the ones read in initOrientation and openUrl.
        intent.putExtra("orientation", screenOrientation);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    protected WebViewControlLayout mControlLayout;
    protected ProgressBar mProgressBar;
    protected WebView mWebView;

    private static final int REFLECT_LAYER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws. That is why
        // configuration comes before initView.
        initConfiguration();
        initView();

        // Loading happens last because mWebView is bound only inside initView.
        openUrl();
    }

    private void initConfiguration() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initOrientation();
    }

    protected void openUrl() {
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    protected void initOrientation() {
        // If the extra is missing, the default 0 equals SCREEN_ORIENTATION_LANDSCAPE.
        setRequestedOrientation(getIntent().getIntExtra("orientation", 0));
    }

    protected void initView() {
        setContentView(R.layout.fragment_webview);
        // Passes the root view of the layout that setContentView just installed.
        initViews(getContentView(this));
        initViewDataAndAction();
    }

    private void initViews(View view) {
        mControlLayout = (WebViewControlLayout) view.findViewById(R.id.webview_control);
        mProgressBar = (ProgressBar) view.findViewById(R.id.webview_progressbar);
        mWebView = (WebView) view.findViewById(R.id.mywebview);
    }

    /**
     * 获取activity布局
     */
    public static View getContentView(final Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        FrameLayout contentFrameLayout = (FrameLayout) ((ViewGroup) rootView).findViewById(android.R.id.content);
        // After setContentView, the inflated layout is the first child of the android.R.id.content
        // frame. Called any earlier, the frame has no child.
        return contentFrameLayout.getChildAt(0);
    }

    /**
     * 初始化View的数据和动作
     */
    private void initViewDataAndAction() {

        // Gives the WebView focus so that it receives key input from the start.
        mWebView.requestFocus(View.FOCUS_DOWN);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the WebView still handles
                // scrolling and taps.
                return false;
            }
        });

        mControlLayout.setGoBackListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The guard makes a press with no history do nothing.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });

        mControlLayout.setGoForwardListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });

        mControlLayout.setStopListener(new View.OnClickListener() {
            public void onClick(View view) {
                mWebView.stopLoading();
            }
        });

        mControlLayout.setRefreshListener(new View.OnClickListener() {
            public void onClick(View view) {
                mWebView.reload();
            }
        });

        mControlLayout.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Before any page loads, both history checks are false, so back and forward start
        // disabled.
        setWebViewControlLayout();

        // Client setup comes after all buttons are wired, and subclasses can override it.
        onInitViewDataAndAction();
    }

    @Override
    public void onBackPressed() { // 监听返回键
        // The Back key walks the WebView history first. Only when no history is left does the
        // default action close the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    protected void onInitViewDataAndAction() {
        MyWebViewClient myWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(myWebViewClient);
        // The chrome client drives the progress bar, and the view client drives the refresh/stop
        // swap and the history states.
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // 允许启用js
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    protected void setWebViewControlLayout() {
        // The enabled state is applied to the button layouts and refreshed after every finished
        // page.
        mControlLayout.setGoBackEnableState(mWebView.canGoBack());
        mControlLayout.setGoForwardEnableState(mWebView.canGoForward());
    }

    protected class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mControlLayout != null) {
                // false swaps the stop button back to refresh. The progress bar is hidden in the
                // same step.
                mControlLayout.setRefreshImageViewState(false);
                mProgressBar.setVisibility(View.GONE);
            }

            // History can change with each finished load, so back and forward are re-synced here.
            setWebViewControlLayout();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mControlLayout != null) {
                // true shows stop and hides refresh while the page loads.
                mControlLayout.setRefreshImageViewState(true);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    protected class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100. With the ProgressBar's default max of 100, a value
            // of 40 fills 40 percent.
            mProgressBar.setProgress(newProgress);
        }
    }
}
