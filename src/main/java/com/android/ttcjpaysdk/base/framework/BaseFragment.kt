package com.android.ttcjpaysdk.base.framework

import androidx.fragment.app.Fragment

/**
 * A cashier page shown in a FragmentStack; -1 animation types take the stack's defaults.
 */
open class BaseFragment : Fragment() {
    var pushAnimType: Int = -1
    var popAnimType: Int = -1
}
