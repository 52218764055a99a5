/*
 * Splits a permission description at the full-width "（" into a name and an optional extra note.
 */
package com.tt.miniapp.business.permission.entity

class PermissionDescription(description: String) {

    val name: String

    val extraInfo: String?

    init {
        val descriptionList = description.split("（")
        // "A（B）" gives name "A" and extraInfo "B"; with no "（" or more than one, extraInfo is
        // null.
        val extraInfo = if (descriptionList.size == 2) descriptionList[1].replace("）", "") else null
        name = descriptionList[0]
        this.extraInfo = extraInfo
    }

}
