/*
 * Supplies a dialog configuration with fixed placeholder values for most settings and four title
 * texts read from an optional string map. setArguments must be called first for those texts to
 * come from the map. Until then, or when a key is missing, each title falls back to its built-in
 * default text.
 */
package com.bytedance.praise.ui

import com.bytedance.praisedialoglib.config.PraiseDialogConfig

class PraiseDialogTexts : PraiseDialogConfig {
    override val type: Int
        get() = -1
    override val iconUrl: String
        get() = ""
    override val maxCount: Int
        get() = -1
    override val position: Int
        get() = -1
    override val footerText: String
        get() = ""
    override val buttonText: String
        get() = ""
    override val displayMode: Int
        get() = 0
    override val dismissType: Int
        get() = -1
    override val animationType: Int
        get() = -1
    override val description: String
        get() = ""
    override val priority: Int
        get() = 0

    override val mainTitle: String
        get() = if (uiInfo?.get("mainTitleString") != null) uiInfo?.get("mainTitleString")!! else "喜欢「小君」吗"
    override val subTitle: String
        get() = if (uiInfo?.get("subTitleString") != null) uiInfo?.get("subTitleString")!! else "我们非常重视您的意见"

    override val style: Int
        get() = 0

    override val layout: Int
        get() = 0

    override val feedbackTitle: String
        get() = if (uiInfo?.get("feedbackTitleString") != null) uiInfo?.get("feedbackTitleString")!! else "我要吐槽"

    override val goodReviewTitle: String
        get() = if (uiInfo?.get("goodReviewTitleString") != null) uiInfo?.get("goodReviewTitleString")!! else "五星好评"

    /**
     * Stays null until setArguments runs, and is set to null when the uiInfo argument is missing
     * or is not a map.
     */
    private var uiInfo: Map<String, String>? = null

    fun setArguments(arguments: Map<String, Any?>) {
        uiInfo = arguments["uiInfo"] as? Map<String, String>
    }
}
