/*
 * Checks under Robolectric that the application named in the manifest starts the plug-in and
 * registers its call manager with the host, and that the packaged resources resolve to the same
 * ids as the int constants of four R classes. Each test relies on Robolectric having created the
 * application from the manifest before the test body runs.
 */
package com.sybefen.plugin.avcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.IAVCallManager;
import com.sybefen.plugin.avcall.logic.FSAVCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/** Job 1: the plug-in starts as its host app starts it, and its resources keep R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationFromManifestRegistersCallManagerWithHost() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AVApp);
        IAVCallManager manager = HostInterfaceManager.getAVContext().getAVCallManager();
        assertSame(FSAVCallManager.getInstance(), manager);
        assertFalse(manager.isInCall());
        assertEquals(0, manager.getRoomId());
        // The identifier joins a fixed prefix, the given string and the number with dots: "71" and
        // 1234 give "E.71.1234".
        assertEquals("E.71.1234", manager.createIdentifier("71", 1234));
        assertEquals("1.0", App.versionName);
        assertEquals(1, App.versionCode);
        // The flags are OR-ed over every registered receiver, so the headset and phone-state
        // actions may sit on different receivers.
        boolean headset = false, phone = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            headset |= wrapper.getIntentFilter().hasAction(Intent.ACTION_HEADSET_PLUG);
            phone |= wrapper.getIntentFilter().hasAction("android.intent.action.PHONE_STATE");
        }
        assertTrue(headset && phone);
    }

    @Test
    public void packagedResourcesResolveToTheIdsOfEveryRJava() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String r : new String[]{"com.sybefen.plugin.avcall.R", "com.sybefen.cmviews.R",
                "com.sybefen.fscommon_res.R", "com.mibetra.fs.sizectrlviews.R"}) {
            for (Class<?> type : Class.forName(r).getClasses()) {
                // The int fields of styleable are indexes into attribute arrays, not resource ids,
                // so they cannot be looked up by name.
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getFields()) {
                    if (field.getType() != int.class) {
                        continue;
                    }
                    String name = field.getName();
                    int id = res.getIdentifier(name, type.getSimpleName(), "com.sybefen.plugin.avcall");
                    // R.java writes the dots of a style name as underscores, so a name not found
                    // as written is tried again with its underscores turned into dots.
                    if (id == 0 && type.getSimpleName().equals("style")) {
                        id = res.getIdentifier(name.replace('_', '.'), "style", "com.sybefen.plugin.avcall");
                    }
                    // A name that resolves to 0 either way is skipped, so only names found in the
                    // packaged resources are compared.
                    if (id != 0) {
                        assertEquals(r + "." + type.getSimpleName() + "." + name, field.getInt(null), id);
                        checked++;
                    }
                }
            }
        }
        // This keeps the test from passing when no name resolved at all.
        assertTrue(checked > 0);
    }
}
