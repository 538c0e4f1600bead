/*
 * Draws a month-grid widget from stored JSON: a month title plus one text cell for each entry in
 * dayViewIds, with today's cell highlighted. The overridden getters give BaseWidgetProvider its
 * layout, click target, preferences file and key prefix, and fillViews turns the JSON into view
 * updates. MainActivity sends "calendar" pushes to the static instance.
 */
package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.BaseWidgetProvider;
import app.widget.WidgetUtils;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class RalvozaCalendarWidgetProvider extends BaseWidgetProvider {
    /**
     * Shared instance that MainActivity.pushWidgetUpdate calls saveAndRefresh on for the
     * "calendar" kind.
     */
    public static final RalvozaCalendarWidgetProvider instance = new RalvozaCalendarWidgetProvider();
    public final int layoutId = R.layout.widget_calendar;
    public final int rootViewId = R.id.widget_calendar_root;
    public final String prefsName = "ralvoza_widget_calendar";
    public final String prefsKeyPrefix = "calendar_";
    /**
     * Cell ids in grid order; position i shows entry i of the JSON "days" list, so the list and
     * the layout must use the same order.
     */
    public static final List<Integer> dayViewIds = CollectionsKt.listOf(new Integer[]{
            Integer.valueOf(R.id.calendar_day_1),
            Integer.valueOf(R.id.calendar_day_2),
            Integer.valueOf(R.id.calendar_day_3),
            Integer.valueOf(R.id.calendar_day_4),
            Integer.valueOf(R.id.calendar_day_5),
            Integer.valueOf(R.id.calendar_day_6),
            Integer.valueOf(R.id.calendar_day_7),
            Integer.valueOf(R.id.calendar_day_8),
            Integer.valueOf(R.id.calendar_day_9),
            Integer.valueOf(R.id.calendar_day_10),
            Integer.valueOf(R.id.calendar_day_11),
            Integer.valueOf(R.id.calendar_day_12),
            Integer.valueOf(R.id.calendar_day_13),
            Integer.valueOf(R.id.calendar_day_14),
            Integer.valueOf(R.id.calendar_day_15),
            Integer.valueOf(R.id.calendar_day_16),
            Integer.valueOf(R.id.calendar_day_17),
            Integer.valueOf(R.id.calendar_day_18),
            Integer.valueOf(R.id.calendar_day_19),
            Integer.valueOf(R.id.calendar_day_20),
            Integer.valueOf(R.id.calendar_day_21),
            Integer.valueOf(R.id.calendar_day_22),
            Integer.valueOf(R.id.calendar_day_23),
            Integer.valueOf(R.id.calendar_day_24),
            Integer.valueOf(R.id.calendar_day_25),
            Integer.valueOf(R.id.calendar_day_26),
            Integer.valueOf(R.id.calendar_day_27),
            Integer.valueOf(R.id.calendar_day_28),
            Integer.valueOf(R.id.calendar_day_29),
            Integer.valueOf(R.id.calendar_day_30),
            Integer.valueOf(R.id.calendar_day_31),
            Integer.valueOf(R.id.calendar_day_32),
            Integer.valueOf(R.id.calendar_day_33),
            Integer.valueOf(R.id.calendar_day_34),
            Integer.valueOf(R.id.calendar_day_35),
            Integer.valueOf(R.id.calendar_day_36),
            Integer.valueOf(R.id.calendar_day_37),
            Integer.valueOf(R.id.calendar_day_38),
            Integer.valueOf(R.id.calendar_day_39),
            Integer.valueOf(R.id.calendar_day_40),
            Integer.valueOf(R.id.calendar_day_41),
            Integer.valueOf(R.id.calendar_day_42)});

    public RalvozaCalendarWidgetProvider() {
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
        List days = WidgetUtils.getJsonList(json, "days");
        // Missing or empty "days" leaves every view as the layout set it, including the month
        // title.
        if (days.isEmpty()) {
            return;
        }
        remoteViews.setTextViewText(R.id.calendar_month, WidgetUtils.getJsonString(json, "month", ""));
        // The default of -1 never equals a loop index, so JSON without "today" highlights no cell.
        int todayIndex = WidgetUtils.getJsonInt(-1, json, "today");
        int size = dayViewIds.size();
        for (int index = 0; index < size; index++) {
            // Entries past the cell count are ignored, and cells past the end of a shorter list
            // are blanked; for example 30 days fill cells 0 to 29 and leave 12 empty.
            String dayText = (String) CollectionsKt.getOrNull(days, index);
            if (dayText == null) {
                dayText = "";
            }
            remoteViews.setTextViewText(dayViewIds.get(index), dayText);
            // A blank cell is never highlighted even when "today" points at it; for example
            // today=2 with days[2]="" gives no highlight.
            boolean isToday = index == todayIndex && dayText.length() > 0;
            // Every cell gets an explicit background, and 0 removes it, so no cell keeps the today
            // background from an earlier state.
            remoteViews.setInt(dayViewIds.get(index), "setBackgroundResource", isToday ? R.drawable.calendar_today_bg : 0);
            // Non-today cells get one fixed ARGB colour and today's cell gets white text on the
            // highlight background.
            remoteViews.setTextColor(dayViewIds.get(index), isToday ? Color.WHITE : -9735550);
        }
    }
}
