// Stands in for the ads SDK's internal metrics holder; EventBuffer only stores it.
package com.google.android.gms.internal.ads;

public final class i4 {
}
