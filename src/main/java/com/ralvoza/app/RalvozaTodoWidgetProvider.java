package com.ralvoza.app;

import app.widget.WidgetUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Plain provider that pushes one shared set of to-do views to every widget id on each update.
 */
public final class RalvozaTodoWidgetProvider extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        // Skips building views when no widget ids are passed.
        if (ids.length == 0) {
            return;
        }
        RemoteViews views = WidgetUtils.buildTodoViews(context);
        for (int id : ids) {
            mgr.updateAppWidget(id, views);
        }
    }
}
