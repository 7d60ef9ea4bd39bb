/*
 * Stand-in for the Tapjoy action request (com.tapjoy.TJActionRequest), a parameter type of the placement callbacks.
 */
package com.tapjoy;

public interface TJActionRequest {
}
