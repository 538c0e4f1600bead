/*
 * Robolectric tests drive MainActivity's widget, calendar and app-store channels through DartSide,
 * as the Dart code would. Each test builds a fresh activity in start(). The calendar provider stub
 * is registered under the calendar authority, so calendar calls read and write in-memory tables.
 * The tests then count rows in those tables. Permission dialogs are closed with answer(), which
 * feeds the activity a system-style result. The pending requestPermission reply is settled only
 * when that result carries the request code the activity used.
 */
package com.ralvoza.app;

import static com.ralvoza.app.DartSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import calendar.CalendarProvider;

import com.ralvoza.app.DartSide.Reply;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These names must match the channels MainActivity registers. WidgetsTest reuses WIDGET.
     */
    static final String WIDGET = "ralvoza/widget", CALENDAR = "ralvoza/calendar", STORE = "ralvoza/appstore";
    /**
     * The order matters: answer() reports grant results in this same order, so the first result is
     * for read and the second for write.
     */
    static final String[] CALENDAR_PERMISSIONS = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

    MainActivity activity;
    ContentResolver resolver;

    @Before
    public void start() {
        // setup() runs onCreate, where FlutterActivity makes the engine and calls
        // configureFlutterEngine. The channel handlers are therefore registered before any test
        // sends a call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        resolver = activity.getContentResolver();
        // This runs before every test, so each test gets a new provider whose onCreate makes empty
        // tables. No rows carry over between tests.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
    }

    private void grantCalendar() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR_PERMISSIONS);
    }

    /**
     * Only the access level is set. The tests use 200, the read-only level in CalendarContract,
     * and 700, the owner level, to tell read-only calendars from writable ones.
     */
    private void addCalendar(int accessLevel) {
        ContentValues values = new ContentValues();
        values.put("calendar_access_level", accessLevel);
        resolver.insert(CalendarContract.Calendars.CONTENT_URI, values);
    }

    /**
     * A null eventId asks for a new event. Start and end are millisecond times, and the 15-minute
     * reminder is what upsertEventInsertsUpdatesAndReplacesTheReminder looks for in the reminders
     * table.
     */
    private static Map<String, Object> event(String eventId, String title) {
        Map<String, Object> args = new HashMap<>();
        args.put("eventId", eventId);
        args.put("title", title);
        args.put("startMillis", 1_000L);
        args.put("endMillis", 2_000L);
        args.put("remindMinutes", 15);
        return args;
    }

    /**
     * Selection and args go straight to the resolver, and a table URI makes the stub apply them
     * unchanged. A null selection counts every row. The cursor is closed by try-with-resources.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void widgetChannelIsSupportedAndCanPinFollowsTheLauncher() {
        // isSupported is expected to be true without any setup. canPin starts false because the
        // shadow launcher reports pinning as unsupported until told otherwise.
        assertEquals(Boolean.TRUE, call(activity, WIDGET, "isSupported", null).value);
        assertEquals(false, call(activity, WIDGET, "canPin", null).value);
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true);
        assertEquals(true, call(activity, WIDGET, "canPin", null).value);
    }

    @Test
    public void pinAsksTheLauncherForAKnownKindOnly() {
        // With pinning unsupported, pin answers false. After enabling it, a known kind is pinned
        // and hasWidget then finds it. The unknown kind "nope" still answers false.
        assertEquals(false, call(activity, WIDGET, "pin", Map.of("kind", "quote")).value);
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true);
        assertEquals(true, call(activity, WIDGET, "pin", Map.of("kind", "quote")).value);
        assertEquals(true, call(activity, WIDGET, "hasWidget", Map.of("kind", "quote")).value);
        assertEquals(false, call(activity, WIDGET, "pin", Map.of("kind", "nope")).value);
    }

    @Test
    public void unknownMethodsAnswerNotImplementedOnEveryChannel() {
        for (String channel : new String[]{WIDGET, CALENDAR, STORE}) {
            Reply reply = call(activity, channel, "nope", null);
            assertTrue(channel, reply.notImplemented);
            // Exactly one reply means the handler does not also send a success or error after
            // notImplemented.
            assertEquals(1, reply.replies);
        }
    }

    @Test
    public void calendarPermissionNeedsReadAndWrite() {
        assertEquals(Boolean.TRUE, call(activity, CALENDAR, "isSupported", null).value);
        assertEquals(false, call(activity, CALENDAR, "hasPermission", null).value);
        // Granting read alone still gives false; hasPermission needs both entries of
        // CALENDAR_PERMISSIONS.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR_PERMISSIONS[0]);
        assertEquals(false, call(activity, CALENDAR, "hasPermission", null).value);
        grantCalendar();
        assertEquals(true, call(activity, CALENDAR, "hasPermission", null).value);
    }

    /** Closes the permission dialog as the system does, through the activity's result. */
    private void answer(int requestCode, int... grants) {
        // Each grant is 0 for PERMISSION_GRANTED or -1 for denied, given in CALENDAR_PERMISSIONS
        // order. The who-string is the prefix Activity uses to route a dispatched result to
        // onRequestPermissionsResult.
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, CALENDAR_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void requestPermissionIsAnsweredBySystemResult() {
        Reply first = call(activity, CALENDAR, "requestPermission", null);
        // No reply yet: the call waits for the dialog's result.
        assertEquals(0, first.replies);
        // This is the request code the activity passed to requestPermissions. Only results
        // carrying this code settle the pending reply, as the answer(1, ...) step below shows.
        assertEquals(11265, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A newer request answers the pending one with false; with a dialog still up, the
        // platform answers the newer one at once with an empty result, which is false too.
        Reply second = call(activity, CALENDAR, "requestPermission", null);
        assertEquals(false, first.value);
        assertEquals(false, second.value);
        // Answering after both replies are settled adds nothing; the total stays at one reply
        // each.
        answer(11265, 0, 0);
        assertEquals(2, first.replies + second.replies);

        Reply granted = call(activity, CALENDAR, "requestPermission", null);
        // A result with a different request code is ignored, so the call stays pending.
        answer(1, 0, 0);
        assertEquals(0, granted.replies);
        answer(11265, 0, 0);
        assertEquals(true, granted.value);

        Reply denied = call(activity, CALENDAR, "requestPermission", null);
        // Read granted and write denied (-1) gives false.
        answer(11265, 0, -1);
        assertEquals(false, denied.value);

        grantCalendar();
        // Once both permissions are held, the call answers true straight away, with no pending
        // dialog.
        assertEquals(true, call(activity, CALENDAR, "requestPermission", null).value);
    }

    @Test
    public void calendarAvailableNeedsAWritableCalendar() {
        // With no calendar row it answers false. A read-only calendar (200) is still false, and an
        // owner-level one (700) makes it true.
        assertEquals(false, call(activity, CALENDAR, "calendarAvailable", null).value);
        addCalendar(200);
        assertEquals(false, call(activity, CALENDAR, "calendarAvailable", null).value);
        addCalendar(700);
        assertEquals(true, call(activity, CALENDAR, "calendarAvailable", null).value);
    }

    @Test
    public void upsertEventInsertsUpdatesAndReplacesTheReminder() {
        // Without a writable calendar the upsert answers a map holding only status "failed".
        assertEquals(Map.of("status", "failed"), call(activity, CALENDAR, "upsertEvent", event(null, "a")).value);
        addCalendar(700);
        Map<?, ?> inserted = (Map<?, ?>) call(activity, CALENDAR, "upsertEvent", event(null, "a")).value;
        assertEquals("written", inserted.get("status"));
        String id = (String) inserted.get("eventId");

        // Passing the returned id back updates that event rather than adding one: there is exactly
        // one row titled "b". There is also exactly one 15-minute reminder for the event, so the
        // earlier reminder was replaced, not duplicated.
        Map<?, ?> updated = (Map<?, ?>) call(activity, CALENDAR, "upsertEvent", event(id, "b")).value;
        assertEquals(id, updated.get("eventId"));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, "title = ?", "b"));
        assertEquals(1, count(CalendarContract.Reminders.CONTENT_URI, "event_id = ? AND minutes = 15", id));

        // An update that finds no row, or an id that is not a number, falls back to an insert.
        for (String gone : new String[]{"999", "abc"}) {
            Map<?, ?> reinserted = (Map<?, ?>) call(activity, CALENDAR, "upsertEvent", event(gone, "c")).value;
            assertEquals("written", reinserted.get("status"));
            // The fallback insert hands back a new id, never the one that was asked for.
            assertFalse(gone.equals(reinserted.get("eventId")));
        }
        // Three events remain: the first, now titled "b", plus one insert each for "999" and
        // "abc".
        assertEquals(3, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void deleteEventNeedsANumericId() {
        addCalendar(700);
        String id = (String) ((Map<?, ?>) call(activity, CALENDAR, "upsertEvent", event(null, "a")).value).get("eventId");
        // A non-numeric id and a missing id both answer false. The count that follows shows the
        // event is still there.
        assertEquals(false, call(activity, CALENDAR, "deleteEvent", Map.of("eventId", "x1")).value);
        assertEquals(false, call(activity, CALENDAR, "deleteEvent", Map.of()).value);
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, null));
        assertEquals(true, call(activity, CALENDAR, "deleteEvent", Map.of("eventId", id)).value);
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void installSourceNamesTheInstaller() {
        // With no install source recorded, installSource gives an empty string. After
        // setInstallSourceInfo(package, initiating, installing), it reports the installing
        // package, the third argument, not the initiating one.
        assertEquals("", call(activity, STORE, "installSource", null).value);
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.example.init", "com.example.store");
        assertEquals("com.example.store", call(activity, STORE, "installSource", null).value);
    }

    @Test
    public void openStoreStartsTheUriInANewTask() {
        // A blank uri answers false, and no activity is started.
        assertEquals(false, call(activity, STORE, "openStore", Map.of("uri", " ")).value);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(true, call(activity, STORE, "openStore", Map.of("uri", "market://details?id=x")).value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());
        // The view intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
