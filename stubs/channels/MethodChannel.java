// Stand-in for the Flutter engine's method channel: a named handler slot on a messenger.
package channels;

import messaging.BinaryMessenger;
import methodcall.CallHandler;

public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
