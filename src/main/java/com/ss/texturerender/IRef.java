package com.ss.texturerender;

/** A reference-counted object. */
public interface IRef {
    int addRef();

    int decRef();

    int refCnt();
}
