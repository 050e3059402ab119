/*
 * Provides a toolbar view that inflates its own layout into itself. Its close, back, forward,
 * refresh and stop areas are reached only through setters for listeners, enabled state and
 * visibility. Each constructor stores the context and then runs initView, so every child view is
 * bound once construction returns. Refresh and stop share one slot: setRefreshImageViewState shows
 * exactly one of the two layouts. The starting state shows stop, which matches a page that is
 * still loading. The owning activity attaches the click handlers and drives these states as pages
 * load.
 */
package com.tortatix.wulin.webview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellelin.qworld.R;

/**
 * 前进后退webview控件布局
 */
public class WebViewControlLayout extends RelativeLayout {

    private View mDeleteLayout, mGoBackLayout, mGoForwardLayout, mControlBackwardOrForwardLayout, mRefreshLayout, mStopLayout;
    private TextView mDeleteTextView;
    private ImageView mGoBackImageView, mGoForwardImageView, mRefreshImageView, mStopImageView;

    private Context mContext;

    public WebViewControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    public WebViewControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WebViewControlLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this layout and the
        // returned view is this layout itself. The lookups in initViews therefore search this
        // view.
        View mainView = layoutInflater.inflate(R.layout.webview_control_layout, this, true);
        initViews(mainView);

        // Set in code after the super constructor, this colour replaces any background given in
        // XML attributes.
        this.setBackgroundColor(Color.parseColor("#242424"));
        // Converts 15dp to pixels with rounding. At density 2.0 this is 15*2+0.5=30.5, which
        // becomes 30. At density 2.625 it is 39.875, which becomes 39.
        int paddingInPx = (int) (getResources().getDisplayMetrics().density * 15 + 0.5f);
        this.setPadding(paddingInPx, 0, paddingInPx, 0);

        // Matches setRefreshImageViewState(true), the loading state.
        mRefreshLayout.setVisibility(View.GONE);
        mStopLayout.setVisibility(View.VISIBLE);
    }

    private void initViews(View mainView) {
        mRefreshLayout = mainView.findViewById(R.id.refresh_layout);
        mStopLayout = mainView.findViewById(R.id.stop_layout);
        mDeleteLayout = mainView.findViewById(R.id.top_delete_layout);
        mDeleteTextView = (TextView) mainView.findViewById(R.id.top_delete);
        mGoBackImageView = (ImageView) mainView.findViewById(R.id.go_back);
        mGoBackLayout = mainView.findViewById(R.id.go_back_layout);
        mGoForwardImageView = (ImageView) mainView.findViewById(R.id.go_forward);
        mGoForwardLayout = mainView.findViewById(R.id.go_forward_layout);
        mRefreshImageView = (ImageView) mainView.findViewById(R.id.refresh);
        mStopImageView = (ImageView) mainView.findViewById(R.id.stop);
        mControlBackwardOrForwardLayout = mainView.findViewById(R.id.control_layout);
    }

    public void setDeleteListener(OnClickListener onClickListener) {
        mDeleteLayout.setOnClickListener(onClickListener);
    }

    public void setGoBackEnableState(boolean state) {
        // The enabled flag goes on the layout that holds the listener, and a disabled view does
        // not fire its click.
        mGoBackLayout.setEnabled(state);
    }

    public void setGoBackListener(OnClickListener onClickListener) {
        mGoBackLayout.setOnClickListener(onClickListener);
    }

    public void setGoForwardEnableState(boolean state) {
        mGoForwardLayout.setEnabled(state);
    }

    public void setGoForwardListener(OnClickListener onClickListener) {
        mGoForwardLayout.setOnClickListener(onClickListener);
    }

    public void setNextPreviousButtonGone() {
        // GONE also frees the space these buttons took in the bar.
        mGoBackLayout.setVisibility(GONE);
        mGoForwardLayout.setVisibility(GONE);
    }

    public void setRefreshButtonGone() {
        // This hides the inner images rather than the refresh and stop layouts. Later calls to
        // setRefreshImageViewState toggle only the containers, so the images stay hidden.
        mRefreshImageView.setVisibility(GONE);
        mStopImageView.setVisibility(GONE);
    }

    public void setRefreshImageViewState(boolean isStop) {
        // true means a page is loading, so stop shows. false means idle, so refresh shows.
        if (isStop) {
            mRefreshLayout.setVisibility(View.GONE);
            mStopLayout.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mStopLayout.setVisibility(View.GONE);
        }
    }

    public void setRefreshListener(OnClickListener onClickListener) {
        // The refresh and stop listeners sit on the layouts, so whichever one is visible receives
        // the tap.
        mRefreshLayout.setOnClickListener(onClickListener);
    }

    public void setStopListener(OnClickListener onClickListener) {
        mStopLayout.setOnClickListener(onClickListener);
    }

}
