/*
 * Answers channel calls for one of three groups picked by kind: 0 handles home-screen widget
 * queries, updates and pin requests, 1 handles calendar permission checks and event changes, and
 * any other value reports the install source or opens a store link. Each group switches on
 * call.method and replies through the ChannelReply, using the MainActivity for context,
 * permissions and app helpers; requestPermission may keep the reply open instead. Unknown or null
 * method names reply notImplemented. In groups 0 and 1, any Throwable raised inside the try is
 * sent as success(false), so those groups send no error replies.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.ralvoza.app.MainActivity;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import compat.WidgetPinHelper;
import methodcall.CallHandler;
import methodcall.MethodInvocation;
import reply.ChannelReply;
import kotlin.text.StringsKt;

public final class PlatformMethodHandler implements CallHandler {
    /**
     * activity supplies the Context for system services, the permission and widget helpers, and
     * the slot that holds a pending permission reply.
     */
    public final MainActivity activity;
    /**
     * kind is fixed per instance, so one handler object serves only one group.
     */
    public final int kind;

    public PlatformMethodHandler(final MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodInvocation call, ChannelReply result) {
        final MainActivity activity = this.activity;

        switch (kind) {
            case 0: // home-screen widgets
                {
                    // A null call throws here, before the try, so it is not turned into a false
                    // reply.
                    Intrinsics.checkNotNullParameter(call, "call");
                    try {
                        String method = call.method;
                        if (method != null) {
                            switch (method) {
                                case "isSupported":
                                    result.success(Boolean.TRUE);
                                    return;
                                case "pin": {
                                    // This String local shadows the int field kind for the rest of
                                    // the case. A "kind" argument that is not a String throws
                                    // ClassCastException, and the outer catch turns that into
                                    // false.
                                    String kind = (String) call.argument("kind");
                                    boolean supported;
                                    // Pin requests exist only from API 26 (O). Older devices, or a
                                    // manager that throws when asked, count as unsupported.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            supported = AppWidgetManager.getInstance(activity)
                                                    .isRequestPinAppWidgetSupported();
                                        } catch (Throwable ignored) {
                                            supported = false;
                                        }
                                    } else {
                                        supported = false;
                                    }
                                    boolean requested = false;
                                    if (supported) {
                                        // An unknown kind yields a null provider class, and the
                                        // reply is false with no request made.
                                        Class<?> providerClass = MainActivity.providerClassFor(kind);
                                        if (providerClass != null) {
                                            try {
                                                AppWidgetManager manager = AppWidgetManager.getInstance(activity);
                                                ComponentName component = new ComponentName(activity, providerClass);
                                                // requested holds requestPin's result. A Throwable
                                                // from building the component or from requestPin
                                                // leaves it false.
                                                requested = WidgetPinHelper.requestPin(manager, component);
                                            } catch (Throwable ignored) {}
                                        }
                                    }
                                    result.success(requested);
                                    return;
                                }
                                case "hasWidget": {
                                    String kind = (String) call.argument("kind");
                                    boolean present = false;
                                    Class<?> providerClass = MainActivity.providerClassFor(kind);
                                    if (providerClass != null) {
                                        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
                                        ComponentName component = new ComponentName(activity, providerClass);
                                        // Any bound instance of the provider makes present true:
                                        // ids [12] gives true, while an empty array gives false. A
                                        // throw here skips to the outer catch, which also replies
                                        // false.
                                        int[] ids = manager.getAppWidgetIds(component);
                                        Intrinsics.checkNotNullExpressionValue(ids, "getAppWidgetIds(...)");
                                        present = ids.length != 0;
                                    }
                                    result.success(present);
                                    return;
                                }
                                case "update": {
                                    String kind = (String) call.argument("kind");
                                    // The whole arguments object, kind included, goes to
                                    // pushWidgetUpdate, and the reply is true whenever that call
                                    // returns without throwing.
                                    Object data = call.arguments;
                                    activity.pushWidgetUpdate(data, kind);
                                    result.success(Boolean.TRUE);
                                    return;
                                }
                                case "canPin": {
                                    // Same support check as pin, but with no provider lookup and
                                    // no request; below API 26 it is false.
                                    boolean supported = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        try {
                                            supported = AppWidgetManager.getInstance(activity)
                                                    .isRequestPinAppWidgetSupported();
                                        } catch (Throwable ignored) {}
                                    }
                                    result.success(supported);
                                    return;
                                }
                            }
                        }
                        // Reached for a null method or a name that matches no case.
                        result.notImplemented();
                    } catch (Throwable error) {
                        // Any failure, including bad casts and service errors, is reported as
                        // success(false) rather than as an error.
                        result.success(Boolean.FALSE);
                    }
                    return;
                }
            case 1: // calendar events and permissions
                {
                    Intrinsics.checkNotNullParameter(call, "call");
                    try {
                        String method = call.method;
                        if (method != null) {
                            switch (method) {
                                case "isSupported":
                                    result.success(Boolean.TRUE);
                                    return;
                                case "hasPermission": {
                                    // Both read and write must be granted.
                                    int read = activity.checkSelfPermission("android.permission.READ_CALENDAR");
                                    int write = activity.checkSelfPermission("android.permission.WRITE_CALENDAR");
                                    boolean granted = (read == PackageManager.PERMISSION_GRANTED) && (write == PackageManager.PERMISSION_GRANTED);
                                    result.success(granted);
                                    return;
                                }
                                case "requestPermission": {
                                    int read = activity.checkSelfPermission("android.permission.READ_CALENDAR");
                                    int write = activity.checkSelfPermission("android.permission.WRITE_CALENDAR");
                                    // If both permissions are already granted, the reply is true
                                    // at once, and no dialog or pending reply is involved.
                                    if ((read == PackageManager.PERMISSION_GRANTED) && (write == PackageManager.PERMISSION_GRANTED)) {
                                        result.success(Boolean.TRUE);
                                        return;
                                    }
                                    // a newer request replaces the pending one, which is answered with false
                                    ChannelReply pending = activity.pendingPermissionCallback;
                                    if (pending != null) {
                                        pending.success(Boolean.FALSE);
                                    }
                                    // The reply is not sent here. It is kept in
                                    // activity.pendingPermissionCallback and the system dialog is
                                    // started with activity.permissionRequestCode, so this call
                                    // returns with the reply still open.
                                    activity.pendingPermissionCallback = (ChannelReply) result;
                                    activity.requestPermissions(WidgetUtils.permissions, activity.permissionRequestCode);
                                    return;
                                }
                                case "calendarAvailable": {
                                    ContentResolver resolver = activity.getContentResolver();
                                    Intrinsics.checkNotNullExpressionValue(resolver, "getContentResolver(...)");
                                    // A non-null id from findWritableCalendarId is the only test
                                    // of availability; the id itself is not sent back.
                                    Object id = WidgetUtils.findWritableCalendarId(resolver);
                                    boolean available = id != null;
                                    result.success(available);
                                    return;
                                }
                                case "upsertEvent": {
                                    // upsertCalendarEvent reads the whole call itself, and the Map
                                    // it returns becomes the reply.
                                    Map upserted = activity.upsertCalendarEvent(call);
                                    result.success(upserted);
                                    return;
                                }
                                case "deleteEvent": {
                                    boolean removed = false;
                                    String eventId = (String) call.argument("eventId");
                                    // A missing eventId, or one toLongOrNull turns into null,
                                    // replies false with no delete attempted.
                                    if (eventId != null) {
                                        // For example, "42" gives 42 and the delete targets
                                        // Events.CONTENT_URI with 42 appended, while "abc" gives
                                        // null.
                                        Long idLong = StringsKt.toLongOrNull(eventId);
                                        if (idLong != null) {
                                            try {
                                                activity.getContentResolver().delete(
                                                        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, idLong),
                                                        null,
                                                        null
                                                );
                                                // removed only records that delete returned without
                                                // throwing. The count of deleted rows it returns is
                                                // not checked, so an id that matches no event still
                                                // replies true.
                                                removed = true;
                                            } catch (Throwable ignored) {
                                                removed = false;
                                            }
                                        }
                                    }
                                    result.success(removed);
                                    return;
                                }
                            }
                        }
                        // Same fallback as in the widget group: a null method or a name that
                        // matches no case.
                        result.notImplemented();
                    } catch (Throwable error) {
                        // Failures from the content resolver or the activity helpers also reply
                        // false, as in the widget group.
                        result.success(Boolean.FALSE);
                    }
                    return;
                }
            default: // install source and store link
                {
                    // Unlike the other groups, there is no enclosing try. A Throwable outside the
                    // inner try blocks, such as one from a "uri" argument that is not a String,
                    // leaves onMethodCall.
                    Intrinsics.checkNotNullParameter(call, "call");
                    // areEqual is null-safe, so a null method falls through to notImplemented.
                    if (Intrinsics.areEqual(call.method, "installSource")) {
                        // source starts empty and stays empty when the installer name is null or
                        // any lookup throws.
                        String source = "";
                        try {
                            PackageManager packageManager = activity.getApplicationContext().getPackageManager();
                            String installingPackageName;
                            // API 30 (R) and newer read the installer from getInstallSourceInfo;
                            // older versions ask getInstallerPackageName.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                installingPackageName = packageManager.getInstallSourceInfo(activity.getPackageName())
                                        .getInstallingPackageName();
                                if (installingPackageName != null) {
                                    source = installingPackageName;
                                }
                            } else {
                                installingPackageName = packageManager.getInstallerPackageName(activity.getPackageName());
                                if (installingPackageName != null) {
                                    source = installingPackageName;
                                }
                            }
                        } catch (Throwable ignored) {}
                        result.success(source);
                    } else if (Intrinsics.areEqual(call.method, "openStore")) {
                        String uri = (String) call.argument("uri");
                        boolean opened = false;
                        // A null, empty or whitespace-only uri replies false without starting
                        // anything.
                        if (uri != null && !StringsKt.isBlank(uri)) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                                // NEW_TASK and CLEAR_TOP are added before startActivity. Any
                                // Throwable from parsing or starting, such as no app handling the
                                // URI, replies false.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                opened = true;
                            } catch (Throwable ignored) {
                                opened = false;
                            }
                        }
                        result.success(opened);
                    } else {
                        // Any method other than these two replies notImplemented.
                        result.notImplemented();
                    }
                    return;
                }
        }
    }
}
