// Stand-in for the praise-dialog library: the texts and layout of the rating dialog.
package com.bytedance.praisedialoglib.config

interface PraiseDialogConfig : IUiConfig {
    val type: Int
    val iconUrl: String
    val maxCount: Int
    val position: Int
    val footerText: String
    val buttonText: String
    val displayMode: Int
    val dismissType: Int
    val animationType: Int
    val description: String
    val priority: Int
    val mainTitle: String
    val subTitle: String
    val style: Int
    val layout: Int
    val feedbackTitle: String
    val goodReviewTitle: String
}
