package com.sybefen.plugin.avcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mibetra.fs.pluginapi.HostInterfaceManager;
import com.mibetra.fs.pluginapi.avcall.IAVCallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The host app's part in the start: Android creates the plug-in's application from the manifest, the host
 * grants the permissions the user would, opens the screen its arguments name and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostRun {

    static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.SYSTEM_ALERT_WINDOW"};

    Application app;
    List<String> args;
    /** Where to draw the shown screen, if the arguments ask for it. */
    String png;

    @Test
    public void run() throws Exception {
        String joined = System.getProperty("host.args", "");
        args = Arrays.asList(joined.isEmpty() ? new String[]{"app"} : joined.split("\u0001"));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        int at = args.indexOf("--png");
        if (at >= 0) {
            png = args.get(at + 1);
            args = args.subList(0, at);
        }
        Activity shown = null;
        switch (args.get(0)) {
            case "app": {
                IAVCallManager manager = HostInterfaceManager.getAVContext().getAVCallManager();
                System.out.println("application: " + app.getClass().getName() + ", version " + App.versionName
                        + " (" + App.versionCode + ")");
                System.out.println("isInCall: " + manager.isInCall());
                System.out.println("getRoomId: " + manager.getRoomId());
                if (args.size() >= 3) {
                    System.out.println("createIdentifier(" + args.get(1) + ", " + args.get(2) + "): "
                            + manager.createIdentifier(args.get(1), Integer.parseInt(args.get(2))));
                }
                break;
            }
            case "dial": {
                // the host opens the one-to-one dial screen; the colleague's phone then answers
                int callee = Integer.parseInt(args.get(1));
                int me = com.mibetra.fs.pluginapi.AccountManager.getAccount().getEmployeeIntId();
                Intent intent = new Intent(app, com.sybefen.plugin.avcall.ui.AVActivity.class)
                        .putExtra("KEY_AV_VIEW_ID", 10003)
                        .putExtra("KEY_AV_ROOM_PARAM", new com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam("pair-" + me + "-" + callee,
                                com.mibetra.fs.pluginapi.avcall.RoomType.ROOM_PAIR, 0, me, Arrays.asList(callee), 0));
                ActivityController<com.sybefen.plugin.avcall.ui.AVActivity> call =
                        Robolectric.buildActivity(com.sybefen.plugin.avcall.ui.AVActivity.class, intent).setup();
                runFor(1500);
                print(call.get());
                com.sybefen.fshttp.server.AVConversationServer server = com.sybefen.fshttp.server.AVConversationServer.get();
                int roomId = server.all().get(server.all().size() - 1).roomId;
                System.out.println("-- " + callee + " answers room " + roomId);
                server.answer(roomId, callee);
                runFor(7000);
                print(call.get());
                com.sybefen.plugin.avcall.logic.device.AVCallDevice device =
                        com.sybefen.plugin.avcall.logic.FSAVCallContextManager.getInstance().getDevice();
                int[] buttons = {R.id.fav_bottombar_mute, R.id.fav_bottombar_handfree, R.id.fav_bottombar_camera,
                        R.id.fav_bottombar_switchcamera, R.id.fav_bottombar_camera, R.id.fav_bottombar_mute};
                for (int id : buttons) {
                    View button = call.get().findViewById(id);
                    button.performClick();
                    runFor(300);
                    confirmDialog();
                    runFor(1200);
                    System.out.println("-- tap " + ((TextView) button).getText() + ": mic on " + device.isMicEnabled()
                            + ", hands-free " + device.isHandfreeEnabled() + ", camera on " + device.isCameraEnabled()
                            + ", button selected " + button.isSelected());
                }
                System.out.println("-- tap minimise");
                call.get().findViewById(R.id.fav_topbar_left).performClick();
                call.pause().stop();
                runFor(500);
                System.out.println("   notification shown: " + HostInterfaceManager.getAVNotification().isShowAVNotification());
                call.start().resume();
                runFor(500);
                shown = hangUp(call.get(), me, roomId, 2000);
                break;
            }
            case "incoming": {
                // a colleague calls me (with members: a multi-party invitation); the host opens the incoming screen
                int caller = Integer.parseInt(args.get(1));
                int me = com.mibetra.fs.pluginapi.AccountManager.getAccount().getEmployeeIntId();
                boolean reject = args.get(args.size() - 1).equals("reject");
                java.util.List<Integer> receivers = new java.util.ArrayList<>();
                receivers.add(me);
                for (String member : args.subList(2, reject ? args.size() - 1 : args.size())) {
                    receivers.add(Integer.parseInt(member));
                }
                boolean multi = receivers.size() > 1;
                String sessionId = (multi ? "group-" : "pair-") + caller + "-" + me;
                int roomId = com.sybefen.fshttp.server.AVConversationServer.get().call(caller, multi, sessionId, receivers);
                Intent intent = new Intent(app, com.sybefen.plugin.avcall.ui.AVActivity.class)
                        .putExtra("KEY_AV_VIEW_ID", 10001)
                        .putExtra("KEY_AV_ROOM_PARAM", new com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam(sessionId,
                                multi ? com.mibetra.fs.pluginapi.avcall.RoomType.ROOM_MULTI : com.mibetra.fs.pluginapi.avcall.RoomType.ROOM_PAIR,
                                roomId, caller, receivers, 0));
                Activity incoming = open(com.sybefen.plugin.avcall.ui.AVActivity.class, intent);
                print(incoming);
                confirmDialog();
                System.out.println("-- tap " + (reject ? "hang up" : "accept"));
                incoming.findViewById(reject ? R.id.fav_incomming_bottombar_hangup : R.id.fav_incomming_bottombar_accept).performClick();
                runFor(3000);
                System.out.println("   server: member " + me + " state "
                        + com.sybefen.fshttp.server.AVConversationServer.get().find(roomId).members.get(me).state);
                shown = incoming;
                break;
            }
            case "records": {
                // the host opens the ongoing calls of a chat; two colleagues' calls of that chat are going on
                String sessionId = args.get(1);
                int me = com.mibetra.fs.pluginapi.AccountManager.getAccount().getEmployeeIntId();
                com.sybefen.fshttp.server.AVConversationServer server = com.sybefen.fshttp.server.AVConversationServer.get();
                int first = server.call(1002, true, sessionId, Arrays.asList(me, 1003, 1004));
                server.answer(first, 1003);
                int second = server.call(1005, true, sessionId, Arrays.asList(me, 1006));
                server.answer(second, 1006);
                Activity records = open(com.sybefen.plugin.avcall.ui.AVCallOnRecordActivity.class,
                        new Intent(app, com.sybefen.plugin.avcall.ui.AVCallOnRecordActivity.class).putExtra("key_av_call_session_id", sessionId));
                print(records);
                android.widget.ListView list = (android.widget.ListView) records.findViewById(R.id.callon_record_dataListView);
                System.out.println("-- delete the second call");
                list.getChildAt(1).findViewById(R.id.avcall_one_record_delete).performClick();
                runFor(1000);
                System.out.println("   server: member " + me + " state " + server.find(second).members.get(me).state);
                print(records);
                System.out.println("-- join the first call");
                list.getChildAt(0).findViewById(R.id.avcall_one_record_content).performClick();
                Intent started = shadowOf(records).getNextStartedActivity();
                System.out.println("   started " + started.getComponent().getShortClassName() + " view " + started.getIntExtra("KEY_AV_VIEW_ID", -1));
                shown = open(com.sybefen.plugin.avcall.ui.AVActivity.class, started);
                confirmDialog();
                runFor(7000);
                System.out.println("   server: member " + me + " state " + server.find(first).members.get(me).state);
                break;
            }
            // start commands of the call screens (1:1, incoming, records)
            case "multi": {
                // the host dials out to the colleagues; all but the last answer, the last quits; the picker adds one
                // more colleague of the chat, who answers; the compere mutes a member and all through the admin view;
                // then hangs up
                int me = com.mibetra.fs.pluginapi.AccountManager.getAccount().getEmployeeIntId();
                Steps.wifi();
                // the pushes the host delivered to the call since the last look, one line each
                int[] seen = {0};
                Runnable pushes = () -> {
                    List<org.robolectric.shadows.ShadowLog.LogItem> items = org.robolectric.shadows.ShadowLog.getLogsForTag("HostPush");
                    for (; seen[0] < items.size(); seen[0]++) {
                        System.out.println("   push: " + items.get(seen[0]).msg);
                    }
                };
                RuntimeEnvironment.setQualifiers("w420dp-h900dp");
                java.util.List<Integer> callees = new java.util.ArrayList<>();
                for (String id : args.subList(1, args.size())) {
                    callees.add(Integer.parseInt(id));
                }
                Intent intent = new Intent(app, com.sybefen.plugin.avcall.ui.AVActivity.class)
                        .putExtra("KEY_AV_VIEW_ID", 10004)
                        .putExtra("key_av_outdailing_param", new com.mibetra.fs.pluginapi.avcall.beans.AVRoomParam("group-" + me,
                                com.mibetra.fs.pluginapi.avcall.RoomType.ROOM_MULTI, 0, me, callees, 0));
                Activity call = open(com.sybefen.plugin.avcall.ui.AVActivity.class, intent);
                runFor(500);
                print(call);
                com.sybefen.fshttp.server.AVConversationServer server = com.sybefen.fshttp.server.AVConversationServer.get();
                int roomId = server.all().get(server.all().size() - 1).roomId;
                for (int i = 0; i < callees.size(); i++) {
                    boolean last = i == callees.size() - 1 && callees.size() > 1;
                    System.out.println("-- " + callees.get(i) + (last ? " quits" : " answers") + " room " + roomId);
                    if (last) {
                        server.quit(roomId, callees.get(i));
                    } else {
                        server.answer(roomId, callees.get(i));
                    }
                }
                runFor(7000);
                pushes.run();
                print(call);
                System.out.println("-- tap add members");
                call.findViewById(R.id.fav_topbar_right).performClick();
                runFor(300);
                java.util.List<Integer> offered = com.sybefen.dataimpl.contacts.intent_provider.SelectUserForQixinIP.getOffered();
                System.out.println("   picker offers " + offered);
                if (!offered.isEmpty()) {
                    int added = offered.get(0);
                    com.sybefen.dataimpl.contacts.intent_provider.SelectUserForQixinIP.choose(Arrays.asList(added));
                    runFor(1000);
                    System.out.println("-- " + added + " answers");
                    server.answer(roomId, added);
                    runFor(7000);
                    pushes.run();
                    print(call);
                }
                System.out.println("-- tap manage");
                call.findViewById(R.id.fav_bottombar_manage).performClick();
                runFor(500);
                print(call);
                android.widget.ListView members = (android.widget.ListView) call.findViewById(R.id.lv_content);
                View muteIcon = null;
                for (int i = 1; members != null && i < members.getChildCount() && muteIcon == null; i++) {
                    if (members.getChildAt(i).findViewById(R.id.iv_icon).isShown()) {
                        muteIcon = members.getChildAt(i).findViewById(R.id.iv_icon);
                        System.out.println("-- mute " + ((TextView) members.getChildAt(i).findViewById(R.id.tv_name)).getText());
                    }
                }
                if (muteIcon != null) {
                    muteIcon.performClick();
                    runFor(1500);
                    System.out.println("   server:" + silentFlags(server, roomId));
                    System.out.println("-- tap " + ((TextView) call.findViewById(R.id.tv_all_member_mute)).getText() + ", confirm");
                    call.findViewById(R.id.tv_all_member_mute).performClick();
                    runFor(300);
                    android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    confirm.findViewById(R.id.button_mydialog_enter).performClick();
                    runFor(1500);
                    System.out.println("   server:" + silentFlags(server, roomId));
                    View last = members.getChildAt(members.getChildCount() - 1);
                    String name = ((TextView) last.findViewById(R.id.tv_name)).getText().toString();
                    System.out.println("-- long-press " + name + ", remove");
                    int position = members.getFirstVisiblePosition() + members.getChildCount() - 1;
                    members.getOnItemLongClickListener().onItemLongClick(members, last, position, position);
                    runFor(300);
                    android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    android.widget.ListView items = (android.widget.ListView) menu.findViewById(com.sybefen.fscommon_res.R.id.menulist);
                    items.performItemClick(null, 0, 0);
                    runFor(1500);
                    System.out.println("   server: members " + server.find(roomId).members.keySet());
                    print(call);
                }
                System.out.println("-- back to the call");
                call.onBackPressed();
                runFor(500);
                shown = hangUp(call, me, roomId, 2500);
                break;
            }
            // start commands of the multi-party screens
            case "library": {
                // library [TEXT ...]: the library example; each TEXT is tapped in turn (in the open dialog first)
                RuntimeEnvironment.setQualifiers("w400dp-h900dp");
                shown = open(com.sybefen.fscommon_res.LibraryExampleActivity.class, new Intent());
                for (String text : args.subList(1, args.size())) {
                    android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                    boolean tapped = dialog != null && dialog.isShowing()
                            && com.sybefen.fscommon_res.LibraryExampleActivity.tap(dialog.getWindow().getDecorView(), text)
                            || com.sybefen.fscommon_res.LibraryExampleActivity.tap(shown.getWindow().getDecorView(), text);
                    System.out.println("tap " + text + (tapped ? "" : ": nothing to tap"));
                    runFor(500);
                }
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
                break;
            }
            // start command of the library example
            case "weex": {
                // weex [http(s) url | path of a .js bundle file | asset under assets/weex/] (default: the shipped example)
                String source = args.size() > 1 ? args.get(1) : "example.js";
                Intent intent = new Intent();
                java.io.File file = new java.io.File(source).getAbsoluteFile();
                if (source.startsWith("http://") || source.startsWith("https://")) {
                    intent.putExtra("bundleUrl", source);
                } else if (file.isFile()) {
                    // the host's bundle store takes the page from the folder the file lies in
                    com.sybefen.fscommon.weex.bundle.BundleManager.getInstance().init(app,
                            file.getParentFile().toURI().toString());
                    intent.putExtra("bundleUrl", "bundle://" + file.getName().replaceFirst("\\.js$", ""));
                } else {
                    intent.putExtra("bundleUrl", "file://" + source);
                }
                shown = open(com.sybefen.fscommon_res.weex.WXPageActivity.class, intent);
                runFor(1500);
                break;
            }
            // start command of the Weex page
            default:
                throw new IllegalArgumentException("unknown command " + args.get(0));
        }
        if (shown != null) {
            print(shown);
            if (png != null) {
                writePng(shown, png);
            }
        }
    }

    /** Opens an activity as the host app does and lets it run for a while. */
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        runFor(1500);
        return controller.get();
    }

    /** Who may speak in the server replacement's conversation. */
    static String silentFlags(com.sybefen.fshttp.server.AVConversationServer server, int roomId) {
        StringBuilder silent = new StringBuilder();
        for (com.sybefen.fshttp.server.AVConversationServer.Member m : server.find(roomId).members.values()) {
            silent.append(" ").append(m.userId).append(m.isSilent == 0 ? " muted" : " may speak").append(",");
        }
        return silent.toString();
    }

    /** Prints the alert dialog the screen shows, if any, and taps its positive button as the user agrees. */
    static void confirmDialog() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + shadowOf(dialog).getMessage() + " -> [" + dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText() + "]");
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Draws the call screen if asked (once), taps hang up and prints what the server holds of me and the call. */
    Activity hangUp(Activity call, int me, int roomId, long millis) {
        if (png != null) {
            writePng(call, png);
            png = null;
        }
        System.out.println("-- tap hang up");
        call.findViewById(R.id.fav_bottombar_hangup).performClick();
        runFor(millis);
        com.sybefen.fshttp.server.AVConversationServer server = com.sybefen.fshttp.server.AVConversationServer.get();
        System.out.println("   server: member " + me + " state " + server.find(roomId).members.get(me).state
                + ", call ended " + server.find(roomId).ended);
        return call;
    }

    /** Lets the main looper and the stand-ins' worker threads run for about this many milliseconds. */
    static void runFor(long millis) {
        Steps.run(millis, 50);
    }

    /** Prints the visible texts and buttons of the activity's window. */
    static void print(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            boolean button = view instanceof Button || view.isClickable();
            System.out.println(indent + (button ? "[" + ((TextView) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)")
                    : ((TextView) view).getText()));
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** Draws the window into a PNG; optional, since native graphics may be missing on some machines. */
    static void writePng(Activity activity, String path) {
        try {
            View root = activity.getWindow().getDecorView();
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + path);
        } catch (Throwable e) {
            System.out.println("png not written: " + e);
        }
    }
}
