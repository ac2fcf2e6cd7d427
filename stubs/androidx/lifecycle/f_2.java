// Stands in for androidx.lifecycle's LifecycleRegistry: it keeps the events it is handed, in order.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public final class f_2 {
    public final List<b_2> handled = new ArrayList<>();

    public void handleLifecycleEvent(b_2 event) {
        handled.add(event);
    }
}
