/*
 * Checks how MainActivity starts and how it handles the media read permission. launch resolves the
 * launch intent through the package manager and builds whatever activity it names, so the
 * manifest's launcher entry is under test too; clickAndNextScreen clicks a view and returns the
 * class of the activity that click started. Without the permission, a click requests it with code
 * 1, and the tests then call onRequestPermissionsResult directly with each answer to see when the
 * settings dialog appears.
 */
package jad.interior.wallpaint.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: MainActivity opens from the launcher intent, and the storage permission guards the
 * scene types and the saved pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The one permission every test grants, expects to be requested or answers for.
     */
    private static final String MEDIA = "android.permission.READ_MEDIA_IMAGES";

    /** Starts the screen that the manifest names for MAIN/LAUNCHER, as a launcher would. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        // asSubclass throws ClassCastException if the launcher entry names a class that is not an
        // Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    private String clickAndNextScreen(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns; if the click started nothing it
        // gives null and the next line throws NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void launcherOpensMainAndEachButtonOpensItsScreen() throws Exception {
        // Granted before launch, so no button click is turned into a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        Activity main = launch();
        assertTrue(main instanceof MainActivity);

        assertEquals(SelectOptionActivity.class.getName(), clickAndNextScreen(main, R.id.btn_start));
        assertEquals(MyCreationActivity.class.getName(), clickAndNextScreen(main, R.id.btn_my_creation));
        assertEquals(InteriorIdeaActivity.class.getName(), clickAndNextScreen(main, R.id.btn_interior_idea));
    }

    @Test
    public void withoutPermissionItIsAskedAndAFinalDenialOffersTheSettings() throws Exception {
        Activity main = launch();

        // The scene types do not open: Android's permission question does.
        main.findViewById(R.id.btn_start).performClick();
        // Activity.requestPermissions works by starting an intent with this action, so the request
        // shows up as a started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(MEDIA, request.requestedPermissions[0]);

        // Denied, and Android gives no rationale any more: only the settings page is left.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());

        // A second denial must again lead to the dialog, this time answered with yes.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: URI points the settings page at this app's own details.
        assertEquals("package:" + main.getPackageName(), settings.getData().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aGrantOrADenialWithRationaleShowsNoDialog() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.btn_my_creation).performClick();
        main.onRequestPermissionsResult(1, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Robolectric clears the latest dialog between tests, so null means none opened in this
        // test.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Android may still ask again: the settings page is not offered.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(MEDIA, true);
        main.onRequestPermissionsResult(1, new String[]{MEDIA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
