package engine;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the game engine that runs the page script: it logs its options and each script it
 * is handed, runs nothing, and shows a plain view.
 */
public class GameEngine {
    private static final String TAG = "GameEngine";
    private final View view;

    public GameEngine(Activity activity) {
        view = new View(activity);
    }

    public void setOption(String key, String value) {
        Log.d(TAG, "option " + key + "=" + value);
    }

    public void init() {
        Log.d(TAG, "init");
    }

    public View getView() {
        return view;
    }

    public void runJS(String script) {
        Log.d(TAG, "runJS " + script);
    }
}
