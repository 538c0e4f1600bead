// Stand-in for the Flutter engine's Dart executor: it owns the binary messenger.
package dart;

import messaging.BinaryMessenger;

public final class DartExecutor {
    public final BinaryMessenger binaryMessenger = new BinaryMessenger();
}
