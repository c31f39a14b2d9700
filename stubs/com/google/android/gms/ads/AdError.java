// Stand-in for the Google Mobile Ads SDK (not served here): an ad error; callers only receive it.
package com.google.android.gms.ads;

public class AdError {
}
