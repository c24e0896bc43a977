package com.sybefen.fscommon_res.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.sybefen.fscommon.weex.bundle.BundleManager;
import com.sybefen.fscommon_res.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WXPageActivityTest {

    /**
     * Created for each test on port 0, so the system picks a free port, which base then embeds.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is "page " plus the path, so each test can tell which URL was fetched.
            byte[] body = ("page " + path).getBytes(StandardCharsets.UTF_8);
            boolean found = path.equals("/page.js") || path.equals("/bundles/crm/list.js");
            // A length of -1 tells the server the 404 has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private static WXPageActivity open(String bundleUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).putExtra("bundleUrl", bundleUrl);
        return Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the page shows a view or the empty view, for at most five seconds. */
    private static String page(WXPageActivity activity) throws InterruptedException {
        ViewGroup container = activity.findViewById(R.id.container);
        View progress = activity.findViewById(R.id.progress);
        // 250 rounds with a 20 ms sleep add up to about five seconds; the real sleep gives work
        // off the main thread time to finish between idles.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (container.getChildCount() > 0) {
                // The container's first child is read as a TextView holding the rendered text.
                return ((TextView) container.getChildAt(0)).getText().toString();
            }
            // A failure is either the empty view showing or, after the first round, a hidden
            // progress bar together with a toast.
            if (activity.mEmptyView.getVisibility() == View.VISIBLE || (i > 0 && progress.getVisibility() == View.GONE
                    && ShadowToast.getLatestToast() != null)) {
                return null;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void assetPageRendersIntoContainer() throws Exception {
        WXPageActivity activity = open("file://example.js");
        assertTrue(page(activity).contains("Weex example page"));
        assertEquals(View.GONE, activity.mEmptyView.getVisibility());
    }

    @Test
    public void httpBundleLoadsAndServerErrorIsReported() throws Exception {
        WXPageActivity activity = open(base + "page.js");
        assertEquals("page /page.js", page(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The same host and path under the wxpage: scheme is expected to load the same page.
        assertEquals("page /page.js", page(open(base.replace("http:", "wxpage:") + "page.js")));

        WXPageActivity failed = open(base + "gone.js");
        assertNull(page(failed));
        // The 404 must show up as this toast text with the progress bar hidden.
        assertEquals("network error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, failed.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void bundleComesFromServerAndMissingBundleShowsEmptyView() throws Exception {
        BundleManager.getInstance().init(RuntimeEnvironment.getApplication(), base + "bundles/");
        WXPageActivity activity = open("bundle://crm/list");
        assertEquals("page /bundles/crm/list.js", page(activity));
        assertEquals(View.GONE, activity.mEmptyView.getVisibility());

        WXPageActivity missing = open("bundle://crm/missing");
        assertNull(page(missing));
        // /bundles/crm/missing.js gets a 404, which must show the empty view and leave the
        // container empty.
        assertEquals(View.VISIBLE, missing.mEmptyView.getVisibility());
        assertEquals(0, ((ViewGroup) missing.findViewById(R.id.container)).getChildCount());
    }
}
