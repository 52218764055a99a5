// Stand-in for the Flutter embedding: how an activity reports its events to an engine's plugins.
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityControlSurface {
    void detachFromActivity();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle bundle);

    void onRestoreInstanceState(Bundle bundle);
}
