/*
 * Robolectric tests of when the scene-type screen and the colour screens show ads and how their
 * navigation behaves around interstitials. Each test starts from playStoreUserOnline, which sets a
 * Play Store install, an online device, ads not removed and a set is_show_open_ad flag, and the
 * tests then change one condition at a time. Checks look only at outcomes: the ad_layout
 * container, the next started activity, whether a screen finishes, and the shared is_show_open_ad
 * flag. Colour screens are driven through ColourScreens.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Ads through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void playStoreUserOnline() {
        // ProcessLifecycleOwner reaches STARTED only through androidx.startup.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // Re-running the application's onCreate stores GOOGLE_PLAY_STORE_USER_ONLY for this
        // installer.
        installedFrom("com.android.vending");
        // Ads are on unless REMOVE_ADS is set, so it is cleared for each test.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        online(true);
        // The flag is static and outlives a test, so it is reset here.
        EUGeneralHelper.is_show_open_ad = true;
    }

    /** The app notes at its start whether the Play Store installed it. */
    private static void installedFrom(String installer) {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        // The installer check is stored only in Application.onCreate, so changing the installer
        // alone would not be seen.
        app.onCreate();
    }

    private static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes EUGeneralClass.isOnline return false, and a connected Wi-Fi
        // network makes it true.
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static Activity sceneTypes() {
        Activity options = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the interstitial loads on the main looper
        return options;
    }

    private static void tileOpensTheSceneChoice(Activity options) {
        options.findViewById(R.id.ll_kitchen_room).performClick();
        assertEquals(ViewSelectorActivity.class.getName(),
                shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        // The scene-type screen stays open beneath the scene chooser.
        assertFalse(options.isFinishing());
    }

    @Test
    public void bannerShowsAndTheTileOpensTheSceneChoiceOnceTheInterstitialIsDismissed() {
        Activity options = sceneTypes();
        ViewGroup ad = options.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The banner is expected as the first child of the container.
        assertTrue(ad.getChildAt(0) instanceof AdView);

        tileOpensTheSceneChoice(options);
        // Only a shown interstitial clears the flag.
        assertFalse(EUGeneralHelper.is_show_open_ad);

        // Saving a room goes to the preview once the interstitial is dismissed.
        EUGeneralHelper.is_show_open_ad = true;
        // Clears saved files and the shared statics so the save starts from a known state.
        ColourScreens.reset();
        Activity room = ColourScreens.DOUBLE.start();
        ColourScreens.click(room, R.id.rl_save);
        // Taps Yes in the save question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the save, up to starting the preview.
        ColourScreens.settle();
        assertFalse(EUGeneralHelper.is_show_open_ad);
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notFromThePlayStoreOfflineOrRemoveAdsHidesTheBannerAndTheTileOpensTheSceneChoiceDirectly() {
        // Each pass changes one condition of the online Play Store setup: first an unknown
        // installer, then offline, then ads removed.
        installedFrom(null);
        hiddenAndDirect(sceneTypes());
        installedFrom("com.android.vending");
        online(false);
        hiddenAndDirect(sceneTypes());
        online(true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        hiddenAndDirect(sceneTypes());
    }

    /** An interstitial shown once already, which the ad service refuses to show again. */
    private static InterstitialAd spentInterstitial(Activity activity) {
        // A one-element array lets the anonymous callback hand the loaded ad back.
        InterstitialAd[] ad = new InterstitialAd[1];
        InterstitialAd.load(activity, "", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                ad[0] = loaded;
            }
        });
        // Runs the load callback on the main looper so the ad is set before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ad[0].show(activity);
        return ad[0];
    }

    /** A loaded interstitial that fails to show must not leave the tap or the save going nowhere. */
    @Test
    public void aLoadedInterstitialThatFailsToShowStillLeadsOn() {
        Activity options = sceneTypes();
        // Replaces the screen's private field by name, so this name must match the activity's
        // field.
        ReflectionHelpers.setField(options, "ad_mob_interstitial", spentInterstitial(options));
        tileOpensTheSceneChoice(options);

        // WITH_ADS leaves out SINGLE.
        for (ColourScreens room : ColourScreens.WITH_ADS) {
            ColourScreens.reset();
            Activity activity = room.start();
            ReflectionHelpers.setField(activity, "ad_mob_interstitial", spentInterstitial(activity));
            ColourScreens.click(activity, R.id.rl_save);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ColourScreens.settle();
            // The room must both start a next screen and finish itself.
            assertNotNull(room.name(), shadowOf(activity).getNextStartedActivity());
            assertTrue(room.name(), activity.isFinishing());
        }
    }

    /** A resume must not add one more banner. */
    @Test
    public void aScreenThatResumesAgainKeepsOneBanner() {
        // Destroys an earlier initialisation so that screens which initialise the loader start
        // fresh.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Gives the screens a captured room and a scene type to show.
        AppHelper.main_bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        AppHelper.selected_scene = "KitchenWall";
        for (Class<? extends Activity> screen : List.<Class<? extends Activity>>of(SelectOptionActivity.class,
                ViewSelectorActivity.class, PreviewActivity.class, MyCreationActivity.class, SaveActivity.class,
                InteriorIdeaActivity.class, ActivityViewSelector.class, ActivityPreview.class, ActivityMyCreation.class)) {
            // Pausing and resuming runs onResume a second time, so a banner added there again
            // would make the count 2.
            Activity activity = Robolectric.buildActivity(screen).setup().pause().resume().get();
            ViewGroup ad = activity.findViewById(R.id.ad_layout);
            assertEquals(screen.getSimpleName(), 1, ad.getChildCount());
        }
    }

    private static void hiddenAndDirect(Activity options) {
        ViewGroup ad = options.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad.getVisibility());
        // No children means no AdView was built at all, not just hidden.
        assertEquals(0, ad.getChildCount());
        tileOpensTheSceneChoice(options);
        // The flag stays set because no interstitial was shown.
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
