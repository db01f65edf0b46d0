/*
 * Shows one news article full-screen in a WebView. onCreate makes a bare FrameLayout the content
 * view, reads the URL and title extras that the news list puts, and sets up the action bar.
 * initWebView then adds the WebView to that frame and loads the URL, and the up arrow closes the
 * screen.
 */
package com.selvedor.android.customer.homeFragmentPages.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings({"unused"})
public class NewsDetailActivity extends AppCompatActivity {
    // Root container assigned in onCreate; initWebView adds its WebView here, so the frame must
    // exist before initWebView runs.
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(layoutParams);
        setContentView(mFrameLayout);

        Intent intent = getIntent();
        // These keys must match the ones the news list puts; a missing extra comes back as null.
        String newsUrl = intent.getStringExtra("newsUrl");
        String newsTitle = intent.getStringExtra("newsTitle");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(newsTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        initWebView(newsUrl);
    }

    @SuppressWarnings({"unused", "deprecation"})
    private void initWebView(String newsUrl) {
        WebView webView = new WebView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        mFrameLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        // 不支持缩放
        webSettings.setSupportZoom(false);

        // 默认编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        //把图片调整到适合webview的大小
        webSettings.setLoadsImagesAutomatically(true);
        // Together these lay the page out at its declared viewport width and then zoom it out so
        // that whole width fits the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // when there is none.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(newsUrl);
    }

    // The up arrow finishes the activity; every item, that one included, still falls through to
    // the superclass result.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
