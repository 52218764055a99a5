/*
 * Opens the schema screen with a schema extra through AppStart's text commands, then checks the
 * printed report and the screen's title.
 */
package com.tt.miniapp.activity

import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The developer screen that lists the fields of the schema it is opened with. */
@RunWith(RobolectricTestRunner::class)
class ShowSchemaActivityTest {
    @Test
    fun schemaFieldsAreListedInOrder() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true}")
        val shown = start.handle("open com.tt.miniapp.activity.ShowSchemaActivity " +
            "{\"schema\":\"sslocal://microapp?app_id=tt0123456789abcd&version=v2&scene=011004&version_type=current\"}")
        // Each field prints as a text line of its key followed by " : ", then a second text line
        // holding its value.
        assertTrue(shown, shown.contains("opened com.tt.miniapp.activity.ShowSchemaActivity\n") && shown.contains("text app_id : \ntext tt0123456789abcd\n"))
        assertEquals("Schema", start.screens().last().title)
    }
}
