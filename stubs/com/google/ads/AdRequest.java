package com.google.ads;

/** Stand-in for the AdMob SDK's ad request (AdMob is an ad service, not part of this build). */
public class AdRequest {
}
