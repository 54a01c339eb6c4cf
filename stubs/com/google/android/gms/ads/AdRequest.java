// Stand-in for the Play services ad request: it carries nothing, as no ad network is asked.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /** Builds the request. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
