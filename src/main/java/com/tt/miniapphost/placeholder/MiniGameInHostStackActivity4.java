/*
 * Empty public subclass; inherits isHostStackEnabled returning true from its base.
 */
package com.tt.miniapphost.placeholder;

public class MiniGameInHostStackActivity4 extends MiniGameInHostStackActivity {

}
