package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 15: ads through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void playStoreUserOnline() {
        // ProcessLifecycleOwner reaches STARTED only through androidx.startup.
        Robolectric.setupContentProvider(InitializationProvider.class);
        installedFrom("com.android.vending");
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        online(true);
        EUGeneralHelper.is_show_open_ad = true;
    }

    /** The app notes at its start whether the Play Store installed it. */
    private static void installedFrom(String installer) {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        app.onCreate();
    }

    private static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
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
        assertFalse(options.isFinishing());
    }

    @Test
    public void bannerShowsAndTheTileOpensTheSceneChoiceOnceTheInterstitialIsDismissed() {
        Activity options = sceneTypes();
        ViewGroup ad = options.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof AdView);

        tileOpensTheSceneChoice(options);
        // Only a shown interstitial clears the flag.
        assertFalse(EUGeneralHelper.is_show_open_ad);

        // Saving a room goes to the preview once the interstitial is dismissed.
        EUGeneralHelper.is_show_open_ad = true;
        ColourScreens.reset();
        Activity room = ColourScreens.DOUBLE.start();
        ColourScreens.click(room, R.id.rl_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ColourScreens.settle();
        assertFalse(EUGeneralHelper.is_show_open_ad);
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notFromThePlayStoreOfflineOrRemoveAdsHidesTheBannerAndTheTileOpensTheSceneChoiceDirectly() {
        installedFrom(null);
        hiddenAndDirect(sceneTypes());
        installedFrom("com.android.vending");
        online(false);
        hiddenAndDirect(sceneTypes());
        online(true);
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        hiddenAndDirect(sceneTypes());
    }

    private static void hiddenAndDirect(Activity options) {
        ViewGroup ad = options.findViewById(R.id.ad_layout);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
        tileOpensTheSceneChoice(options);
        assertTrue(EUGeneralHelper.is_show_open_ad);
    }
}
