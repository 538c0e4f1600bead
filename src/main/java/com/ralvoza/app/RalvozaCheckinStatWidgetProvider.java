/*
 * Draws a check-in statistics widget from stored JSON: undone and done counts, plus a card listing
 * up to three category names. It follows the same BaseWidgetProvider pattern as the other
 * JSON-driven providers, and MainActivity's "checkinStat" pushes go to the static instance.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import app.widget.BaseWidgetProvider;
import app.widget.WidgetUtils;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RalvozaCheckinStatWidgetProvider extends BaseWidgetProvider {
    public static final RalvozaCheckinStatWidgetProvider instance = new RalvozaCheckinStatWidgetProvider();
    public final int layoutId = R.layout.widget_checkin_stat;
    public final int rootViewId = R.id.widget_checkin_stat_root;
    public final String prefsName = "ralvoza_widget_checkinStat";
    public final String prefsKeyPrefix = "checkinStat_";
    /**
     * rowViewIds and labelViewIds are parallel: index i is a row container and the text view
     * inside it, so both lists must keep the same length and order.
     */
    public static final List<Integer> rowViewIds = CollectionsKt.listOf(new Integer[]{
            Integer.valueOf(R.id.widget_checkin_stat_row_1),
            Integer.valueOf(R.id.widget_checkin_stat_row_2),
            Integer.valueOf(R.id.widget_checkin_stat_row_3)});
    public static final List<Integer> labelViewIds = CollectionsKt.listOf(new Integer[]{
            Integer.valueOf(R.id.widget_checkin_stat_label_1),
            Integer.valueOf(R.id.widget_checkin_stat_label_2),
            Integer.valueOf(R.id.widget_checkin_stat_label_3)});

    public RalvozaCheckinStatWidgetProvider() {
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
        // A missing count shows "0" instead of being left blank.
        remoteViews.setTextViewText(R.id.widget_checkin_stat_undone, WidgetUtils.getJsonString(json, "undone", "0"));
        remoteViews.setTextViewText(R.id.widget_checkin_stat_done, WidgetUtils.getJsonString(json, "done", "0"));
        List names = WidgetUtils.getJsonList(json, "names");
        // Empty or missing "names" returns before the card is touched, so the card keeps whatever
        // visibility the layout gives it.
        if (names.isEmpty()) return;
        remoteViews.setViewVisibility(R.id.widget_checkin_stat_missed_card, View.VISIBLE);
        int index = 0;
        for (int viewId : rowViewIds) {
            String category = (String) CollectionsKt.getOrNull(names, index);
            // A missing entry (list shorter than three) or a blank one hides the row; for example
            // ["A"," "] shows row 1 as A and hides rows 2 and 3.
            if (category == null) {
                remoteViews.setViewVisibility(viewId, View.GONE);
            } else if (!StringsKt.isBlank(category)) {
                remoteViews.setViewVisibility(viewId, View.VISIBLE);
                remoteViews.setTextViewText(labelViewIds.get(index), category);
            } else {
                remoteViews.setViewVisibility(viewId, View.GONE);
            }
            index++;
        }
    }
}
