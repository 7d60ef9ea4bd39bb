/*
 * Stand-in for the IronSource error type (com.ironsource.mediationsdk.logger.IronSourceError), passed to the
 * failure callbacks.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
