package com.google.ads;

/** Stand-in for the AdMob SDK's ad listener (AdMob is an ad service, not part of this build). */
public interface AdListener {
    void onReceiveAd(AdView ad);

    void onFailedToReceiveAd(AdView ad, String error);
}
