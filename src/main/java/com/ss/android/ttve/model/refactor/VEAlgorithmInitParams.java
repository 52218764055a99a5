/*
 * Carries setup settings for an algorithm service: a service count, two path strings and an
 * AlgorithmType chosen from five constants.
 */
package com.ss.android.ttve.model.refactor;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VEAlgorithmInitParams implements Serializable {
    public int serviceCount;
    public String tempRecPath;
    public String momentConfigPath;
    public AlgorithmType initType;

    public enum AlgorithmType {
        TYPE_UNKNOWN(-1),
        TYPE_MOMENT(0),
        TYPE_AI_TEMPLATE(1),
        TYPE_MUSIC(2),
        TYPE_GENERAL(3);

        AlgorithmType(int value) {
        }
    }
}
