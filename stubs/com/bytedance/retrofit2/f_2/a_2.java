// Stand-in for the TTNet retrofit layer (outside SDK): the converter factory under its short name.
package com.bytedance.retrofit2.f_2;

import com.bytedance.retrofit2.Converter;

public class a_2 extends Converter.Factory {
}
