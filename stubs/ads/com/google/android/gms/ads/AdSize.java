// Stand-in for the mobile ads SDK, which no registry here serves: only the banner size exists.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
