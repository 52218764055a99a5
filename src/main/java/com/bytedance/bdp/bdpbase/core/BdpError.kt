/*
 * Carries an error as an int code and a text message, and can cross process boundaries through
 * Android's Parcel. `writeToParcel` writes the code and then the message. The Parcel constructor
 * reads them back in that same order, and `CREATOR` calls it to rebuild instances. `equals`,
 * `hashCode` and `toString` are written out by hand. Each of them, like `createFromParcel` and
 * `writeToParcel`, first lets the proxy call supply the result.
 */
package com.bytedance.bdp.bdpbase.core

import android.os.Parcel
import android.os.Parcelable

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class BdpError(val code:Int, val msg:String):Parcelable{

    /**
     * A null string read from the parcel becomes "", so `msg` stays non-null. The read order must
     * match `writeToParcel`.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmField
        val CREATOR = object : Parcelable.Creator<BdpError?> {
            override fun createFromParcel(parcel: Parcel): BdpError? {
                PatchProxy.proxy(arrayOf(parcel), this, changeQuickRedirect, false, 14211).let { if (it.isSupported) return it.result as BdpError? }
                return BdpError(parcel)
            }
            override fun newArray(size: Int): Array<BdpError?> {
                // The array holds only nulls, which is why the element type is nullable.
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 14214).let { if (it.isSupported) return it.result as Boolean }
        if (this === other) return true
        // Two errors are equal only when both the code and the message match.
        return other is BdpError && this.code == other.code && this.msg == other.msg
    }

    override fun hashCode(): Int {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 14212).let { if (it.isSupported) return it.result as Int }
        var result = code
        // For example, code 1 with msg "" hashes to 31 * 1 + 0 = 31.
        result = 31 * result + msg.hashCode()
        return result
    }

    override fun toString(): String {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 14215).let { if (it.isSupported) return it.result as String }
        // For example, this gives "code:5, msg:timeout".
        return "code:$code, msg:$msg"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(PatchProxy.proxy(arrayOf(parcel, flags), this, changeQuickRedirect, false, 14217).isSupported) return
        parcel.writeInt(code)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }
}
