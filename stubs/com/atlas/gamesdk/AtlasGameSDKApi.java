// Stand-in for the publisher's sign-in and billing SDK, which is not rebuilt here. It answers each
// call through its callback from its input and its own state: one user, made at the first
// sign-in, and the platforms bound to it. Billing always answers unpaid.
package com.atlas.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.atlas.gamesdk.callback.SDKCallback;
import com.atlas.gamesdk.callback.ShowViewCallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AtlasGameSDKApi {
    public enum PLATFORM { SQGames }

    private static final String GOOGLE = "1";
    private static final String FACEBOOK = "2";

    private final PLATFORM platform;
    private boolean inited = false;
    private String userId = null;
    /** "0" guest, "1" Google, "2" Facebook; null while nobody is signed in. */
    private String userType = null;
    private boolean gpBind = false;
    private boolean fbBind = false;
    private String serverCode = null;

    public AtlasGameSDKApi(PLATFORM platform) {
        this.platform = platform;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        inited = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("bundle", activity.getPackageName());
        params.put("device", Build.MODEL);
        callback.onResult(1, params);
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        login(activity, "0", callback);
    }

    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        login(activity, GOOGLE, callback);
    }

    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        login(activity, FACEBOOK, callback);
    }

    public boolean sqSDKhasLogin() {
        return userType != null;
    }

    public void sqSDKGoogleBind(Activity activity, SDKCallback callback) {
        bind(activity, GOOGLE, true, callback);
    }

    public void sqSDKGoogleUnbind(Activity activity, SDKCallback callback) {
        bind(activity, GOOGLE, false, callback);
    }

    public void sqSDKFacebookBind(Activity activity, SDKCallback callback) {
        bind(activity, FACEBOOK, true, callback);
    }

    public void sqSDKFacebookUnbind(Activity activity, SDKCallback callback) {
        bind(activity, FACEBOOK, false, callback);
    }

    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel,
            String serverId, String productId, String cpOrderId, String extString, SDKCallback callback) {
        fail(callback, "billing is unavailable: " + productId + " is not paid");
    }

    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        this.serverCode = serverCode;
    }

    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        callback.onViewShow();
        callback.onViewDismiss();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private void login(Activity activity, String type, SDKCallback callback) {
        if (!inited) {
            fail(callback, "sqSDKInit has not succeeded");
            return;
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
        }
        userType = type;
        gpBind |= GOOGLE.equals(type);
        fbBind |= FACEBOOK.equals(type);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = user(activity);
        params.put("sign", md5(userId + timeStamp));
        params.put("timeStamp", timeStamp);
        params.put("channelId", platform.name());
        params.put("userType", type);
        params.put("msg", "login success");
        callback.onResult(1, params);
    }

    private void bind(Activity activity, String type, boolean bind, SDKCallback callback) {
        boolean bound = GOOGLE.equals(type) ? gpBind : fbBind;
        if (userType == null || bound == bind) {
            fail(callback, userType == null ? "no user is signed in" : bind ? "already bound" : "not bound");
            return;
        }
        if (GOOGLE.equals(type)) {
            gpBind = bind;
        } else {
            fbBind = bind;
        }
        boolean logout = !bind && type.equals(userType);
        if (logout) {
            userType = null;
        }
        Map<String, String> params = user(activity);
        params.put("isLogout", logout ? "1" : "0");
        params.put("msg", bind ? "bind success" : "unbind success");
        callback.onResult(1, params);
    }

    private Map<String, String> user(Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("dev", Build.MODEL);
        params.put("gameCode", activity.getPackageName());
        params.put("isGPbind", gpBind ? "1" : "0");
        params.put("isFBbind", fbBind ? "1" : "0");
        return params;
    }

    private static void fail(SDKCallback callback, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("msg", msg);
        callback.onResult(0, params);
    }

    private static String md5(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
