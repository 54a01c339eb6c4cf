// Stand-in for the Play services ad listener: callbacks that do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** An ad was loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
