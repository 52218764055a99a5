package com.bytedance.bdp.bdpplatform.service.ui.dialog

import android.app.Activity
import android.app.Application
import android.widget.TextView
import com.bytedance.bdp.service.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The modal showModal opens: title, message, the default confirm text, and the confirm click. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModalDialogTest {
    @Test
    fun confirmShowsDefaultTextAndReachesTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var confirmed = 0
        val dialog = ModalDialog.Builder.create(activity)
            .setTitle("Title")
            .setMessage("Message")
            .setPositiveListener { confirmed++ }
            .build()
        dialog.show()

        assertEquals("Title", dialog.findViewById<TextView>(R.id.modal_title).text.toString())
        assertEquals("Message", dialog.findViewById<TextView>(R.id.modal_message).text.toString())
        val confirm = dialog.findViewById<TextView>(R.id.modal_positive_button)
        assertEquals(activity.getString(R.string.modal_default_positive_text), confirm.text.toString())
        confirm.performClick()
        assertEquals(1, confirmed)
    }
}
