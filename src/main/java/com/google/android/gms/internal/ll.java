/*
 * Holds seven public final values that the constructor sets once and nothing changes afterwards.
 * The int-only constructor fills just a, leaving every reference null and g at 0L. The nested
 * interface a declares two callbacks: one takes an int together with an lt, the other only the
 * int.
 */
package com.google.android.gms.internal;

@oc
public final class ll {
    public final lg b;
    public final lr c;
    public final String d;
    public final lj e;

    public final int a;
   
    public final lt f;
    
    public final long g;

    public ll(lg b,
			lr c,
                        String d,
			lj e,
                        int a,
			lt f,
                        long g) {
	this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.a = a;
        this.f = f;
        this.g = g;
    }

    public ll(int a) {
        this(null, null, null, null, a, null, 0L);
    }

    public interface a {
        void a(int value, lt result);

        void a(int value);
  }
}
