// Stand-in for the Flutter embedding: engine switches read from a launch intent's extras.
package io.flutter.embedding.engine;

import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class FlutterShellArgs {
    private final List<String> args;

    private FlutterShellArgs(List<String> args) {
        this.args = args;
    }

    /** Boolean extras named like engine switches ("trace-startup", ...) become "--name". */
    public static FlutterShellArgs fromIntent(Intent intent) {
        List<String> args = new ArrayList<>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                if (key.matches("[a-z]+(-[a-z]+)+") && intent.getBooleanExtra(key, false)) {
                    args.add("--" + key);
                }
            }
        }
        return new FlutterShellArgs(args);
    }

    public String[] toArray() {
        return args.toArray(new String[0]);
    }
}
