// Stand-in for the Flutter engine's activity: no Dart runs here; onCreate makes an engine and
// hands it to configureFlutterEngine, as the embedding does.
package embedding;

import android.app.Activity;
import android.os.Bundle;

import engine.FlutterEngine;

public class FlutterActivity extends Activity {
    /** A pre-warmed engine; none is cached in this stand-in. */
    public CachedEngine cachedEngine;
    public FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.flutterEngine = new FlutterEngine();
        configureFlutterEngine(this.flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
