/*
 * Hosts a Weex page inside an activity. onCreate reads the target URI from the intent data or a
 * bundleUrl extra and fills the shared mConfigMap with the URL, saved data and params. It then
 * picks a loader by URI scheme: http and https pages are fetched through WXHttpManager, bundle
 * pages come from BundleManager (downloaded first if absent), and other schemes read a file named
 * by the host. Every loader ends in mInstance.render with TAG as page name and APPEND_ASYNC
 * strategy. In debug builds the title bar also switches on Weex debugging and changes the bundle
 * source.
 */
package com.sybefen.fscommon_res.weex;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.sybefen.fscommon.util.ImmerseLayoutUtil;
import com.sybefen.fscommon.weex.bundle.BundleInfo;
import com.sybefen.fscommon.weex.bundle.BundleManager;
import com.sybefen.fscommon_res.R;
import com.sybefen.fscommon_res.common_view.CommonTitleView;
import com.sybefen.fscommon_res.weex_load_from_http.ScreenUtil;
import com.sybefen.fscommon_res.weex_load_from_http.WXHttpManager;
import com.sybefen.fscommon_res.weex_load_from_http.WXHttpTask;
import com.sybefen.fscommon_res.weex_load_from_http.WXRequestListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WXPageActivity extends AbstractWeexActivity implements IWXRenderListener, WXSDKInstance.NestedInstanceInterceptor {
    public static final String KEY_TAG = "tag";

    private ProgressBar mProgressBar;
    /**
     * Instance field so an intent tag extra can replace it; it serves as both the log tag and the
     * page name passed to every render call.
     */
    private String TAG = "WXPageActivity";
    /**
     * Query parameter whose value, when non-empty, is fetched instead of the page URI itself.
     */
    private static final String WEEX_TPL_KEY = "_wx_tpl";

    /**
     * Custom scheme that onCreate rewrites to http before loading.
     */
    public static final String WXPAGE = "wxpage";
    private static boolean loadBundleFromHttp = false;

    public CommonTitleView mCommonTitleView;
    public View mEmptyView;
    /**
     * Receives results of bundle fetches started by loadWXfromServer; both callbacks post to the
     * UI thread to close dialog 0 opened there and to toggle the empty view.
     */
    private BundleManager.BundleDownloadListener mBundleDownloadListener = new BundleManager.BundleDownloadListener() {
        @Override
        public void downloadSuccess(BundleInfo bundleInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeDialog(0);
                    mEmptyView.setVisibility(View.GONE);
                    // Renders the stored JS file looked up by the downloaded bundle's name.
                    mInstance.render(TAG, WXFileUtils.loadFileOrAsset(BundleManager.getInstance()
                                    .getBundleJSFile(bundleInfo
                                            .name),
                            WXPageActivity.this),
                            mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
                }
            });
        }

        @Override
        public void downloadFailed(BundleInfo info) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeDialog(0);
                    // Showing the empty view lets a tap on it retry loadWXfromServer.
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            });
        }
    };
    /**
     * Time of the last debug title tap in ms; 0 means no first tap is pending.
     */
    long lastClickTime;

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);

        setContainer((ViewGroup) findViewById(R.id.container));
        mCommonTitleView = (CommonTitleView) findViewById(R.id.title);
        mCommonTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HostInterfaceManager.getHostInterface().isDebug()) {
                    long currentTime = System.currentTimeMillis();
                    // Two taps less than 1000 ms apart, e.g. at 5000 and 5600, trigger debugWeex;
                    // resetting to 0 makes the next tap start a fresh pair instead of chaining
                    // with the last one.
                    if (lastClickTime > 0 && currentTime - lastClickTime < 1000) {
                        HostInterfaceManager.getHostInterface().debugWeex(null);
                        lastClickTime = 0;
                    } else {
                        lastClickTime = currentTime;
                    }
                }
            }
        });

        mCommonTitleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (HostInterfaceManager.getHostInterface().isDebug()) {
                    // Toggles the bundle source; a true result is reported as loading from sdcard,
                    // false as loading from the network.
                    if (HostInterfaceManager.getHostInterface().changeBundleSource()) {
                        Toast.makeText(WXPageActivity.this, "切换成从Sdcard加载Bundle文件", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WXPageActivity.this, "切换成从网络加载Bundle文件", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        mEmptyView = findViewById(R.id.empty_view);
        mCommonTitleView.addLeftBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must run before any loader, since loadWXfromService shows mProgressBar.
        initUIAndData();


        // Registered on WXSDKEngine with whatever instance exists at this point; cleared again in
        // onDestroy.
        WXSDKEngine.setActivityNavBarSetter(new NavigatorAdapter(mInstance));

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        if (mSaveInstanceData != null) {
            mConfigMap.put("weex_saved_data", mSaveInstanceData);
        }
        mUri = getIntent().getData();
        Bundle mParams = getIntent().getExtras();
        if (mParams != null) {
            // An intent tag replaces TAG before any render uses it.
            String tag = mParams.getString(KEY_TAG, null);
            if (tag != null) {
                TAG = tag;
            }
            // A bundleUrl extra overrides the intent data URI.
            String uri = mParams.getString("bundleUrl");
            Log.i(TAG, "bundleUrl==" + uri);
            if (uri != null) {
                mUri = Uri.parse(uri);
            }
            if (mUri != null) {
                mConfigMap.put("bundleUrl", mUri.toString());
            }
            // Empty maps are not stored, so params is absent from mConfigMap rather than empty.
            HashMap<String, Object> params = (HashMap<String, Object>) mParams.getSerializable("params");
            if (params != null && params.size() != 0) {
                mConfigMap.put("params", params);
            }
        } else if (mUri != null) {
            mConfigMap.put("bundleUrl", mUri.toString());
        }
        // Without a URI the activity finishes; the else branch keeps the loaders from running on
        // null.
        if (mUri == null) {
            Toast.makeText(this, "the uri is empty!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (WXPAGE.equals(mUri.getScheme())) {
                mUri = mUri.buildUpon().scheme("http").build();
            }
            if (TextUtils.equals("http", mUri.getScheme()) || TextUtils.equals("https", mUri.getScheme())) {
                String tplUrl = mUri.getQueryParameter(WEEX_TPL_KEY);
                // With _wx_tpl present that URL is fetched; otherwise the whole page URI is.
                loadWXfromService(TextUtils.isEmpty(tplUrl) ? mUri.toString() : tplUrl);
                // Only network pages get a refresh button.
                setRightClick();
            } else if (TextUtils.equals("bundle", mUri.getScheme())) {
                loadWXfromServer();
            } else {
                loadWXfromLocal(false);
            }
            mEmptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry is limited to bundle pages, the only loader that shows the empty view.
                    if (TextUtils.equals("bundle", mUri.getScheme())) {
                        loadWXfromServer();
                    }
                }
            });
        }

    }


    private void setRightClick() {
        if (mCommonTitleView != null) {
            mCommonTitleView.addRightTextAction("刷新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation because it looks up the title view by id.
        ImmerseLayoutUtil.setImmerseTitleView(this, R.id.title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The navigator setter is held by the engine, so it is removed to stop the SDK from
        // keeping this activity's adapter.
        WXSDKEngine.setActivityNavBarSetter(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWxAnalyzerDelegate != null) {
            mWxAnalyzerDelegate.onStart();
        }
    }

    private void loadWXfromServer() {
        if (HostInterfaceManager.getHostInterface().isDebug() && HostInterfaceManager.getHostInterface().isUseSdcardBundle()) {
            String sdcardBundleName = mUri.getPath().substring(mUri.getPath().lastIndexOf("/") + 1) + ".js";
            String sdcardFilePath = "/sdcard/exampleapp/" + sdcardBundleName;
            mInstance.render(TAG, WXFileUtils.loadFileOrAsset(sdcardFilePath, this), mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);

            return;
        }

        String bundleName = mUri.getHost() + mUri.getPath();

        BundleInfo bundleInfo = BundleManager.getInstance().getBundle(bundleName);
        if (bundleInfo == null) {//bundle未配置,从网络中拉取
            BundleInfo b = new BundleInfo();
            b.name = bundleName;
            List<BundleInfo> L = new ArrayList<BundleInfo>();
            L.add(b);
            // Dialog 0 shown here is closed by either listener callback.
            showDialog(0);
            BundleManager.getInstance().getWebBundle(L, false, mBundleDownloadListener);
        } else if (!BundleManager.getInstance().isBundleExist(bundleInfo)) {//本地还没有bundle文件，从网络拉取
            showDialog(0);
            BundleManager.getInstance().downloadBundle(bundleInfo, mBundleDownloadListener);
        } else {//在本地找到bundle
            mInstance.render(TAG, WXFileUtils.loadFileOrAsset(BundleManager.getInstance().getBundleJSFile(bundleName),
                    WXPageActivity.this), mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    /**
     * reload true discards any current instance first; false reuses it or creates one. The file is
     * chosen by host only: debug builds read /sdcard/exampleapp/<host>, others a relative
     * weex/<host> path.
     */
    private void loadWXfromLocal(boolean reload) {
        if (reload && mInstance != null) {
            destoryWeexInstance();
        }
        if (mInstance == null) {
            createWeexInstance();
        }
        mConfigMap.put("bundleUrl", mUri.toString());
        String path = "";
        if (HostInterfaceManager.getHostInterface().isDebug()) {
            path = "/sdcard/exampleapp/" + mUri.getHost();
        } else {
            path = "weex/" + mUri.getHost();
        }
        mInstance.render(TAG, WXFileUtils.loadFileOrAsset(path, this),
                mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
    }

    private String assembleFilePath(Uri uri) {

        if (uri == null || uri.getPath() == null) {
            return "";
        } else {
            return uri.getPath().replaceFirst("/", "");
        }
    }

    private void initUIAndData() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Fetches page JS asynchronously; the progress bar stays visible until one of the callbacks
     * hides it.
     */
    private void loadWXfromService(String url) {
        mProgressBar.setVisibility(View.VISIBLE);
        WXHttpTask task = new WXHttpTask();
        task.url = url;
        task.requestListener = new WXRequestListener() {
            @Override
            public void onSuccess(WXHttpTask result) {
                Log.i(TAG, "into--[http:onSuccess] url:" + url);
                try {
                    // Records the URL actually fetched, which may be the _wx_tpl URL rather than
                    // mUri.
                    mConfigMap.put("bundleUrl", url);
                    // Response bytes are decoded as UTF-8 and rendered at the full display width
                    // and height.
                    mInstance.render(TAG, new String(result.response.data, "utf-8"),
                            mConfigMap, null, ScreenUtil.getDisplayWidth(WXPageActivity.this)
                                    , ScreenUtil.getDisplayHeight(WXPageActivity.this)
                            , WXRenderStrategy.APPEND_ASYNC);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // reached in practice.
                    e.printStackTrace();
                }
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(WXHttpTask task) {
                Log.i(TAG, "into--[http:onError]");
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "network error!", Toast.LENGTH_SHORT).show();
            }
        };
        WXHttpManager.getInstance().sendRequest(task);
    }

    /**
     * Reloads only http and https pages: the instance is torn down, recreated if none remains, and
     * the same URL choice as onCreate is repeated.
     */
    private void refresh() {
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                if (mInstance != null) {
                    destoryWeexInstance();
                }
                if (mInstance == null) {
                    createWeexInstance();
                }
                String tplUrl = mUri.getQueryParameter(WEEX_TPL_KEY);
                loadWXfromService(TextUtils.isEmpty(tplUrl) ? mUri.toString() : tplUrl);
            }
        }
    }

    /**
     * mCommonTitleView is set in onCreate, so calling this earlier throws NullPointerException.
     */
    public void setTitleText(String text) {
        mCommonTitleView.setMiddleText(text);
    }

    public CommonTitleView getCommonTitleView() {
        return mCommonTitleView;
    }

    /**
     * Each callback returns true, reporting the request as handled without changing any view.
     */
    private static class NavigatorAdapter implements IActivityNavBarSetter {
        WXSDKInstance instance;

        NavigatorAdapter(WXSDKInstance instance) {
            this.instance = instance;
        }

        @Override
        public boolean push(String param) {
            return true;
        }

        @Override
        public boolean pop(String param) {
            return true;
        }

        @Override
        public boolean setNavBarLeftItem(String param) {
            return true;
        }

        @Override
        public boolean clearNavBarLeftItem(String param) {
            return true;
        }

        @Override
        public boolean setNavBarRightItem(String param) {
            return true;
        }

        @Override
        public boolean clearNavBarRightItem(String param) {
            return true;
        }

        @Override
        public boolean setNavBarMoreItem(String param) {
            return true;
        }

        @Override
        public boolean clearNavBarMoreItem(String param) {
            return true;
        }

        @Override
        public boolean setNavBarTitle(String param) {
            return true;
        }
    }

}
