// Stands in for the ads SDK's video controller, which the SDK hands to the app.
package com.google.android.gms.internal.ads;

import app.adclient.VideoCallbacksWrapper;
import app.adclient.VideoControllerApi;

public final class VideoControllerStub implements VideoControllerApi {
    // The last callbacks given; null once cleared.
    public VideoCallbacksWrapper callbacks;

    @Override
    public void setVideoLifecycleCallbacks(VideoCallbacksWrapper callbacks) {
        this.callbacks = callbacks;
    }
}
