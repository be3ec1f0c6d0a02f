package com.google.ads;

/** Stand-in for the AdMob SDK's banner sizes (AdMob is an ad service, not part of this build). */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
