// Stand-in for the Flutter engine's cached engine and its state.
package embedding;

public final class CachedEngine {
    public final State state = new State();

    public static final class State {
        public boolean initialized;
    }
}
