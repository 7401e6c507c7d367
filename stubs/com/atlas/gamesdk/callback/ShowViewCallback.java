// Stand-in for the publisher's sign-in and billing SDK: the callback of the views it shows.
package com.atlas.gamesdk.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
