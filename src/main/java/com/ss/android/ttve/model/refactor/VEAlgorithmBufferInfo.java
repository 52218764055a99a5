package com.ss.android.ttve.model.refactor;

import java.io.Serializable;

/** The frame buffer an algorithm input may carry (see VEAlgorithmInput). */
public class VEAlgorithmBufferInfo implements Serializable {
}
