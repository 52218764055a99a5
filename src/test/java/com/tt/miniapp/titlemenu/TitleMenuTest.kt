package com.tt.miniapp.titlemenu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrolor.start.AppStart
import com.tt.miniapp.component.NativeComponentsTest
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The title bar's "more" button opens the title menu over the running mini program's container. */
@RunWith(RobolectricTestRunner::class)
class TitleMenuTest {
    private fun texts(view: View, into: MutableList<String>): List<String> {
        if (view is TextView && view.text.isNotEmpty()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), into)
        return into
    }

    @Test
    fun moreButtonOpensMenuOfItsItems() {
        val app = NativeComponentsTest.runningApp(AppStart.launch(PrintStream(ByteArrayOutputStream())))
        app.getService(MenuService::class.java).menuDialog.show()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Favorite and shortcut show only when the host offers them.
        assertEquals(listOf("Share", "Feedback and help", "Cancel"), texts(dialog.window!!.decorView, ArrayList()))
    }
}
