/*
 * Stand-in for the log-upload SDK's APM widget (obfuscated name): the part the APM config takes
 * so that log uploads can be asked for; nothing is uploaded here.
 */
package com.l.a;

import com.bytedance.services.apm.api.IWidget;

public class b_2 implements IWidget {
}
