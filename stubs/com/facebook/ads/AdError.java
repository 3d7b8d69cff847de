// Plain stand-in (see Ad): the error a load reports.
package com.facebook.ads;

/**
 * Holds nothing here; the SDK's AdError gives an error code and message.
 */
public class AdError {
}
