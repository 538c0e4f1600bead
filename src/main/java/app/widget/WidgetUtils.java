package app.widget;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvoza.app.MainActivity;
import com.ralvoza.app.R;
import com.ralvoza.app.RalvozaMatrixWidgetProvider;
import com.ralvoza.app.RalvozaTodoWidgetService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class WidgetUtils {

    public static final String[] permissions = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};

    /**
     * The intent carries no extras. NEW_TASK lets it start from a widget, CLEAR_TOP clears the
     * activities above an existing MainActivity, and FLAG_IMMUTABLE stops the host from changing
     * it.
     */
    public static final void bindOpenAppIntent(Context context, RemoteViews remoteViews, int viewId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        remoteViews.setOnClickPendingIntent(viewId, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public static final RemoteViews buildCountdownViews(Context context) {
        // All four strings are read up front; number and unit are used only when the target cannot
        // be turned into a day count.
        SharedPreferences prefs = getPrefs(context, "ralvoza_widget_countdown");
        String sub = getPrefString(prefs, "countdown_sub", "");
        String target = getPrefString(prefs, "countdown_target", "");
        String number = getPrefString(prefs, "countdown_number", "");
        String unit = getPrefString(prefs, "countdown_unit", "");
        Integer daysLeft = null;
        if (target.length() > 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                // Strict parsing makes an impossible day or month throw instead of rolling over,
                // so daysLeft stays null.
                simpleDateFormat.setLenient(false);
                Date date = simpleDateFormat.parse(target);
                if (date != null) {
                    // Compare both days at midnight
                    Calendar targetDay = Calendar.getInstance();
                    targetDay.setTime(date);
                    targetDay.set(Calendar.HOUR_OF_DAY, 0);
                    targetDay.set(Calendar.MINUTE, 0);
                    targetDay.set(Calendar.SECOND, 0);
                    targetDay.set(Calendar.MILLISECOND, 0);
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    // Both calendars sit at the start of their day, so the millisecond gap is a
                    // whole number of days, give or take a daylight-saving hour; rounding drops
                    // that hour. For a target two days after today: 2 × 86400000 / 86400000 = 2.
                    daysLeft = Integer.valueOf((int) Math.round((targetDay.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0));
                }
            } catch (Exception unused) {
            }
        }
        // A positive count shows the number with the future unit, zero shows the today word with
        // no unit, and a negative count shows its absolute value with the past unit; for example
        // -3 shows 3 with the past unit.
        if (daysLeft != null) {
            if (daysLeft.intValue() > 0) {
                number = daysLeft.toString();
                unit = "天后";
            } else if (daysLeft.intValue() == 0) {
                number = "今天";
                unit = "";
            } else {
                number = String.valueOf(-daysLeft.intValue());
                unit = "天前";
            }
        }
        // An empty number here means neither the date nor the stored number produced anything, so
        // a dash is shown, plus a sync prompt if sub is also empty.
        if (number.length() == 0) {
            number = "—";
            if (sub.length() == 0) {
                sub = "打开 App 同步一下";
            }
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_countdown);
        remoteViews.setTextViewText(R.id.widget_countdown_title, getPrefString(prefs, "countdown_title", "倒数日"));
        remoteViews.setTextViewText(R.id.widget_countdown_number, number);
        remoteViews.setTextViewText(R.id.widget_countdown_unit, unit);
        remoteViews.setTextViewText(R.id.widget_countdown_sub, sub);
        // Empty unit and sub views are hidden so they leave no blank space; unit is empty in the
        // today case.
        remoteViews.setViewVisibility(R.id.widget_countdown_unit, unit.length() == 0 ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_countdown_sub, sub.length() == 0 ? View.GONE : View.VISIBLE);
        bindOpenAppIntent(context, remoteViews, R.id.widget_countdown);
        return remoteViews;
    }

    public static final RemoteViews buildCourseViews(Context context) {
        SharedPreferences prefs = getPrefs(context, "ralvoza_widget_course");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_course);
        // Each text falls back to a default when its key is missing or stored empty, so a widget
        // that has never been synced still shows a headline and a dash for the count.
        remoteViews.setTextViewText(R.id.widget_course_headline, getPrefString(prefs, "course_headline", "课程表"));
        remoteViews.setTextViewText(R.id.widget_course_count, getPrefString(prefs, "course_count", "—"));
        String unit = getPrefString(prefs, "course_unit", "");
        remoteViews.setTextViewText(R.id.widget_course_unit, unit);
        remoteViews.setViewVisibility(R.id.widget_course_unit, unit.length() == 0 ? View.GONE : View.VISIBLE);
        String next = getPrefString(prefs, "course_next", "");
        remoteViews.setTextViewText(R.id.widget_course_next, next);
        remoteViews.setViewVisibility(R.id.widget_course_next, next.length() == 0 ? View.GONE : View.VISIBLE);
        bindOpenAppIntent(context, remoteViews, R.id.widget_course);
        return remoteViews;
    }

    public static final RemoteViews buildMatrixViews(Context context) {
        final SharedPreferences prefs = getPrefs(context, "ralvoza_widget_matrix");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_matrix);
        remoteViews.setTextViewText(R.id.widget_matrix_title, getPrefString(prefs, "matrix_title", "四象限"));
        // The preference keys are numbered 1 to 4 while the view and label arrays are indexed 0 to
        // 3, hence quadrant + 1; for quadrant 0 the keys are matrix_count_q1 and matrix_label_q1.
        for (int quadrant = 0; quadrant < 4; quadrant++) {
            remoteViews.setTextViewText(RalvozaMatrixWidgetProvider.quadrantIconIds[quadrant], getPrefString(prefs, "matrix_count_q" + (quadrant + 1), "0"));
            // A missing label falls back to the matching entry of quadrantLabels.
            remoteViews.setTextViewText(RalvozaMatrixWidgetProvider.quadrantViewIds[quadrant], getPrefString(prefs, "matrix_label_q" + (quadrant + 1), RalvozaMatrixWidgetProvider.quadrantLabels[quadrant]));
        }
        String sub = getPrefString(prefs, "matrix_sub", "");
        remoteViews.setTextViewText(R.id.widget_matrix_sub, sub);
        remoteViews.setViewVisibility(R.id.widget_matrix_sub, sub.length() == 0 ? View.GONE : View.VISIBLE);
        bindOpenAppIntent(context, remoteViews, R.id.widget_matrix);
        return remoteViews;
    }

    public static final RemoteViews buildTodoViews(Context context) {
        SharedPreferences prefs = getPrefs(context, "ralvoza_widget_todo");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_todo);
        remoteViews.setTextViewText(R.id.widget_todo_title, getPrefString(prefs, "todo_title", "待办"));
        Snapshot snapshot = parseSnapshot(getPrefString(prefs, "todo_items", ""));
        String countText;
        if (snapshot != null) {
            // The remaining count is total minus done, floored at 0: total 5 and done 2 shows 3,
            // while total 5 and done 7 shows 0.
            countText = Math.max(0, snapshot.total - snapshot.done) + " 项";
        } else {
            String number = getPrefString(prefs, "todo_number", "—");
            String unit = getPrefString(prefs, "todo_unit", "");
            if (unit.length() != 0) {
                // Number and unit are joined with a single space only when a unit exists.
                countText = number + ' ' + unit;
            } else {
                countText = number;
            }
        }
        remoteViews.setTextViewText(R.id.widget_todo_number, countText);
        // The list rows come from the service named in this intent, not from this method; the
        // empty view shows while that adapter has no rows.
        remoteViews.setRemoteAdapter(R.id.widget_todo_list, new Intent(context, RalvozaTodoWidgetService.class));
        remoteViews.setEmptyView(R.id.widget_todo_list, R.id.widget_todo_empty);
        // The template supplies the PendingIntent that each row's fill-in intent completes, so
        // tapping a row opens the app.
        remoteViews.setPendingIntentTemplate(R.id.widget_todo_list, buildOpenAppPendingIntent(context));
        bindOpenAppIntent(context, remoteViews, R.id.widget_todo_open);
        return remoteViews;
    }

    public static final int getJsonInt(int fallback, String json, String key) {
        if (StringsKt.isBlank(json)) {
            return fallback;
        }
        try {
            // optInt also converts numeric strings, and it falls back when the key is missing or
            // the value is not a number.
            return new JSONObject(json).optInt(key, fallback);
        } catch (Exception unused) {
            return fallback;
        }
    }

    public static final List getJsonList(String json, String key) {
        if (StringsKt.isBlank(json)) {
            return EmptyList.INSTANCE;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray(key);
            if (array == null) {
                return EmptyList.INSTANCE;
            }
            ArrayList list = new ArrayList(array.length());
            int length = array.length();
            for (int index = 0; index < length; index++) {
                Object value = array.opt(index);
                // JSON null and missing elements become empty strings and other values become
                // their toString text, so the list length always matches the array.
                list.add((value == null || value.equals(JSONObject.NULL)) ? "" : value.toString());
            }
            return list;
        } catch (Exception unused) {
            return EmptyList.INSTANCE;
        }
    }

    public static final String getJsonString(String json, String key, String fallback) {
        if (StringsKt.isBlank(json)) {
            return fallback;
        }
        try {
            String value = new JSONObject(json).optString(key, fallback);
            // An empty stored value also yields fallback, so callers cannot tell an empty value
            // from a missing one.
            return value.length() == 0 ? fallback : value;
        } catch (Exception unused) {
            return fallback;
        }
    }

    public static final PendingIntent buildOpenAppPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Mutable from API level S on, because the list's row fill-in intents must be merged into
        // it; older levels need no mutability flag.
        return PendingIntent.getActivity(context, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0) | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static final Snapshot parseSnapshot(String json) {
        if (StringsKt.isBlank(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONArray array = root.optJSONArray("items");
            if (array == null) {
                // A missing items array counts as an empty list rather than a failure, so a root
                // that holds only counts still gives a Snapshot.
                array = new JSONArray();
            }
            ArrayList list = new ArrayList(array.length());
            int length = array.length();
            for (int index = 0; index < length; index++) {
                JSONObject item = array.optJSONObject(index);
                if (item != null) {
                    String title = StringsKt.trim(item.optString("title", "")).toString();
                    if (title.length() == 0) {
                        // Blank titles get a placeholder, so no object entry is dropped.
                        title = "未命名待办";
                    }
                    list.add(new TodoItem(title, item.optBoolean("done", false)));
                }
            }
            // total defaults to the number of parsed entries and done to 0; three items with no
            // counts give total 3 and done 0.
            return new Snapshot(list, root.optInt("total", list.size()), root.optInt("done", 0));
        } catch (Exception unused) {
            return null;
        }
    }

    public static final SharedPreferences getPrefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static final String getPrefString(SharedPreferences sharedPreferences, String key, String fallback) {
        // A null or empty stored value becomes fallback; a non-string value under key makes
        // getString throw ClassCastException.
        String value = sharedPreferences.getString(key, "");
        if (value == null) {
            value = "";
        }
        return value.length() == 0 ? fallback : value;
    }

    public static final Long findWritableCalendarId(ContentResolver contentResolver) {
        String[] projection = {"_id"};
        // Access level 500 and above allows writing events
        try (Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, "calendar_access_level >= ?", new String[]{"500"}, null)) {
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                // Only the first matching calendar is taken, in whatever order the provider
                // returns, since no sort order is given.
                long id = cursor.getLong(0);
                if (id > 0) {
                    return Long.valueOf(id);
                }
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }
}
