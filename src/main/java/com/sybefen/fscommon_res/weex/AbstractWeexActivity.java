/*
 * The screen's lifecycle drives a single WXSDKInstance: onCreate creates it with this screen as
 * render listener, and onDestroy destroys it. When the instance reports its view, onViewCreated
 * replaces the container's contents with it. A subclass must therefore call setContainer before
 * rendering, or the view is dropped. Render failures are only logged, and the success callbacks
 * are left empty for subclasses to override.
 */
package com.sybefen.fscommon_res.weex;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.sybefen.fscommon_res.R;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a Weex page screen: holds the page instance, puts the rendered page into the container and
 * shows the loading dialog (id 0).
 */
public abstract class AbstractWeexActivity extends Activity implements IWXRenderListener {

    /** The page analyzer, a debugging tool that a subclass may set; it is told when the page screen starts. */
    public interface WxAnalyzerDelegate {
        void onStart();
    }

    private static final String TAG = "AbstractWeexActivity";

    protected WXSDKInstance mInstance;
    protected Map<String, Object> mConfigMap = new HashMap<String, Object>();
    protected Uri mUri;
    protected String mSaveInstanceData;
    protected WxAnalyzerDelegate mWxAnalyzerDelegate;
    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createWeexInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryWeexInstance();
    }

    protected void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected void createWeexInstance() {
        // Destroying the old instance first keeps only one live, so calling this again restarts
        // rendering from scratch.
        destoryWeexInstance();
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void destoryWeexInstance() {
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds the loading dialog, which showDialog(0) displays; any other id goes to
        // the platform's default.
        if (id == 0) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (mContainer != null) {
            // Clearing first means a re-render replaces the old page instead of adding a second
            // one.
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Log.e(TAG, "render failed: " + errCode + " " + msg);
    }
}
