package com.bytedance.bdp.appbase.titlebar

import android.app.Activity
import android.app.Application
import android.widget.TextView
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.resources.R
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The mini program page's title bar: the title a page sets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BdpTitleBarTest {
    @Test
    fun pageTitleShows() {
        BdpManager.getInst().registerService(BdpContextService::class.java, object : BdpContextService {
            override fun getHostApplication(): Application = RuntimeEnvironment.getApplication()
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val titleBar = BdpTitleBar.create(activity) { BdpTitleBar.TitleBarConfig.EMPTY }
        activity.setContentView(titleBar)

        titleBar.setTitle("Page", true)
        assertEquals("Page", titleBar.findViewById<TextView>(R.id.microapp_m_title_bar_title).text.toString())
    }
}
