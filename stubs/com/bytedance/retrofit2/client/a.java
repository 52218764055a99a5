// Stand-in for the TTNet retrofit client (outside SDK): the header under another short name.
package com.bytedance.retrofit2.client;

public class a extends Header {
    public a(String name, String value) {
        super(name, value);
    }
}
