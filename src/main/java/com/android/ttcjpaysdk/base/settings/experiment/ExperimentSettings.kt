/*
 * Declares the payment SDK's experiment keys with fallback values and reports live values for a
 * subset of them. Each ExperimentValue reads the settings JSON when this object is first
 * initialized, so later settings changes do not alter its fallback. getExperimentValues then asks
 * the provider for each live value on every call.
 */
package com.android.ttcjpaysdk.base.settings.experiment

object ExperimentSettings {
    private val inpayNoPwdGuide =
        ExperimentValue("cjpay_inpay_no_pwd_guide", String::class.java, "0")
    private val passwordKeyboardWithInsurance = ExperimentValue(
        "cjpay_password_keyboard_view_with_insurance",
        String::class.java,
        "disable"
    )
    private val quickBindStyle =
        ExperimentValue("cjpay_quickbind_style", String::class.java, "old")
    /**
     * The version suffix is part of the literal key, and lookups in both the settings JSON and the
     * provider match the whole string exactly.
     */
    private val bindCardKeepDialog = ExperimentValue(
        "cjpay_ab_bindcard_keep_dialog_6.3.4",
        String::class.java,
        "0"
    )
    private val realNameAuth =
        ExperimentValue("cjpay_2_real_name_auth", String::class.java, "old")
    private val quickBindTestA =
        ExperimentValue("cjpay_quick_bind_test_a", String::class.java, "0")
    private val quickBindTestB =
        ExperimentValue("cjpay_quick_bind_test_b", String::class.java, "0")
    private val noPwdKeepDialogOptimization =
        ExperimentValue("cjpay_no_pwd_keep_dialog_optimization", String::class.java, "0")
    /**
     * Unlike most entries, whose fallback is a "0" or "old" marker, this one falls back to a named
     * group, so missing data yields "live_group_b".
     */
    private val liveDetectionReduce =
        ExperimentValue("cjpay_live_detection_reduce", String::class.java, "live_group_b")
    private val bioAndNoPwdRetain =
        ExperimentValue("cjpay_ab_bio_and_nopwd_retain_6.2.5", String::class.java, "old")
    private val bindCardPromotion =
        ExperimentValue("cjpay_bindcard_promotion", String::class.java, "default")
    private val bindCardVerificationCodeInput =
        ExperimentValue(
            "cjpay_ab_bindcard_verification_code_input_optimization_6.3.0",
            String::class.java,
            "old"
        )
    private val bindCardCardBin =
        ExperimentValue("cjpay_ab_bindcard_card_bin_6.3.2", String::class.java, "0")
    private val ocrIdCard =
        ExperimentValue("cjpay_ab_ocr_id_card_6.3.5",  String::class.java, "0")

    /**
     * Builds a new map on every call, passing flag false to each value. If the provider class is
     * missing, each entry equals its fallback fixed at first use. For example, quickBindStyle
     * gives "old" when the settings JSON lacks cjpay_quickbind_style.
     */
    fun getExperimentValues(): Map<String, Any?> {
        return mapOf(
            quickBindStyle.key to quickBindStyle.getValue(false),
            realNameAuth.key to realNameAuth.getValue(false),
            quickBindTestA.key to quickBindTestA.getValue(false),
            quickBindTestB.key to quickBindTestB.getValue(false),
            noPwdKeepDialogOptimization.key to noPwdKeepDialogOptimization.getValue(false),
            bioAndNoPwdRetain.key to bioAndNoPwdRetain.getValue(false),
            liveDetectionReduce.key to liveDetectionReduce.getValue(false),
            bindCardCardBin.key to bindCardCardBin.getValue(false),
            bindCardKeepDialog.key to bindCardKeepDialog.getValue(false),
            ocrIdCard.key to ocrIdCard.getValue(false)
        )
    }
}
