/*
 * Holds two public, mutable strings, both set by the constructor.
 */
package com.bytedance.article.common.trace;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String str, String str2) {
        this.first = str;
        this.second = str2;
    }
}
