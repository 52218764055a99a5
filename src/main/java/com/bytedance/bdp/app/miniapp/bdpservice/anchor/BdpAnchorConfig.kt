package com.bytedance.bdp.app.miniapp.bdpservice.anchor

/**
 * What the anchor button of a page shows and does: action is one of ADD, REPLACE, REMOVE,
 * START_EXPLAIN, CANCEL_EXPLAIN, HIDE; authDialogText holds the auth dialog's texts (linkText,
 * linkAddr, linkColor, prePlainText, postPlainText, gravity).
 */
class BdpAnchorConfig(
    val action: String,
    val channel: String,
    val title: String? = null,
    val backgroundColor: Int = 0,
    val needSnapshot: Boolean = false,
    var snapshotUrl: String? = null,
    val anchorExtra: String? = null,
    val authDialogText: Map<String, String>? = null,
    val popupWindowListener: PopupWindowListener? = null
) {
    /** The auth dialog is shown only when the config carries its texts. */
    fun needShowAuthDialog(): Boolean = authDialogText != null

    /** Told when the auth dialog is shown, cancelled or confirmed. */
    interface PopupWindowListener {
        fun onShow(params: Map<String, String?>)
        fun onCancel(params: Map<String, String?>)
        fun onConfirm(params: Map<String, String?>)
    }
}
