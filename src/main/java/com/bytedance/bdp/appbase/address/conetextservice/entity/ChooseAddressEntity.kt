package com.bytedance.bdp.appbase.address.conetextservice.entity

/**
 *
 * Desc: 用户选择的地址信息
 *
 */
data class ChooseAddressEntity(
        // 收件人姓名
        @JvmField val userName: String?,
        // 邮编
        @JvmField val postalCode: String?,
        // 省份
        @JvmField val provinceName: String?,
        // 城市
        @JvmField val cityName: String?,
        // 区县
        @JvmField val countyName: String?,
        // 收件人详细地址
        @JvmField val detailInfo: String?,
        // 国家码
        @JvmField val nationalCode: String?,
        // 联系方式
        @JvmField val telNumber: String?)
