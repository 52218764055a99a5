package com.bytedance.bdp.appbase.address.conetextservice.entity

/** Why no address was chosen: the host user is not logged in, or the picker returned nothing. */
enum class ChooseAddressError {
    NOT_LOGIN,
    EMPTY_ADDRESS_INFO
}
