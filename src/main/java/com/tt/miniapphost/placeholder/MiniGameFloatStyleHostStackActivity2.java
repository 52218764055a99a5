/*
 * Empty public subclass; inherits isHostStackEnabled returning true from its base.
 */
package com.tt.miniapphost.placeholder;

public class MiniGameFloatStyleHostStackActivity2 extends MiniGameFloatStyleHostStackActivity {

}
