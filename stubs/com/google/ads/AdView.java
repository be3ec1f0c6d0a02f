package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob SDK's banner view (AdMob is an ad service, not part of this build): an
 * empty view of the asked size whose every load answers that no ad is there to fill it.
 */
public class AdView extends View {
    public final AdSize adSize;
    public final String adUnitId;
    private AdListener listener;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails at once in this stub; the AdMob SDK requests an ad.
     */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onFailedToReceiveAd(this, "no fill");
        }
    }
}
