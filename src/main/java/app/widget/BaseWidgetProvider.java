/*
 * Draws app widgets from values stored in SharedPreferences, while subclasses choose the
 * preferences file, the key prefix, the layout, the click target and how the stored JSON fills the
 * views. saveAndRefresh keeps only the entries under the prefix and writes them. It then redraws
 * every placed instance of the concrete subclass through buildViews, which onUpdate also uses.
 * buildViews reads only the key prefix + "data".
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * A missing key gives an empty string, so fillViews never receives null but must handle empty
     * json.
     */
    public final RemoteViews buildViews(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(getKeyPrefix() + "data", "");
        if (json == null) {
            json = "";
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutId());
        fillViews(context, remoteViews, json);
        WidgetUtils.bindOpenAppIntent(context, remoteViews, getClickViewId());
        return remoteViews;
    }

    public abstract void fillViews(Context context, RemoteViews remoteViews, String json);

    public abstract int getClickViewId();

    public abstract String getKeyPrefix();

    public abstract int getLayoutId();

    public abstract String getPrefsName();

    /**
     * Zero means the layout has no collection view, so no data-changed notice is sent.
     */
    public int getListViewId() {
        return 0;
    }

    public final void saveAndRefresh(Context context, HashMap<String, String> data) {
        String prefsName = getPrefsName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only keys that belong to this widget are stored
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey().startsWith(getKeyPrefix())) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, String> entry : linkedHashMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk in the background but updates the in-memory map at once, so
        // buildViews below already reads the new values.
        editor.apply();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, getClass());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // With no placed instances the data stays saved and is drawn the next time onUpdate runs.
        if (appWidgetIds.length == 0) {
            return;
        }
        // One RemoteViews is built and sent to every instance, so all instances show the same
        // content.
        RemoteViews remoteViews = buildViews(context);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        if (getListViewId() != 0) {
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, getListViewId());
        }
    }

    @Override // android.appwidget.AppWidgetProvider
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        if (ids.length == 0) {
            return;
        }
        RemoteViews remoteViews = buildViews(context);
        for (int appWidgetId : ids) {
            mgr.updateAppWidget(appWidgetId, remoteViews);
        }
        if (getListViewId() != 0) {
            mgr.notifyAppWidgetViewDataChanged(ids, getListViewId());
        }
    }
}
