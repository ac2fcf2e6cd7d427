/*
 * Forwards each video start and end call, unchanged and on the calling thread, to the callback
 * given at construction; VideoControllerApi.setVideoLifecycleCallbacks takes this wrapper.
 */
package app.adclient;

import com.google.android.gms.internal.ads.nm;

/**
 * What the controller is given in place of the app's callback; it hands each call on.
 */
public final class VideoCallbacksWrapper {
    public final nm callback;

    public VideoCallbacksWrapper(nm callback) {
        this.callback = callback;
    }

    public void onVideoStart() {
        callback.onVideoStart();
    }

    public void onVideoEnd() {
        callback.onVideoEnd();
    }
}
