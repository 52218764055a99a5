package com.bytedance.lego.init.model

// MainActivity imports the period from here; it is the one declared in init.period.
typealias InitPeriod = com.bytedance.lego.init.period.InitPeriod
