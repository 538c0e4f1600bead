package android.support.v4.media.session;

import app.channel.results.ResultSink;

import engine.FlutterEngine;

/**
 * Base of a channel call wrapped for a plugin: H reads one argument, K gives the method, L says
 * the caller wants no result, M is where the reply goes, and S whether a transactionId is given.
 */
public abstract class a_2 {

    public a_2(int kind) {
    }

    public abstract Object H(String key);

    public abstract String K();

    public boolean L() {
        return false;
    }

    public abstract ResultSink M();

    public abstract boolean S();

    /**
     * Registers the app's Flutter plugins with the engine. This app bundles no plugin, so none is
     * registered.
     */
    public static final void d0(FlutterEngine flutterEngine) {
    }
}
