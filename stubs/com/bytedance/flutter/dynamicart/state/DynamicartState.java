// Stand-in for the Dynamicart library: a plugin state change.
package com.bytedance.flutter.dynamicart.state;

public class DynamicartState {
}
