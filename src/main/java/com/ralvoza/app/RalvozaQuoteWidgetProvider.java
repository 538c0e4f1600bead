/*
 * Singleton provider for the quote widget. It gives BaseWidgetProvider its preference name, key
 * prefix, layout and click target, and fills the layout with the "text" field of the stored JSON.
 * Blank content, a missing or empty field, and JSON that fails to parse all fall back to the same
 * placeholder line.
 */
package com.ralvoza.app;

import kotlin.text.StringsKt;

import app.widget.BaseWidgetProvider;

import android.content.Context;
import android.widget.RemoteViews;

import org.json.JSONObject;

public final class RalvozaQuoteWidgetProvider extends BaseWidgetProvider {

    public static final RalvozaQuoteWidgetProvider INSTANCE = new RalvozaQuoteWidgetProvider();

    public final String widgetName;
    public final String prefix;
    public final int layoutId;
    public final int clickViewId;

    public RalvozaQuoteWidgetProvider() {
        this.widgetName = "ralvoza_widget_quote";
        this.prefix = "quote_";
        this.layoutId = R.layout.ralvoza_widget_quote;
        this.clickViewId = R.id.ralvoza_quoteWidget_quote;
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
        String text = "打开 App 拿今天的句子";
        if (!StringsKt.isBlank(content)) {
            try {
                // optString returns the placeholder when the key is absent, and an empty value is
                // replaced just below, so the view is never given an empty string.
                text = new JSONObject(content).optString("text", text);
                if (text.length() == 0) {
                    text = "打开 App 拿今天的句子";
                }
            } catch (Exception e) {
                // malformed JSON keeps the placeholder text
            }
        }
        views.setTextViewText(R.id.ralvoza_quoteWidget_quote, text);
    }
}
