package com.bytedance.ug.sdk.share

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The running mini program's share (shareAppMessageDirectly): the host (ShareService2) shows its panel
 * through ShareSdk.createPanel; each button shares the page to its channel and JS gets the result.
 */
@RunWith(RobolectricTestRunner::class)
class SharePanelTest {
    private val mp = RunningMiniProgram()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = mp.close()

    @Test
    fun panelSharesThePageToQqAndTheClipboard() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        val share = """{"title":"Mini game","desc":"Come and play","imageUrl":"https://img.example/a.png"}"""

        // QQ: the page goes to the QQ app by intent; a QQ or WeChat pick is a success for JS.
        assertEquals("no callback", mp.js("shareAppMessageDirectly", share))
        assertHas(mp.click("qq"), "shareAppMessageDirectly:ok")
        mp.waitUntil { mp.top() !== mp.activity }
        val sent = mp.top().intent
        assertEquals("com.tencent.mobileqq", sent.`package`)
        val page = sent.getStringExtra("targetUrl")!!
        assertHas(page, "?utm_source=", "&token=")
        assertEquals("Mini game", sent.getStringExtra("title"))
        assertEquals("Come and play", sent.getStringExtra("summary"))
        assertEquals(listOf("https://img.example/a.png"), sent.getStringArrayListExtra("imageUrl"))
        mp.start.handle("back")

        // Copy link: the same page url on the clipboard; any other channel is a failure for JS.
        mp.js("shareAppMessageDirectly", share)
        assertHas(mp.click("copy"), "shareAppMessageDirectly:fail")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(page, clip.getItemAt(0).text.toString())

        // WeChat is not installed: nothing is sent.
        mp.js("shareAppMessageDirectly", share)
        assertHas(mp.click("wechat"), "shareAppMessageDirectly:ok")
        assertTrue(mp.top() === mp.activity)

        // The back key closes the panel: the mini program shows again.
        mp.js("shareAppMessageDirectly", share)
        assertTrue(mp.start.handle("back").startsWith("screen " + mp.activity.javaClass.name + "\n"))
    }
}
