package com.android.ttcjpaysdk.integrated.counter.data

import com.android.ttcjpaysdk.base.json.BaseModel
import java.io.Serializable

/**
 * The verify page the server asks for with a VerifyResponse; no field of it is read here.
 */
class VerifyPageInfo : BaseModel, Serializable
