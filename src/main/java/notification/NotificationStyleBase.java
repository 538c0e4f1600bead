package notification;

/**
 * A notification style: apply sets it on the platform builder, the compat methods serve older
 * platforms, and getStyleName names the style (null when it has no name of its own).
 */
public abstract class NotificationStyleBase {

    /** The builder this style is attached to. */
    public Object builder;

    public abstract void apply(final NotificationCompatBuilder builder);

    public abstract void applyCompat();

    public abstract void applyCompat24();

    public abstract void applyDecorated();

    public String getStyleName() {
        return null;
    }
}
