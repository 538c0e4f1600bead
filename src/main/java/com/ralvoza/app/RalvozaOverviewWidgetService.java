package com.ralvoza.app;

import kotlin.jvm.internal.Intrinsics;

import app.widget.TodoRemoteViewsFactory;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

public final class RalvozaOverviewWidgetService extends RemoteViewsService {
    @Override
    public final RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The intent is checked for null but not read otherwise, so every request gets the same
        // kind of factory whatever it asks for.
        return new TodoRemoteViewsFactory(applicationContext);
    }
}
