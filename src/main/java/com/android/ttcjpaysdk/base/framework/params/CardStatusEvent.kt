/*
 * Event2 subtype that is also a BaseModel, carrying a mutable event code and data string, both
 * empty by default.
 */
package com.android.ttcjpaysdk.base.framework.params

import com.android.ttcjpaysdk.base.b.Event2
import com.android.ttcjpaysdk.base.json.BaseModel

class CardStatusEvent(@JvmField var eventCode: String = "", @JvmField var data: String = "") : Event2(), BaseModel {

      /**
       * Card-state codes readable anywhere but settable only inside this class.
       */
      companion object {
            //是否有卡
            var HAS_CARD = "has_card"
                  private set
            var NONE_CARD = "none_card"
                  private set
      }
}
