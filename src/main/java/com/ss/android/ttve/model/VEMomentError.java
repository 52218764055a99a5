package com.ss.android.ttve.model;

/** The error a moments-algorithm run ends with (see VEMomentsBimResult). */
public class VEMomentError {
}
