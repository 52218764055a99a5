// Stand-in for the TTNet retrofit mime types (outside SDK): the writable body under its short name.
package com.bytedance.retrofit2.mime;

public interface h_2 extends TypedOutput {
}
