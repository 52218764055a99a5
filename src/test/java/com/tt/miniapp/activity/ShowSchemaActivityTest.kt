package com.tt.miniapp.activity

import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tt.miniapp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The developer screen that lists the fields of the schema it is opened with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShowSchemaActivityTest {
    @Test
    fun schemaFieldsAreListedInOrder() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowSchemaActivity::class.java)
            .putExtra("schema", "sslocal://microapp?app_id=tt0123456789abcd&version=v2&scene=011004&version_type=current")
        val activity = Robolectric.buildActivity(ShowSchemaActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.microapp_m_show_schema_recycler_view)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        val first = list.getChildAt(0)
        assertEquals("app_id : ", first.findViewById<TextView>(R.id.microapp_m_show_schema_key).text.toString())
        assertEquals("tt0123456789abcd", first.findViewById<TextView>(R.id.microapp_m_show_schema_value).text.toString())
        assertEquals("Schema", activity.title)
    }
}
