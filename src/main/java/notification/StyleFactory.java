package notification;

import android.app.Notification;

public abstract class StyleFactory {
    /** The platform's decorated custom view style, from API 24 on. */
    public static Notification.Style createDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
