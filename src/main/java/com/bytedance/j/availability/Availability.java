/*
 * Single-method contract reporting whether something is currently available.
 */
package com.bytedance.j.availability;

public interface Availability {

	boolean isAvailable ();
}
