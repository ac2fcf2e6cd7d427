// Stands in for the ads SDK's video lifecycle callback (VideoController.VideoLifecycleCallbacks).
package com.google.android.gms.internal.ads;

public interface nm {
    void onVideoStart();

    void onVideoEnd();
}
