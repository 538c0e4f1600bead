/*
 * Singleton provider for a weekly check-in widget. fillViews reads a "done" string and a "labels"
 * list from the stored JSON. It paints seven day cells checked or empty from done, writes any
 * non-blank labels, and sets a summary line with a placeholder fallback. The per-day view ids come
 * from two static seven-entry lists. These are filled during class initialisation, after INSTANCE
 * is built but before code outside the class can reach it.
 */
package com.ralvoza.app;

import kotlin.text.StringsKt;

import app.widget.WidgetUtils;
import app.widget.BaseWidgetProvider;

import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import java.util.List;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

public final class RalvozaWeeklyWidgetProvider extends BaseWidgetProvider {

    public static final RalvozaWeeklyWidgetProvider INSTANCE = new RalvozaWeeklyWidgetProvider();

    public final String widgetName;
    public final String prefix;
    public final int layoutId;
    public final int clickViewId;
    public static final List dayViewIds;
    public static final List labelViewIds;

    public RalvozaWeeklyWidgetProvider() {
        this.widgetName = "ralvoza_widget_weekly";
        this.prefix = "weekly_";
        this.layoutId = R.layout.ralvoza_widget_weekly;
        this.clickViewId = R.id.ralvoza_weeklyWidget_root;
    }

    @Override
    public final String getPrefsName() {
        return this.widgetName;
    }

    @Override
    public final String getKeyPrefix() {
        return this.prefix;
    }

    @Override
    public final int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public final int getClickViewId() {
        return this.clickViewId;
    }

    @Override
    public final void fillViews(Context context, RemoteViews views, String content) {
        String done = WidgetUtils.getJsonString(content, "done", "");
        List labels = WidgetUtils.getJsonList(content, "labels");
        // When both done and labels are empty, the method returns before touching any view, so the
        // cells, labels and summary keep whatever an earlier update set. If only one of them is
        // empty, the full fill still runs.
        if (done.length() == 0) {
            if (labels.isEmpty()) {
                return;
            }
        }
        // one cell per weekday; a '1' at the day's position in "done" marks it as checked
        for (int i = 0; i < 7; i++) {
            // Days past the end of done count as unchecked: done "1010" checks days 0 and 2 and
            // leaves days 1, 3, 4, 5 and 6 empty.
            boolean checked = i < done.length() && done.charAt(i) == '1';
            // dayViewIds and labelViewIds must each hold exactly seven ids, indexed by day 0 to
            // 6, to match the loop bound.
            views.setInt(((Number) dayViewIds.get(i)).intValue(), "setBackgroundResource", checked ? R.drawable.ralvoza_weekly_day_bg_done : R.drawable.ralvoza_weekly_day_bg_empty);
            // White text marks checked days.
            views.setTextColor(((Number) dayViewIds.get(i)).intValue(), checked ? Color.WHITE : -6643282);
            // getOrNull yields null for an index past the end of labels, so a list shorter than
            // seven is accepted.
            String label = (String) CollectionsKt.getOrNull(labels, i);
            // A null or blank label leaves that day's text as it was.
            if (label != null && !StringsKt.isBlank(label)) {
                views.setTextViewText(((Number) labelViewIds.get(i)).intValue(), label);
            }
        }
        String summary = "还没有打卡目标";
        if (!StringsKt.isBlank(content)) {
            try {
                // The content is parsed again here, separately from the WidgetUtils reads above. A
                // missing key keeps the placeholder, and an empty value is reset to it.
                summary = new JSONObject(content).optString("summary", summary);
                if (summary.length() == 0) {
                    summary = "还没有打卡目标";
                }
            } catch (Exception e) {
                // malformed JSON keeps the placeholder summary
            }
        }
        views.setTextViewText(R.id.ralvoza_weeklyWidget_summary, summary);
    }

    static {
        dayViewIds = CollectionsKt.listOf(new Integer[]{R.id.ralvoza_weeklyWidget_day0, R.id.ralvoza_weeklyWidget_day1, R.id.ralvoza_weeklyWidget_day2, R.id.ralvoza_weeklyWidget_day3, R.id.ralvoza_weeklyWidget_day4, R.id.ralvoza_weeklyWidget_day5, R.id.ralvoza_weeklyWidget_day6});
        labelViewIds = CollectionsKt.listOf(new Integer[]{R.id.ralvoza_weeklyWidget_label0, R.id.ralvoza_weeklyWidget_label1, R.id.ralvoza_weeklyWidget_label2, R.id.ralvoza_weeklyWidget_label3, R.id.ralvoza_weeklyWidget_label4, R.id.ralvoza_weeklyWidget_label5, R.id.ralvoza_weeklyWidget_label6});
    }
}
