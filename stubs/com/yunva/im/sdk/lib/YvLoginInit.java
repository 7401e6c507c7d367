// Stand-in for the voice-chat service's client, which is not rebuilt here: it keeps the app id.
package com.yunva.im.sdk.lib;

import android.content.Context;

public class YvLoginInit {
    static String appId;

    public static void initApplicationOnCreate(Context context, String appId) {
        YvLoginInit.appId = appId;
    }
}
