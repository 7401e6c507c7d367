// Stand-in for the publisher's sign-in and billing SDK: the callback of its calls; a statusCode
// of 1 is success.
package com.atlas.gamesdk.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int statusCode, Map<String, String> params);
}
