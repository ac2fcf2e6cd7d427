// Stands in for the ads SDK's internal clearcut logger: a flag saying whether logging is on
// and the sender that takes one event's payload and numbers.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class yw {
    public boolean b;
    public final Sender a = new Sender();

    public yw(boolean enabled) {
        this.b = enabled;
    }

    /**
     * Records what it is given; the real one sends over IPC, hence the RemoteException.
     */
    public static final class Sender {
        public byte[] payload;
        public int eventCode;
        public int flowId;
        public boolean completed;
        public int sends;

        public void B1(byte[] payload) throws RemoteException {
            this.payload = payload;
        }

        public void i1(int eventCode) throws RemoteException {
            this.eventCode = eventCode;
        }

        public void y(int flowId) throws RemoteException {
            this.flowId = flowId;
        }

        public void w0() throws RemoteException {
            completed = true;
        }

        public void c() throws RemoteException {
            sends++;
        }
    }
}
