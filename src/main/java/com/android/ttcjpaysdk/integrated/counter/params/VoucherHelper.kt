/*
 * Builds the voucher and banner data for the payment counter from the paytype item in CounterStore
 * and from the payment-method list the caller passes in. It returns display text, banner checks,
 * and JSON arrays of vouchers. Every voucher JSON is made by toVoucherJson. The build helpers
 * choose which vouchers go in, and they differ by pay mode and by method type: bytepay
 * sub-methods, credit installments, or quickpay and addcard cards. Failures on single vouchers are
 * caught and skipped, so a bad voucher drops out instead of failing the whole array.
 */
package com.android.ttcjpaysdk.integrated.counter.params

import android.text.TextUtils
import com.android.ttcjpaysdk.base.ui.keep.VoucherInfo
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.data.CounterCardData
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import org.json.JSONArray
import org.json.JSONObject

class VoucherHelper {
    companion object VoucherJsonBuilder {
        fun hasCombinePayBanner(): Boolean {
            // The banner counts only when its action is "combine_pay" and its text is non-empty. A
            // combine_pay action with empty text gives false.
            return if (CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "combine_pay") {
                !TextUtils.isEmpty(CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text)
            } else {
                false
            }
        }

        fun getBindCardBannerText(): String? {
            // Gives "" when the action is something else. When the action matches, it may still
            // give null if banner_text is null.
            return if (CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "bindcard") {
                CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else ""
        }

        fun getSubPayTypeBannerText(): String? {
            return if (CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.btn_action == "sub_pay_type_list") {
                CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.home_page_banner?.banner_text
            } else ""
        }

        /**
         * Reads the string mapped to the first sub pay type's index and parses it as a JSON array.
         * It then joins the items with commas, so ["a","b"] gives "a,b".
         */
        fun getBytepayVoucherMsg(): String {
            var msg = ""
            val cashierResponse = CounterStore.getCJPayPayTypeItemInfo()
            cashierResponse?.let { cashier ->
                cashier.paytype_info?.let { payTypeInfo ->
                    payTypeInfo.sub_pay_type_sum_info?.let { subPayTypeSumInfo ->
                        if (subPayTypeSumInfo.sub_pay_type_info_list.isNotEmpty()) {
                            // If parsing or reading fails, msg keeps what was built so far. That
                            // is "" when the parse itself fails.
                            try {
                                val voucherMsg = subPayTypeSumInfo.bytepay_voucher_msg_map[subPayTypeSumInfo.sub_pay_type_info_list[0].index.toString()]
                                val jsonArray = JSONArray(voucherMsg)
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getString(i)
                                    msg = if (i == 0) {
                                        jsonObject.toString()
                                    } else {
                                        "$msg,$jsonObject"
                                    }
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            return msg
        }

        fun hasHomePageGuideText(paymentMethods: ArrayList<PaymentMethodInfo>): Boolean {
            return !TextUtils.isEmpty(CounterStore.getCJPayPayTypeItemInfo().paytype_info.sub_pay_type_sum_info.home_page_guide_text)
        }

        /**
         * Scans paytype_items for a "bytepay" entry whose pay_channels holds "quickpay" and
         * returns that entry's quick_pay promotion. The first match wins.
         */
        fun getQuickPayPromotionInfo(cashierResponse: CashierResponse?): CounterCardData.PromotionInfo {
            cashierResponse?.let { cashier ->
                val paymethodInfo = cashier.data.paytype_items
                for (checkoutPayTypeInfo in paymethodInfo) {
                    when (checkoutPayTypeInfo.ptcode) {
                        "bytepay" -> {
                            val payChannels = checkoutPayTypeInfo.paytype_item.paytype_info.pay_channels
                            for (payChannel in payChannels) {
                                when (payChannel) {
                                    "quickpay" -> return checkoutPayTypeInfo.paytype_item.paytype_info.quick_pay.promotion_info
                                }
                            }
                        }
                    }
                }
            }
            // A null response or no match falls back to an empty PromotionInfo, so callers can
            // read its fields without a null check.
            return CounterCardData.PromotionInfo()
        }

        //快捷支付无优惠标签且有卡横幅时返回true
        fun hasQuickPayVoucherBanner(paymentMethods: ArrayList<PaymentMethodInfo>): Boolean {
            // Finds a quickpay or addcard method that has a voucher label. The later isEmpty check
            // on its label is true only when no such method was found.
            val quickPayMethodInfo = paymentMethods.firstOrNull { (it.paymentType == "quickpay" || it.paymentType == "addcard") && !TextUtils.isEmpty(it.voucher_info.vouchers_label) }
            val creditCardBannerInfo = getQuickPayPromotionInfo(CounterStore.responseBean)
            // Example: no labelled quickpay or addcard method, with card_banner and
            // card_banner_button_label both set, gives true. A missing banner text or button label
            // gives false.
            return if (TextUtils.isEmpty(quickPayMethodInfo?.voucher_info?.vouchers_label) && (!TextUtils.isEmpty(creditCardBannerInfo.card_banner) && !TextUtils.isEmpty(creditCardBannerInfo.card_banner_button_label))) {
                true
            } else {
                false
            }
        }

        private fun buildVoucherJsonArray(paymentMethods: java.util.ArrayList<PaymentMethodInfo>): JSONArray {
            val voucherArray = JSONArray()
            //bytePay里面的二级支付方式的优惠券
            val allBytePaySubMethods = paymentMethods.firstOrNull { it.paymentType == "bytepay" }?.subMethodInfo?.filter { !TextUtils.isEmpty(it.voucher_info.vouchers_label) }

            allBytePaySubMethods?.let {
                it.forEach { method ->
                    method.voucher_info.vouchers.forEach {
                        try {
                            voucherArray.put(VoucherHelper.toVoucherJson(it, method.front_bank_code))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            //bytePay里面creditpay相关的优惠券
            val creditPayMethodInfo = paymentMethods.firstOrNull { it.paymentType == "bytepay" }?.subMethodInfo?.firstOrNull { it.paymentType == "creditpay" }
            creditPayMethodInfo?.let {
                // isAllJson is true, so the vouchers of every credit installment are added here,
                // not just the chosen one.
                val creditCardVoucherList = getCreditPayVoucherJsonList(it, true)
                creditCardVoucherList.forEach { creditCardVoucherJson ->
                    voucherArray.put(creditCardVoucherJson)
                }
            }
            // Fallback for a single labelled sub-method with no vouchers, when nothing else was
            // added. A label "X" gives [{"label":"X"}]. Credit vouchers added above make the array
            // non-empty and skip this.
            if (voucherArray.length() == 0 && (allBytePaySubMethods?.size) == 1) {
                val singleSubMethod = allBytePaySubMethods[0]
                if (singleSubMethod.voucher_info.vouchers.size == 0 && !TextUtils.isEmpty(singleSubMethod.voucher_info.vouchers_label)) {
                    try {
                        voucherArray.put(JSONObject().apply {
                            put("label", allBytePaySubMethods[0].voucher_info.vouchers_label)
                        })
                    } catch (e: Exception) {
                    }
                }
            }
            // Runs only when a bytepay method exists but none of its sub-methods is labelled. A
            // null list skips it. It then uses the summary vouchers, with "" as the bank code, but
            // only when voucher_msg_list is non-empty.
            if (allBytePaySubMethods?.isEmpty() == true) {
                val counterResponse = CounterStore.getCJPayPayTypeItemInfo()
                if ((counterResponse?.paytype_info?.sub_pay_type_sum_info?.voucher_msg_list?.size ?: 0) > 0) {
                    counterResponse?.paytype_info?.sub_pay_type_sum_info?.voucher_info?.vouchers?.forEach {
                        try {
                            voucherArray.put(VoucherHelper.toVoucherJson(it, ""))
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            return voucherArray
        }


        fun getVoucherJsonArray(paymentMethods: java.util.ArrayList<PaymentMethodInfo>): JSONArray {
            // Bytepay mode uses the sub-method rules instead. Otherwise only labelled quickpay or
            // addcard methods count, each tagged with its card's front bank code.
            if (CounterConfig.isBytePayMode()) {
                return buildVoucherJsonArray(paymentMethods)
            }
            val voucherArray = JSONArray()
            val allSubMethods = paymentMethods.filter { (it.paymentType == "quickpay" || it.paymentType == "addcard") && !TextUtils.isEmpty(it.voucher_info.vouchers_label) }
            allSubMethods.forEach { method ->
                method.voucher_info.vouchers.forEach {
                    try {
                        voucherArray.put(VoucherHelper.toVoucherJson(it, method.card.front_bank_code))
                    } catch (e: Exception) {
                    }
                }
            }
            return voucherArray
        }

        fun getPaymentVoucherJsonArray(info: PaymentMethodInfo, cardFrontBankCode: String?): JSONArray {
            val voucherArray = JSONArray()
            // Passes isAllJson false, so a credit method gives only the vouchers of its chosen
            // installments.
            buildPaymentVoucherJsonList(info, cardFrontBankCode, false).forEach {
                voucherArray.put(it)
            }
            return voucherArray
        }

        /**
         * When credit installments exist, a method is included if isAllJson is set or it is marked
         * choose. Its installment value goes into the front_bank_code field.
         */
        private fun getCreditPayVoucherJsonList(paymentMethod: PaymentMethodInfo, isAllJson: Boolean): ArrayList<JSONObject> {
            val voucherJsonList = ArrayList<JSONObject>()
            val creditPayMethods = paymentMethod.pay_type_data.credit_pay_methods
            if (creditPayMethods.isNotEmpty()) {
                creditPayMethods.forEach { creditPayMethod ->
                    if (isAllJson || (!isAllJson && creditPayMethod.choose)) {
                        creditPayMethod.voucher_info.vouchers.forEach { voucher ->
                            try {
                                voucherJsonList.add(VoucherHelper.toVoucherJson(voucher, creditPayMethod.installment))
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            } else {
                // With no installments, the method-level vouchers are used and tagged with "1" in
                // the front_bank_code field.
                paymentMethod.pay_type_data.voucher_info.vouchers.forEach { voucher ->
                    try {
                        voucherJsonList.add(VoucherHelper.toVoucherJson(voucher, "1"))
                    } catch (e: Exception) {
                    }
                }
            }
            return voucherJsonList
        }

        fun toVoucherJson(info: VoucherInfo.Voucher, frontBankCode: String?): JSONObject {
            return JSONObject().apply {
                try {
                    put("id", info.voucher_no)
                    // "discount_voucher" maps to 0, and any other or null type maps to 1.
                    put("type", if (info.voucher_type == "discount_voucher") 0 else 1)
                    put("reduce", info.reduce_amount)
                    put("label", info.label)
                    // With org.json, putting a null value removes the key, so a null bank code
                    // leaves front_bank_code out. If a put throws, the object keeps the fields set
                    // before it.
                    put("front_bank_code", frontBankCode)
                } catch (e: Exception) {
                }
            }
        }

        fun buildPaymentVoucherJsonList(info: PaymentMethodInfo, frontBankCode: String?, isAllJson: Boolean): ArrayList<JSONObject> {
            val voucherList = ArrayList<JSONObject>()
            // Credit methods go through the installment rules. Every other type uses its own
            // vouchers with the bank code the caller gives.
            if (info.paymentType == "creditpay") {
                getCreditPayVoucherJsonList(info, isAllJson).forEach {
                    voucherList.add(it)
                }
            } else {
                info.voucher_info.vouchers.forEach { voucher ->
                    try {
                        voucherList.add(VoucherHelper.toVoucherJson(voucher, frontBankCode))
                    } catch (e: Exception) {
                    }
                }
            }
            return voucherList
        }
    }
}
