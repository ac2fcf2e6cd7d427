// Stand-in for an ads-SDK holder class that the renderers use as their paint host: g is the shared
// paint cache, h the GameBean it belongs to.
package com.google.android.gms.internal.ads;

public final class Gk {
    public Object g;
    public Object h;
}
