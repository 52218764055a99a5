// Stand-in for the TTNet retrofit mime types (outside SDK): the text body under its short name.
package com.bytedance.retrofit2.mime;

public class i_2 extends TypedString implements h_2 {
    public i_2(String string) {
        super(string);
    }
}
