/*
 * Applies one of two notification styles chosen by styleType: 0 sets a platform MediaStyle, and
 * any other value sets a decorated custom view style on API 24 (N) and newer. apply writes to
 * builder.platformBuilder of the builder passed in. The compat hooks do nothing for type 0 or on
 * API 24 and newer; below API 24 they only touch builder. getStyleName gives the compat decorated
 * style class name for type 1 only.
 */
package app.notification.style;

import android.app.Notification;
import android.os.Build;

import notification.NotificationCompatBuilder;
import notification.NotificationStyleBase;
import notification.StyleFactory;

public final class NotificationStyleApplier extends NotificationStyleBase {

    public final int styleType;

    public NotificationStyleApplier(final int styleType) {
        this.styleType = styleType;
    }

    @Override
    public final void apply(final NotificationCompatBuilder builder) {
        switch (this.styleType) {
            case 0:
                Notification.MediaStyle style = new Notification.MediaStyle();
                builder.platformBuilder.setStyle(style);
                return;
            default:
                // Below API 24, apply leaves the style unset for every non-zero type.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
                builder.platformBuilder.setStyle(StyleFactory.createDecoratedCustomViewStyle());
                return;
        }
    }

    @Override
    public final void applyCompat() {
        switch (this.styleType) {
            case 0:
                return;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return;
                // Each getClass call is used only for its side effect: it throws
                // NullPointerException when builder is null and otherwise does nothing.
                builder.getClass();
                builder.getClass();
                return;
        }
    }

    @Override
    public final void applyCompat24() {
        switch (this.styleType) {
            case 0:
                return;
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return;
                builder.getClass();
                return;
        }

    }

    @Override
    public void applyDecorated() {
        // Unlike applyCompat and applyCompat24, only styleType 1 reaches the builder check here,
        // and every other type returns at once.
        switch (this.styleType) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return;
                builder.getClass();
                builder.getClass();
                return;
            default:
                return;
        }
    }

    @Override
    public String getStyleName() {
        switch (this.styleType) {
            case 1:
                return "androidx.core.app.NotificationCompat$DecoratedCustomViewStyle";
            default:
                return super.getStyleName();
        }
    }
}
