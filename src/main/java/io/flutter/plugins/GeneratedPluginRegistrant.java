package io.flutter.plugins;

import engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    /**
     * Registers the app's Flutter plugins with the engine. This app bundles no plugin, so none is
     * registered.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
