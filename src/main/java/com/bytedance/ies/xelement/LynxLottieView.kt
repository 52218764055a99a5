/*
 * Exposes a Lottie animation as a Lynx UI element. Props set the source, frame range, looping,
 * speed and playback, and UI methods control playback or report duration and state. Animator
 * callbacks become ready, start, repeat, cancel, completion and update events for the page. A
 * source arrives through an injected ResourceLoader or through legacySetSrc, which handles
 * http(s), file and asset URIs; src-format plus src-polyfill instead fill a JSON template before
 * loading it. Whenever a source directory is known, setSrcUrl records it and installs the view as
 * ImageAssetDelegate, so fetchBitmap resolves image assets against it, fetching remote ones
 * synchronously through requestBitmapSync and BitmapSubscriber.
 */
package com.bytedance.ies.xelement

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.JsonReader
import android.util.Log
import android.widget.ImageView
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.LottieListener
import com.bytedance.ies.xelement.api.Resource
import com.bytedance.ies.xelement.api.ResourceLoader
import com.bytedance.ies.xelement.api.XResourceType
import com.bytedance.ies.xelement.lottie.network.NetworkFetcher
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zenlafen.react.bridge.Callback
import com.zenlafen.react.bridge.JavaOnlyMap
import com.zenlafen.react.bridge.ReadableMap
import com.zenlafen.tasm.base.LLog
import com.zenlafen.tasm.behavior.LynxContext
import com.zenlafen.tasm.behavior.LynxProp
import com.zenlafen.tasm.behavior.LynxUIMethod
import com.zenlafen.tasm.behavior.ui.LynxUI
import com.zenlafen.tasm.behavior.ui.image.ImageUrlRedirectUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.StringReader
import java.net.URLDecoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * Acts as its own ImageAssetDelegate. Only setSrcUrl installs the delegate, and setSrc and
 * setSrcFormat remove it first, so image lookups follow the most recent source directory.
 */
class LynxLottieView(context: LynxContext) : LynxUI<LottieAnimationView>(context), ImageAssetDelegate {

    /**
     * When true, the end handler parks the view on its max frame; when false, on its min frame.
     */
    private var mKeepLastFrame = true
    private var mAutoPlay = true
    /**
     * Caps update events per second. The throttle interval is 1000 / mUpdateRate in integer
     * milliseconds, so 6 gives 166 ms.
     */
    private var mUpdateRate = 6
    /**
     * Set by playstatus "pause" and cleared by "play". While it is true, setJson and
     * onPropsUpdated do not call n().
     */
    private var mCancelPlay = false
    /**
     * Frame tracking for the update event. mLastProgressInt starts at -1, so the first computed
     * percent counts as a change.
     */
    private var mCurrFrame = 0
    private var mCurrLoop = 0
    private var mTotalFrame = -1
    private var mLastProgressInt = -1
    private var mLastProgressUpdateTime: Long = -1
    /**
     * Marks that setPlayStatus("play") already called n() since the last onPropsUpdated, which
     * then skips its own call.
     */
    private var mSetPlay = false
    /**
     * Readiness flags for the template path: a downloaded template file, a local template read
     * into text, and parsed src-polyfill arguments. polyfillJSONAndStartAnimation needs one source
     * flag together with mIsPlaceholderExisted.
     */
    private var mIsAsyncGetJSONSucceess = false
    private var mIsPlaceholderExisted = false
    private var mIsEnableAnimationUpdater = true
    private var mIsGetFileSuccess = false
    /**
     * Scheme recorded by setSrcFormat, either "file" or "https"; http sources also store "https".
     * setSrcPolyfill builds the animation only for these values.
     */
    private var mPlaceholderSchema = ""
    /**
     * Assigned when a network template download succeeds. It is read only in the branch guarded by
     * mIsAsyncGetJSONSucceess, which is set right beside that assignment.
     */
    private lateinit var mPlaceholderFile: File
    /**
     * Sent as animationID in every event payload. It is regenerated for each loaded animation and
     * on play or resume.
     */
    private var mAnimationUUID = ""
    /**
     * Decoded template URL, passed to setAnimation as the cache key of the formatted JSON.
     */
    private var mSrcPlaceholderVal = ""
    /**
     * When set, setSrc routes sources through this loader instead of legacySetSrc.
     */
    private var mResourceLoader: ResourceLoader<Resource>? = null

    /**
     * Last accepted src-polyfill string; an identical value is not parsed again.
     */
    private var mPlaceholder: String? = null
    /**
     * Directory part of the current source, the text before its last '/'. fetchBitmap does nothing
     * while this is null or empty.
     */
    private var mSrcUrl: String? = null
    private var mEnableSrcPlaceHolder = false

    /**
     * Arguments for the JSON format template, one per comma-separated item of src-polyfill, kept
     * in order.
     */
    private val polyfillArgs: MutableList<String> = mutableListOf()

    /**
     * Set by ResourceLoadedListener and cleared by legacySetSrc. While true, fetchBitmap resolves
     * images by resourceType (ASSET or DISK) instead of by URL scheme.
     */
    internal var useResourceImg = false
    internal var resourceType: XResourceType? = null

    /**
     * Builds the view and wires the animator listener and the per-tick update listener that turn
     * playback into page events. The v(true) and i(true) calls run only above API level 19.
     */
    override fun createView(context: Context): LynxLottieAnimationView {
        val view = LynxLottieAnimationView(context)
        if (Build.VERSION.SDK_INT > 19) {
            view.v(true)
            view.i(true)
        }
        view.c(object : Animator.AnimatorListener {
            // Counts loops since the last start; loopIndex in every later event uses this count.
            override fun onAnimationRepeat(animation: Animator) {
                mCurrLoop += 1
                sendLottieEvent(
                    BIND_REPEAT,
                    mView?.frame ?: 0,
                    mView.composition?.e()?.toInt() ?: 0,
                    mCurrLoop,
                    mAnimationUUID
                )
            }

            // The frame is moved before the completion event is sent, so the event reports the
            // frame chosen by keeplastframe.
            override fun onAnimationEnd(animation: Animator) {
                mView?.let {
                    val endFrame = if (mKeepLastFrame) {
                        mView.maxFrame
                    } else {
                        mView.minFrame
                    }
                    it.frame = endFrame.toInt()
                }
                sendLottieEvent(
                    BIND_COMPLETION,
                    mView?.frame ?: 0,
                    mView.composition?.e()?.toInt() ?: 0,
                    mCurrLoop,
                    mAnimationUUID
                )
            }

            override fun onAnimationCancel(animation: Animator?) {
                sendLottieEvent(
                    BIND_CANCEL,
                    mView?.frame ?: 0,
                    mView.composition?.e()?.toInt() ?: 0,
                    mCurrLoop,
                    mAnimationUUID
                )
            }

            // Resets the loop counter, then sends ready followed by start with the same frame and
            // loop values.
            override fun onAnimationStart(animation: Animator) {
                mCurrLoop = 0
                sendLottieEvent(
                    BIND_READY,
                    mView?.frame ?: 0,
                    mView.composition?.e()?.toInt() ?: 0,
                    mCurrLoop,
                    mAnimationUUID
                )
                sendLottieEvent(
                    BIND_START,
                    mView?.frame ?: 0,
                    mView.composition?.e()?.toInt() ?: 0,
                    mCurrLoop,
                    mAnimationUUID
                )
            }
        })
        // Runs on every animator tick. The whole block, including the frame-tracking fields, is
        // skipped while listenAnimationUpdate has turned updates off.
        view.d { animation ->
            val composition = mView.composition
            composition?.run {
                if (animation.animatedValue != null && mIsEnableAnimationUpdater) {
                    try {
                        // animatedValue is read as a Float and multiplied by e(), then truncated.
                        // For example, 0.5 with e() of 90 gives frame 45 and progressInt 50.
                        mCurrFrame =
                            ((animation.animatedValue as Float) * this.e()).toInt()
                        mTotalFrame = this.e().toInt()
                        val progressInt = (mCurrFrame.toFloat() / mTotalFrame * 100).toInt()
                        // The first and last frames are sent unconditionally. In between, an event
                        // goes out only when the integer percent changed and at least 1000 /
                        // mUpdateRate ms have passed, for example 166 ms at rate 6.
                        if (mCurrFrame == 0 ||
                            mCurrFrame == mTotalFrame ||
                            (mLastProgressInt != progressInt && SystemClock.uptimeMillis() - mLastProgressUpdateTime >= 1000 / mUpdateRate)
                        ) {
                            sendLottieEvent(
                                BIND_UPDATE,
                                mCurrFrame,
                                mTotalFrame,
                                mCurrLoop,
                                mAnimationUUID
                            )
                            // Updated only when an event goes out, so the throttle measures time
                            // since the last sent update.
                            mLastProgressInt = progressInt
                            mLastProgressUpdateTime = SystemClock.uptimeMillis()
                        }
                    } catch (e: Exception) {
                        // Failures such as a non-Float animatedValue are logged, and that tick
                        // sends nothing.
                        e.printStackTrace()
                        LLog.e(LOTTIE_VIEW_LABEL, e.toString())
                    }
                }
            }
        }
        return view
    }

    // legacy setSrc code, when better download strategy is needed
    // you can consider implementing it in your own ResourceLoader
    internal fun legacySetSrc(src: String) {
        // Loads src by the scheme of its ImageUrlRedirectUtils.c result. http(s) downloads
        // asynchronously through NetworkFetcher, while file and asset sources load from the local
        // path. A null result hands the raw src to setAnimationFromUrl, and a URI without a scheme
        // returns silently. Exceptions are logged, not thrown.
        try {
            // Leaves resource mode, so fetchBitmap resolves images by URL scheme.
            useResourceImg = false
            // 仅支持file://、assets://、http://、https://格式
            val directUrl: String? = ImageUrlRedirectUtils.c(lynxContext, src)
            Log.d("lynx-lottie", "setSrc, directUrl is $directUrl");
            if (directUrl == null) {
                mView.setAnimationFromUrl(src)
                return;
            }
            val uri = Uri.parse(directUrl)
            when (uri.scheme ?: return) {
                "http", "https" -> {
                    // Only a path ending in .json records its directory and installs the image
                    // delegate; other remote sources load without image lookup.
                    if (uri.lastPathSegment?.endsWith(".json") == true) {
                        setSrcUrl(directUrl)
                    }
                    val compositionTask = NetworkFetcher.fetch(lynxContext, directUrl)
                    compositionTask.addListener(object : LottieListener<File> {
                        // Runs when the download finishes; the new UUID is assigned before the
                        // animation is set.
                        override fun onResult(result: File) {
                            mAnimationUUID = UUID.randomUUID().toString()
                            val reader = JsonReader(FileReader(result))
                            mView.setAnimation(reader, src)
                        }
                    })
                    compositionTask.addFailureListener(object : LottieListener<Throwable> {
                        override fun onResult(result: Throwable) {
                            lynxContext.w("x-lottie setSrc Failed: ${result.message}")
                        }
                    })
                }
                "file" -> {
                    // local file url
                    setSrcUrl(directUrl)
                    // Opens the local JSON from the URI path. Its directory was recorded just
                    // above, so images resolve beside the file.
                    val reader = JsonReader(FileReader(uri.path))
                    mView.setAnimation(reader, directUrl)
                    mAnimationUUID = UUID.randomUUID().toString()
                }
                "assets", "asset" -> {
                    // assets资源
                    var assetsName = uri.path ?: return
                    // Asset names are relative, so the leading slash from the URI path is dropped.
                    if (assetsName.startsWith("/")) {
                        assetsName = assetsName.substring(1)
                    }
                    // For example, anim/heart.json gives image folder anim/images/. For
                    // heart.json, lastIndexOf returns -1, which is coerced to 0, so the folder is
                    // empty and the result is images/.
                    if (assetsName.endsWith(".json")) {
                        // images are read from the "images" folder beside the json file
                        val folderName =
                            assetsName.substring(0, assetsName.lastIndexOf('/').coerceAtLeast(0))
                        val imageFolder = if (folderName.isEmpty()) "images/" else "$folderName/images/"
                        mView.imageAssetsFolder = imageFolder
                    }
                    mView.setAnimation(assetsName)
                    mAnimationUUID = UUID.randomUUID().toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LLog.e(LOTTIE_VIEW_LABEL, e.toString())
        }
    }

    @LynxProp(name = "keeplastframe", defaultBoolean = true)
    fun setKeepLastFrame(keepLastFrame: Boolean) {
        mKeepLastFrame = keepLastFrame
    }

    @LynxProp(name = "speed")
    fun setSpeed(speed: Float) {
        mView.speed = speed
    }

    @LynxProp(name = "auto-reverse")
    fun setReverseMode(reverse: Boolean) {
        // REVERSE only matters while repeatCount is nonzero, so it pairs with loop, repetcount or
        // repeat-count.
        if (reverse) {
            // Lottie回退模式需要将播放模式设置成REVERSE
            mView.repeatMode = ValueAnimator.REVERSE
        } else {
            mView.repeatMode = ValueAnimator.RESTART
        }
    }

    @LynxProp(name = "json")
    fun setJson(json: String?) {
        // Null or empty JSON is ignored and leaves the playback flags untouched.
        if (json.isNullOrEmpty()) {
            return
        }
        try {
            // A parse failure in t() is logged, and the playback decision below still runs.
            mView.t(json, null)
        } catch (e: Exception) {
            LLog.e(LOTTIE_VIEW_LABEL, "error")
            e.printStackTrace()
        }
        // The flags apply to this one JSON value: n() runs only with autoplay on and no pause
        // requested, otherwise f() runs. Both flags then return to their defaults.
        if (!mCancelPlay && mAutoPlay) {
            mView.n()
        } else {
            mView.f()
        }
        mCancelPlay = false
        mAutoPlay = true
    }

    @LynxProp(name = "autoplay", defaultBoolean = true)
    fun setAutoPlay(autoPlay: Boolean) {
        // Also forwarded to LynxLottieAnimationView through setMAutoPlay. setJson resets only the
        // local copy to true after use.
        mAutoPlay = autoPlay
        (mView as LynxLottieAnimationView).setMAutoPlay(mAutoPlay);
    }

    @LynxProp(name = "startframe", defaultInt = 0)
    fun setStartFrame(startFrame: Int) {
        mView.setMinFrame(startFrame)
    }

    /**
     * Alias of startframe with the same default of 0.
     */
    @LynxProp(name = "start-frame", defaultInt = 0)
    fun setStartFrame2(startFrame: Int) {
        setStartFrame(startFrame)
    }

    @LynxProp(name = "endframe", defaultInt = -1)
    fun setEndFrame(endFrame: Int) {
        // A negative value, including the default -1, passes Int.MAX_VALUE instead of a frame
        // index.
        if (endFrame < 0) {
            mView.setMaxFrame(Int.MAX_VALUE)
        } else {
            mView.setMaxFrame(endFrame)
        }

    }

    @LynxProp(name = "end-frame", defaultInt = -1)
    fun setEndFrame2(endFrame: Int) {
        setEndFrame(endFrame);
    }

    @LynxProp(name = "playstatus")
    fun setPlayStatus(status: String) {
        // Only "play" and "pause" are acted on; any other value changes nothing. "play" also sets
        // mSetPlay so that onPropsUpdated does not repeat the call.
        if ("play" == status) {
            mView.n()
            mSetPlay = true
            mCancelPlay = false
        } else if ("pause" == status) {
            mView.f()
            mCancelPlay = true
        }
    }

    @LynxProp(name = "loop", defaultBoolean = false)
    fun setLoop(loop: Boolean) {
        // loop, repetcount and repeat-count all write repeatCount, so whichever is applied last
        // wins.
        if (loop) {
            mView.repeatCount = ValueAnimator.INFINITE
        } else {
            mView.repeatCount = 0
        }
    }

    @LynxProp(name = "objectfit")
    fun setObjectFit(type: String) {
        // Unknown values, including an empty string, fall back to CENTER.
        val scaleType = when (type) {
            "cover" -> ImageView.ScaleType.CENTER_CROP
            "contain" -> ImageView.ScaleType.FIT_CENTER
            else -> ImageView.ScaleType.CENTER
        }
        mView.scaleType = scaleType
    }

    @LynxProp(name = "progress")
    fun setProgress(progress: Float) {
        mView.progress = progress
    }

    // 支持小于 0 代表无限循环
    @LynxProp(name = "repetcount", defaultInt = -1)
    fun setRepeat(repeat: Int) {
        // For example, -1 (the repetcount default) or -5 becomes INFINITE, while 2 is passed
        // through as two repeats.
        var repeatCount = repeat
        if (repeatCount < 0) {
            repeatCount = ValueAnimator.INFINITE
        }
        mView.repeatCount = repeatCount
    }

    @LynxProp(name = "repeat-count", defaultInt = 0)
    fun setRepeatCount(repeat: Int) {
        // Alias of repetcount, but its default is 0, meaning no repeat, where repetcount's default
        // of -1 means infinite.
        setRepeat(repeat)
    }

    fun setResourceLoader(resourceLoader: ResourceLoader<Resource>?) {
        // A null loader sends later setSrc calls back to legacySetSrc; the change takes effect at
        // the next setSrc.
        mResourceLoader = resourceLoader
    }

    @LynxProp(name = "rate", defaultInt = 6)
    fun setUpdateRate(rate: Int) {
        // Zero or negative rates are ignored, which keeps the 1000 / mUpdateRate throttle from
        // dividing by zero.
        if (rate <= 0) {
            return
        }
        mUpdateRate = rate
    }

    @LynxProp(name = "update-rate", defaultInt = 6)
    fun setUpdateRate2(rate: Int) {
        setUpdateRate(rate)
    }

    @LynxProp(name = "src")
    fun setSrc(src: String?) {
        // Clears the previous source directory and image delegate first, so old images are not
        // looked up against a new source. An empty src stops here with no delegate installed.
        mSrcUrl = null
        mView.setImageAssetDelegate(null)
        if (TextUtils.isEmpty(src)) {
            return
        }
        // With a loader, ResourceLoadedListener applies a successful result, and
        // ResourceLoadFailedListener may fall back to legacySetSrc.
        mResourceLoader?.run {
            src?.let {
                // Cleared so fetchBitmap does not reuse a previous resource's type before the new
                // one arrives.
                resourceType = null
                this.load(it,
                    ResourceLoadedListener(it, this, this@LynxLottieView, it),
                    ResourceLoadFailedListener(this, this@LynxLottieView, it)
                )
            }
        } ?: run {
            // src is non-null here because TextUtils.isEmpty returned false above.
            legacySetSrc(src!!)
        }
    }

    @LynxProp(name = "src-format")
    fun setSrcFormat(src: String) {
        // Resets the template text, the download flag, the source directory and the image delegate
        // before anything else. An empty src stops after this reset.
        mSrcUrl = null
        mJSONWithPlaceholder = ""
        mIsAsyncGetJSONSucceess = false
        mView.setImageAssetDelegate(null)
        if (TextUtils.isEmpty(src)) {
            return
        }
        try {
            // The redirected URL is URL-decoded as UTF-8, so %20 becomes a space. A null redirect
            // falls back to setAnimationFromUrl with the raw src.
            val directUrl: String? = ImageUrlRedirectUtils.c(lynxContext, src)?.let { URLDecoder.decode(it, "UTF-8") }
            Log.d("lynx-lottie", "setSrcFormat, directUrl is $directUrl");
            if (directUrl == null) {
                mView.setAnimationFromUrl(src)
                return
            }
            val uri = Uri.parse(directUrl)
            when (uri.scheme) {
                "http", "https" -> {
                    if (directUrl.endsWith(".json") == true) {
                        setSrcUrl(directUrl)
                    }
                    // http sources are recorded as "https" too; setSrcPolyfill treats both alike.
                    mPlaceholderSchema = "https"
                    mSrcPlaceholderVal = directUrl
                    setSrcUrl(directUrl)
                    Log.d("lynx-lottie", "start to fetch json from NetworkFetcher")
                    // The download is asynchronous. The template is formatted only once both the
                    // file and the src-polyfill arguments exist, so whichever arrives last
                    // triggers polyfillJSONAndStartAnimation.
                    val compositionTask = NetworkFetcher.fetch(lynxContext, directUrl)
                    compositionTask.addListener(object : LottieListener<File> {
                        override fun onResult(result: File) {
                            mIsAsyncGetJSONSucceess = true
                            mPlaceholderFile = result
                            Log.d("lynx-lottie", "setSrcFormat, start to polyfillJSONAndStartAnimation after NetworkFetcher.fetch")
                            polyfillJSONAndStartAnimation()
                        }
                    })
                    compositionTask.addFailureListener(object : LottieListener<Throwable> {
                        override fun onResult(result: Throwable) {
                            Log.d("lynx-lottie", "setSrcFormat Failed: ${result.message}")
                            lynxContext.w("x-lottie setSrcFormat Failed: ${result.message}")
                        }
                    })
                }
                "file" -> {
                    mPlaceholderSchema = "file"
                    mSrcPlaceholderVal = directUrl
                    setSrcUrl(directUrl)
                    val stringBuilder = StringBuilder()
                    // Reads the whole template line by line, appending a newline after each line,
                    // then formats it right away if arguments are already present.
                    BufferedReader(uri.path.let {
                        FileReader(it)
                    }).use { reader ->
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            stringBuilder.append(line).append("\n")
                        }
                    }
                    Log.d("lynx-lottie", "setSrcFormat, start to get mJSONWithPlaceholder success")
                    mJSONWithPlaceholder = stringBuilder.toString()
                    mIsGetFileSuccess = true
                    polyfillJSONAndStartAnimation()
                }
                else -> {
                    // Any other scheme, including asset URIs, is rejected with a log.
                    LLog.e(LOTTIE_VIEW_LABEL, "asset for src-format must be in one of 'http','https' 'file'")
                    return
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LLog.e(LOTTIE_VIEW_LABEL, e.message);
        }
    }

    @LynxProp(name = "src-polyfill")
    fun setSrcPolyfill(placeholder: String) {
        polyfillArgs.clear()
        Log.d("lynx-lottie", "setPlaceholder, mPlaceholder is $mPlaceholder");
        // For example, 'abc',12 splits into 'abc' and 12; the quoted item becomes "abc" for the
        // JSON while 12 stays bare. Splitting on every comma means a quoted value cannot contain a
        // comma. A space after a comma stays in the item and stops the quote pattern from
        // matching.
        if (placeholder.isNotEmpty() && placeholder != mPlaceholder) {
            mPlaceholder = placeholder
            val pattern: Pattern = Pattern.compile("^'.*'\$")
            placeholder.split(",").forEach {
                var text: String = it
                Log.d("lynx-lottie", "setPlaceholder, it is ${it}")
                if (pattern.matcher(text).matches()) {
                    text = text.replace('\'', '"')
                }
                polyfillArgs.add(text)
            }
            // Marks the arguments ready even if setSrcFormat has not run yet, so a later template
            // arrival formats with them.
            mIsPlaceholderExisted = true
            Log.d("lynx-lottie", "mPlaceholderSchema is $mPlaceholderSchema");
            // With no template scheme recorded yet, only an error is logged.
            when (mPlaceholderSchema) {
                "file" -> {
                    polyfillJSONAndStartAnimation()
                }
                "https", "http" -> {
                    mIsPlaceholderExisted = true
                    polyfillJSONAndStartAnimation()
                }
                else -> {
                    LLog.e(LOTTIE_VIEW_LABEL,
                        "lynx-lottie: src-polyfill only valid when schema of srcWithPlaceHolder 'file'(come from Gecko), 'https', 'http' ");
                }
            }
        }
    }

    /**
     * The JSON text is a java.util.Formatter template and polyfillArgs fill its specifiers in
     * order. Template {"nm":%s} with "\"abc\"" gives {"nm":"abc"}. A literal % in the JSON must be
     * written %%. If the template needs more arguments than given, formatting fails and is logged.
     */
    private fun polyfillJSONAndStartAnimation() {
        Log.d(
            "lynx-lottie",
            "mIsAsyncGetJSONSucceess is $mIsAsyncGetJSONSucceess, mIsPlaceholderExisted is $mIsPlaceholderExisted, mIsGetFileSuccess is $mIsGetFileSuccess"
        )
        try {
        // Network branch: the downloaded file is reread on every call, so new arguments reuse it
        // without another download.
        if (mIsAsyncGetJSONSucceess && mIsPlaceholderExisted) {
            var line: String?
            val stringBuilder = StringBuilder()
            BufferedReader(FileReader(mPlaceholderFile)).use { reader ->
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line).append("\n")
                }
                mJSONWithPlaceholder = stringBuilder.toString()
            }
            if (polyfillArgs.isNotEmpty()) {
                // Locale.CHINA fixes locale-sensitive conversions, so the output does not depend
                // on the device locale.
                val jsonComplete = java.lang.String.format(
                    Locale.CHINA,
                    mJSONWithPlaceholder,
                    *polyfillArgs.toTypedArray()
                )
                Log.d("lynx-lottie", "get jsonComplete success")
                // The result is parsed from memory, with mSrcPlaceholderVal as the cache key, and
                // each formatted animation gets a new UUID.
                val reader = JsonReader(StringReader(jsonComplete))
                mView.setAnimation(reader, mSrcPlaceholderVal)
                mAnimationUUID = UUID.randomUUID().toString()
            } else {
                LLog.e(LOTTIE_VIEW_LABEL, "The content comes from 'src-polyfill' is empty, please check your usage")
                return
            }
        } else if (mIsGetFileSuccess && mIsPlaceholderExisted) {
            // Local branch: formats the text setSrcFormat already read, without rereading the
            // file.
            val jsonComplete = java.lang.String.format(
                Locale.CHINA,
                mJSONWithPlaceholder,
                *polyfillArgs.toTypedArray()
            )
            val reader = JsonReader(StringReader(jsonComplete))
            mView.setAnimation(reader, mSrcPlaceholderVal)
            mAnimationUUID = UUID.randomUUID().toString()
        }
        } catch (e: Exception) {
            e.printStackTrace()
            LLog.e(LOTTIE_VIEW_LABEL, e.toString())
        }
    }

    /**
     * Template text from the latest setSrcFormat, reset to empty at the start of each call.
     */
    private var mJSONWithPlaceholder = ""

    override fun onPropsUpdated() {
        super.onPropsUpdated()
        // if animation is not start, start animation;
        if (mAutoPlay && !mCancelPlay && !mSetPlay) {
            mView.n()
        }
        // Cleared on every pass, so a "play" status suppresses the call only for the update it
        // came with.
        mSetPlay = false
    }

    /**
     * Adapts a loader success to the view. It records the requested URL's directory and switches
     * fetchBitmap to resource mode with the delivered type. For ASSET or DISK it then replaces
     * that directory with the resource path's directory and loads the animation from the path.
     */
    private class ResourceLoadedListener(
        private val url: String,
        resourceLoader: ResourceLoader<Resource>,
        val view: LynxLottieView,
        val src: String,
    ) : (Resource) -> Unit {
        // applies a resource delivered by the resource loader
        override fun invoke(resource: Resource) {
            view.setSrcUrl(url)
            view.useResourceImg = true
            view.resourceType = resource.type;
            Log.i("lynx-lottie", "load resource success: ${resource.path}, ${resource.type}");
            // Types other than ASSET and DISK only record the URL and type; no animation is set.
            when (resource.type) {
                XResourceType.ASSET -> {
                    resource.path?.run {
                        view.setSrcUrl(this)
                        try {
                            // The path is used as an asset name, with no reader or cache key.
                            view.mView.setAnimation(this)
                        } catch (e: Exception) {
                            LLog.e(LOTTIE_VIEW_LABEL, "error: ${e.message}")
                            e.printStackTrace()
                        }
                    }
                }

                XResourceType.DISK -> {
                    resource.path?.run {
                        view.setSrcUrl(this)
                        try {
                            // DISK paths are opened as files and parsed with the original src as
                            // cache key.
                            view.mView.setAnimation(JsonReader(FileReader(this)), src)
                        } catch (e: Exception) {
                            LLog.e(LOTTIE_VIEW_LABEL, "error: ${e.message}")
                            e.printStackTrace()
                        }
                    }
                }

                else -> {}
            }
        }
    }

    internal fun setSrcUrl(src: String) {
        // For example, a/b/data.json gives mSrcUrl a/b and installs the delegate. A value whose
        // only slash is at index 0, such as /data.json, or one with no slash is logged and changes
        // nothing.
        val nameEndIndex = src.lastIndexOf('/')
        if (nameEndIndex > 0) {
            mSrcUrl = src.substring(0, nameEndIndex)
            mView.setImageAssetDelegate(this)
        } else {
            LLog.e(LOTTIE_VIEW_LABEL, "uri is error:$src")
        }
    }

    @LynxUIMethod
    fun getDuration(params: ReadableMap, callback: Callback) {
        // Callback codes shared by these UI methods: 0 with data on success, 1 with a message on
        // failure.
        val map = JavaOnlyMap()
        mView?.run {
            // duration is truncated to an integer by toInt.
            map.putInt("data", duration.toInt())
            callback.invoke(0, map)
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    @LynxUIMethod
    fun isAnimating(params: ReadableMap, callback: Callback) {
        val map = JavaOnlyMap()
        mView?.run {
            map.putBoolean("data", l())
            callback.invoke(0, map)
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    @LynxUIMethod
    fun play(params: ReadableMap?, callback: Callback) {
        // Play gets a fresh UUID before n(), so events from this run are told apart from earlier
        // ones; pause and stop keep the current id.
        mAnimationUUID = UUID.randomUUID().toString()
        val map = JavaOnlyMap()
        mView?.run {
            try {
                n()
                callback.invoke(0, map)
            } catch (e: Exception) {
                map.putString("message:", e.message)
                callback.invoke(1, map)
            }
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    @LynxUIMethod
    fun pause(params: ReadableMap?, callback: Callback) {
        val map = JavaOnlyMap()
        mView?.run {
            try {
                m()
                callback.invoke(0, map)
            } catch (e: Exception) {
                map.putString("message:", e.message)
                callback.invoke(1, map)
            }
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    @LynxUIMethod
    fun resume(params: ReadableMap?, callback: Callback) {
        // Resume also issues a new UUID, so events after resuming carry a different id than those
        // before the pause.
        mAnimationUUID = UUID.randomUUID().toString()
        val map = JavaOnlyMap()
        mView?.run {
            try {
                r()
                callback.invoke(0, map)
            } catch (e: Exception) {
                map.putString("message:", e.message)
                callback.invoke(1, map)
            }
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    @LynxUIMethod
    fun stop(params: ReadableMap?, callback: Callback) {
        val map = JavaOnlyMap()
        mView?.run {
            try {
                f()
                callback.invoke(0, map)
            } catch (e: Exception) {
                map.putString("message:", e.message)
                callback.invoke(1, map)
            }
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    /**
     * Names of the events the page bound. It is null until setEvents runs, and while null no event
     * is sent.
     */
    private var supportedEvents: Set<String>? = null

    private fun sendLottieEvent(
        eventName: String,
        currEventFrame: Int,
        totalFrame: Int,
        loopIndex: Int,
        uuid: String
    ) {
        // Events whose names were not bound are dropped before any payload is built. The payload
        // carries frame, total, loop index and UUID under the KEY_ constants.
        if (supportedEvents?.contains(eventName) == true) {
            if (lynxContext != null) {
                lynxContext.f()
                    ?.c(object : com.zenlafen.tasm.t.b(sign, eventName) {
                        override fun c(): MutableMap<String, Any> {
                            val hashMap = mutableMapOf<String, Any>()
                            hashMap[KEY_CURR_FRAME] = currEventFrame
                            hashMap[KEY_TOTAL_FRAME] = totalFrame
                            hashMap[KEY_LOOP_INDEX] = loopIndex
                            hashMap[KEY_ANIMATION_ID] = uuid
                            return hashMap
                        }
                    })
            }
        }
    }

    override fun setEvents(events: Map<String, com.zenlafen.tasm.t.a>?) {
        super.setEvents(events)
        // Replaces the bound set on every call; a null map clears it and stops all events.
        supportedEvents = events?.keys
    }

    override fun onDetach() {
        super.onDetach()
        mView.p()
        mView.q()
        mView.f()
    }

    @LynxUIMethod
    public fun listenAnimationUpdate(params: ReadableMap, callback: Callback) {
        val map = JavaOnlyMap()
        mView?.run {
            map.putBoolean("data", true)
            // Only the isListen flag is read. false also freezes the frame-tracking fields,
            // because the update listener skips its whole block.
            mIsEnableAnimationUpdater = params.getBoolean("isListen")
            Log.d("lynx-lottie", "listenAnimationUpdate， mIsEnableAnimationUpdater is $mIsEnableAnimationUpdater");
            callback.invoke(0, map)
        } ?: run {
            map.putString("message", "view is not exist")
            callback.invoke(1, map)
        }
    }

    /**
     * Blocks the calling thread for up to three seconds while the pipeline delivers to
     * BitmapSubscriber. When the wait ends by countdown, the callback has already run, which
     * fetchBitmap relies on to read its bitmap variable.
     */
    fun requestBitmapSync(url: String, container: BitmapCallback) {
        val directUrl: String? = ImageUrlRedirectUtils.c(lynxContext, url)
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(directUrl)).a()
        val dataSource = f.i.f.b.a.c.a().b(request, LOTTIE_VIEW_LABEL)
        // A null data source reports failure at once, without waiting.
        if (dataSource == null) {
            container.onFailed()
            return
        }

        // One count suffices, because the success and failure paths each count down once.
        val latch = CountDownLatch(1)
        val subscriber: f.i.i.g.b = BitmapSubscriber(container, latch, dataSource)
        dataSource.subscribe(subscriber, f.i.c.b.b.a())
        try {
            // On timeout, and likewise on interruption below, onFailure is invoked on the
            // subscriber with the same data source.
            if (!latch.await(3, TimeUnit.SECONDS)) {
                subscriber.onFailure(dataSource)
                return
            }
        } catch (e: InterruptedException) {
            subscriber.onFailure(dataSource)
        }

    }

    /**
     * Lottie calls this for each image asset once the delegate is installed. The lookup key is "/"
     * followed by b() and c(), appended to mSrcUrl. It returns null on a missing file, an
     * unhandled source type, a failed fetch or a scaling error.
     */
    override fun fetchBitmap(asset: LottieImageAsset?): Bitmap? {
        var bm: Bitmap? = null
        if (!TextUtils.isEmpty(mSrcUrl) && asset != null) {
            var bitmap: Bitmap ?= null
            val key = "/" + asset.b() + asset.c()
            // Resource mode: the directory came from the loader's resource path, so ASSET reads
            // from the app's assets and DISK from the file system.
            if (useResourceImg) {
                resourceType?.let {
                    when (it) {
                        XResourceType.ASSET -> {
                            Log.d("lynx-lottie", "fetchBitmap, useXResourceType, XResourceType.ASSET is $it");
                            val filePath = mSrcUrl + key
                            try {
                                // The path must be relative to the assets root; a missing asset
                                // logs and returns null.
                                val stream = lynxContext.assets.open(filePath)
                                bitmap = stream.use { BitmapFactory.decodeStream(it) }
                            } catch (e: IOException) {
                                LLog.e(
                                    LOTTIE_VIEW_LABEL,
                                    "fetchBitmap from Assets Error. mSrcUrl=`$mSrcUrl`, filePath=`${filePath}` file not exists."
                                )
                                return null
                            }
                        }
                        XResourceType.DISK -> {
                            Log.d("lynx-lottie", "fetchBitmap, useXResourceType, XResourceType.DISK is $it");
                            val filePath = mSrcUrl + key
                            if (File(filePath).exists()) {
                                bitmap = BitmapFactory.decodeFile(filePath)
                            } else {
                                LLog.e(
                                    LOTTIE_VIEW_LABEL,
                                    "fetchBitmap from Disk Error. mSrcUrl=`$mSrcUrl`, filePath=`${filePath}` file not exists."
                                )
                                return null
                            }
                        }
                        else -> {}
                    }
                }
            } else {
                if (mSrcUrl!!.startsWith("file:/")) {
                    val srcPrifix = mSrcUrl!!.substring(6, mSrcUrl!!.length)
                    val filePath = srcPrifix + key
                    if (File(filePath).exists()) {
                        bitmap = BitmapFactory.decodeFile(filePath)
                    } else {
                        LLog.e(LOTTIE_VIEW_LABEL, "fetchBitmap from Disk Error. mSrcUrl=`$mSrcUrl`, filePath=`${filePath}` file not exists.")
                        return null
                    }
                } else if (mSrcUrl!!.startsWith("http://") || mSrcUrl!!.startsWith("https://")) {
                    // Remote images are fetched synchronously on whatever thread calls this
                    // method, waiting at most three seconds.
                    val url = mSrcUrl + key
                    Log.d("lynx-lottie", "fetchBitmap, requestBitmapSync, url is $url");
                    requestBitmapSync(url, object : BitmapCallback {
                        override fun onFailed() {
                            LLog.e(LOTTIE_VIEW_LABEL, "fetchBitmap mSrcUrl=`$mSrcUrl`, " +
                                "url=`$url` not exists.")
                        }

                        override fun onBitmapLoaded(b: Bitmap) {
                            // The copy is made inside the callback, which BitmapSubscriber invokes
                            // before closing the data source.
                            bitmap = Bitmap.createBitmap(b)
                        }
                    })
                }
            }

            // Any other scheme, an unhandled resource type, or a failed remote fetch reaches here
            // with no bitmap.
            if (bitmap == null) {
                LLog.e(LOTTIE_VIEW_LABEL, "bm is empty!")
                return null
            }
            try {
                // scale the bitmap to the size the asset declares
                if (bitmap!!.width != asset.f() || bitmap!!.height != asset.d()) {
                    val bitmapScaled =
                        Bitmap.createScaledBitmap(bitmap!!, asset.f(), asset.d(), false)
                    // The unscaled bitmap is recycled only after the scaled copy exists. For
                    // example, a 200 by 100 decode for a declared 100 by 50 asset is replaced by a
                    // 100 by 50 copy, and matching sizes skip both steps.
                    bitmap!!.recycle()
                    bitmap = bitmapScaled
                }
                return bitmap
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                LLog.e(LOTTIE_VIEW_LABEL, e.toString())
            }
        } else {
            LLog.e(LOTTIE_VIEW_LABEL, "fetchBitmap error mSrcUrl=`$mSrcUrl`, or asset is null")
        }
        // bm is never assigned, so the paths ending here return null.
        return bm
    }

    /**
     * Receives the outcome of requestBitmapSync. The bitmap passed to onBitmapLoaded belongs to a
     * data source that BitmapSubscriber closes right after the call.
     */
    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap)

        fun onFailed()
    }

    /**
     * Falls back to legacySetSrc with the original src only when the loader reports hasResource;
     * otherwise the failure is only logged.
     */
    private class ResourceLoadFailedListener(
        resourceLoader: ResourceLoader<Resource>,
        val view: LynxLottieView,
        val src: String,
    ) : (Throwable, Boolean) -> Unit {
        override fun invoke(exception: Throwable, hasResource: Boolean) {
            Log.i("lynx-lottie", "load failed with e:${exception.message}")
            if (hasResource) {
                view.legacySetSrc(src)
            }
        }
    }

    companion object {
        /**
         * Used both as the log tag and as the caller tag passed with the image pipeline fetch in
         * requestBitmapSync.
         */
        const val LOTTIE_VIEW_LABEL = "x-lottie"

        /**
         * Event names as bound by the page; sendLottieEvent drops any name not present in
         * supportedEvents.
         */
        private const val BIND_READY = "ready"
        private const val BIND_START = "start"
        private const val BIND_REPEAT = "repeat"
        private const val BIND_CANCEL = "cancel"
        private const val BIND_COMPLETION = "completion"
        private const val BIND_UPDATE = "update"

        /**
         * Payload keys carried by every event.
         */
        private const val KEY_CURR_FRAME = "current"
        private const val KEY_TOTAL_FRAME = "total"
        private const val KEY_LOOP_INDEX = "loopIndex"
        private const val KEY_ANIMATION_ID = "animationID"

        private const val TAG = "TTLottieAnimatorListener";
    }
}
