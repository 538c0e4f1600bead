/*
 * Runs the app's main activity under Robolectric with a calendar provider and one placed widget of
 * each kind, then replays channel calls from a script and prints what came back. run() does the
 * setup, then reads the script line by line: "dialog" lines answer the pending permission request
 * through the activity's result path, and every other line is decoded by toJava and sent through
 * the engine's binary messenger. The widgets exist before the first call and are read only after
 * the last one, so the output shows their final state. Visible text is collected by texts, and
 * rows drives each list service's factory by hand to print its rows.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import calendar.CalendarProvider;

import com.ralvoza.app.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import methodcall.MethodInvocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import reply.ChannelReply;

/**
 * The start: launches MainActivity under Robolectric as Android does, with the device's calendar
 * (one writable calendar) and a launcher that places one widget of each kind. It then plays the
 * Dart side: each line of the file named by -Dcalls is "channel method [JSON arguments]", and
 * "dialog allow" or "dialog deny" closes the pending permission dialog as the system would. It
 * prints each reply, then each placed widget's texts and the rows of its list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Both calendar permissions, in the order that the results arrays of a dialog line follow, one
     * result per name.
     */
    static final String[] PERMISSIONS = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

    /**
     * Each row pairs a provider class with the layout its placed widget inflates; row i matches
     * ids[i] and the printing order.
     */
    static final Object[][] WIDGETS = {
        {RalvozaWidgetProvider.class, R.layout.ralvoza_widget_overview}, {RalvozaCourseWidgetProvider.class, R.layout.widget_course},
        {RalvozaMatrixWidgetProvider.class, R.layout.widget_matrix}, {RalvozaWeeklyWidgetProvider.class, R.layout.ralvoza_widget_weekly},
        {RalvozaCalendarWidgetProvider.class, R.layout.widget_calendar}, {RalvozaTodoWidgetProvider.class, R.layout.widget_todo},
        {RalvozaThemeLineWidgetProvider.class, R.layout.ralvoza_widget_themeline}, {RalvozaQuoteWidgetProvider.class, R.layout.ralvoza_widget_quote},
        {RalvozaCheckinWidgetProvider.class, R.layout.widget_checkin}, {RalvozaCountdownWidgetProvider.class, R.layout.widget_countdown},
        {RalvozaCheckinStatWidgetProvider.class, R.layout.widget_checkin_stat},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // Registers the provider under the calendar authority before the activity starts, so
        // resolver calls on CalendarContract URIs reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ContentValues calendar = new ContentValues();
        // 700 is CalendarContract.Calendars.CAL_ACCESS_OWNER, the level that lets the app write to
        // the calendar.
        calendar.put("calendar_access_level", 700);
        // setup() takes the activity through create, start and resume, so its engine and channels
        // exist before any call is sent.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);

        ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(activity));
        launcher.setRequestPinAppWidgetSupported(true);
        int[] ids = new int[WIDGETS.length];
        for (int i = 0; i < WIDGETS.length; i++) {
            // The launcher hands back a new widget id for each provider, which is kept so the
            // widget's view can be read after the script.
            ids[i] = launcher.createWidget((Class) WIDGETS[i][0], (int) WIDGETS[i][1]);
        }

        // The "calls" system property must name a readable file, otherwise the run fails here.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // At most three parts, so a JSON argument may contain spaces: "notes save {"a": 1}"
            // gives channel "notes", method "save" and the JSON text.
            String[] parts = line.trim().split("\\s+", 3);
            // A blank line trims to "" and splits to a single empty part, so it is skipped along
            // with "#" comment lines.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts[0].equals("dialog")) {
                // Any word other than "allow" is treated as a denial.
                boolean allow = parts[1].equals("allow");
                if (allow) {
                    // Granted before the result is dispatched, so a permission check made while
                    // handling the result already sees the grant.
                    shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
                }
                // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, one for each name in
                // PERMISSIONS.
                Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, allow ? new int[]{0, 0} : new int[]{-1, -1});
                System.out.println("(the permission dialog: " + parts[1] + ")");
                // This string is the key Activity uses to route a result to
                // onRequestPermissionsResult; the request code comes from the app's last request,
                // so a dialog line needs an earlier permission request.
                shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                        shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, data);
                continue;
            }
            // A line with only channel and method sends null arguments.
            Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
            String call = parts[0] + " " + parts[1];
            ((MainActivity) activity).flutterEngine.dartExecutor.binaryMessenger.send(parts[0], new MethodInvocation(parts[1], arguments), new ChannelReply() {
                @Override public void success(Object result) { System.out.println(call + " -> " + result); }
                @Override public void error(String code, String message, Object details) { System.out.println(call + " -> error " + code + ": " + message); }
                @Override public void notImplemented() { System.out.println(call + " -> not implemented"); }
            });
        }

        // A blank line separates the call replies from the widget dump.
        System.out.println();
        for (int i = 0; i < WIDGETS.length; i++) {
            List<String> texts = new ArrayList<>();
            texts(launcher.getViewFor(ids[i]), texts);
            System.out.println(((Class) WIDGETS[i][0]).getSimpleName() + ": " + String.join(" | ", texts));
        }
        // The list services are set up and their factories driven directly, because the placed
        // widget views hold no list rows.
        rows("RalvozaWidgetProvider rows", Robolectric.setupService(RalvozaOverviewWidgetService.class), activity);
        rows("RalvozaTodoWidgetProvider rows", Robolectric.setupService(RalvozaTodoWidgetService.class), activity);
    }

    static void rows(String title, RemoteViewsService service, Activity activity) {
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // Loads the data first; before this a factory such as OverviewViewsFactory holds an empty
        // list, so getCount() would be 0.
        factory.onDataSetChanged();
        System.out.println(title + ":");
        for (int i = 0; i < factory.getCount(); i++) {
            RemoteViews row = factory.getViewAt(i);
            List<String> texts = new ArrayList<>();
            // Inflates the row into a real view so its texts and drawables can be read.
            View view = row.apply(activity, new FrameLayout(activity));
            View box = view.findViewById(R.id.widget_todo_check_box);
            if (box != null) {
                // The check box has no text, so its state is read from the background drawable the
                // row set: checked prints "[x]".
                texts.add(shadowOf(box.getBackground()).getCreatedFromResId() == R.drawable.check_box_checked ? "[x]" : "[ ]");
            }
            texts(view, texts);
            // A row with no visible text prints "----", so it still shows up.
            System.out.println("  " + (texts.isEmpty() ? "----" : String.join(" ", texts)));
        }
    }

    /** The texts a person sees: those of the shown text views. */
    static void texts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first in child order; a TextView with empty text adds nothing, and a TextView is
        // never a ViewGroup, so its texts are taken only once.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The Dart side's values arrive as maps, lists, strings and numbers. */
    static Object toJava(Object json) throws Exception {
        // Converts recursively: {"a":[1,null]} becomes a map from "a" to a list of 1 and null.
        // HashMap does not keep the key order.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through as the
        // tokener made them.
        return json == JSONObject.NULL ? null : json;
    }
}
