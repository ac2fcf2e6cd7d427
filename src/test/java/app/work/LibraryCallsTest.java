/*
 * Tests of MultiTaskHelper, whose constructor overload decides the role it plays: a work-request
 * builder, a system-id table over SQLite, a lifecycle event dispatcher, a video-callback
 * forwarder, an executor front and a pair of sorted lists. Each test builds its own helper and
 * shares nothing with the others. Robolectric supplies the main looper, the database and the
 * captured log that the assertions read.
 */
package app.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.OverwritingInputMerger;

import app.db.Database;
import app.exec.BackgroundExecutor;
import app.exec.ModeExecutor;
import app.model.SystemIdDeleteStatement;
import app.model.SystemIdInfo;
import app.model.SystemIdInfoInserter;
import app.model.WorkSpec;

import com.google.android.gms.internal.ads.VideoControllerStub;
import com.google.android.gms.internal.ads.nm;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    public static final class SomeWorker {
    }

    @Test
    public void buildGivesFreshRequestsAndRefusesExpeditedCharging() {
        MultiTaskHelper builder = new MultiTaskHelper(SomeWorker.class);
        // build() may be called more than once on one builder; each call is expected to make a new
        // id, and the spec's id is that id's string form.
        WorkRequest first = builder.build();
        WorkRequest second = builder.build();
        String name = SomeWorker.class.getName();
        assertEquals(first.id.toString(), first.workSpec.id);
        assertEquals(name, first.workSpec.workerClassName);
        assertEquals(OverwritingInputMerger.class.getName(), first.workSpec.inputMergerClassName);
        assertEquals(Collections.singleton(name), first.tags);
        assertNotEquals(first.id, second.id);

        MultiTaskHelper expedited = new MultiTaskHelper(SomeWorker.class);
        // The builder keeps the WorkSpec it will build in secondary, so changing it here changes
        // what build() checks.
        WorkSpec spec = (WorkSpec) expedited.secondary;
        spec.expedited = true;
        spec.constraints = new Constraints(1);
        // Charging lies outside network and storage, so building an expedited request with it must
        // throw with this exact message.
        spec.constraints.requiresCharging = true;
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, expedited::build);
        assertEquals("Expedited jobs only support network and storage constraints", e.getMessage());
    }

    @Test
    public void systemIdTableWorksOffTheMainThreadOnly() throws Exception {
        // SQLiteDatabase.create(null) opens an in-memory database, so the table starts empty on
        // every run.
        Database db = new Database(SQLiteDatabase.create(null));
        MultiTaskHelper dao = new MultiTaskHelper(db, new SystemIdInfoInserter(db),
                new SystemIdDeleteStatement(db));
        // The test thread is Robolectric's main thread, so the database work goes elsewhere.
        List<Object> seen = Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertSystemIdInfo(new SystemIdInfo("a", 7));
            dao.insertSystemIdInfo(new SystemIdInfo("b", 8));
            // A second insert for "a" replaces the first: the read below gives 9, not 7.
            dao.insertSystemIdInfo(new SystemIdInfo("a", 9));
            SystemIdInfo a = dao.getSystemIdInfo("a");
            SystemIdInfo none = dao.getSystemIdInfo(null);
            dao.deleteByWorkSpecId(null);
            dao.deleteByWorkSpecId("a");
            // Traced: "a" read before the delete gives its id and 9, the null lookup gives null,
            // "a" is gone after the delete, and "b" still holds 8.
            return Arrays.<Object>asList(a.workSpecId, a.systemId, none,
                    dao.getSystemIdInfo("a"), dao.getSystemIdInfo("b").systemId);
        }).get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.<Object>asList("a", 9, null, null, 8), seen);

        // On the main thread the same read throws, which is why the work above runs on another
        // thread.
        assertThrows(IllegalStateException.class, () -> dao.getSystemIdInfo("b"));
    }

    @Test
    public void observeRunsThePendingDispatchFirstAndEachOnce() {
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        // The one-element array lets the owner lambda return a registry that can only be made
        // after the owner exists.
        LifecycleOwner owner = () -> registry[0];
        registry[0] = new LifecycleRegistry(owner);
        Handler handler = new Handler(Looper.getMainLooper());
        List<Lifecycle.State> seenByPlainPost = new ArrayList<>();
        // Queued before the helper exists, yet it later sees CREATED, so the helper's ON_STOP
        // dispatch is expected to run ahead of messages already waiting.
        handler.post(() -> seenByPlainPost.add(registry[0].getCurrentState()));
        MultiTaskHelper helper = new MultiTaskHelper(registry[0], handler, null);

        helper.observe(Lifecycle.Event.ON_START);
        assertEquals(Lifecycle.State.INITIALIZED, registry[0].getCurrentState());
        helper.observe(Lifecycle.Event.ON_STOP);
        // The second observe first runs the ON_START still pending, then posts ON_STOP, so each
        // event is applied once: INITIALIZED to STARTED to CREATED.
        assertEquals(Lifecycle.State.STARTED, registry[0].getCurrentState());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifecycle.State.CREATED, registry[0].getCurrentState());
        assertEquals(Arrays.asList(Lifecycle.State.CREATED), seenByPlainPost);
        // LifecycleRegistry holds its owner through a weak reference, so the fence keeps owner
        // alive until the state checks are done.
        Reference.reachabilityFence(owner);
    }

    @Test
    public void videoCallbackReachesTheControllerAndRemoteFailuresAreLogged() {
        MultiTaskHelper helper = new MultiTaskHelper(5);
        int[] starts = new int[1];
        nm callback = new nm() {
            @Override
            public void onVideoStart() {
                starts[0]++;
            }

            @Override
            public void onVideoEnd() {
            }
        };
        helper.setVideoLifecycleCallback(callback);
        VideoControllerStub controller = new VideoControllerStub();
        helper.setVideoController(controller);
        assertSame(callback, controller.callbacks.callback);
        controller.callbacks.onVideoStart();
        assertEquals(1, starts[0]);
        helper.setVideoLifecycleCallback(null);
        assertNull(controller.callbacks);

        RemoteException failure = new RemoteException("gone");
        // A controller whose setVideoLifecycleCallbacks throws: setting the callback afterwards
        // must not fail, and the exception is logged under the tag Ads with the throwable
        // attached.
        helper.setVideoController(callbacks -> {
            throw failure;
        });
        helper.setVideoLifecycleCallback(callback);
        assertSame(failure, ShadowLog.getLogsForTag("Ads").get(0).throwable);
    }

    @Test
    public void executorsRunTheirTasks() throws Exception {
        CompletableFuture<String> pooled = new CompletableFuture<>();
        new MultiTaskHelper(new BackgroundExecutor(), null, null)
                .executeOnPool(() -> pooled.complete(Thread.currentThread().getName()));
        assertEquals(BackgroundExecutor.THREAD_NAME, pooled.get(10, TimeUnit.SECONDS));

        String[] direct = new String[1];
        // Mode 0 runs the task on the calling thread before execute returns, since direct[0] is
        // read without waiting; mode 2 hands it to the BackgroundExecutor thread.
        new ModeExecutor(0).execute(() -> direct[0] = Thread.currentThread().getName());
        assertEquals(Thread.currentThread().getName(), direct[0]);
        CompletableFuture<String> shared = new CompletableFuture<>();
        new ModeExecutor(2).execute(() -> shared.complete(Thread.currentThread().getName()));
        assertEquals(BackgroundExecutor.THREAD_NAME, shared.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void insertSortedOrdersByBothKeysAndFailureShowsTheMessage() {
        MultiTaskHelper lists = new MultiTaskHelper(8);
        // Order is by the first number, ties by the second, and equal pairs keep insertion order:
        // e(0,9), b(1,2), a(1,5), d(1,5), c(3,0); both keys come back as doubles.
        lists.insertSorted("a", 1, 5);
        lists.insertSorted("b", 1, 2);
        lists.insertSorted("c", 3, 0);
        lists.insertSorted("d", 1, 5);
        lists.insertSorted("e", 0, 9);
        assertEquals(Arrays.asList("e", "b", "a", "d", "c"), lists.primary);
        assertEquals(Arrays.asList(0.0, 1.0, 1.0, 1.0, 3.0), lists.tertiary);
        assertEquals(Arrays.asList(9.0, 2.0, 5.0, 5.0, 0.0), lists.secondary);

        assertEquals("FAILURE (disk full)", new Failure(new RuntimeException("disk full")).toString());
    }
}
