/*
 * Full-screen activity that shows a WebView page while handing an APK address to DownloadTool.
 * launch puts the APK address and a bundled asset page into the intent. onCreate builds the
 * WebView, configures it and loads that page. onResume passes the APK address to DownloadTool each
 * time the activity comes to the front. The back key steps back through the WebView history before
 * the activity handles it.
 */
package mideren.example.webgo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

public class DownloadActivity extends Activity {
    public static final String URL = "url";
    public static final String WEB_TITLE = "webTitle";
    private String imgurl;

    /******
     * 启动
     */
    public static void launch(Activity activity, String apkurl) {
        // The page loaded is always the bundled asset, whatever the caller passes; only the APK
        // address varies.
        Intent intent = new Intent(activity, DownloadActivity.class);
        intent.putExtra("apkurl", apkurl);
        intent.putExtra(URL, "file:///android_asset/qgindex.html");
        activity.startActivity(intent);
    }
    ProgressBar mPbLoading;
    WebView mWvContent;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mWvContent = new WebView(this);
        setContentView(mWvContent);
        // The WebView must exist before this call, because initData configures it and loads the
        // URL from the intent.
        this.initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back from another screen calls
        // DownloadTool again with the same address.
        String apkurl = getIntent().getStringExtra("apkurl");
        DownloadTool.download(this, apkurl);
    }

    // Toast
    private void showToast(String sMsg) {
        Toast toast = Toast.makeText(this, sMsg, Toast.LENGTH_LONG);
        toast.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initData() {
        mWvContent.getSettings().setJavaScriptEnabled(true);// 启用JS
        mWvContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWvContent.getSettings().setDefaultTextEncodingName("UTF-8");
        // Cache mode is set again further down to LOAD_DEFAULT, and the later call is the one that
        // stays in effect.
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWvContent.getSettings().setSupportMultipleWindows(true);
        mWvContent.getSettings().setUseWideViewPort(true);
        mWvContent.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWvContent.getSettings().setDomStorageEnabled(true);
        //设置是否支持缩放
        mWvContent.getSettings().setSupportZoom(false);
        //设置是否使用内置的缩放机制
        mWvContent.getSettings().setBuiltInZoomControls(false);
        //设置是否缩放到页面大小
        mWvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWvContent.getSettings().setLoadWithOverviewMode(true);

        final WebSettings webSettings = mWvContent.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, an 8 MB limit for the application cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // getDir creates the private "cache" directory if it does not exist yet, so the path is
        // valid before the cache is enabled.
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);  //是否可以访问本地文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持http与https混合加载
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            mWvContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvContent.getSettings().setBlockNetworkImage(false);//是否阻止加载网络图片  协议http or https

        mWvContent.requestFocusFromTouch();

        // On KITKAT and later images load on their own; on older versions image loading is turned
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWvContent.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWvContent.getSettings().setLoadsImagesAutomatically(false);
        }
        String url = getIntent().getStringExtra(URL);
        mWvContent.loadUrl(url);
    }

    public void initListener() {
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled, so the matching key-up does not trigger a
                // second step back.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (mWvContent.canGoBack()) {
                        mWvContent.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                // Returning false leaves the event unconsumed, so Back on the first page reaches
                // the activity's default handling.
                return false;
            }
        });
    }
}
