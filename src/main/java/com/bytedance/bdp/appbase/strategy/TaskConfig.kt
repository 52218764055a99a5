/*
 * Describes a strategy task by key, sync flag, optional entrance and pending timeout, and sends it
 * between processes as a Parcelable. writeToParcel and the Parcel constructor must handle the four
 * fields in the same order.
 */
package com.bytedance.bdp.appbase.strategy

import android.os.Parcel
import android.os.Parcelable

data class TaskConfig(
    val key: String,
    val sync: Boolean = false,
    val entrance: String? = null,
    val pendingTimeout: Float = -1f
) : Parcelable {
    constructor(key: String) : this(key, false, null, -1f)

    /**
     * A null key read from the parcel becomes an empty string, and sync is true for any nonzero
     * byte.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeByte(if (sync) 1 else 0)
        parcel.writeString(entrance)
        parcel.writeFloat(pendingTimeout)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskConfig> {
        override fun createFromParcel(parcel: Parcel): TaskConfig {
            return TaskConfig(parcel)
        }

        override fun newArray(size: Int): Array<TaskConfig?> {
            return arrayOfNulls(size)
        }
    }
}
