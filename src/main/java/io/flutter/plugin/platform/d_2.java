package io.flutter.plugin.platform;

import android.app.Notification;

/**
 * A notification being built: c is the platform builder that styles are set on.
 */
public final class d_2 {
    public final Notification.Builder c;

    public d_2(final Notification.Builder c) {
        this.c = c;
    }
}
