/*
 * Bridges a Unity game to the Android platform and to several SDKs: the game SDK held in
 * atlasGameSDKApi, JPush, AppsFlyer and YunVa. Unity calls the public static methods, and results
 * come back asynchronously through UnityPlayer.UnitySendMessage to the GameObject named by SDKMan.
 * The static methods depend on activity, context and atlasGameSDKApi, so onCreate must run before
 * any of them. SDK requests run on the UI thread, and their callbacks turn the SDK's result maps
 * into comma-joined strings for Unity. Brightness, clipboard and notification state sit in static
 * fields shared by the bridge methods and the lifecycle overrides.
 */
package com.lanrato.eoa;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerLib;
import com.atlas.gamesdk.AtlasGameSDKApi;
import com.atlas.gamesdk.callback.SDKCallback;
import com.atlas.gamesdk.callback.ShowViewCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and read by almost every static bridge method, so those methods fail with a
     * NullPointerException if called before this activity is created.
     */
    public static Activity activity;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage from this class. It is
     * read when each message is sent, so a rename through SDKSetReceiverName also affects
     * callbacks that are still pending.
     */
    public static String SDKMan = "SDKMan";
    /**
     * Created in onCreate before SDKInit runs; every SDK call and every lifecycle forward goes
     * through this single instance.
     */
    static AtlasGameSDKApi atlasGameSDKApi;
    /**
     * Becomes true only when the init callback reports status 1. It stops SDKInit from running
     * again and is what IsInitSucced reports.
     */
    public static boolean InitSucced = false;

    /**
     * Brightness snapshot (0 to 255) that RecoverBrightness writes back. It keeps 255 until
     * onCreate or onResume reads the system value.
     */
    public static int ScreenBrightness = 255;

    /**
     * Same object as activity; SDKLevelEvent passes it to AppsFlyer.
     */
    public static Context context;
    /**
     * Set only by CopyTextToClipboard on the ClipboardManager path. GetTextFromClipboard reads
     * through it, so it returns "" until a copy has happened.
     */
    private static ClipboardManager clipboard = null;

    /**
     * Whether the system was in automatic brightness mode when it was last read. onDestroy and
     * RecoverBrightness switch automatic mode back on when this is true.
     */
    private static boolean IsAutoScreen_Brightness = false;

    /**
     * Counter for local notification ids. LocalNotify post-increments it, so calls get 0, 1, 2 and
     * so on, and it starts again at 0 in a new process.
     */
    private static int ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass creates the Unity player, so activity and context are assigned after that
        // call.
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        // Replaces the process-wide default handler. Uncaught exceptions on any thread are
        // logged, then handed on to the previous default handler.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("UncaughtException::::","++++++++++start+++++++++++++++");
                e.printStackTrace();
                Log.e("UncaughtException::::","++++++++++end+++++++++++++++");
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, e);
                }
            }
        });


        try {
            // Logs one Base64 SHA digest for each signing certificate of the named package. If the
            // package is not found, nothing is logged and start-up carries on.
            PackageInfo info = getPackageManager().getPackageInfo("mypackage", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.wtf("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // Must come before SDKInit, which calls sqSDKInit and onCreate on this instance.
        atlasGameSDKApi = new AtlasGameSDKApi(AtlasGameSDKApi.PLATFORM.SQGames);
        // SDK方法 -- 初始化 / 注意, 请于Activity实体的onCreate中调用
        SDKInit();

        // These steps share one catch block, so a failure in any step skips the ones after it. For
        // example, if the brightness-mode setting is missing, ScreenBrightness keeps its 255
        // default.
        try {
            // 监听电池广播
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires right away with
            // the current level. onDestroy unregisters it unless UnRegiserReceiver already has.
            registerReceiver(mReceiver, filter);

            // 设置YunVa
            YvLoginInit.initApplicationOnCreate(getApplicationContext(),"1000060");

            // 极光推送
            JPushInterface.init(this);


            // 是否是自动亮度
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                IsAutoScreen_Brightness = true;
            }
            // 获取当前android亮度
            ScreenBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness", 255);

        } catch (Exception e) {
            // The error is only logged; onCreate still returns normally.
            e.printStackTrace();
            Log.e("UE-Java-MainActivity:oncreate:", "Exception:" + e.toString());
        }

    }

    /**
     * Kills this app's own process, which ends Unity and every Java thread together.
     */
    public static void QuitUnity()
    {
        Log.e("UE-Java-QuitUnity","begin");
        android.os.Process.killProcess(android.os.Process.myPid());
        activity.finish();
        System.exit(0);
        Log.e("UE-Java-QuitUnity","end");

    }

    // <editor-fold desc="GetPhone信息">

    public static String GetDeviceName() {
        // Stays "" if the read or re-encoding throws, so callers get an empty name rather than an
        // exception.
        String model = "";
        try {
            model = android.os.Build.MODEL;
            // Encodes with the platform default charset and decodes as UTF-8. Where the default is
            // UTF-8, as on Android, the text comes back unchanged.
            model = new String(model.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static String GetSystemVersion() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
            version = new String(version.getBytes(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns "" when no interface has a hardware address or the enumeration throws.
     */
    public static String GetMacAddress() {
        String macAddress = "";
        try {
            // Interfaces are visited in enumeration order, and the first one with a non-empty
            // hardware address wins.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces such as loopback report null or an empty array and are skipped.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte gives two upper-case hex digits and a colon; a negative byte such
                    // as -1 gives "FF". Six bytes make 17 characters after the trailing colon is
                    // removed.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    // Drops the last colon, so "02:00:00:00:00:00:" becomes "02:00:00:00:00:00".
                    builder.deleteCharAt(builder.length() - 1);
                }
                macAddress = new String(builder.toString().getBytes("UTF-8"));
                // Stops after the first usable interface.
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the exception path, so the log shows "" when nothing
            // was found.
            Log.e("UE-Java-GetMacAddress", "GetMacAddress wifiinfo: " + macAddress);
        }

        return macAddress;
    }
    // </editor-fold>

    // <editor-fold desc="MainActivity">
    public void UnRegiserReceiver() {
        // Clearing the field tells onDestroy the receiver is already gone; unregistering the same
        // receiver twice would throw IllegalArgumentException.
        unregisterReceiver(mReceiver);
        mReceiver = null;
    }

    // </editor-fold>

    // <editor-fold desc="GetCPU信息">
    public static int GetCurCpuFreq() {
        // These four wrappers pass the UECPUTools results through unchanged.
        return UECPUTools.GetCurCpuFreq();
    }

    public static int GetMaxCpuFreq() {
        return UECPUTools.GetMaxCpuFreq();
    }

    public static int GetMinCpuFreq() {
        return UECPUTools.GetMinCpuFreq();
    }

    public static String GetCurCpuName() {
        return UECPUTools.GetCpuName();
    }
    // </editor-fold>

    // <editor-fold desc="GetMem信息">

    // 剩余内存
    public static long GetUnUsedMemery() {
        // Uses activity, so it needs onCreate to have run.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so the result is in kB; 2147483648 bytes gives 2097152.
        return mi.availMem / 1024;
    }

    // 总内存
    public static long GetTotalMemery() {
        // Only the first line of /proc/meminfo is parsed, e.g. "MemTotal:  3801492 kB". The text
        // between ':' and the first 'k' is trimmed and parsed, giving 3801492, in kB.
        // /proc/meminfo读出的内核信息进行解释
        String path = "/proc/meminfo";
        String content = null;
        BufferedReader br = null;
        try {
            // Opens the file with an 8192-character buffer; the finally block closes it on every
            // path.
            br = new BufferedReader(new FileReader(path), 8192);
            String line;
            if ((line = br.readLine()) != null) {
                content = line;
            }
            int begin = content.indexOf(':');
            int end = content.indexOf('k');
            content = content.substring(begin + 1, end).trim();
            return Integer.parseInt(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; it returns 1048576, which is 1 GB when read as kB
        // like the parsed value.
        return 1024 * 1024;
    }

    // 电池电量变化获取
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each missing extra falls back to -1.
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            SendBatterLevel(level, scale);
        }
    };

    public static void SendBatterLevel(int level, int scale) {
        // Sends the fraction as text; level 45 with scale 100 sends "0.45".
        UnityPlayer.UnitySendMessage(SDKMan, "BatterCallBack", Float.toString((float) level / scale));
    }

    public static void SetLowBrightness(int low) {
        // Values of 1 or less become 1, so 0 or a negative value never reaches the setting; larger
        // values are written as given.
        int value = 1;
        if (low <= 1) {
            value = 1;
        } else {
            value = low;
        }

        try {
            // 若当前设置为自动调整，退回手动
            int brightnessMode = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            // In automatic mode the system can overrule a manually written level, so the mode is
            // switched to manual first.
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            Log.e("SetLowBrightness", String.valueOf(value));
            // Writing system settings needs the WRITE_SETTINGS grant. Any failure is caught below
            // and only logged.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the saved level first, then re-enables automatic mode. There is no try block here, so
     * exceptions reach the caller.
     */
    public static void RecoverBrightness() {
        // ScreenBrightness is the value read at the last onResume, or at onCreate if no resume has
        // happened since.
        Log.e("RecoverBrightness", String.valueOf(ScreenBrightness));
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, ScreenBrightness);
        if (IsAutoScreen_Brightness) {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }

    }

    // </editor-fold>

    // <editor-fold desc="极光推送">
    public static void LocalNotify(String identifier, String title, String message, int delayTime, boolean repeat)
    {
        // Both branches pass the same arguments, repeat included, to AlarmReceiver.startAlarm.
        Log.e("UE-Java-LocalNotify:::","name:"+identifier+"title:"+title+"message:"+message+"time:"+delayTime+"repeat:"+repeat);
        if (repeat)
        {
            // ID++ hands the current counter to startAlarm and then advances it.
            AlarmReceiver.startAlarm(identifier,title,message,delayTime,ID++,repeat);
        }
        else
        {
            AlarmReceiver.startAlarm(identifier,title,message,delayTime,ID++,repeat);
        }

    }

    /**
     * Delegates to AlarmReceiver.clearNotification with the activity.
     */
    public static void CancelLocalNotify()
    {
        AlarmReceiver.clearNotification(activity);
    }

    public static void StopPush()
    {
        JPushInterface.stopPush(activity);
    }

    public static void ResumePush()
    {
        // Resumes only when JPush reports that push is stopped.
        if (IsPushStoped())
        {
            JPushInterface.resumePush(activity);
        }
    }

    public static boolean IsPushStoped()
    {
        return JPushInterface.isPushStopped(activity);
    }

    // </editor-fold>

    // <editor-fold desc="复制到粘贴板">

    public static void CopyTextToClipboard(String str) {
        Log.e("UE-Java-CopyTextToClipboard", "str:" + str);
        try {
            // Calls from Unity can arrive on a thread without a Looper; one is prepared here
            // before the clipboard service is fetched. A thread that already has a Looper keeps
            // it.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // 设备版本大于11 使用android.content.ClipboardManager; 否或使用android.text.ClipboardManager
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                // API levels above HONEYCOMB use the ClipboardManager path. Only this path stores
                // the manager in the static field that GetTextFromClipboard reads.
                clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData data = android.content.ClipData.newPlainText("data", str);
                clipboard.setPrimaryClip(data);
                Log.e("UE-Java-CopyTextToClipboard", "android.content.ClipboardManager set str to primaryclip :" + str);

            } else {
                // The older android.text.ClipboardManager path does not update the static
                // clipboard, so reading back after this kind of copy returns "".
                android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                c.setText(str);
                Log.e("UE-Java-CopyTextToClipboard", "android.text.ClipboardManager str to primaryclip :" + str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetTextFromClipboard()
    {
        // Returns "" when nothing has been copied through this class, when the clip is not plain
        // text, or when the clipboard is empty.
        String msg = "";
        // 检查板上是否有相应类型的数据是可用的,以便我们知道我们之后不会被报错
        if (clipboard != null && clipboard.hasPrimaryClip())
        {
            // The MIME check keeps non-text clips out of the getText call below.
            if (clipboard.getPrimaryClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN))
            {
                // Only the first item of the clip is read.
                ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                msg = item.getText().toString();
            }
        }
        return msg;
    }
    // </editor-fold>

    // <editor-fold desc="SDK基本功能">

    // <editor-fold desc="设置SDK服务端接收器名称">
    public static void SDKSetReceiverName(String name) {
        // Only sends made after this call use the new name; messages already sent are not
        // affected.
        SDKMan = name;
    }
    // </editor-fold>

    // <editor-fold desc="InitSDK / InitCallBack">
    public static void SDKInit() {
        // After a success, later calls do nothing; after a failure the flag is still false, so
        // calling again retries the whole sequence.
        if (!InitSucced) {
            // The callback runs asynchronously. Status 1 means success, and any other code is
            // treated as failure.
            atlasGameSDKApi.sqSDKInit(activity, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> params) {
                    // Both branches send params.toString() to Unity, which is the Map's
                    // "{key=value, ...}" text.
                    if (1 == statusCode) {
                        Log.e("UE-Java-SDKInit:", "init success start!");
                        InitSucced = true;
                        Log.d("UE-Java-SDKInit:", "----------sqSDKInit-------------" + params.get("bundle") + "  :"
                                + params.get("gid") + "  :" + params.get("pid") + " :"
                                + params.get("ptCode") + " :" + params.get("device"));
                        UnityPlayer.UnitySendMessage(SDKMan, "InitSuccessCallBack", params.toString());
                        Log.e("UE-Java-SDKInit:", "init success end");
                    } else {
                        Log.e("UE-Java-SDKInit:", "init fail start!");
                        // Leaves the flag false so that a later SDKInit call can start
                        // initialisation again.
                        InitSucced = false;
                        Log.d("UE-Java-SDKInit:", "----------sqSDKInit-------------" + params.get("bundle") + "  :"
                                + params.get("gid") + "  :" + params.get("pid") + " :"
                                + params.get("ptCode") + " :" + params.get("device"));
                        UnityPlayer.UnitySendMessage(SDKMan, "InitFailCallBack", params.toString());
                        Log.e("UE-Java-SDkInit:", "init fail start!");
                    }
                }
            });
            // Runs right after sqSDKInit is requested, without waiting for its callback, and again
            // on each retry.
            atlasGameSDKApi.onCreate(activity);
        }
    }
    // </editor-fold>

    // <editor-fold desc="SDKLogin / LoginCallBack">
    // type: "0" 自动登录, "1" Google, "2" Facebook
    public static void SDKLogin(String type) {
        // Logged for every type, including values that match no branch.
        Log.e("UE-Java-SDKLogin:", "auto login start!!!");
        // Only "0", "1" and "2" start a login; any other type does nothing and no callback reaches
        // Unity.
        if ("0".equals(type)) {
            // The SDK login is started on the UI thread, because Unity calls this method from its
            // own thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    atlasGameSDKApi.sqSDKAutoLogin(activity, new SDKCallback() {
                        @Override
                        public void onResult(int statusCode, Map<String, String> params) {
                            if (1 == statusCode) {
                                Log.e("UE-Java-SDKLogin:", "login success callback! start");
                                SuccessLogin(params);
                                Log.e("UE-Java-SDKLogin:", "login success callback! end");
                            } else {
                                Log.e("UE-Java-SDKLogin:", "login fail callback! start");
                                FailLogin(params);
                                Log.e("UE-Java-SDKLogin:", "login fail callback! end");
                            }
                        }
                    });
                }
            });
        } else if ("1".equals(type)) {
            GoogleLogin();
        } else if ("2".equals(type)) {
            FaceBookLogin();
        }
    }

    /**
     * Called by SDKLogin for type "1" and also callable directly. Success goes to SuccessLogin and
     * failure to FailLogin.
     */
    public static void GoogleLogin() {
        Log.e("UE-Java-GoogleLogin:", "GoogleLogin  start!");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKGoogleLogin(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            Log.e("UE-Java-GoogleLogin:", "google success callback start~");
                            SuccessLogin(params);
                            Log.e("UE-Java-GoogleLogin:", "google success callback end~");
                        } else {
                            Log.e("UE-Java-GoogleLogin:", "google fail callback start~");
                            FailLogin(params);
                            Log.e("UE-Java-GoogleLogin:", "google fail callback end~");
                        }
                    }
                });
            }
        });
        Log.e("UE-Java-GoogleLogin:", "GoogleLogin end!");
    }

    /**
     * Called by SDKLogin for type "2". Its result handling matches GoogleLogin.
     */
    public static void FaceBookLogin() {
        Log.e("UE-Java-SDKFBLogin:", "facebook Login start!");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKFacebookLogin(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            Log.e("UE-Java-FBLogin:", "facebook login success start");
                            SuccessLogin(params);
                            Log.e("UE-Java-FBLogin:", "facebook login success end");
                        } else {
                            Log.e("UE-Java-FBLogin:", "facebook login fail  start");
                            FailLogin(params);
                            Log.e("UE-Java-FBLogin:", "facebook login fail end");
                        }
                    }
                });
            }
        });
        Log.e("UE-Java-FBLogin:", "facebook login end");
    }

    /**
     * Shared success path for all three login kinds; it forwards the result map to Unity as one
     * comma-separated string.
     */
    public static void SuccessLogin(Map<String, String> params) {
        Log.e("UE-Java-SDKLogin:", "login success start");
        // A key missing from params becomes null, and string concatenation turns it into the text
        // "null".
        String userId = params.get("userId");
        String sign = params.get("sign");
        String timestamp = params.get("timeStamp");
        String dev = params.get("dev");
        String gameCode = params.get("gameCode");
        String channelId = params.get("channelId");
        String isGPBind = params.get("isGPbind");
        String isFBBind = params.get("isFBbind");
        String usertype = params.get("userType");
        Log.e("UE-Java-SDKLogin:", "SuccessLogin: " + params.toString());
        String str = "userType:    \nuserId:" + userId + "    \nsign:" + sign + "    \ntimeStamp:" + timestamp
                + "    \ndev:" + dev + "    \ngameCode:" + gameCode + "    \nchannelId:" + channelId + "    \nisGPBind:"
                + isGPBind + "    \nisFBBind:" + isFBBind;
        Log.e("UE-Java-SDKLogin login message:", "str: " + str);
        Log.e("UE-Java-SDKLogin msg:", params.get("msg"));
        // Field order is userId, sign, timeStamp, dev, gameCode, channelId, userType, isGPbind,
        // isFBbind, giving nine fields. A value that itself contains a comma adds extra fields.
        String successMsg = userId + "," + sign + "," + timestamp + "," + dev + "," + gameCode + "," + channelId
                + "," + usertype + "," + isGPBind + "," + isFBBind;
        UnityPlayer.UnitySendMessage(SDKMan, "LoginSuccessCallBack", successMsg);
        Log.e("UE-Java-SDKLogin:", "login success end");
    }

    public static void FailLogin(Map<String, String> params) {
        Log.e("UE-Java-SDKLogin:", "login fail start");
        Log.e("UE-Java-SDKLogin:", "FailLogin: " + params.toString());
        // Only the msg entry is sent on failure.
        UnityPlayer.UnitySendMessage(SDKMan, "LoginFailCallBack", params.get("msg"));
        Log.e("UE-Java-SDKLogin:", "login fail end");
    }

    /**
     * Sends nothing to Unity itself. It only asks the SDK, on the UI thread, whether a user is
     * logged in.
     */
    public static void SDKJudgeHasLogin() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKhasLogin();
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="SDKBind / BindCallBack">
    // platform: "1" Google, "2" Facebook; isBind: "0" 绑定, "1" 解绑
    public static void SDKBind(String platform, String isBind) {
        // platform "1" is Google and "2" is Facebook; isBind "0" binds and "1" unbinds. Any other
        // pair does nothing.
        if ("1".equals(platform) && "0".equals(isBind)) {
            SDKGoogleBind();
        } else if ("1".equals(platform) && "1".equals(isBind)) {
            SDKGoogleUnBind();
        } else if ("2".equals(platform) && "0".equals(isBind)) {
            SDKFaceBookBind();
        } else if ("2".equals(platform) && "1".equals(isBind)) {
            SDKFaceBookUnBind();
        }
    }

    /**
     * Like the other three bind methods, this runs the SDK call on the UI thread. Bind results go
     * to SDKSuccessBind or SDKFailBind, and unbind results to the UnBind handlers.
     */
    public static void SDKFaceBookBind() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKFacebookBind(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            SDKSuccessBind(params);
                        } else {
                            SDKFailBind(params);
                        }
                    }
                });
            }
        });
    }

    public static void SDKFaceBookUnBind() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKFacebookUnbind(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            SDKSuccessUnBind(params);
                        } else {
                            SDKFailUnBind(params);
                        }
                    }
                });
            }
        });
    }

    public static void SDKGoogleBind() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKGoogleBind(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            SDKSuccessBind(params);
                        } else {
                            SDKFailBind(params);
                        }
                    }
                });
            }
        });
    }

    public static void SDKGoogleUnBind() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKGoogleUnbind(activity, new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> params) {
                        if (1 == statusCode) {
                            SDKSuccessUnBind(params);
                        } else {
                            SDKFailUnBind(params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared success path for Google and Facebook binding.
     */
    public static void SDKSuccessBind(Map<String, String> params) {
        Log.e("UE-Java-SDKSuccessBind:", "sdk bind success  start!");
        Log.e("UE-Java-SDKSuccessBind:", "params: " + params.toString());
        String userId = params.get("userId");
        String dev = params.get("dev");
        String gameCode = params.get("gameCode");
        String isGPBind = params.get("isGPbind");
        String isFBBind = params.get("isFBbind");
        String isLogout = params.get("isLogout");
        String str = "userId:" + userId + "    \ndev:" + dev + "    \ngameCode:" + gameCode + "    \nisGPBind:"
                + isGPBind + "    \nisFBBind:" + isFBBind + "    \nisLogout:" + isLogout;
        Log.e("UE-Java-success-bind:", str);
        String msg = params.get("msg");
        // Seven comma-separated fields: "true", userId, dev, gameCode, isGPbind, isFBbind, msg.
        // The leading "true" or "false" tells success apart from SDKFailBind's message.
        String message = "true," + userId + "," + dev + "," + gameCode + "," + isGPBind + "," + isFBBind + "," + msg;
        UnityPlayer.UnitySendMessage(SDKMan, "BindCallBack", message);
        Log.e("UE-Java-success-bind:", msg);
        // When the SDK reports isLogout "1", Unity also gets a logout notice. It comes after
        // BindCallBack, with an empty payload.
        if ("1".equals(isLogout)) {
            UnityPlayer.UnitySendMessage(SDKMan, "LogoutSuccessCallBack", "");
        }
    }

    /**
     * Sends "false," plus msg, for example "false,cancelled"; a missing msg gives "false,null".
     */
    public static void SDKFailBind(Map<String, String> params) {
        Log.e("UE-Java-SDKFailBind:", "SDKFailBind BindCallBack fail start!");
        Log.e("UE-Java-SDKFailBind:", "params: " + params.toString());
        String msg = params.get("msg");
        Log.e("UE-Java-SDKFailBind:", "" + msg);
        // Goes to the same BindCallBack as the success case, so Unity branches on the first field.
        UnityPlayer.UnitySendMessage(SDKMan, "BindCallBack", "false," + msg);
        Log.e("UE-Java-SDKFailBind:", "failbind end");
    }

    /**
     * Builds the same seven-field message as SDKSuccessBind but sends it to UnBindCallBack.
     */
    public static void SDKSuccessUnBind(Map<String, String> params) {
        Log.e("UE-Java-SDKSuccessUnBind:", "unBind success start!");
        String userId = params.get("userId");
        String dev = params.get("dev");
        String gameCode = params.get("gameCode");
        String isGPBind = params.get("isGPbind");
        String isFBBind = params.get("isFBbind");
        String isLogout = params.get("isLogout");
        String str = "userId:" + userId + "    \ndev:" + dev + "    \ngameCode:" + gameCode + "    \nisGPBind:"
                + isGPBind + "    \nisFBBind:" + isFBBind + "    \nisLogout:" + isLogout;
        Log.e("UE-Java-success-bind:", str);
        String msg = params.get("msg");
        String message = "true," + userId + "," + dev + "," + gameCode + "," + isGPBind + "," + isFBBind + "," + msg;
        // Sent before the optional logout notice below.
        UnityPlayer.UnitySendMessage(SDKMan, "UnBindCallBack", message);
        Log.e("UE-Java-success-bind:", msg);
        if ("1".equals(isLogout)) {
            UnityPlayer.UnitySendMessage(SDKMan, "LogoutSuccessCallBack", "");
        }
        Log.e("UE-Java-SDKSuccessUnBind:", "unBind success end!");
    }

    /**
     * Sends "false," plus msg to UnBindCallBack; nothing else is read from params.
     */
    public static void SDKFailUnBind(Map<String, String> params) {
        String msg = params.get("msg");
        Log.e("UE-Java-SDKFailBind:", "" + msg);
        UnityPlayer.UnitySendMessage(SDKMan, "UnBindCallBack", "false," + msg);
        Log.e("UE-Java-SDKFailBind:", "end");
    }
    // </editor-fold>

    // <editor-fold desc="SDK上报服务器">
    public static void SDKReportServer(String serverCode) {
        // The server code is passed to the SDK on the UI thread; nothing is sent back to Unity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKReportServerCode(activity, serverCode);
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="SDKPayment">
    public static void SDKPay(String productId, String price, String cpOrderId, String serverId, String roleId,
            String roleName, String roleLevel, String coins, String extString) {
        // price and coins appear only in this log line and are not passed to the purchase call.
        Log.e("UE-Java-SDKPay::",
                " productId:" + productId + " price:" + price + " cpOrderid:" + cpOrderId + " serverId:" + serverId
                + " roleId:" + roleId + " roleName:" + roleName + " roleLevel:" + roleLevel + " coins:" + coins
                + " extString:" + extString);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK takes the arguments in its own order (role, server, product, order id,
                // extra), which differs from this method's parameter order.
                atlasGameSDKApi.sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId,
                        cpOrderId, extString, new SDKCallback() {
                            @Override
                            public void onResult(int stateCode, Map<String, String> params) {
                                // On success Unity receives the productId from the SDK result, not
                                // the productId argument.
                                if (1 == stateCode) {
                                    String paidProductId = params.get("productId");
                                    UnityPlayer.UnitySendMessage(SDKMan, "PaySuccessCallBack", paidProductId);
                                } else {
                                    // On failure only msg is sent, and a missing entry arrives as
                                    // null.
                                    String message = params.get("msg");
                                    UnityPlayer.UnitySendMessage(SDKMan, "PayFailCallBack", message);
                                }
                            }
                        });
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="SDKFeedback">
    public static void SDKFAQView() {
        // Opens the SDK FAQ view on the UI thread. The show and dismiss callbacks do nothing, so
        // Unity is not told about either.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                atlasGameSDKApi.sqSDKPresentFAQView(activity, new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                    }

                    @Override
                    public void onViewDismiss() {
                    }
                });
            }
        });
    }
    // </editor-fold>

    // <editor-fold desc="AppsFlyer">

    public static void SDKLevelEvent(String level) {

        // The parse and the event both run on the UI thread, so a non-numeric level throws there
        // rather than in the caller.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Log.e("UE-Java-SDKLevelEvent::", "start!");
                Map<String, Object> value = new HashMap<String, Object>();
                // The level string becomes an Integer, so "12" is sent as 12 under af_level.
                value.put("af_level", Integer.parseInt(level));
                AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved", value);
                Log.e("UE-Java-SDKLevelEvent::", "end msg::" + level);
            }
        });

    }

    // </editor-fold>

    // <editor-fold desc="SDKHostToIP">

    private static StringBuffer sBuffer = new StringBuffer();

    public static void SDKHostToIP(String host) {
        // Each call starts a new thread because a DNS lookup may not run on the Android main
        // thread. Results arrive later and in no fixed order across calls.
        new Thread(hostLookup(host)).start();
    }

    /**
     * Returns a task that resolves host and reports the result to Unity as "host&&ipv4&&address"
     * or "host&&ipv6&&address".
     */
    static Runnable hostLookup(final String host) { return new Runnable() {
        @Override
        public void run() {
            InetAddress inetAddr;
            try {
                // Returns the first address the resolver gives, so a host with both kinds of
                // address reports only one of them.
                inetAddr = InetAddress.getByName(host);
                Log.e("UE-Java-SDKHostToIP IpAddr:", inetAddr.toString());
                if (inetAddr instanceof Inet4Address) {
                    Log.e("UE-Java-SDKHostToIP v4", ipv4OrIpv6(inetAddr));
                    // The host is echoed at the front, so Unity can match the answer to its
                    // request when several lookups are in progress.
                    UnityPlayer.UnitySendMessage(MainActivity.SDKMan, "GetIPAddrCallBack", host + "&&" + ipv4OrIpv6(inetAddr));
                    return;
                } else if (inetAddr instanceof Inet6Address) {
                    Log.e("UE-Java-SDKHostToIP v6:", ipv4OrIpv6(inetAddr));
                    UnityPlayer.UnitySendMessage(MainActivity.SDKMan, "GetIPAddrCallBack", host + "&&" + ipv4OrIpv6(inetAddr));
                    return;
                } else {
                    Log.e("UE-Java-SDKHostToIP:", "地址出错！");
                    // Sends an empty string, without the host, when the address is of neither
                    // kind. An UnknownHostException sends nothing at all.
                    UnityPlayer.UnitySendMessage(MainActivity.SDKMan, "GetIPAddrCallBack", "");
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }; }

    /**
     * InetAddress.toString() gives "hostname/literal". The text after the last '/' is taken as the
     * literal and prefixed with "ipv4&&" or "ipv6&&".
     */
    private static String ipv4OrIpv6(InetAddress inetAddr)
    {
        String result;
        if(inetAddr instanceof Inet6Address)
        {
            // Splitting on "/" and taking the last piece still works when the hostname part is
            // empty, as in "/literal".
            String[] ipv6Str = inetAddr.toString().split("/");
            result = "ipv6" + "&&" + ipv6Str[ipv6Str.length-1];
        }
        else
        {
            String[] ipv4Str = inetAddr.toString().split("/");
            result = "ipv4" + "&&" + ipv4Str[ipv4Str.length-1];
        }

        return result;

    }
    // </editor-fold>

    // <editor-fold desc="分享">
    public static void ShareInit()
    {
    }

    public static void SDKShare()
    {

    }
    // </editor-fold>

    // </editor-fold>

    // <editor-fold desc="是否激活初始化">
    public static boolean IsInitSucced() {
        // Stays false until the init callback reports status 1, including while initialisation is
        // still in progress.
        return InitSucced;
    }
    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("UE-Java-onActivityresult:", "onactivityresult");
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens the SDK opened (for example Google or Facebook sign-in) arrive here
        // and are passed on after the superclass has handled them.
        atlasGameSDKApi.onActivityResult(MainActivity.activity, requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        Log.e("UE-Java-onpause:", "onpause");
        // JPush is told before the superclass pauses; the game SDK is told afterwards.
        JPushInterface.onPause(activity);
        super.onPause();
        atlasGameSDKApi.onPause(MainActivity.activity);
    }

    @Override
    protected void onStart() {
        Log.e("UE-Java-onStart:", "onstart");
        super.onStart();
        atlasGameSDKApi.onStart(MainActivity.activity);
    }

    @Override
    protected void onResume() {
        Log.e("UE-Java-onresume:", "onresume");
        // Refreshes the snapshot each time the activity comes back, so RecoverBrightness restores
        // the level in effect at the last resume.
        ScreenBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness", 255);
        try {
            // If the mode setting is missing, the exception is only logged and the flag keeps its
            // previous value.
            if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                IsAutoScreen_Brightness = true;
            } else {
                IsAutoScreen_Brightness = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        super.onResume();
        atlasGameSDKApi.onResume(MainActivity.activity);
        // The game SDK and JPush are told after the superclass has resumed.
        JPushInterface.onResume(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        Log.e("UE-Java-onStop", "start: ");
        super.onStop();
        atlasGameSDKApi.onStop(MainActivity.activity);
        Log.e("UE-Java-onStop","end: ");

    }

    @Override
    protected void onDestroy() {
        Log.e("UE-Java-onDestroy", "start: ");
        // UnRegiserReceiver sets mReceiver to null once it has unregistered it.
        if (mReceiver != null) {
            // Skipped when UnRegiserReceiver has already removed the receiver and cleared the
            // field.
            unregisterReceiver(mReceiver);
        }
        if (IsAutoScreen_Brightness) {
            // Puts back automatic mode that SetLowBrightness may have switched off; the saved
            // brightness level is not written here.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }

        super.onDestroy();
        atlasGameSDKApi.onDestroy(MainActivity.activity);
        Log.e("UE-Java-onDestroy", "end: ");

    }

    @Override
    protected void onRestart() {
        Log.e("UE-Java-onrestart:", "onrestart");
        super.onRestart();
        // Like the other lifecycle overrides, this forwards to the game SDK after the superclass
        // call.
        atlasGameSDKApi.onRestart(MainActivity.activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
