package com.bytedance.ug.sdk.share

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.widget.TextView
import com.bytedance.ug.sdk.share.api.b.r
import com.bytedance.ug.sdk.share.impl.ui.token.recognize.ArticleNoPicTokenDialog
import com.quatetix.aurora_bitty.share.ShareDialogFactory
import android.content.Context
import android.content.pm.PackageInfo
import android.view.View
import com.bytedance.ug.sdk.share.api.callback.ShareEventListener
import com.bytedance.ug.sdk.share.api.channel.ChannelType
import com.bytedance.ug.sdk.share.api.channel.ShareChannelItem
import com.bytedance.ug.sdk.share.api.entity.ShareContent
import com.bytedance.ug.sdk.share.api.entity.ShareMode
import com.bytedance.ug.sdk.share.impl.ui.token.share.SystemOptTokenShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.TokenShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareGuideDialog
import com.bytedance.ug.sdk.share.api.panel.PanelContent
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.services.app.common.context.api.AppCommonContext
import java.lang.reflect.Proxy
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.R
import com.quatetix.aurora_bitty.plugin.AppInfo2
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The mini-program host's share (ShareService2.share): the panel is built as it builds it, shown
 * through ShareSdk.createPanel with the host's panel, and each button shares to its channel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharePanelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val picked = mutableListOf<ChannelType>()
    private lateinit var activity: Activity

    @Before
    fun start() {
        // The app context the share SDK's app info reads (app_context_init registers the app's own).
        ServiceManager.registerService(AppCommonContext::class.java, Proxy.newProxyInstance(AppCommonContext::class.java.classLoader,
            arrayOf(AppCommonContext::class.java)) { _, m, _ -> if (m.returnType == Int::class.javaPrimitiveType) 3814 else null } as AppCommonContext)
        BittyManager.initialize(app, AppInfo2(deviceId = "d1", inHouse = false, qqKey = "1101", wxKey = "wx01", shareUrl = "https://share.example/mini"))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun install(pkg: String) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
    }

    /** As ShareService2.share builds it: title, page url with token, summary in shareImage, image in title. */
    private fun showPanel(mode: ShareMode? = null, video: String? = null, image: String = "https://img.example/a.png"): android.app.Dialog {
        ShareSdk.createPanel(
            PanelContent.Builder(activity).setCancelText("取消")
                .setShareContent(ShareContent.Builder().setLinkTitle("Mini game").setPageUrl("https://share.example/mini?utm_source=local_test&token=abc")
                    .setShareImage("Come and play").setTitle(image).setShareType(mode).setDescription(video).build())
                .setPanelId("3814_mini_1")
                .setEventListener(object : ShareEventListener.EmptyShareEventListener() {
                    override fun onChannelSelected(channelItem: ShareChannelItem) {
                        picked.add(channelItem.channel as ChannelType)
                    }
                }).build()
        )
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun copyLinkPutsThePageUrlOnTheClipboard() {
        val panel = showPanel()
        panel.findViewById<View>(R.id.copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://share.example/mini?utm_source=local_test&token=abc", clip.getItemAt(0).text.toString())
        assertEquals(listOf(ChannelType.COPY_LINK), picked)
    }

    @Test
    fun qqSharesThePageToQqAndWeChatNeedsItsApp() {
        install("com.tencent.mobileqq")
        showPanel().findViewById<View>(R.id.qq).performClick()
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals("com.tencent.mobileqq", sent.`package`)
        assertEquals("https://share.example/mini?utm_source=local_test&token=abc", sent.getStringExtra("targetUrl"))
        assertEquals("Mini game", sent.getStringExtra("title"))
        assertEquals("Come and play", sent.getStringExtra("summary"))
        assertEquals("1101", sent.getStringExtra("appid"))

        // WeChat is not installed: nothing is sent.
        showPanel().findViewById<View>(R.id.wechat).performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(listOf(ChannelType.QQ, ChannelType.WX), picked)
    }

    /** A token share shows the token dialog, whose confirm copies the token; a video share saves the video, then guides to the app. */
    @Test
    fun tokenAndVideoSharesShowTheirDialogs() {
        install("com.tencent.mobileqq")
        showPanel(ShareMode.SHARE_WITH_TOKEN).findViewById<View>(R.id.qq).performClick()
        val token = ShadowDialog.getLatestDialog() as TokenShareDialog
        token.findViewById<View>(com.bytedance.share.R.id.confirm_button).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Mini game https://share.example/mini?utm_source=local_test&token=abc", clip.getItemAt(0).text.toString())

        val file = java.io.File(app.cacheDir, "v.mp4").apply { writeText("video") }
        showPanel(ShareMode.SHARE_WITH_VIDEO, file.toURI().toString()).findViewById<View>(R.id.qq).performClick()
        val video = ShadowDialog.getLatestDialog() as VideoShareDialog
        val save = video.findViewById<TextView>(com.bytedance.share.R.id.video_confirm_button)
        assertEquals("保存并打开QQ", save.text.toString())
        save.performClick()
        var guide = ShadowDialog.getLatestDialog()
        for (i in 0 until 200) {
            if (guide is VideoShareGuideDialog) break
            Thread.sleep(5)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            guide = ShadowDialog.getLatestDialog()
        }
        assertEquals("打开QQ，在QQ中选择视频分享", (guide as VideoShareGuideDialog).findViewById<TextView>(com.bytedance.share.R.id.video_description).text.toString())
    }

    /** With tokens on, a share token copied elsewhere is recognized when a screen comes up; its detail opens the link. */
    @Test
    fun copiedTokenIsRecognizedAndOpensItsLink() {
        b_2.a(app, r.a_2().a(ShareDialogFactory()).b(true).a())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Mini game https://share.example/mini?token=xyz"))
        val shown = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as ArticleNoPicTokenDialog
        assertEquals("Mini game", dialog.findViewById<TextView>(com.bytedance.share.R.id.token_content).text.toString())
        dialog.findViewById<View>(com.bytedance.share.R.id.token_detail).performClick()
        val opened = shadowOf(shown).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://share.example/mini?token=xyz", opened.dataString)

        // The same token, or a text without a link, shows nothing more.
        Robolectric.buildActivity(Activity::class.java).setup()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "no link here"))
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }

    /** An image token share shows the image share dialog; its confirm copies the token and sends the image to the app. */
    @Test
    fun imageTokenShareSendsTheImage() {
        install("com.tencent.mobileqq")
        val image = java.io.File(app.cacheDir, "a.png").apply { writeText("png") }
        showPanel(ShareMode.SHARE_WITH_IMAGE_TOKEN, image = image.path).findViewById<View>(R.id.qq).performClick()
        val dialog = ShadowDialog.getLatestDialog() as SystemOptTokenShareDialog
        dialog.findViewById<View>(com.bytedance.share.R.id.confirm_button).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("Mini game https://share.example/mini?utm_source=local_test&token=abc", clip.getItemAt(0).text.toString())
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.tencent.mobileqq", sent.`package`)
        assertEquals(android.net.Uri.fromFile(image), sent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))
    }
}
