package com.bytedance.ug.sdk.share

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import com.bytedance.share.R
import com.bytedance.ug.sdk.share.api.b.r
import com.bytedance.ug.sdk.share.api.entity.ShareContent
import com.bytedance.ug.sdk.share.api.entity.ShareContentType
import com.bytedance.ug.sdk.share.api.entity.ShareMode
import com.bytedance.ug.sdk.share.api.panel.PanelContent
import com.bytedance.ug.sdk.share.impl.download.ImageDownloader
import com.bytedance.ug.sdk.share.impl.ui.token.recognize.ArticleNoPicTokenDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.SystemOptTokenShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.TokenShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareDialog
import com.bytedance.ug.sdk.share.impl.ui.token.share.VideoShareGuideDialog
import com.quatetix.aurora_bitty.share.ShareAccountInfo
import com.quatetix.aurora_bitty.share.ShareDialogFactory
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The share modes and token recognition of the share SDK the app sets up at its start (mini_program_init
 * after consent). The host's own share (ShareService2, see SharePanelTest) sets no mode and turns tokens
 * off, so these enter at ShareSdk.createPanel, the SDK call it makes.
 */
@RunWith(RobolectricTestRunner::class)
class ShareModesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private lateinit var activity: Activity

    @Before
    fun start() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("bd_privacy_consent onPrivacyConsented {\"hasAgreedPrivacy\":true,\"bittySharePrefix\":\"https://share.example/mini\"}")
        activity = start.mainActivity()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
    }

    /** Shares by QQ with the mode; returns the dialog then shown. */
    private fun shareByQq(mode: ShareMode, video: String? = null, image: String = "https://img.example/a.png", type: ShareContentType = ShareContentType.ALL): Dialog {
        ShareSdk.createPanel(PanelContent.Builder(activity).setCancelText("取消").setShareContent(ShareContent.Builder().setLinkTitle("Mini game")
            .setPageUrl("https://share.example/mini?token=abc").setTitle(image).setShareType(mode).setDescription(video).setContentType(type).build()).build())
        ShadowDialog.getLatestDialog().findViewById<View>(com.quatetix.aurora_bitty.R.id.qq).performClick()
        return ShadowDialog.getLatestDialog()
    }

    private fun copied() = clipboard.primaryClip!!.getItemAt(0).text.toString()

    /** A token share shows the token dialog, whose confirm copies the token; a video share saves the video, then guides to the app. */
    @Test
    fun tokenAndVideoSharesShowTheirDialogs() {
        val token = shareByQq(ShareMode.SHARE_WITH_TOKEN) as TokenShareDialog
        token.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals("Mini game https://share.example/mini?token=abc", copied())

        val file = File(app.cacheDir, "v.mp4").apply { writeText("video") }
        val video = shareByQq(ShareMode.SHARE_WITH_VIDEO, file.toURI().toString()) as VideoShareDialog
        val save = video.findViewById<TextView>(R.id.video_confirm_button)
        assertEquals("保存并打开QQ", save.text.toString())
        save.performClick()
        var guide = ShadowDialog.getLatestDialog()
        for (i in 0 until 200) {
            if (guide is VideoShareGuideDialog) break
            Thread.sleep(5)
            ShadowLooper.idleMainLooper()
            guide = ShadowDialog.getLatestDialog()
        }
        assertEquals("打开QQ，在QQ中选择视频分享", (guide as VideoShareGuideDialog).findViewById<TextView>(R.id.video_description).text.toString())
    }

    /** An image token share shows the image share dialog; its confirm copies the token and sends the image to the app, as a plain image share does. */
    @Test
    fun imageTokenShareSendsTheImage() {
        val image = File(app.cacheDir, "a.png").apply { writeText("png") }
        val dialog = shareByQq(ShareMode.SHARE_WITH_IMAGE_TOKEN, image = image.path) as SystemOptTokenShareDialog
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        assertEquals("Mini game https://share.example/mini?token=abc", copied())
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.tencent.mobileqq", sent.`package`)
        assertEquals(android.net.Uri.fromFile(image), sent.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        // A plain image share of an image an earlier share left in the share cache sends that file.
        b_2.a(app, r.a_2().a(ShareAccountInfo()).a(ShareDialogFactory()).a())
        val cached = ImageDownloader.cacheFile("https://img.example/a.png").apply { writeText("png") }
        shareByQq(ShareMode.NORMAL, type = ShareContentType.IMAGE)
        assertEquals(listOf(cached.absolutePath), shadowOf(activity).nextStartedActivity.getStringArrayListExtra("imageUrl"))
    }

    /** The app's config leaves tokens off: a copied link shows nothing. With tokens on it is recognized when a screen comes up; its detail opens the link. */
    @Test
    fun copiedTokenIsRecognizedOnlyWithTokensOn() {
        val before = ShadowDialog.getLatestDialog()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Mini game https://share.example/mini?token=xyz"))
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(before, ShadowDialog.getLatestDialog())

        b_2.a(app, r.a_2().a(ShareDialogFactory()).b(true).a())
        val shown = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as ArticleNoPicTokenDialog
        assertEquals("Mini game", dialog.findViewById<TextView>(R.id.token_content).text.toString())
        dialog.findViewById<View>(R.id.token_detail).performClick()
        val opened = shadowOf(shown).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://share.example/mini?token=xyz", opened.dataString)

        // The same token, or a text without a link, shows nothing more.
        Robolectric.buildActivity(Activity::class.java).setup()
        clipboard.setPrimaryClip(ClipData.newPlainText("", "no link here"))
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }
}
