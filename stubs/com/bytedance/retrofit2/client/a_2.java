// Stand-in for the TTNet retrofit client (outside SDK): the header under its short name.
package com.bytedance.retrofit2.client;

public class a_2 extends Header {
    public a_2(String name, String value) {
        super(name, value);
    }

    /** The name. */
    public String a() { return getName(); }

    /** The value. */
    public String b() { return getValue(); }
}
