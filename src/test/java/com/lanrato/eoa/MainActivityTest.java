/*
 * Drives MainActivity's static bridge methods under Robolectric and checks what reaches the game,
 * the SDK and the Android services. UnityPlayer.UnitySendMessage logs each reply under the tag
 * Unity as "object.method message", so replies() and lastReply() stand for the messages the game
 * receives. Tests that need a paid purchase or a record of SDK calls install PaidSdk through
 * MainActivity.atlasGameSDKApi. Static fields can keep values from an earlier test, so launch()
 * resets the init flag and receiver name first.
 */
package com.lanrato.eoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.atlas.gamesdk.AtlasGameSDKApi;
import com.atlas.gamesdk.callback.SDKCallback;
import com.atlas.gamesdk.callback.ShowViewCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Runs each job as the game does, on MainActivity started through the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<? extends Activity> controller;
    private MainActivity activity;
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void launch() throws Exception {
        // A value left by an earlier test is cleared here, such as the name GameRoot set in
        // laterRepliesGoToTheNewReceiverName.
        MainActivity.InitSucced = false;
        MainActivity.SDKMan = "SDKMan";
        Context app = RuntimeEnvironment.getApplication();
        // Set before the activity is built: the startup test expects ScreenBrightness to read 120,
        // and RecoverBrightness is expected to put back 120 and automatic mode.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // The class comes from the manifest's launcher intent, so the cast below throws
        // ClassCastException unless the launcher is MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so each test begins after the init reply has been
        // sent.
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        activity = (MainActivity) controller.get();
    }

    /**
     * Returned in the order they were logged.
     */
    private static List<String> replies() {
        List<String> replies = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            replies.add(item.msg);
        }
        return replies;
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been sent yet.
     */
    private static String lastReply() {
        List<String> replies = replies();
        return replies.get(replies.size() - 1);
    }

    /** Records the calls that reach the SDK and answers purchases as paid: for tests alone. */
    static class PaidSdk extends AtlasGameSDKApi {
        final List<String> calls = new ArrayList<String>();

        PaidSdk() {
            super(PLATFORM.SQGames);
        }

        /**
         * Each override only records its name. onCreate is left to the parent because this SDK is
         * installed only after the activity exists.
         */
        @Override public void onStart(Activity a) { calls.add("onStart"); }
        @Override public void onResume(Activity a) { calls.add("onResume"); }
        @Override public void onPause(Activity a) { calls.add("onPause"); }
        @Override public void onStop(Activity a) { calls.add("onStop"); }
        @Override public void onRestart(Activity a) { calls.add("onRestart"); }
        @Override public void onDestroy(Activity a) { calls.add("onDestroy"); }
        @Override public void onActivityResult(Activity a, int request, int result, Intent data) { calls.add("onActivityResult"); }
        @Override public void sqSDKReportServerCode(Activity a, String serverCode) { calls.add("server " + serverCode); }

        @Override
        public void sqSDKPresentFAQView(Activity a, ShowViewCallback callback) {
            calls.add("faq");
            // Shows the view but never calls onViewDismiss.
            callback.onViewShow();
        }

        @Override
        public void sqSDKInAppPurchase(Activity a, String roleId, String roleName, String roleLevel, String serverId,
                String productId, String cpOrderId, String extString, SDKCallback callback) {
            // Status 1 means success. The product id is the only field returned, and the pay test
            // expects it echoed to the game.
            callback.onResult(1, Collections.singletonMap("productId", productId));
        }
    }

    @Test
    public void startsAndEachLifecycleCallReachesTheSdk() {
        // After startup the init callback is the only reply (sdkInitRunsOnceAfterSuccess counts
        // one), so it is both first and last; its map's toString carries bundle=.
        assertTrue(replies().get(0).startsWith("SDKMan.InitSuccessCallBack {"));
        assertTrue(lastReply().contains("bundle=com.lanrato.eoa"));
        assertTrue(MainActivity.IsInitSucced());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertFalse(MainActivity.IsPushStoped());
        assertEquals(120, MainActivity.ScreenBrightness);

        // Installed after startup, so only calls made from here on are recorded.
        PaidSdk sdk = new PaidSdk();
        MainActivity.atlasGameSDKApi = sdk;
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        // restart() runs onRestart and then onStart, which is why onRestart comes before onStart
        // in the expected list.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("onActivityResult", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onPause", "onStop", "onDestroy"), sdk.calls);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        // After create, whatever default handler is in place must pass the exception to this
        // collecting handler exactly once.
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Robolectric.buildActivity(MainActivity.class).create();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        assertEquals(1, crashes.size());
    }

    @Test
    public void sdkInitRunsOnceAfterSuccess() {
        // Init already succeeded during launch, so this second call adds no reply to the single
        // init reply.
        MainActivity.SDKInit();
        assertEquals(1, replies().size());
    }

    @Test
    public void laterRepliesGoToTheNewReceiverName() {
        MainActivity.SDKSetReceiverName("GameRoot");
        // Level 1 of scale 2 gives 0.5.
        MainActivity.SendBatterLevel(1, 2);
        assertEquals("GameRoot.BatterCallBack 0.5", lastReply());
    }

    @Test
    public void loginSendsNineFieldsForEachTypeAndFailsBeforeInit() {
        String channel = ",SQGames,";
        MainActivity.SDKLogin("0");
        // Fields 3 to 8 are device model, package, channel, user type and the Google and Facebook
        // bind flags. A guest gets 0 for all three.
        String[] guest = lastReply().replace("SDKMan.LoginSuccessCallBack ", "").split(",");
        assertEquals(9, guest.length);
        assertEquals(List.of(Build.MODEL, "com.lanrato.eoa", "SQGames", "0", "0", "0"),
                List.of(guest).subList(3, 9));
        MainActivity.SDKLogin("1");
        // The user id stays the same across sign-ins because AtlasGameSDKApi makes one user at the
        // first sign-in. A Google sign-in sets the Google flag.
        assertTrue(lastReply().startsWith("SDKMan.LoginSuccessCallBack " + guest[0] + ","));
        assertTrue(lastReply().endsWith(channel + "1,1,0"));
        MainActivity.SDKLogin("2");
        // A Facebook sign-in sets the Facebook flag while the Google flag stays set, giving 2,1,1.
        assertTrue(lastReply().endsWith(channel + "2,1,1"));

        int sent = replies().size();
        // Type 3 and the has-login query send no reply.
        MainActivity.SDKLogin("3");
        MainActivity.SDKJudgeHasLogin();
        assertEquals(sent, replies().size());

        // A new SDK that was never inited refuses the sign-in.
        MainActivity.atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.SQGames);
        MainActivity.SDKLogin("1");
        assertTrue(lastReply().startsWith("SDKMan.LoginFailCallBack "));
    }

    @Test
    public void bindRefusesABoundPlatformAndUnbindingTheSignInPlatformLogsOut() {
        // Signing in with Facebook binds Facebook and leaves Google unbound.
        MainActivity.SDKLogin("2");
        String userId = lastReply().replace("SDKMan.LoginSuccessCallBack ", "").split(",")[0];
        String user = userId + "," + Build.MODEL + ",com.lanrato.eoa,";
        // The first argument names the platform as in SDKLogin, and a second argument of 0 binds.
        // The flags become 1,1 once Google is bound too.
        MainActivity.SDKBind("1", "0");
        assertEquals("SDKMan.BindCallBack true," + user + "1,1,bind success", lastReply());
        MainActivity.SDKBind("1", "0");
        assertEquals("SDKMan.BindCallBack false,already bound", lastReply());
        // A second argument of 1 unbinds. Unbinding Facebook, the sign-in platform, sends the
        // unbind result with flags 1,0 and then a logout.
        MainActivity.SDKBind("2", "1");
        List<String> replies = replies();
        assertEquals("SDKMan.UnBindCallBack true," + user + "1,0,unbind success", replies.get(replies.size() - 2));
        assertEquals("SDKMan.LogoutSuccessCallBack ", lastReply());
    }

    @Test
    public void reportServerHandsTheCodeToTheSdk() {
        PaidSdk sdk = new PaidSdk();
        MainActivity.atlasGameSDKApi = sdk;
        MainActivity.SDKReportServer("s12");
        assertEquals(List.of("server s12"), sdk.calls);
    }

    @Test
    public void faqViewOpensThroughTheSdk() {
        PaidSdk sdk = new PaidSdk();
        MainActivity.atlasGameSDKApi = sdk;
        MainActivity.SDKFAQView();
        assertEquals(List.of("faq"), sdk.calls);
    }

    @Test
    public void payFailsUnpaidAndSendsTheSdksProductWhenPaid() {
        // The default SDK refuses to bill, and its failure text, which names the product, reaches
        // the game.
        MainActivity.SDKPay("gem60", "0.99", "order1", "s1", "r1", "Hero", "12", "60", "ext");
        assertTrue(lastReply().startsWith("SDKMan.PayFailCallBack "));
        assertTrue(lastReply().contains("gem60"));
        MainActivity.atlasGameSDKApi = new PaidSdk();
        MainActivity.SDKPay("gem60", "0.99", "order1", "s1", "r1", "Hero", "12", "60", "ext");
        // The success reply carries the product id from the SDK's result map.
        assertEquals("SDKMan.PaySuccessCallBack gem60", lastReply());
    }

    @Test
    public void levelEventReachesAppsFlyerAndNeedsANumber() {
        MainActivity.SDKLevelEvent("12");
        // The level appears in that log line exactly once. A non-numeric level throws when it is
        // parsed, and nothing is sent.
        assertEquals(1, ShadowLog.getLogsForTag("UE-Java-SDKLevelEvent::").stream()
                .filter(item -> item.msg.equals("end msg::12")).count());
        assertThrows(NumberFormatException.class, () -> MainActivity.SDKLevelEvent("abc"));
    }

    @Test
    public void hostToIpRepliesFromItsOwnThread() throws Exception {
        MainActivity.SDKHostToIP("localhost");
        MainActivity.SDKHostToIP("::1");
        List<String> expected = List.of("SDKMan.GetIPAddrCallBack localhost&&ipv4&&127.0.0.1",
                "SDKMan.GetIPAddrCallBack ::1&&ipv6&&0:0:0:0:0:0:0:1");
        // Lookups answer from another thread, so this waits up to 100 rounds of 50 ms, 5 seconds,
        // for three replies: the init reply plus two lookups.
        for (int i = 0; i < 100 && replies().size() < 3; i++) {
            Thread.sleep(50);
        }
        // containsAll is used because the lookups may finish in either order; ::1 comes back in
        // Java's full IPv6 form.
        assertTrue(replies().containsAll(expected));
    }

    @Test
    public void deviceInfo() {
        assertEquals(Build.MODEL, MainActivity.GetDeviceName());
        assertEquals(Build.VERSION.RELEASE, MainActivity.GetSystemVersion());
        // Expects upper-case hex pairs joined by colons, or an empty string.
        assertTrue(MainActivity.GetMacAddress().matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
    }

    @Test
    public void cpuInfoComesFromTheFilesLinuxKeeps() throws Exception {
        File dir = temp.getRoot();
        Files.writeString(new File(dir, "scaling_cur_freq").toPath(), "1804800\n");
        Files.writeString(new File(dir, "cpuinfo_max_freq").toPath(), "2457600\n");
        Files.writeString(new File(dir, "cpuinfo_min_freq").toPath(), "300000\n");
        File cpuinfo = new File(dir, "cpuinfo");
        Files.writeString(cpuinfo.toPath(), "processor\t: 0\nmodel name\t: ARMv8\nHardware\t: Qualcomm SM8150\n");
        // Both paths are static fields, so pointing them at the files written above makes the
        // readings known.
        UECPUTools.cpuFreqDir = dir + "/";
        UECPUTools.cpuInfoPath = cpuinfo.getPath();
        assertEquals(List.of(1804800, 2457600, 300000),
                List.of(MainActivity.GetCurCpuFreq(), MainActivity.GetMaxCpuFreq(), MainActivity.GetMinCpuFreq()));
        // The Hardware line wins even though a model name line comes before it.
        assertEquals("Qualcomm SM8150", MainActivity.GetCurCpuName());

        // Without a Hardware line, the first model name is used and the later one is ignored.
        Files.writeString(cpuinfo.toPath(), "model name\t: Intel(R) Xeon(R)\nmodel name\t: other\n");
        assertEquals("Intel(R) Xeon(R)", MainActivity.GetCurCpuName());
        // A frequency file that does not exist reads as 0.
        UECPUTools.cpuFreqDir = dir + "/missing/";
        assertEquals(0, MainActivity.GetMaxCpuFreq());
    }

    @Test
    public void memoryInKilobytes() throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 2147483648 bytes is 2 GiB; divided by 1024 that is 2097152 kB.
        info.availMem = 2147483648L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(2097152, MainActivity.GetUnUsedMemery());
        // Read from /proc/meminfo of the machine running the test, so this test needs a Linux
        // host.
        Matcher total = Pattern.compile("MemTotal:\\s+(\\d+) kB").matcher(Files.readString(new File("/proc/meminfo").toPath()));
        assertTrue(total.find());
        assertEquals(Long.parseLong(total.group(1)), MainActivity.GetTotalMemery());
    }

    @Test
    public void batteryLevelIsSentUntilTheReceiverIsUnregistered() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100);
        activity.sendBroadcast(battery);
        // Broadcasts are delivered on the main looper, so it is idled before replies are read.
        // Level 45 of scale 100 gives 0.45.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SDKMan.BatterCallBack 0.45", lastReply());
        int sent = replies().size();
        activity.UnRegiserReceiver();
        activity.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, replies().size());
        // This also runs onDestroy after the receiver has already been unregistered.
        controller.pause().stop().destroy();
    }

    @Test
    public void lowBrightnessTurnsManualAndRecoverRestoresBoth() {
        // An argument of 0 stores brightness 1 and switches the mode to manual.
        MainActivity.SetLowBrightness(0);
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        MainActivity.RecoverBrightness();
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void localNotifyShowsWhenItsAlarmFiresAndCancelClearsAll() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
        MainActivity.LocalNotify("energy", "Energy full", "Come back", 60, false);
        // getNextScheduledAlarm removes the alarm from the shadow, so the peek below sees only the
        // daily one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 60 seconds ahead; the 5000 ms margin covers the time between reading now and scheduling.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
        // Sending the PendingIntent delivers the broadcast to AlarmReceiver once the main looper
        // is idled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        // onReceive takes the small icon from the app's icon, so this checks that the app's icon
        // is app_icon.
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());

        MainActivity.LocalNotify("daily", "Daily gift", "Ready", 10, true);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
        // Both alarms sit in AlarmReceiver's list, so both are cancelled, and every posted
        // notification is removed.
        MainActivity.CancelLocalNotify();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void pushStopsAndResumes() {
        MainActivity.StopPush();
        assertTrue(MainActivity.IsPushStoped());
        MainActivity.ResumePush();
        assertFalse(MainActivity.IsPushStoped());
    }

    @Test
    public void clipboardRoundTrip() {
        MainActivity.CopyTextToClipboard("guild 42");
        assertEquals("guild 42", MainActivity.GetTextFromClipboard());
    }
}
