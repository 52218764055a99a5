package com.ss.android.bytedcert.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.ss.android.bytedcert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The failure screen, opened by intent as the manifest declares it, shows the extras it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebFailedActivityTest {
    @Test
    public void showsTitleAndMessageExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebFailedActivity.class)
                .putExtra("extra_title", "Verification failed")
                .putExtra("extra_message", "Network error, try again");
        WebFailedActivity activity = Robolectric.buildActivity(WebFailedActivity.class, intent).setup().get();

        assertEquals("Verification failed", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Network error, try again", ((TextView) activity.findViewById(R.id.messageText)).getText().toString());
    }
}
