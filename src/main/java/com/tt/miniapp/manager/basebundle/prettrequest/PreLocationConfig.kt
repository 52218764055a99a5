/*
 * Holds a list of paths and an error range that starts at 0.0005 and can be reassigned.
 */
package com.tt.miniapp.manager.basebundle.prettrequest

class PreLocationConfig {
    val paths = ArrayList<String>()
    /**
     * 误差范围
     */
    var errorRange = DEFAULT_ERROR_RANGE

    companion object {
        const val DEFAULT_ERROR_RANGE = 0.0005
    }
}
