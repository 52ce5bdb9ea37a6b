// Stand-in for Google Mobile Ads' AdSize (no ads SDK here): the banner size constant the app sets.
package com.google.android.gms.ads;

public class AdSize {

    /** Full width, automatic height. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
