/*
 * Hosts the Flutter engine and connects three method channels to Android: one for widget data, one
 * for calendar events and one for the app store, each served by a PlatformMethodHandler built with
 * its own index. Widget pushes reduce the incoming map to its String-to-String pairs and then
 * redraw the matching home-screen widgets. Four kinds write the pairs into their own
 * SharedPreferences file and rebuild views through WidgetUtils, while the other kinds hand the
 * pairs to a provider singleton's saveAndRefresh. Calendar writes update or insert a row in the
 * system calendar provider and then replace that event's reminder. A permission result goes back
 * through the single reply held in pendingPermissionCallback, which is cleared once it has been
 * answered.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import reply.ChannelReply;

import io.flutter.plugins.GeneratedPluginRegistrant;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.RemoteViews;

import app.widget.PlatformMethodHandler;
import app.widget.WidgetUtils;

import embedding.CachedEngine;
import embedding.FlutterActivity;

import engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import methodcall.MethodInvocation;
import channels.MethodChannel;

import kotlin.text.StringsKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

/**
 * Lives as long as the activity, so the channel handlers and the pending permission reply are tied
 * to this instance and not to the engine.
 */
public final class MainActivity extends FlutterActivity {
    /**
     * The three channel names must match the names the Dart side uses, or that side's calls will
     * get no handler.
     */
    public final String widgetChannel;
    public final String calendarChannel;
    public final String appStoreChannel;
    /**
     * Compared against the request code in onRequestPermissionsResult, so only requests made with
     * this exact code are answered through the pending reply.
     */
    public final int permissionRequestCode;
    /**
     * Holds at most one outstanding permission reply, which is set outside this class and set back
     * to null once answered.
     */
    public ChannelReply pendingPermissionCallback;

    public MainActivity() {
        this.widgetChannel = "ralvoza/widget";
        this.calendarChannel = "ralvoza/calendar";
        this.appStoreChannel = "ralvoza/appstore";
        this.permissionRequestCode = 11265;
    }

    /**
     * Maps a widget kind to its provider class. A null kind and "default" both give
     * RalvozaWidgetProvider. Any other unknown kind gives null.
     */
    public static Class providerClassFor(String widgetKind) {
        if (widgetKind != null) {
            switch (widgetKind) {
                case "course":
                    return RalvozaCourseWidgetProvider.class;
                case "matrix":
                    return RalvozaMatrixWidgetProvider.class;
                case "weekly":
                    return RalvozaWeeklyWidgetProvider.class;
                case "calendar":
                    return RalvozaCalendarWidgetProvider.class;
                case "todo":
                    return RalvozaTodoWidgetProvider.class;
                case "themeLine":
                    return RalvozaThemeLineWidgetProvider.class;
                case "quote":
                    return RalvozaQuoteWidgetProvider.class;
                case "checkin":
                    return RalvozaCheckinWidgetProvider.class;
                case "countdown":
                    return RalvozaCountdownWidgetProvider.class;
                case "checkinStat":
                    return RalvozaCheckinStatWidgetProvider.class;
                case "default":
                    return RalvozaWidgetProvider.class;
                default:
                    break;
            }
            // Reached only for a non-null kind that matches no case, so callers have to handle a
            // null class.
            return null;
        }
        return RalvozaWidgetProvider.class;
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        // Plugins are registered only when there is no cached engine or its state is not yet
        // initialized, so an initialized cached engine is used as it stands.
        CachedEngine cachedEngine = super.cachedEngine;
        if (cachedEngine == null || !cachedEngine.state.initialized) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
        // Each channel gets a separate handler instance; the second argument (0 widget, 1
        // calendar, 2 app store) is the only thing that tells the three apart.
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, this.widgetChannel).setMethodCallHandler(new PlatformMethodHandler(this, 0));
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, this.calendarChannel).setMethodCallHandler(new PlatformMethodHandler(this, 1));
        new MethodChannel(flutterEngine.dartExecutor.binaryMessenger, this.appStoreChannel).setMethodCallHandler(new PlatformMethodHandler(this, 2));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        // The base class sees every result first; only after that does the code filter on this
        // activity's request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != this.permissionRequestCode) return;
        ChannelReply result = this.pendingPermissionCallback;
        if (result == null) return;
        // Cleared before replying, so a second result with the same code returns early at the null
        // check and the reply is never answered twice.
        this.pendingPermissionCallback = null;
        // Granted only when both requested permissions were granted.
        boolean granted = false;
        // An empty array (a cancelled request) or any length other than two reports false.
        if (grantResults.length == 2) {
            // Trace: [GRANTED, DENIED] replies false at the second element, [GRANTED, GRANTED]
            // leaves the loop and replies true, and a one-element array skips the loop and replies
            // false.
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    result.success(granted);
                    return;
                }
            }
            granted = true;
        }
        result.success(granted);
    }

    public final void pushWidgetUpdate(Object widgetData, String widgetKind) {
        // Anything that is not a Map, including null, is dropped without storing anything or
        // redrawing.
        if (!(widgetData instanceof Map)) {
            return;
        }
        // Only entries with both a String key and a String value are kept; for example
        // {"title":"A","count":3} keeps only title, because a number is not written as text.
        HashMap stringMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) widgetData).entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            if ((key instanceof String) && (value instanceof String)) {
                stringMap.put(key, value);
            }
        }
        // A null kind skips the switch and reaches the default provider at the end; "default"
        // breaks to the same place, and any other unknown kind returns with nothing stored.
        if (widgetKind != null) {
            switch (widgetKind) {
                case "course": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    SharedPreferences prefs = applicationContext.getSharedPreferences("ralvoza_widget_course", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry entry : (Set<Map.Entry>) stringMap.entrySet()) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    // apply updates the in-memory preferences at once and writes them to disk in
                    // the background, so the values are there for the view building that follows.
                    editor.apply();
                    AppWidgetManager manager = AppWidgetManager.getInstance(applicationContext);
                    // Asks only for widgets of this provider class; if none are placed, the data
                    // stays stored for when one is added, but nothing is redrawn.
                    int[] ids = manager.getAppWidgetIds(new ComponentName(applicationContext, RalvozaCourseWidgetProvider.class));
                    Intrinsics.checkNotNull(ids);
                    if (ids.length == 0) {
                        return;
                    }
                    // One RemoteViews is built and shared by every placed instance, so all of them
                    // show the same content.
                    RemoteViews views = WidgetUtils.buildCourseViews(applicationContext);
                    for (int id : ids) {
                        manager.updateAppWidget(id, views);
                    }
                    return;
                }
                case "matrix": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    SharedPreferences prefs = applicationContext.getSharedPreferences("ralvoza_widget_matrix", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry entry : (Set<Map.Entry>) stringMap.entrySet()) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    editor.apply();
                    AppWidgetManager manager = AppWidgetManager.getInstance(applicationContext);
                    int[] ids = manager.getAppWidgetIds(new ComponentName(applicationContext, RalvozaMatrixWidgetProvider.class));
                    Intrinsics.checkNotNull(ids);
                    if (ids.length == 0) {
                        return;
                    }
                    RemoteViews views = WidgetUtils.buildMatrixViews(applicationContext);
                    for (int id : ids) {
                        manager.updateAppWidget(id, views);
                    }
                    return;
                }
                case "weekly": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // Storing and redrawing are left to the provider singleton, which applies its
                    // own preferences file and key prefix.
                    RalvozaWeeklyWidgetProvider.INSTANCE.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "calendar": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    // The calendar, checkin and checkinStat providers expose their singleton as
                    // instance; the weekly, themeLine, quote and default providers use INSTANCE.
                    RalvozaCalendarWidgetProvider.instance.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "todo": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    SharedPreferences prefs = applicationContext.getSharedPreferences("ralvoza_widget_todo", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry entry : (Set<Map.Entry>) stringMap.entrySet()) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    editor.apply();
                    AppWidgetManager manager = AppWidgetManager.getInstance(applicationContext);
                    int[] ids = manager.getAppWidgetIds(new ComponentName(applicationContext, RalvozaTodoWidgetProvider.class));
                    Intrinsics.checkNotNull(ids);
                    if (ids.length == 0) {
                        return;
                    }
                    RemoteViews views = WidgetUtils.buildTodoViews(applicationContext);
                    for (int id : ids) {
                        manager.updateAppWidget(id, views);
                    }
                    // Reload the list rows as well.
                    manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_todo_list);
                    return;
                }
                case "themeLine": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    RalvozaThemeLineWidgetProvider.INSTANCE.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "quote": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    RalvozaQuoteWidgetProvider.INSTANCE.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "checkin": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    RalvozaCheckinWidgetProvider.instance.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "countdown": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    SharedPreferences prefs = applicationContext.getSharedPreferences("ralvoza_widget_countdown", Context.MODE_PRIVATE);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    for (Map.Entry entry : (Set<Map.Entry>) stringMap.entrySet()) {
                        editor.putString((String) entry.getKey(), (String) entry.getValue());
                    }
                    editor.apply();
                    AppWidgetManager manager = AppWidgetManager.getInstance(applicationContext);
                    int[] ids = manager.getAppWidgetIds(new ComponentName(applicationContext, RalvozaCountdownWidgetProvider.class));
                    Intrinsics.checkNotNull(ids);
                    if (ids.length == 0) {
                        return;
                    }
                    RemoteViews views = WidgetUtils.buildCountdownViews(applicationContext);
                    for (int id : ids) {
                        manager.updateAppWidget(id, views);
                    }
                    return;
                }
                case "checkinStat": {
                    Context applicationContext = getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    RalvozaCheckinStatWidgetProvider.instance.saveAndRefresh(applicationContext, stringMap);
                    return;
                }
                case "default":
                    // Leaves the switch to the shared default path after the switch.
                    break;
                default:
                    // An unrecognised non-null kind ends here, so its data is dropped.
                    return;
            }
        }
        // Reached only for a null kind or "default"; both send the filtered map to
        // RalvozaWidgetProvider.
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        RalvozaWidgetProvider.INSTANCE.saveAndRefresh(applicationContext, stringMap);
    }

    /**
     * Returns {"status":"written","eventId":id} on success and {"status":"failed"} when there is
     * no writable calendar or the insert gives no URI; a failure in the reminder step does not
     * change the result.
     */
    public final Map upsertCalendarEvent(MethodInvocation call) {
        String idText = (String) call.argument("eventId");
        Long existingId;
        if (idText != null) {
            // A non-numeric id such as "abc" becomes null, so the event is inserted as a new one
            // instead of updated.
            existingId = StringsKt.toLongOrNull(idText);
        } else {
            existingId = null;
        }
        String title = (String) call.argument("title");
        if (title == null) {
            title = "";
        }
        Number number = (Number) call.argument("startMillis");
        // A missing start becomes 0, the epoch; a missing end falls back to the start, giving an
        // event of zero length.
        long startMillis = number != null ? number.longValue() : 0L;
        Number number2 = (Number) call.argument("endMillis");
        long endMillis = number2 != null ? number2.longValue() : startMillis;
        String description = (String) call.argument("description");
        if (description == null) {
            description = "";
        }
        Number number3 = (Number) call.argument("remindMinutes");
        // A missing value gives 0, which the reminder row below stores as its minutes.
        int remindMinutes = number3 != null ? number3.intValue() : 0;
        String rrule = (String) call.argument("rrule");
        if (rrule == null) {
            rrule = "";
        }
        ContentResolver contentResolver = getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
        // With no writable calendar the method returns before any event or reminder is touched.
        Long calendarId = WidgetUtils.findWritableCalendarId(contentResolver);
        if (calendarId == null) {
            return MapsKt.mapOf(new Pair("status", "failed"));
        }
        ContentResolver cr = getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("calendar_id", calendarId);
        contentValues.put("title", title);
        contentValues.put("dtstart", Long.valueOf(startMillis));
        contentValues.put("dtend", Long.valueOf(endMillis));
        // Events are always stored as timed, not all-day, in the device's current default time
        // zone.
        contentValues.put("allDay", 0);
        contentValues.put("eventTimezone", TimeZone.getDefault().getID());
        contentValues.put("description", description);
        contentValues.put("hasAlarm", 1);
        String ruleValue = null;
        // A blank rule such as "  " is stored as null, so the event does not repeat; any other
        // text is passed to the provider unchanged.
        if (!StringsKt.isBlank(rrule)) {
            ruleValue = rrule;
        }
        contentValues.put("rrule", ruleValue);
        Long eventId = existingId;
        // A failed update falls back to inserting a new event.
        if (eventId != null) {
            int updated;
            try {
                // Any exception is counted as zero rows updated, so it leads to the insert path
                // and is not thrown to the caller.
                updated = cr.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId.longValue()), contentValues, null, null);
            } catch (Throwable th) {
                updated = 0;
            }
            // When no row matches, for example because the event was deleted in the calendar app,
            // a new event is inserted, and the id returned then differs from the one passed in.
            if (updated <= 0) {
                eventId = null;
            }
        }
        if (eventId == null) {
            Uri insertedUri = null;
            try {
                insertedUri = cr.insert(CalendarContract.Events.CONTENT_URI, contentValues);
            } catch (Throwable th2) {
            }
            if (insertedUri == null) {
                return MapsKt.mapOf(new Pair("status", "failed"));
            }
            // The new row id is parsed from the last path segment of the URI the provider returns.
            eventId = Long.valueOf(ContentUris.parseId(insertedUri));
        }
        // Replace any existing reminders; failures here leave the event in place.
        try {
            Uri remindersUri = CalendarContract.Reminders.CONTENT_URI;
            // Every reminder on the event is deleted before one new reminder is added, so repeated
            // upserts leave exactly one.
            cr.delete(remindersUri, "event_id = ?", new String[]{eventId.toString()});
            ContentValues remindValues = new ContentValues();
            remindValues.put("event_id", eventId);
            remindValues.put("minutes", Integer.valueOf(remindMinutes));
            // The reminder is an alert that fires remindMinutes before the start; 0 means at the
            // start time.
            remindValues.put("method", CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(remindersUri, remindValues);
        } catch (Throwable th3) {
        }
        // The id goes back as a String, the same form this method reads from the "eventId"
        // argument.
        return MapsKt.mapOf(new Pair("status", "written"), new Pair("eventId", eventId.toString()));
    }
}
