// Plain stand-in for the Audience Network ad SDK (whose served versions lack buildLoadAdConfig):
// there is no ad server here, so a load reports an error and no ad ever shows.
package com.facebook.ads;

/**
 * Declares nothing here; the SDK's Ad has members such as destroy and getPlacementId.
 */
public interface Ad {
}
