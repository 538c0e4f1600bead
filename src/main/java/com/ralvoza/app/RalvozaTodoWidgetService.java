/*
 * Supplies the collection factory for a widget list: every request, whatever its intent, gets a
 * new OverviewViewsFactory bound to the application context.
 */
package com.ralvoza.app;

import app.widget.OverviewViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class RalvozaTodoWidgetService extends RemoteViewsService {

    @Override
    public final RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context applicationContext = getApplicationContext();
        return new OverviewViewsFactory(applicationContext);
    }
}
