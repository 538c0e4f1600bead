/*
 * Redraws every placed countdown widget on each system update with views built by
 * WidgetUtils.buildCountdownViews, the same builder MainActivity uses after storing countdown
 * data.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.WidgetUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public final class RalvozaCountdownWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mgr, "mgr");
        Intrinsics.checkNotNullParameter(ids, "ids");
        if (ids.length == 0) {
            return;
        }
        // Built once and shared by all ids, so every instance shows the same content.
        RemoteViews views = WidgetUtils.buildCountdownViews(context);
        for (int id : ids) {
            mgr.updateAppWidget(id, views);
        }
    }
}
