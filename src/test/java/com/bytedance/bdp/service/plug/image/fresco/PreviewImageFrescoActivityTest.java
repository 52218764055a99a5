/*
 * Launches the app through AppStart with its printed output thrown away and grants privacy
 * consent. It then has the app open the Fresco preview activity with two image URLs and
 * selectedIndex 1. The test checks that the newest screen's ViewPager holds one page per URL and
 * starts on the selected one.
 */
package com.bytedance.bdp.service.plug.image.fresco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;
import com.solrolor.start.AppStart;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image preview screen, opened by the start as another screen would open it: a page per image, at the selected one. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageFrescoActivityTest {
    @Test
    public void opensAtTheSelectedImage() throws Exception {
        AppStart start = AppStart.launch(new PrintStream(new ByteArrayOutputStream()));
        // Consent is handled before the open, so any setup the app runs on consent is in place
        // when the preview starts.
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}");
        String opened = start.handle("open " + PreviewImageFrescoActivity.class.getName()
                + " {\"images\":[\"https://img.example/a.png\",\"https://img.example/b.png\"],\"selectedIndex\":1}");
        assertTrue(opened, opened.contains("opened " + PreviewImageFrescoActivity.class.getName()));
        // screens() lists the open screens in order, so its last entry is the preview that was
        // just opened.
        ViewPager pager = start.screens().get(start.screens().size() - 1).findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // selectedIndex 1 names the second URL, so the pager must sit on index 1 rather than its
        // default 0.
        assertEquals(1, pager.getCurrentItem());
    }
}
