package jad.interior.wallpaint.visualizer;

/**
 * Ad unit ids and the open-ad flag shared by the screens.
 */
public class EUGeneralHelper {
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    /** Cleared while an interstitial is up, set again when its screen moves on. */
    public static boolean is_show_open_ad = true;
}
