package app.adclient;

import android.os.RemoteException;

/**
 * The ads SDK's video controller; it lives in another process, so calls may fail remotely.
 */
public interface VideoControllerApi {
    // null clears the callbacks.
    void setVideoLifecycleCallbacks(VideoCallbacksWrapper callbacks) throws RemoteException;
}
