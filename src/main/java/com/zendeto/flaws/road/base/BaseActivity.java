/*
 * Gives every screen one creation order: inflate the layout named by getLayoutId, bind the
 * annotated views, store the activity as context, then call initViews. Because of this order,
 * subclasses can use bound views and context inside initViews. Activity results are passed on to
 * handleActivityResult, which does nothing unless a subclass overrides it.
 */
package com.zendeto.flaws.road.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * 页面基类：设置布局、绑定视图，再交给子类初始化
 */
public abstract class BaseActivity extends Activity {

    protected Context context;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because the annotated views are looked up in the
        // layout that was just set.
        ButterKnife.bind(this);
        // context is set before initViews, which uses it, for example for the list's
        // LinearLayoutManager.
        context = this;
        initViews();
    }

    /**
     * Stand-in for the ad banner: there is no ad network here, so both slots stay empty.
     */
    protected void loadBanner(FrameLayout bannerView, ViewGroup bannerContainer) {
    }

    protected void showTip(View view, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses override handleActivityResult instead of this method, so the call to super
        // always runs first.
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
