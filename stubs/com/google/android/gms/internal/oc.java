// Stand-in for the Play services marker annotation on com.google.android.gms.ads.e.b and ll.
package com.google.android.gms.internal;

public @interface oc {
}
