package com.bytedance.flutter.vessel.transbridge;

import com.bytedance.transbridgefluimpl.models.BridgeMethods;

/**
 * A group of bridge methods: each @SubMethod of a subclass is offered to Flutter as
 * "module.method" once the module is registered under its name.
 */
public abstract class BridgeModule extends BridgeMethods.ComposeMethod {
}
