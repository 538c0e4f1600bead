/*
 * Robolectric tests that drive the activity.compat parts, the channel result adapters and the
 * notification style applier directly, with each test acting as the outside caller. TestActivity
 * lets a test supply the back dispatcher, count menu invalidations and make onBackPressed throw;
 * CancelRecorder counts cancelled input; Replies logs every channel reply in order. activity()
 * yields a fresh resumed activity, and drawn() fires one draw pass and then drains the main
 * looper, so that work posted from draw listeners runs before the asserts.
 */
package activity.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.window.BackEvent;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;

import app.channel.results.CallResultAdapter;
import app.channel.results.MethodCallResult;
import app.channel.results.ResultSinkAdapter;
import app.notification.style.NotificationStyleApplier;
import app.viewmodel.StoreViewModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import methodcall.MethodInvocation;

import notification.NotificationCompatBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import reply.ChannelReply;

/** The compat parts, with each test as the caller that lies outside this code. */
@RunWith(RobolectricTestRunner.class)
public class CompatTest {
    public static class TestActivity extends ComponentActivity {
        /**
         * When set, onBackPressed throws this instead of pressing back.
         */
        RuntimeException backFailure;
        int menuInvalidations;
        OnBackInvokedDispatcher backDispatcher;

        @Override
        public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
            // Null until a test assigns backDispatcher, which overrides the platform dispatcher.
            return backDispatcher;
        }

        @Override
        public void invalidateOptionsMenu() {
            // Counts first, then keeps the platform behaviour.
            menuInvalidations++;
            super.invalidateOptionsMenu();
        }

        @Override
        public void onBackPressed() {
            if (backFailure != null) {
                throw backFailure;
            }
            super.onBackPressed();
        }
    }

    /**
     * Set as the content view, so the count shows whether stopping the activity cancelled pending
     * input in its view tree.
     */
    static final class CancelRecorder extends View {
        int cancels;

        CancelRecorder() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onCancelPendingInputEvents() {
            cancels++;
            super.onCancelPendingInputEvents();
        }
    }

    static final class Replies implements ChannelReply {
        final List<Object> log = new ArrayList<>();

        @Override public void success(Object result) { log.add(result); }
        /**
         * Details go through String.valueOf so null details log as "null"; List.of rejects null
         * elements, and this keeps each entry comparable with List.of.
         */
        @Override public void error(String code, String message, Object details) { log.add(List.of(code, message, String.valueOf(details))); }
        @Override public void notImplemented() { log.add("notImplemented"); }
    }

    private static TestActivity activity() {
        // setup() runs onCreate, so contextHolder.context is already set when the test starts.
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private static void drawn(ComponentActivity activity) {
        // Calls the draw listeners synchronously; the idle then runs whatever they posted.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleObserverKindZeroCancelsPendingInputOnStop() {
        TestActivity activity = activity();
        CancelRecorder content = new CancelRecorder();
        activity.setContentView(content);
        ActivityLifecycleObserver observer = new ActivityLifecycleObserver(0, activity);
        // Kind 0 ignores ON_PAUSE; only ON_STOP cancels input, once.
        observer.onStateChanged(null, Lifecycle.Event.ON_PAUSE);
        assertEquals(0, content.cancels);
        observer.onStateChanged(null, Lifecycle.Event.ON_STOP);
        assertEquals(1, content.cancels);
    }

    @Test
    public void lifecycleObserverKindOneTearsDownOnDestroy() {
        TestActivity activity = activity();
        assertSame(activity, activity.contextHolder.context);
        int[] cleared = {0};
        ViewModel viewModel = new ViewModel() {
            @Override protected void onCleared() { cleared[0]++; }
        };
        activity.getViewModelStore().put("loader", viewModel);
        FullyDrawnReporter reporter = activity.fullyDrawnReporter;
        // Attaching the reporter here lets the end of the test check that destroy detached it.
        reporter.registerOnDraw(activity.getWindow().getDecorView());
        ActivityLifecycleObserver observer = new ActivityLifecycleObserver(1, activity);

        // A configuration change keeps the view models.
        ReflectionHelpers.setField(android.app.Activity.class, activity, "mChangingConfigurations", true);
        // Even during a configuration change, ON_DESTROY clears contextHolder.context.
        observer.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
        assertNull(activity.contextHolder.context);
        assertSame(viewModel, activity.getViewModelStore().get("loader"));
        assertEquals(0, cleared[0]);

        ReflectionHelpers.setField(android.app.Activity.class, activity, "mChangingConfigurations", false);
        // Without a configuration change the store is cleared: onCleared runs once and no keys
        // remain.
        observer.onStateChanged(null, Lifecycle.Event.ON_DESTROY);
        assertTrue(activity.getViewModelStore().keys().isEmpty());
        assertEquals(1, cleared[0]);

        // The detached reporter no longer runs tasks on draw.
        int[] runs = {0};
        reporter.execute(() -> runs[0]++);
        drawn(activity);
        assertEquals(0, runs[0]);
    }

    @Test
    public void lifecycleObserverOtherKindsTrackStarted() {
        StartedTracker tracker = new StartedTracker();
        ActivityLifecycleObserver observer = new ActivityLifecycleObserver(2, tracker);
        // ON_START sets started, ON_RESUME leaves it as it is, and ON_STOP clears it.
        observer.onStateChanged(null, Lifecycle.Event.ON_START);
        assertTrue(tracker.started);
        observer.onStateChanged(null, Lifecycle.Event.ON_RESUME);
        assertTrue(tracker.started);
        observer.onStateChanged(null, Lifecycle.Event.ON_STOP);
        assertFalse(tracker.started);
    }

    @Test
    public void backDispatcherRegistrarHandsTheDispatcherOnAtCreate() {
        TestActivity activity = activity();
        List<OnBackInvokedCallback> registered = new ArrayList<>();
        activity.backDispatcher = new OnBackInvokedDispatcher() {
            @Override public void registerOnBackInvokedCallback(int priority, OnBackInvokedCallback callback) { registered.add(callback); }
            @Override public void unregisterOnBackInvokedCallback(OnBackInvokedCallback callback) { registered.remove(callback); }
        };
        OnBackInvokedCallback callback = () -> { };
        OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(callback);
        dispatcher.hasEnabledCallbacks = true;
        BackDispatcherRegistrar registrar = new BackDispatcherRegistrar(dispatcher, activity);
        // ON_START hands nothing over; the dispatcher is taken only at ON_CREATE.
        registrar.onStateChanged(null, Lifecycle.Event.ON_START);
        assertNull(dispatcher.invokedDispatcher);
        registrar.onStateChanged(null, Lifecycle.Event.ON_CREATE);
        assertSame(activity.backDispatcher, dispatcher.invokedDispatcher);
        // Because hasEnabledCallbacks was true, the handover registers the callback exactly once.
        assertEquals(List.of(callback), registered);
        // Disabling unregisters the same callback object, so the fake's list empties.
        dispatcher.updateBackInvokedCallbackState(false);
        assertTrue(registered.isEmpty());
    }

    @Test
    public void backEventCompatSnapshotsTheEvent() {
        // Every field gets a distinct value, so a swapped field would fail an assert.
        BackEventCompat event = new BackEventCompat(new BackEvent(1.5f, 2.5f, 0.25f, BackEvent.EDGE_RIGHT));
        assertEquals(1.5f, event.touchX, 0f);
        assertEquals(2.5f, event.touchY, 0f);
        assertEquals(0.25f, event.progress, 0f);
        assertEquals(BackEvent.EDGE_RIGHT, event.swipeEdge);
    }

    @Test
    public void deferredTaskInvalidatesTheMenuOrPressesBack() {
        TestActivity activity = activity();
        // Kind 0 invalidates the menu and does not press back; kind 1 presses back, which finishes
        // an activity with no back stack.
        new DeferredTask(activity, 0).run();
        assertEquals(1, activity.menuInvalidations);
        assertFalse(activity.isFinishing());
        new DeferredTask(activity, 1).run();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deferredTaskSwallowsOnlyTheKnownBackFailures() {
        TestActivity activity = activity();
        // Each of these two exact failures must be swallowed, because run() has to return normally
        // here.
        activity.backFailure = new IllegalStateException("Can not perform this action after onSaveInstanceState");
        new DeferredTask(activity, 1).run();
        activity.backFailure = new NullPointerException("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference");
        new DeferredTask(activity, 1).run();
        // Any other IllegalStateException or NullPointerException must come out as the same
        // instance.
        for (RuntimeException other : new RuntimeException[]{new IllegalStateException("other"), new NullPointerException()}) {
            activity.backFailure = other;
            try {
                new DeferredTask(activity, 1).run();
                fail("rethrows " + other);
            } catch (RuntimeException e) {
                assertSame(other, e);
            }
        }
    }

    @Test
    public void fullyDrawnReporterRunsTasksOnTheNextFrameAndDetaches() {
        TestActivity activity = activity();
        FullyDrawnReporter reporter = activity.fullyDrawnReporter;
        int[] runs = {0};
        reporter.execute(() -> runs[0]++);
        // With no draw registration, the task still runs once the looper advances, and
        // pendingRunnable is cleared after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(1, runs[0]);
        assertNull(reporter.pendingRunnable);

        reporter.registerOnDraw(activity.getWindow().getDecorView());
        reporter.execute(() -> runs[0]++);
        // Once registered, a draw pass runs the task and the reporter stays posted.
        drawn(activity);
        assertEquals(2, runs[0]);
        assertTrue(reporter.posted);

        FullyDrawnReportState state = activity.fullyDrawnReportState.getValue();
        // After the report is marked done, the next draw still runs the queued task but detaches
        // the reporter.
        state.reported = true;
        reporter.execute(() -> runs[0]++);
        drawn(activity);
        assertEquals(3, runs[0]);
        assertFalse(reporter.posted);
        // A task set directly after detaching is never run by later draws, so the count stays at
        // 3.
        reporter.pendingRunnable = () -> runs[0]++;
        drawn(activity);
        assertEquals(3, runs[0]);
    }

    @Test
    public void fullyDrawnReporterDetachesAfterTenSecondsWithoutATask() {
        TestActivity activity = activity();
        FullyDrawnReporter reporter = activity.fullyDrawnReporter;
        reporter.registerOnDraw(activity.getWindow().getDecorView());
        // A draw with no task pending keeps the reporter posted.
        drawn(activity);
        assertTrue(reporter.posted);
        // After 11 seconds with no task, the next draw detaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        drawn(activity);
        assertFalse(reporter.posted);
    }

    @Test
    public void callResultAdapterReadsTheCallAndReplies() throws Exception {
        Replies replies = new Replies();
        Map<String, Object> args = new HashMap<>();
        args.put("sql", "SELECT 1");
        // The key is present with a null value, and that still counts as a transaction id.
        args.put("transactionId", null);
        CallResultAdapter adapter = new CallResultAdapter(new MethodInvocation("query", args), replies);
        assertEquals("query", adapter.getMethod());
        assertEquals("SELECT 1", adapter.getArgument("sql"));
        assertTrue(adapter.hasTransactionId());
        assertFalse(adapter.getNoResult());
        assertFalse(new CallResultAdapter(new MethodInvocation("q", new JSONObject("{\"a\":1}")), replies).hasTransactionId());
        // Null arguments give no transaction id.
        assertFalse(new CallResultAdapter(new MethodInvocation("q", null), replies).hasTransactionId());
        adapter.getOperationResult().replySuccess(7);
        adapter.getOperationResult().replyError("locked", null);
        // The error code given to replyError becomes the message, the code is always
        // "sqlite_error", and the null details log as "null".
        assertEquals(List.of(7, List.of("sqlite_error", "locked", "null")), replies.log);
    }

    @Test
    public void methodCallResultCollectsResponses() {
        // The method is read from the map's "method" entry; the other entries are the arguments.
        MethodCallResult call = new MethodCallResult(Map.of("method", "insert", "sql", "x"), false);
        assertEquals("insert", call.getMethod());
        assertEquals("x", call.getArgument("sql"));
        assertFalse(call.hasTransactionId());
        ArrayList<Object> results = new ArrayList<>();
        call.getOperationResult().replySuccess(5);
        call.addSuccessResponse(results);
        HashMap<String, Object> details = new HashMap<>(Map.of("k", "v"));
        call.getOperationResult().replyError("busy", details);
        call.addErrorResponse(results);
        // A success is added as {"result": value} and an error as {"error": {"code", "message",
        // "data"}}.
        assertEquals(List.of(Map.of("result", 5), Map.of("error", Map.of("code", "sqlite_error", "message", "busy", "data", details))), results);

        MethodCallResult noResult = new MethodCallResult(Map.of("method", "execute"), true);
        assertTrue(noResult.getNoResult());
        // With noResult true, neither call adds an entry, so the list keeps its 2 entries.
        noResult.addSuccessResponse(results);
        noResult.addErrorResponse(results);
        assertEquals(2, results.size());
    }

    @Test
    public void resultSinkAdapterForwardsRepliesAndPermissionAnswers() {
        Replies replies = new Replies();
        ResultSinkAdapter sink = new ResultSinkAdapter(replies, 2);
        sink.replySuccess("ok");
        sink.replyError("full", null);
        // complete(true) replies true as a success, and fail() replies the in-progress error with
        // null details.
        sink.complete(true);
        sink.fail();
        assertEquals(List.of("ok", List.of("sqlite_error", "full", "null"), true,
                List.of("permissionRequestInProgress", "Another permission request is already in progress", "null")), replies.log);
    }

    @Test
    public void notificationStyleApplierSetsMediaOrDecoratedStyle() {
        // Indexed by type: type 0 expects the media template and type 1 the decorated custom view
        // template, read from EXTRA_TEMPLATE after build.
        String[] templates = {Notification.MediaStyle.class.getName(), Notification.DecoratedCustomViewStyle.class.getName()};
        for (int type = 0; type < 2; type++) {
            Notification.Builder builder = new Notification.Builder(RuntimeEnvironment.getApplication(), "c");
            new NotificationStyleApplier(type).apply(new NotificationCompatBuilder(builder));
            assertEquals(templates[type], builder.build().extras.getString(Notification.EXTRA_TEMPLATE));
        }
        // Type 0 has no style name of its own; type 1 names the compat decorated style class.
        assertNull(new NotificationStyleApplier(0).getStyleName());
        assertEquals("androidx.core.app.NotificationCompat$DecoratedCustomViewStyle", new NotificationStyleApplier(1).getStyleName());
    }

    @Test
    public void storeViewModelClearsItsEmptyStore() {
        StoreViewModel viewModel = new StoreViewModel();
        // Clearing a fresh view model leaves its store with no entries.
        viewModel.onCleared();
        assertEquals(0, viewModel.store.size);
    }
}
