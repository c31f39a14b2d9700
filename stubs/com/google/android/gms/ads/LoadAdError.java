// Stand-in for the Google Mobile Ads SDK (not served here): a load error; callers only receive it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
