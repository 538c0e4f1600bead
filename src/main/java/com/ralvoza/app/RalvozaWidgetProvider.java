/*
 * Singleton provider for the overview widget. Besides the preference name, key prefix, layout and
 * root click target, it gives BaseWidgetProvider a list view id. fillViews writes the header from
 * the stored JSON and binds the list to its remote adapter service, with an empty view and a click
 * template.
 */
package com.ralvoza.app;

import app.widget.WidgetUtils;
import app.widget.BaseWidgetProvider;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Overview widget with a header and a collection list fed by RalvozaOverviewWidgetService. It is
 * the only provider here that exposes a list view id.
 */
public final class RalvozaWidgetProvider extends BaseWidgetProvider {

    public static final RalvozaWidgetProvider INSTANCE = new RalvozaWidgetProvider();

    public final String widgetName;
    public final String prefix;
    public final int layoutId;
    public final int clickViewId;
    public final int listViewId;

    public RalvozaWidgetProvider() {
        this.widgetName = "ralvoza_widget";
        this.prefix = "";
        this.layoutId = R.layout.ralvoza_widget_overview;
        this.clickViewId = R.id.ralvoza_widget_root;
        this.listViewId = R.id.ralvoza_widget_list;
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
    public final int getListViewId() {
        return this.listViewId;
    }

    @Override
    public final int getClickViewId() {
        return this.clickViewId;
    }

    @Override
    public final void fillViews(Context context, RemoteViews views, String rawJson) {
        views.setTextViewText(R.id.ralvoza_widget_header, WidgetUtils.getJsonString(rawJson, "header", "今日总览"));
        // The adapter intent names the service class, whose factory supplies the rows;
        // setEmptyView makes the host show the empty view whenever that adapter has no items.
        views.setRemoteAdapter(R.id.ralvoza_widget_list, new Intent(context, RalvozaOverviewWidgetService.class));
        views.setEmptyView(R.id.ralvoza_widget_list, R.id.ralvoza_widget_empty);
        // Rows of a collection view cannot carry their own pending intents, so this app-opening
        // template is set once and rows launch it only through fill-in intents.
        views.setPendingIntentTemplate(R.id.ralvoza_widget_list, WidgetUtils.buildOpenAppPendingIntent(context));
    }
}
