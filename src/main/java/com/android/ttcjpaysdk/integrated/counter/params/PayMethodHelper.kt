/*
 * Builds the ordered PaymentMethodInfo entries a checkout counter shows, and answers yes/no and
 * count questions about the trade's channels, cards, balance and recent choices. Most reads go
 * through shared CounterStore state (getCJPayPayTypeItemInfo(), responseBean,
 * selectedPaymentMethod, recentPayTypes, payTypeHistory), so CounterStore must be filled before
 * these calls. Several checks defer to StyledPayMethodHelper when CounterConfig.cardStyler reports
 * styling enabled. getPayMethodList and getPayMethodListWithCard walk the channels in order,
 * expand a "bytepay" channel into balance and card entries through the create* factories, reorder
 * by sortArray, then check a first entry. Each factory fills a fresh PaymentMethodInfo and tags it
 * with a fixed paymentType and card_no that later code matches on.
 */
package com.android.ttcjpaysdk.integrated.counter.params

import android.content.Context
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayAppContext
import com.android.ttcjpaysdk.base.util.JsonUtils2
import com.android.ttcjpaysdk.integrated.counter.CounterConfig
import com.android.ttcjpaysdk.integrated.counter.R
import com.android.ttcjpaysdk.integrated.counter.data.CardInfo
import com.android.ttcjpaysdk.integrated.counter.data.CashierResponse
import com.android.ttcjpaysdk.integrated.counter.data.PayTypeInfo
import com.android.ttcjpaysdk.integrated.counter.data.PaymentChannelInfo
import com.android.ttcjpaysdk.integrated.counter.data.PaymentMethodInfo
import com.android.ttcjpaysdk.integrated.counter.data.UserInfo
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/**
 * Holds no state of its own: every member sits in the companion object and reads or writes
 * CounterStore.
 */
class PayMethodHelper {
    companion object {

        /** A card in CounterStore.disabledCardNos can't be chosen. */
        fun isCardDisabled(cardNo: String?): Boolean = cardNo != null && CounterStore.disabledCardNos.contains(cardNo)

        /**
         * Gives the same answer as isCardDisabled: false for a null cardNo, otherwise whether the
         * number is in CounterStore.disabledCardNos.
         */
        fun isCardNoInvalid(cardNo: String?): Boolean = isCardDisabled(cardNo)

        /** The wallet user's identity state: auth_status and whether the user is new. */
        fun getAuthInfo(checkoutResponseBean: CashierResponse?) = CounterStore.getCJPayPayTypeItemInfo().user_info

        /** The trade's ways to pay as the desk lists them (their ptcodes, comma separated). */
        fun getMethodList(checkoutResponseBean: CashierResponse?): String =
            checkoutResponseBean?.data?.paytype_items?.joinToString(",") { it.ptcode } ?: ""

        /**
         * Tells only whether a balance channel is offered, not whether it can pay;
         * isBalanceAvailable also checks the balance status.
         */
        fun hasBalance(checkoutResponseBean: CashierResponse?) = isBalanceChannelEnabled(checkoutResponseBean)

        /**
         * Returns one entry per usable way to pay, in channel order unless sortArray reorders it.
         * A null ptcode or a ptcode outside the six handled below yields no entry, and a blocked
         * "bytepay" yields none. For "bytepay", balance becomes one entry and quickpay becomes
         * either the first valid card or an add-card entry, so at most one card entry is produced
         * here.
         */
        fun getPayMethodList(
            context: Context?,
            items: ArrayList<PaymentChannelInfo>,
            sortArray: ArrayList<String>,
            defaultPay: String
        ): ArrayList<PaymentMethodInfo> {
            var resultList: ArrayList<PaymentMethodInfo> = ArrayList()
            items.forEach { item: PaymentChannelInfo ->
                if (item.ptcode != null) {

                    when (item.ptcode) {
                        "alipay" -> {
                            resultList.add(createAlipayMethod(item, defaultPay))
                        }
                        "bytepay" -> {
                            if (!CounterParams.isBytepayBlocked(context)) {
                                // Replaces the caller's paytype_item with the one from
                                // CounterStore, so the channels and card data used below come from
                                // the store, and the passed-in item is changed as a side effect.
                                item.paytype_item = CounterStore.getCJPayPayTypeItemInfo()

                                // Entries follow the order of pay_channels; channel names other
                                // than "balance" and "quickpay" add nothing.
                                item.paytype_item.paytype_info.pay_channels.forEach { payment_channel: String? ->
                                    if (payment_channel != null) {
                                        when (payment_channel) {
                                            "balance" -> {
                                                resultList.add(
                                                    createBalanceMethod(
                                                        item.paytype_item!!.paytype_info,
                                                        defaultPay
                                                    )
                                                )
                                            }
                                            "quickpay" -> {
                                                val checkoutResponseBean =
                                                    CounterStore.responseBean
                                                // Cards come from CounterStore.responseBean, keeping
                                                // only those with a non-empty bank_card_id, and only
                                                // the first is shown. Example: cards A (empty
                                                // bank_card_id), B, C give B.
                                                val cardList = getValidCards(checkoutResponseBean)
                                                if (cardList.isNotEmpty()) {
                                                    val card = cardList[0]
                                                    resultList.add(
                                                        createQuickPayMethod(
                                                            item.paytype_item!!.paytype_info, card, defaultPay
                                                        )
                                                    )
                                                } else {
                                                    // With no card carrying a bank_card_id, an add-card
                                                    // entry stands in for quickpay; it is checked when
                                                    // defaultPay is "addcard" or "quickpay".
                                                    resultList.add(
                                                        createAddCardMethod(
                                                            item.paytype_item!!.paytype_info,
                                                            defaultPay
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "wx" -> {
                            resultList.add(createWxMethod(item, defaultPay))
                        }
                        "qrcode" -> {
                            resultList.add(createQrcodeMethod(item, defaultPay))
                        }
                        "cmb_net" -> {
                            resultList.add(createCmbNetMethod(item, defaultPay))
                        }
                        "dypay" -> {
                            resultList.add(createDyPayMethod(item, defaultPay))
                        }
                    }
                }
            }

            // For each ptcode in sortArray, appends every entry whose paymentType equals it, and
            // "quickpay" also pulls in "addcard" entries. Entries whose type is missing from
            // sortArray are dropped, and a ptcode listed twice adds its entries twice. Example:
            // entries [alipay, balance, addcard] with sortArray ["balance", "quickpay"] give
            // [balance, addcard].
            if (sortArray.size > 0) {
                val tmpList = ArrayList<PaymentMethodInfo>()
                sortArray.forEach { ptcode: String? ->
                    resultList.forEach { item: PaymentMethodInfo ->
                        if (ptcode == item.paymentType) {
                            tmpList.add(item)
                        }
                        if (ptcode == "quickpay"
                            && "addcard" == item.paymentType
                        ) {
                            tmpList.add(item)
                        }
                    }
                }
                // An empty sortArray skips reordering and keeps creation order.
                resultList = tmpList
            }

            // 只默认选中第一个，如果默认是忽略
            if (resultList.size > 0) {
                // A factory may already have checked an entry by matching defaultPay; only when
                // none did and defaultPay is non-empty does the first entry get checked. Example:
                // defaultPay "wx" with no wx channel checks whatever entry came first, while an
                // empty defaultPay leaves all unchecked.
                val selectedPayType: PaymentMethodInfo? = resultList.firstOrNull { it.isChecked }
                if (selectedPayType == null && !TextUtils.isEmpty(defaultPay)) {
                    resultList[0].isChecked = true
                }
            }

            return resultList
        }

        /**
         * Same flow as getPayMethodList, but only "alipay", "bytepay", "wx" and "cmb_net" are
         * handled, and quickpay yields the card whose card_no matches
         * CounterStore.selectedPaymentMethod instead of the first valid card.
         */
        fun getPayMethodListWithCard(
            context: Context?,
            items: ArrayList<PaymentChannelInfo>,
            counterStore: CounterStore?,
            sortArray: ArrayList<String>,
            defaultPay: String
        ): ArrayList<PaymentMethodInfo> {
            var resultList: ArrayList<PaymentMethodInfo> = ArrayList<PaymentMethodInfo>()
            items.forEach { paymentChannelInfo: PaymentChannelInfo ->
                if (paymentChannelInfo.ptcode != null) {
                    when (paymentChannelInfo.ptcode) {
                        "alipay" -> resultList.add(
                            createAlipayMethod(
                                paymentChannelInfo,
                                defaultPay
                            )
                        )
                        "bytepay" -> {
                            if (!CounterParams.isBytepayBlocked(context)) {
                                // As in getPayMethodList, the caller's paytype_item is replaced by
                                // the store's before its channels are read.
                                paymentChannelInfo.paytype_item = CounterStore.getCJPayPayTypeItemInfo()

                                paymentChannelInfo.paytype_item.paytype_info.pay_channels.forEach { payment_channel: String? ->
                                    if (payment_channel != null) {
                                        when (payment_channel) {
                                            "balance" -> {
                                                resultList.add(
                                                    createBalanceMethod(
                                                        paymentChannelInfo.paytype_item!!.paytype_info, defaultPay
                                                    )
                                                )
                                            }
                                            "quickpay" -> {
                                                // Cards here are taken without the bank_card_id
                                                // filter, and the add-card entry appears only when
                                                // the card list is empty; a non-empty list with no
                                                // match adds no quickpay entry at all.
                                                if (paymentChannelInfo.paytype_item!!.paytype_info.quick_pay.cards.size > 0) {
                                                    for (cardInfo in paymentChannelInfo.paytype_item!!.paytype_info.quick_pay.cards) {
                                                        // Every card with an equal card_no is added, so
                                                        // duplicate numbers give duplicate entries; with no
                                                        // selected method the right side is null and only
                                                        // cards with a null card_no match.
                                                        if (cardInfo.card_no == CounterStore.selectedPaymentMethod?.card_no)
                                                        resultList.add(
                                                            createQuickPayMethod(
                                                                paymentChannelInfo.paytype_item!!.paytype_info, cardInfo, defaultPay
                                                            )
                                                        )
                                                    }
                                                } else {
                                                    resultList.add(
                                                        createAddCardMethod(
                                                            paymentChannelInfo.paytype_item!!.paytype_info, defaultPay
                                                        )
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        "wx" -> resultList.add(createWxMethod(paymentChannelInfo, defaultPay))
                        "cmb_net" -> resultList.add(createCmbNetMethod(paymentChannelInfo, defaultPay))
                    }
                }
            }

            // Same reordering rule as in getPayMethodList: types absent from sortArray drop out
            // and "quickpay" also keeps "addcard".
            if (sortArray.size > 0) {
                val tmpList = ArrayList<PaymentMethodInfo>()
                sortArray.forEach { ptcode: String? ->
                    resultList.forEach { item: PaymentMethodInfo ->
                        if (ptcode == item.paymentType) {
                            tmpList.add(item)
                        }
                        if (ptcode == "quickpay"
                            && "addcard" == item.paymentType
                        ) {
                            tmpList.add(item)
                        }
                    }
                }
                resultList = tmpList
            }

            // 只默认选中第一个，如果默认是忽略
            if (resultList.size > 0) {
                // Checks the first entry only when no factory checked one and defaultPay is
                // non-empty.
                val selectedPayMethod = resultList.firstOrNull { it.isChecked }
                if (selectedPayMethod == null && !TextUtils.isEmpty(defaultPay)) {
                    resultList[0].isChecked = true
                }
            }
            return resultList
        }


        /**
         * Builds a card entry whose title joins the bank name, the card type name and the last
         * four characters of the mask in brackets. Example: "X Bank", "Debit" and mask "****1234"
         * give "X BankDebit(1234)". isChecked depends only on selectMethod, so every card built
         * with "quickpay" is checked.
         */
        fun createQuickPayMethod(payTypeInfo: PayTypeInfo, card: CardInfo, selectMethod: String
        ): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.icon_url = card.icon_url
            quick.bank_card_id = card.bank_card_id
            quick.card_level = card.card_level
            quick.status = card.status
            quick.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                quick.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                quick.title += card.card_type_name
            }
            // A length above 3 keeps the substring start at zero or more; a mask such as "123"
            // adds no bracketed suffix.
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask?.length!! > 3) {
                quick.title =
                    quick.title + "(" + card.card_no_mask?.substring(card.card_no_mask?.length!! - 4, card.card_no_mask?.length!!) + ")"
            }
            quick.sub_title = card.msg
            quick.card_no = card.card_no
            quick.isChecked = "quickpay" == selectMethod
            quick.paymentType = "quickpay"
            quick.need_pwd = card.need_pwd
            quick.need_send_sms = card.need_send_sms
            quick.mobile_mask = card.mobile_mask
            // The tt_ fields and is_hide_cards come from the channel-level quick_pay settings, so
            // every card entry of one trade shares them.
            quick.tt_title = payTypeInfo.quick_pay.title
            quick.tt_mark = payTypeInfo.quick_pay.mark
            quick.tt_sub_title = payTypeInfo.quick_pay.sub_title
            quick.tt_icon_url = payTypeInfo.quick_pay.icon_url
            quick.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            quick.sub_title_icon = ""
            // For card_level 2 the mark is copied even when empty; for other levels only a
            // non-empty mark is copied, and otherwise the entry keeps its own default.
            if (2 == card.card_level) {
                quick.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                quick.mark = card.mark
            }
            quick.card = card
            // Clearing first makes the entry hold exactly the card's agreements rather than adding
            // to what the new object starts with.
            quick.user_agreement.clear()
            quick.user_agreement.addAll(card.user_agreement)
            quick.front_bank_code_name = card.front_bank_code_name
            quick.card_no_mask = card.card_no_mask
            quick.voucher_info = card.voucher_info
            quick.identity_verify_way = card.identity_verify_way
            return quick
        }

        /**
         * Same fields as createQuickPayMethod except that bank_card_id is left unset and the
         * checked state follows an existing selection instead of a method name.
         */
        fun createQuickPayMethodForSelected(
            payTypeInfo: PayTypeInfo,
            card: CardInfo,
            selectCardInfo: PaymentMethodInfo
        ): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.icon_url = card.icon_url
            quick.card_level = card.card_level
            quick.status = card.status
            quick.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                quick.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                quick.title += card.card_type_name
            }
            if (!TextUtils.isEmpty(card.card_no_mask) && card.card_no_mask?.length!! > 3) {
                quick.title =
                    quick.title + "(" + card.card_no_mask?.substring(card.card_no_mask?.length!! - 4, card.card_no_mask?.length!!) + ")"
            }
            quick.sub_title = card.msg
            quick.card_no = card.card_no
            // Checked only when the given selection is itself checked and holds a card with the
            // same card_no. Example: a checked selection holding card "001" checks the entry for
            // "001" and leaves "002" unchecked.
            quick.isChecked = selectCardInfo.isChecked && card.card_no == selectCardInfo.card?.card_no
            quick.paymentType = "quickpay"
            quick.need_pwd = card.need_pwd
            quick.need_send_sms = card.need_send_sms
            quick.mobile_mask = card.mobile_mask
            quick.tt_title = payTypeInfo.quick_pay.title
            quick.tt_mark = payTypeInfo.quick_pay.mark
            quick.tt_sub_title = payTypeInfo.quick_pay.sub_title
            quick.tt_icon_url = payTypeInfo.quick_pay.icon_url
            quick.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            quick.sub_title_icon = ""
            if (2 == card.card_level) {
                quick.mark = card.mark
            } else if (!TextUtils.isEmpty(card.mark)) {
                quick.mark = card.mark
            }
            quick.card = card
            quick.user_agreement.clear()
            quick.user_agreement.addAll(card.user_agreement)
            quick.front_bank_code_name = card.front_bank_code_name
            quick.card_no_mask = card.card_no_mask
            quick.voucher_info = card.voucher_info
            quick.identity_verify_way = card.identity_verify_way
            return quick
        }

        /**
         * Needs both the entry's own card check and a card_no absent from
         * CounterStore.recentPayTypes, so a card that is in the recent list reports false here.
         */
        fun isPayMethodAvailable(info: PaymentMethodInfo): Boolean {
            val isPayMethodInRecentUsed = isRecentPayType(info.card_no)
            return info.isCardAvailable() && !isPayMethodInRecentUsed
        }


        /**
         * 是否有绑卡和支付方式
         */
        fun hasPayItemsToShow(): Boolean {
            val checkoutResponseBean = CounterStore.responseBean
            // A null response or a null count is treated as 0, which gives false.
            return (checkoutResponseBean?.payItemsShowNum ?: 0) > 0
        }


        /**
         * 判断Card是否在最近使用列表中
         */
        fun isRecentPayType(payType: String?): Boolean {
            // Scans the list with ==, so a null payType matches a null element; a null list gives
            // false.
            val list = CounterStore.recentPayTypes
            if (list != null) {
                for (payTypeItem in list) {
                    if (payType == payTypeItem) {
                        return true
                    }
                }
            }
            return false
        }

        fun getUserInfo(checkoutResponseBean: CashierResponse?): UserInfo {
            // Always read from the store's pay type item.
            return CounterStore.getCJPayPayTypeItemInfo().user_info
        }

        /**
         * Newest first: each call inserts at index 0 and keeps repeats, unlike addRecentPayType;
         * null or empty input changes nothing, and the list is created on first use.
         */
        fun addPayTypeHistory(payType: String?) {
            if (TextUtils.isEmpty(payType)) {
                return
            }

            if (CounterStore.payTypeHistory == null) {
                CounterStore.payTypeHistory = ArrayList()
            }

            CounterStore.payTypeHistory?.add(0, payType)
        }

        fun getPromotionProcessJson(checkoutResponseBean: CashierResponse?): String {
            // Stays empty when promotion_process is null; otherwise holds the JSON text JsonUtils2
            // builds from it.
            var process = ""
            val cjPayPayTypeItemInfo = CounterStore.getCJPayPayTypeItemInfo()
            if (cjPayPayTypeItemInfo.promotion_process != null) {
                process =
                    JsonUtils2.toJsonObject(cjPayPayTypeItemInfo.promotion_process).toString()
            }
            return process
        }


        /**
         * A fixed entry for opening the fuller method list: status "1", never checked, no password
         * needed. Its title is null when no context is given.
         */
        fun createMorePayMethod(context: Context?): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.status = "1"
            quick.title = context?.resources?.getString(R.string.tt_cj_pay_more_pay_method)
            quick.card_no = "morepaymethod"
            quick.isChecked = false
            quick.paymentType = "morepaymethod"
            quick.need_pwd = "0"
            quick.need_send_sms = ""
            quick.mobile_mask = ""
            quick.tt_mark = ""
            quick.tt_title = ""
            quick.tt_sub_title = ""
            quick.tt_icon_url = ""
            return quick
        }

        /**
         * Inserts at the front only when absent, so the list has no repeats and an existing value
         * keeps its old position. Null or empty input is ignored.
         */
        fun addRecentPayType(payType: String?) {
            if (TextUtils.isEmpty(payType)) {
                return
            }

            if (CounterStore.recentPayTypes == null) {
                CounterStore.recentPayTypes = ArrayList()
            }
            val payTypeList = CounterStore.recentPayTypes
            if (payTypeList != null && !payTypeList.contains(payType)) {
                payTypeList.add(0, payType)
            }
        }

        fun getSortedPtcodesText(checkoutResponseBean: CashierResponse?): String {
            // A null response, data or list gives an empty string straight away.
            val ptcodes = checkoutResponseBean?.data?.sorted_ptcodes ?: return ""
            val sortedPtcodes = ptcodes.toString()
            // Drops the first and last characters of the toString form, which for a List are the
            // brackets. Example: ["wx", "alipay"] prints as "[wx, alipay]" and returns "wx,
            // alipay".
            return sortedPtcodes.substring(1, sortedPtcodes.length - 1)
        }


        fun isBalanceChannelEnabled(checkoutResponseBean: CashierResponse?): Boolean {
            // In styled mode the answer comes only from StyledPayMethodHelper and the store is not
            // consulted.
            if (CounterConfig.cardStyler.isStyleEnabled()) {
                return StyledPayMethodHelper.isBalanceChannelOn()
            }

            val cjPayPayTypeItemInfo = CounterStore.getCJPayPayTypeItemInfo()
            // The return inside forEach leaves the whole function at the first "balance"; reaching
            // the end means none was listed.
            cjPayPayTypeItemInfo.paytype_info.pay_channels.forEach { item: String? ->
                if ("balance" == item) {
                    return true
                }
            }
            return false
        }

        /**
         * Reads the response's own items, not the store. The first "bytepay" item that lists
         * "quickpay" decides, true only when enable_bind_card is "1"; a "bytepay" item without
         * quickpay lets the scan go on. A null response gives false.
         */
        fun isQuickPayBindCardEnabled(checkoutResponseBean: CashierResponse?): Boolean {
            if (checkoutResponseBean != null) {
                for (payTypeInfo in checkoutResponseBean.data.paytype_items) {
                    if (payTypeInfo.ptcode != null) {
                        when (payTypeInfo.ptcode) {
                            "bytepay" -> {
                                payTypeInfo.paytype_item!!.paytype_info.pay_channels.forEach { item: String? ->
                                    if ("quickpay" == item) {
                                        return "1" == payTypeInfo.paytype_item.paytype_info.quick_pay.enable_bind_card
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false
        }

        fun getBankCardCount(checkoutResponseBean: CashierResponse?): Int {
            return if (CounterConfig.cardStyler.isStyleEnabled()) {
                StyledPayMethodHelper.getBankCardCountFrom(checkoutResponseBean)
            } else if (checkoutResponseBean == null) 0 else {
                // Only the first "bytepay" item counts. The return inside let leaves the function
                // with the count of its cards that have a non-empty bank_card_id; without such an
                // item the result is 0. Example: three cards, one with an empty bank_card_id, give
                // 2.
                checkoutResponseBean.data.paytype_items.firstOrNull {
                    it.ptcode == "bytepay"
                }?.let {
                    return it.paytype_item.paytype_info.quick_pay.cards.count { !TextUtils.isEmpty(it.bank_card_id) }
                }

                0
            }
        }

        /**
         * Needs "balance" among the pay channels and a balance status of "1"; a listed balance
         * with any other status gives false.
         */
        fun isBalanceAvailable(checkoutResponseBean: CashierResponse?): Boolean {
            if (CounterConfig.cardStyler.isStyleEnabled()) {
                return StyledPayMethodHelper.isBalanceAvailable()
            }
            val cjPayPayTypeItemInfo = CounterStore.getCJPayPayTypeItemInfo()
            cjPayPayTypeItemInfo.paytype_info.pay_channels.forEach { item: String? ->
                if ("balance" == item) {
                    return "1" == cjPayPayTypeItemInfo.paytype_info.balance.status
                }
            }
            return false
        }

        /**
         * 是否有带优惠标签的支付方式
         */
        fun hasVoucherLabel(inCheckoutResponseBean: CashierResponse?): Boolean {
            // In styled mode any sub pay type with a non-empty vouchers_label counts, and the
            // response argument is not consulted.
            if (CounterConfig.cardStyler.isStyleEnabled()) {
                CounterStore.getCJPayPayTypeItemInfo()?.paytype_info?.sub_pay_type_sum_info?.sub_pay_type_info_list?.forEach { subPayTypeInfo ->
                    if (!TextUtils.isEmpty(subPayTypeInfo?.pay_type_data?.voucher_info?.vouchers_label)) {
                        return true
                    }
                }
                return false
            }
            if (inCheckoutResponseBean == null) {
                return false
            }
            // Otherwise only the cards of the response's first "bytepay" item are checked; no such
            // item, or no labelled card, gives false.
            inCheckoutResponseBean.data.paytype_items.firstOrNull {
                it.ptcode == "bytepay"
            }?.let { item ->
                item.paytype_item.paytype_info.quick_pay.cards?.forEach { card ->
                    if (!TextUtils.isEmpty(card.voucher_info?.vouchers_label)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Gives an empty list for a null response or one with no "bytepay" item; otherwise the
         * first such item's cards that have a non-empty bank_card_id, in their original order. It
         * selects the same cards getBankCardCount counts in unstyled mode.
         */
        fun getValidCards(checkoutResponseBean: CashierResponse?): List<CardInfo> {
            return if (checkoutResponseBean == null) ArrayList() else {
                checkoutResponseBean.data.paytype_items.firstOrNull {
                    it.ptcode == "bytepay"
                }?.let {
                    return it.paytype_item.paytype_info.quick_pay.cards.filter{!TextUtils.isEmpty(it.bank_card_id)}
                }

                ArrayList()
            }
        }


        /**
         * Builds an entry for adding one given card: no card_no, never checked, and a title of
         * bank name plus card type without the masked digits.
         */
        fun createAddSpecificCardMethod(card: CardInfo): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.icon_url = card.icon_url
            quick.status = card.status
            quick.title = ""
            if (!TextUtils.isEmpty(card.front_bank_code_name)) {
                quick.title += card.front_bank_code_name
            }
            if (!TextUtils.isEmpty(card.card_type_name)) {
                quick.title += card.card_type_name
            }

            quick.sub_title = card.msg
            quick.isChecked = false
            quick.paymentType = "addspecificcard"
            quick.card = card
            quick.voucher_info = card.voucher_info
            return quick
        }

        /**
         * Builds a general add-card entry with a fixed status "1" and no card_no; unlike
         * createAddCardMethod it is never checked and its voucher comes from plat_voucher_info.
         */
        fun createAddNormalCardMethod(payTypeInfo: PayTypeInfo): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.icon_url = ""
            quick.status = "1"
            quick.title = CJPayAppContext.context?.resources?.getString(R.string.tt_cj_pay_add_card)
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                quick.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            quick.isChecked = false
            quick.paymentType = "addnormalcard"
            quick.voucher_info = payTypeInfo.quick_pay.promotion_info.plat_voucher_info
            return quick
        }

        /**
         * Builds the balance entry from the balance block, tagging card_no and paymentType
         * "balance" so the reorder and selection code can find it.
         */
        private fun createBalanceMethod(payTypeInfo: PayTypeInfo, selectMethod: String?): PaymentMethodInfo {
            val quick = PaymentMethodInfo()
            quick.icon_url = payTypeInfo.balance.icon_url
            quick.status = payTypeInfo.balance.status
            quick.title = payTypeInfo.balance.title
            quick.sub_title = payTypeInfo.balance.sub_title
            quick.sub_title_icon = ""
            quick.mark = payTypeInfo.balance.mark
            quick.card_no = "balance"
            quick.isChecked = "balance" == selectMethod
            quick.paymentType = "balance"
            quick.need_pwd = payTypeInfo.balance.need_pwd
            quick.need_send_sms = ""
            quick.mobile_mask = payTypeInfo.balance.mobile_mask
            quick.tt_mark = payTypeInfo.balance.tt_mark
            quick.tt_title = payTypeInfo.balance.tt_title
            quick.tt_sub_title = payTypeInfo.balance.tt_sub_title
            quick.tt_icon_url = payTypeInfo.balance.tt_icon_url
            quick.identity_verify_way = payTypeInfo.balance.identity_verify_way

            return quick
        }

        /**
         * A numeric status of 1 becomes "1" and any other value becomes "0"; the entry is checked
         * when selectMethod is "alipay", and its tt_ fields are blank.
         */
        fun createAlipayMethod(payTypeInfo: PaymentChannelInfo, selectMethod: String): PaymentMethodInfo {
            val alipay = PaymentMethodInfo()
            alipay.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                alipay.status = "1"
            } else {
                alipay.status = "0"
            }
            alipay.title = payTypeInfo.title
            alipay.sub_title = payTypeInfo.sub_title
            alipay.sub_title_color = payTypeInfo.sub_title_color
            alipay.mark = payTypeInfo.mark
            alipay.card_no = "alipay"
            alipay.isChecked = "alipay" == selectMethod
            alipay.paymentType = "alipay"
            alipay.need_pwd = payTypeInfo.need_pwd
            alipay.need_send_sms = ""
            alipay.mobile_mask = ""
            alipay.tt_mark = ""
            alipay.tt_title = ""
            alipay.tt_sub_title = ""
            alipay.tt_icon_url = ""
            return alipay
        }

        /**
         * Same mapping as createAlipayMethod with the tag "wx".
         */
        fun createWxMethod(payTypeInfo: PaymentChannelInfo, selectMethod: String): PaymentMethodInfo {
            val wxPay = PaymentMethodInfo()
            wxPay.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                wxPay.status = "1"
            } else {
                wxPay.status = "0"
            }
            wxPay.title = payTypeInfo.title
            wxPay.sub_title = payTypeInfo.sub_title
            wxPay.sub_title_color = payTypeInfo.sub_title_color
            wxPay.mark = payTypeInfo.mark
            wxPay.card_no = "wx"
            wxPay.isChecked = "wx" == selectMethod
            wxPay.paymentType = "wx"
            wxPay.need_pwd = payTypeInfo.need_pwd
            wxPay.need_send_sms = ""
            wxPay.mobile_mask = ""
            wxPay.tt_mark = ""
            wxPay.tt_title = ""
            wxPay.tt_sub_title = ""
            wxPay.tt_icon_url = ""
            return wxPay
        }

        /**
         * Same mapping as createAlipayMethod with the tag "qrcode".
         */
        fun createQrcodeMethod(payTypeInfo: PaymentChannelInfo, selectMethod: String): PaymentMethodInfo {
            val qrCode = PaymentMethodInfo()
            qrCode.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                qrCode.status = "1"
            } else {
                qrCode.status = "0"
            }
            qrCode.title = payTypeInfo.title
            qrCode.sub_title = payTypeInfo.sub_title
            qrCode.sub_title_color = payTypeInfo.sub_title_color
            qrCode.mark = payTypeInfo.mark
            qrCode.card_no = "qrcode"
            qrCode.isChecked = "qrcode" == selectMethod
            qrCode.paymentType = "qrcode"
            qrCode.need_pwd = payTypeInfo.need_pwd
            qrCode.need_send_sms = ""
            qrCode.mobile_mask = ""
            qrCode.tt_mark = ""
            qrCode.tt_title = ""
            qrCode.tt_sub_title = ""
            qrCode.tt_icon_url = ""
            return qrCode
        }

        /**
         * Same mapping as createAlipayMethod with the tag "cmb_net".
         */
        fun createCmbNetMethod(payTypeInfo: PaymentChannelInfo, selectMethod: String
        ): PaymentMethodInfo {
            val qrCode = PaymentMethodInfo()
            qrCode.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                qrCode.status = "1"
            } else {
                qrCode.status = "0"
            }
            qrCode.title = payTypeInfo.title
            qrCode.sub_title = payTypeInfo.sub_title
            qrCode.sub_title_color = payTypeInfo.sub_title_color
            qrCode.mark = payTypeInfo.mark
            qrCode.card_no = "cmb_net"
            qrCode.isChecked = "cmb_net" == selectMethod
            qrCode.paymentType = "cmb_net"
            qrCode.need_pwd = payTypeInfo.need_pwd
            qrCode.need_send_sms = ""
            qrCode.mobile_mask = ""
            qrCode.tt_mark = ""
            qrCode.tt_title = ""
            qrCode.tt_sub_title = ""
            qrCode.tt_icon_url = ""
            return qrCode
        }

        /**
         * Built when quickpay has no usable card. It is checked for "addcard" and also for
         * "quickpay", so a quickpay default still lands on an entry.
         */
        private fun createAddCardMethod(payTypeInfo: PayTypeInfo, selectMethod: String?): PaymentMethodInfo {
            val addCardMethod = PaymentMethodInfo()
            addCardMethod.icon_url = ""
            addCardMethod.status = "1"
            addCardMethod.title = CJPayAppContext.context?.resources?.getString(R.string.tt_cj_pay_add_card)
            if (!TextUtils.isEmpty(payTypeInfo.quick_pay.discount_bind_card_msg)) {
                addCardMethod.sub_title = payTypeInfo.quick_pay.discount_bind_card_msg
            }
            addCardMethod.mark = ""
            addCardMethod.card_no = "addcard"
            addCardMethod.isChecked =
                "addcard" == selectMethod || "quickpay" == selectMethod
            addCardMethod.paymentType = "addcard"
            addCardMethod.need_pwd = ""
            addCardMethod.need_send_sms = ""
            addCardMethod.mobile_mask = ""
            addCardMethod.is_hide_merge_guide_section = false
            addCardMethod.tt_mark = payTypeInfo.quick_pay.mark
            addCardMethod.tt_title = payTypeInfo.quick_pay.title
            addCardMethod.tt_sub_title = payTypeInfo.quick_pay.sub_title
            addCardMethod.tt_icon_url = payTypeInfo.quick_pay.icon_url
            addCardMethod.is_hide_cards = payTypeInfo.quick_pay.is_hide_cards
            addCardMethod.voucher_info = payTypeInfo.quick_pay.promotion_info.voucher_info
            // The card_label value replaces vouchers_label on the voucher_info just assigned from
            // promotion_info.
            addCardMethod.voucher_info.vouchers_label = payTypeInfo.quick_pay.promotion_info.card_label

            return addCardMethod
        }


        /**
         * Same mapping as createAlipayMethod with the tag "dypay", and also copies mark_array.
         */
        fun createDyPayMethod(payTypeInfo: PaymentChannelInfo, selectMethod: String): PaymentMethodInfo {
            val dyMethod = PaymentMethodInfo()
            dyMethod.icon_url = payTypeInfo.icon_url
            if (payTypeInfo.status == 1) {
                dyMethod.status = "1"
            } else {
                dyMethod.status = "0"
            }

            dyMethod.title = payTypeInfo.title
            dyMethod.sub_title = payTypeInfo.sub_title
            dyMethod.sub_title_color = payTypeInfo.sub_title_color
            dyMethod.mark = payTypeInfo.mark
            dyMethod.mark_array = payTypeInfo.mark_array
            // Stays null when the channel has no paytype_item.
            dyMethod.retainInfo = payTypeInfo.paytype_item?.retain_info
            dyMethod.card_no = "dypay"
            dyMethod.isChecked = "dypay" == selectMethod
            dyMethod.paymentType = "dypay"
            dyMethod.need_pwd = payTypeInfo.need_pwd
            dyMethod.need_send_sms = ""
            dyMethod.mobile_mask = ""
            dyMethod.tt_mark = ""
            dyMethod.tt_title = ""
            dyMethod.tt_sub_title = ""
            dyMethod.tt_icon_url = ""
            return dyMethod

        }
    }
}
