/*
 * Event2 subtype that classifies its private origin string by exact match against two fixed
 * values.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2

class FacePlusParams(private val from: String = "") : Event2() {
    fun isFromH5() = from == "face_plus_from_h5"
    fun isFromBullet() = from == "face_plus_from_bullet"
    companion object
}
