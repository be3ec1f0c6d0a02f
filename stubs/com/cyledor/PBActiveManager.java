package com.cyledor;

import android.content.Context;

/**
 * Stand-in for the activation (licence) server client, which is not part of this build.
 * It always refuses the key.
 */
public class PBActiveManager {

    public interface IActivationListener {
        void onActivationOK();

        void onActivationFailed(String info);
    }

    public void doCheckKey(Context context, String key, IActivationListener listener) {
        listener.onActivationFailed("activation server unavailable");
    }
}
