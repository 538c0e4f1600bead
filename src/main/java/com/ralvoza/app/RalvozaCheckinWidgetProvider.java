/*
 * Draws a check-in widget that lists up to three names from stored JSON, hiding an empty-state
 * view once there is at least one entry. It follows the same BaseWidgetProvider pattern as the
 * other JSON-driven providers, and MainActivity's "checkin" pushes go to the static instance.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.widget.BaseWidgetProvider;
import app.widget.Row;
import app.widget.WidgetUtils;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RalvozaCheckinWidgetProvider extends BaseWidgetProvider {
    public static final RalvozaCheckinWidgetProvider instance = new RalvozaCheckinWidgetProvider();
    public final int layoutId = R.layout.widget_checkin;
    public final int rootViewId = R.id.widget_checkin_root;
    public final String prefsName = "ralvoza_widget_checkin";
    public final String prefsKeyPrefix = "checkin_";
    /**
     * Each Row pairs a row container id with the text id inside it; the list order sets which JSON
     * name each row shows.
     */
    public static final List<Row> rowViewPairs = CollectionsKt.listOf(new Row[]{
            new Row(R.id.widget_checkin_row_1, R.id.widget_checkin_name_1),
            new Row(R.id.widget_checkin_row_2, R.id.widget_checkin_name_2),
            new Row(R.id.widget_checkin_row_3, R.id.widget_checkin_name_3)});

    public RalvozaCheckinWidgetProvider() {
    }

    @Override
    public final int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public final int getClickViewId() {
        return this.rootViewId;
    }

    @Override
    public final String getKeyPrefix() {
        return this.prefsKeyPrefix;
    }

    @Override
    public final String getPrefsName() {
        return this.prefsName;
    }

    @Override
    public final void fillViews(Context context, RemoteViews remoteViews, String json) {
        Intrinsics.checkNotNullParameter(context, "context");
        List names = WidgetUtils.getJsonList(json, "names");
        // With no names the empty-state view is left as the layout sets it and the rows are not
        // touched.
        if (names.isEmpty()) return;
        remoteViews.setViewVisibility(R.id.widget_checkin_empty, View.GONE);
        int index = 0;
        for (Row row : rowViewPairs) {
            String name = (String) CollectionsKt.getOrNull(names, index);
            // Null (list shorter than three) and blank names both hide the row; for example
            // ["Run"] shows row 1 and hides rows 2 and 3.
            if (name == null || StringsKt.isBlank(name)) {
                remoteViews.setViewVisibility(row.root, View.GONE);
            } else {
                remoteViews.setViewVisibility(row.root, View.VISIBLE);
                remoteViews.setTextViewText(row.name, name);
            }
            index++;
        }
    }
}
