package notification;

import android.app.Notification;

/**
 * A notification being built: platformBuilder is the platform builder that styles are set on.
 */
public final class NotificationCompatBuilder {
    public final Notification.Builder platformBuilder;

    public NotificationCompatBuilder(final Notification.Builder platformBuilder) {
        this.platformBuilder = platformBuilder;
    }
}
