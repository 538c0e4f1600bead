/*
 * Redraws every placed matrix widget on each system update with views from
 * WidgetUtils.buildMatrixViews, the same builder MainActivity uses after storing matrix data, and
 * keeps per-quadrant id and label tables.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.WidgetUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

public final class RalvozaMatrixWidgetProvider extends AppWidgetProvider {
    /**
     * The three static arrays are parallel with four entries each: index i holds the icon id, cell
     * id and label for quadrant i.
     */
    public static final int[] quadrantIconIds = {R.id.matrix_icon_1, R.id.matrix_icon_2, R.id.matrix_icon_3, R.id.matrix_icon_4};
    public static final int[] quadrantViewIds = {R.id.matrix_cell_1, R.id.matrix_cell_2, R.id.matrix_cell_3, R.id.matrix_cell_4};
    public static final String[] quadrantLabels = {"重要且紧急", "重要不紧急", "紧急不重要", "不重要不紧急"};

    @Override
    public final void onUpdate(Context context, AppWidgetManager mgr, int[] ids) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mgr, "mgr");
        Intrinsics.checkNotNullParameter(ids, "ids");
        if (ids.length == 0) {
            return;
        }
        // Built once and shared by all ids, so every instance shows the same content.
        RemoteViews views = WidgetUtils.buildMatrixViews(context);
        for (int id : ids) {
            mgr.updateAppWidget(id, views);
        }
    }
}
