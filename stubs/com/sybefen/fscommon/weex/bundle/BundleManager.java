// Stand-in for the host app's Weex bundle store: bundle files in a folder, fetched from the bundle server the host names.
package com.sybefen.fscommon.weex.bundle;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleManager {

    public interface BundleDownloadListener {
        void downloadSuccess(BundleInfo bundleInfo);

        void downloadFailed(BundleInfo bundleInfo);
    }

    private static final BundleManager sInstance = new BundleManager();

    private final Map<String, BundleInfo> mBundles = new ConcurrentHashMap<String, BundleInfo>();
    private File mDir = new File(System.getProperty("java.io.tmpdir"), "weex_bundles");
    private String mServer;

    public static BundleManager getInstance() {
        return sInstance;
    }

    /** The host names where bundles are kept and the server they come from (null: none can be had). */
    public void init(Context context, String server) {
        mDir = new File(context.getFilesDir(), "weex_bundles");
        mServer = server;
    }

    public BundleInfo getBundle(String name) {
        return mBundles.get(name);
    }

    public String getBundleJSFile(String name) {
        return new File(mDir, name + ".js").getAbsolutePath();
    }

    public boolean isBundleExist(BundleInfo info) {
        return new File(getBundleJSFile(info.name)).isFile();
    }

    public void getWebBundle(List<BundleInfo> bundles, final boolean force, final BundleDownloadListener listener) {
        final List<BundleInfo> list = new ArrayList<BundleInfo>(bundles);
        start(new Runnable() {
            @Override
            public void run() {
                for (BundleInfo info : list) {
                    if (force || !isBundleExist(info)) {
                        download(info, listener);
                    } else {
                        mBundles.put(info.name, info);
                        listener.downloadSuccess(info);
                    }
                }
            }
        });
    }

    public void downloadBundle(final BundleInfo info, final BundleDownloadListener listener) {
        start(new Runnable() {
            @Override
            public void run() {
                download(info, listener);
            }
        });
    }

    private static void start(Runnable work) {
        Thread thread = new Thread(work, "bundle-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void download(BundleInfo info, BundleDownloadListener listener) {
        File file = new File(getBundleJSFile(info.name));
        File part = new File(file.getPath() + ".part");
        try {
            if (mServer == null) {
                throw new IOException("no bundle server");
            }
            URLConnection connection = new URL(mServer + info.name + ".js").openConnection();
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } catch (IOException e) {
            part.delete();
            listener.downloadFailed(info);
            return;
        }
        mBundles.put(info.name, info);
        listener.downloadSuccess(info);
    }
}
