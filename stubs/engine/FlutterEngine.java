// Stand-in for the Flutter engine: it holds the Dart executor whose messenger carries the channels.
package engine;

import dart.DartExecutor;

public final class FlutterEngine {
    public final DartExecutor dartExecutor = new DartExecutor();
}
