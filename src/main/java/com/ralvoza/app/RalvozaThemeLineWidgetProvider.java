/*
 * Singleton provider for a theme line. BaseWidgetProvider gets its preference name, key prefix,
 * layout and root click target. fillViews writes the name and summary from the stored JSON with
 * placeholder fallbacks, then shows a progress bar of days against target. Title and summary are
 * written before the target check, so they still update when the bar is hidden.
 */
package com.ralvoza.app;

import app.widget.WidgetUtils;
import app.widget.BaseWidgetProvider;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

public final class RalvozaThemeLineWidgetProvider extends BaseWidgetProvider {

    public static final RalvozaThemeLineWidgetProvider INSTANCE = new RalvozaThemeLineWidgetProvider();

    public final String widgetName;
    public final String prefix;
    public final int layoutId;
    public final int clickViewId;

    public RalvozaThemeLineWidgetProvider() {
        this.widgetName = "ralvoza_widget_themeLine";
        this.prefix = "themeLine_";
        this.layoutId = R.layout.ralvoza_widget_themeline;
        this.clickViewId = R.id.ralvoza_themeLineWidget_root;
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
        views.setTextViewText(R.id.ralvoza_themeLineWidget_title, WidgetUtils.getJsonString(content, "name", "还没有旅程"));
        views.setTextViewText(R.id.ralvoza_themeLineWidget_days, WidgetUtils.getJsonString(content, "summary", "在「主题线」里开一条旅程"));
        int target = WidgetUtils.getJsonInt(0, content, "target");
        // without a target there is nothing to show progress against
        if (target <= 0) {
            // GONE also takes the bar out of the layout, so a bar shown by an earlier update is
            // hidden again here.
            views.setViewVisibility(R.id.ralvoza_themeLineWidget_progressBar, View.GONE);
            return;
        }
        // The bar's maximum is target and its value is derived from days through coerceAtMost. For
        // example, target 30 shows progress out of 30.
        int progress = RangesKt.coerceAtMost(WidgetUtils.getJsonInt(0, content, "days"), target);
        views.setViewVisibility(R.id.ralvoza_themeLineWidget_progressBar, View.VISIBLE);
        views.setProgressBar(R.id.ralvoza_themeLineWidget_progressBar, target, progress, false);
    }
}
