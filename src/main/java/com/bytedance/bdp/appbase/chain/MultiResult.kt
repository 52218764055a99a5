/*
 * Bundles two to seven values of separate types into one result and also keeps them by position in
 * an untyped array on the shared base class. Each MultiN subclass passes a fresh null-filled array
 * of its arity up to Multi. Its init block then copies the constructor parameters into that array
 * in order, so data[i] mirrors p(i+1). create goes the other way: it picks the subclass whose
 * arity matches the array length and spreads the elements into its constructor.
 */
package com.bytedance.bdp.appbase.chain

object MultiResult {

    /**
     * The length of data equals the subclass's arity. Subclass init blocks fill it after this
     * constructor has run, so it holds only nulls until then.
     */
    abstract class Multi(val data: Array<Any?>) {

    }

    /**
     * The generated equals, hashCode and componentN functions use only p1 and p2, because data is
     * not a constructor property here.
     */
    data class Multi2<out T1, out T2>(val p1: T1, val p2: T2) : Multi(arrayOfNulls(2)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
        }
    }

    data class Multi3<out T1, out T2, out T3>(val p1: T1, val p2: T2, val p3: T3) : Multi(arrayOfNulls(3)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
            this.data[2] = p3
        }
    }

    data class Multi4<out T1, out T2, out T3, out T4>(val p1: T1, val p2: T2, val p3: T3, val p4: T4) : Multi(arrayOfNulls(4)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
            this.data[2] = p3
            this.data[3] = p4
        }
    }

    data class Multi5<out T1, out T2, out T3, out T4, out T5>(val p1: T1, val p2: T2, val p3: T3, val p4: T4, val p5: T5) : Multi(arrayOfNulls<Any>(5)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
            this.data[2] = p3
            this.data[3] = p4
            this.data[4] = p5
        }
    }

    data class Multi6<out T1, out T2, out T3, out T4, out T5, out T6>(val p1: T1, val p2: T2, val p3: T3, val p4: T4, val p5: T5, val p6: T6) : Multi(arrayOfNulls<Any>(6)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
            this.data[2] = p3
            this.data[3] = p4
            this.data[4] = p5
            this.data[5] = p6
        }
    }

    data class Multi7<out T1, out T2, out T3, out T4, out T5, out T6, out T7>(val p1: T1, val p2: T2, val p3: T3, val p4: T4, val p5: T5, val p6: T6, val p7: T7) : Multi(arrayOfNulls<Any>(7)) {
        init {
            this.data[0] = p1
            this.data[1] = p2
            this.data[2] = p3
            this.data[3] = p4
            this.data[4] = p5
            this.data[5] = p6
            this.data[6] = p7
        }
    }

    /**
     * For example, an array of length 3 yields a Multi3 whose p1 to p3 equal data[0] to data[2],
     * with every type parameter inferred as Any?. The result fills its own new array rather than
     * keeping the passed one. Lengths below 2 or above 7, including an empty array, throw
     * IllegalStateException.
     */
    @JvmStatic
    internal fun create(data: Array<Any?>) : Multi {
        return when (data.size) {
            2 -> Multi2(
                data[0],
                data[1]
            )
            3 -> Multi3(
                data[0],
                data[1],
                data[2]
            )
            4 -> Multi4(
                data[0],
                data[1],
                data[2],
                data[3]
            )
            5 -> Multi5(
                data[0],
                data[1],
                data[2],
                data[3],
                data[4]
            )
            6 -> Multi6(
                data[0],
                data[1],
                data[2],
                data[3],
                data[4],
                data[5])
            7 -> Multi7(
                data[0],
                data[1],
                data[2],
                data[3],
                data[4],
                data[5],
                data[6])
            else -> throw IllegalStateException("multi data size error!")
        }
    }
}
