package compat;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

public abstract class WidgetPinHelper {
    /**
     * Asks the launcher to pin a widget of the given provider. True only when the launcher took
     * the request; it does not mean the user placed the widget.
     */
    public static final boolean requestPin(AppWidgetManager manager, ComponentName provider) {
        return manager.requestPinAppWidget(provider, null, null);
    }
}
