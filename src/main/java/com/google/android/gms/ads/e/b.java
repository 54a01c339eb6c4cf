/*
 * Lays out a single ad view as a centered child and forwards the listener, size and unit-id
 * accessors to the field a. onMeasure sizes the container to its first visible child. When there
 * is no such child, it uses dimensions taken from the AdSize that getAdSize returns. onLayout then
 * centers that child within this view's bounds. Only child 0 is ever measured or placed.
 */
package com.google.android.gms.ads.e;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.ha;
import com.google.android.gms.internal.oc;
import com.google.android.gms.internal.sb;

@oc
 public final class b extends ViewGroup {
    private ha a;
 
    public AdListener getAdListener()
    {
        return a.b();
    }
 
    public AdSize getAdSize() {
        return a.c();
    }
 
    public String getAdUnitId() {
        return a.e();
    }
 
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so only the width r - l and the height b - t
        // matter. Example: r - l = 400 with a 320-wide child gives childLeft (400 - 320) / 2 = 40,
        // and a child wider than the parent gets a negative offset.
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != GONE) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
	
            // center the child
            int childLeft = (r - l - width) / 2;
            int childTop = (b - t - height) / 2;
	
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
 
        View child = getChildAt(0);
        if(child != null && child.getVisibility() != GONE)
        {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        }
        else
        {
            AdSize adSize = null;
	
            // getAdSize dereferences the field a, so a NullPointerException there is caught and
            // logged. Width and height then stay 0, which leaves the suggested minimums below to
            // decide.
            try
		{
                adSize = getAdSize();
			}
			catch(NullPointerException e)
            {
                sb.b("Unable to retrieve ad size.", e);
			}
            if(adSize != null)
            {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
 
        // resolveSize reconciles the desired size with the parent's spec. EXACTLY returns the spec
        // size, AT_MOST caps at it (a desired 320 under AT_MOST 300 gives 300), and UNSPECIFIED
        // keeps the desired value.
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }
 
    public void setAdListener(AdListener adListener) {
        a.a(adListener);
    }
 
    public void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before being handed to a.a.
        a.a(new AdSize[] {
            adSize
        });
    }
 
    public void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }
 
	protected b() {
        super(null);
    }
	
}
