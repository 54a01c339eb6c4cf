// Stand-in for a Play services type that com.google.android.gms.internal.ll holds; nothing is called on it.
package com.google.android.gms.internal;

public class lg {
}
