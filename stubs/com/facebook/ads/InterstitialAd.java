// Plain stand-in (see Ad): an interstitial that never loads; loadAd reports an error to the
// listener, isAdLoaded stays false and show does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(LoadAdConfig config) {
        // Fails at once, before loadAd returns; the SDK loads over the network and calls back
        // later.
        config.listener.onError(this, new AdError());
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public static class LoadAdConfig {
        InterstitialAdListener listener;

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
