// Stand-in for the library decompressor SDK (zoin): a module with its fallback after a first failure.
package com.bytedance.zoin.b;

public class a_2 {
    protected final String name;
    protected final boolean required;

    public a_2(String name, boolean required) {
        this.name = name;
        this.required = required;
    }

    public void processWhenFailedFirst() {
    }
}
