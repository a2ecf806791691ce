/*
 * Robolectric tests of the home screen, run through its real lifecycle from the manifest's launch
 * intent. Each test builds the activity with launch(). It then either inspects views, dialogs,
 * toasts and the Ads log, or clicks a button with click() and checks the intent the activity
 * started. Robolectric records started activities instead of running them, so a click's result is
 * read back from the shadow's queue of started intents. onlyABrowserAnswers changes the
 * application's package manager so that later clicks meet a device with no market app;
 * PromotedAppsTest reuses it for the same check.
 */
package com.telrinia.nameonpic.keychain;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application for the running test; permissions granted and activities
     * registered on its shadows apply to every activity the test builds from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // Resolves the manifest's launcher entry and checks that it names MainActivity, so these
        // tests also guard which activity starts the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives create, start, post-create, resume and visible, so the views, dialogs and
        // permission requests made at start-up all exist on return.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Returns null if the click started nothing. Each call takes one intent off the shadow's
     * queue, so a check reads the intent of its own click.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsHeaderButtonsSlotsSpinnerAndAdRequest() {
        MainActivity activity = launch();

        Typeface font = ((TextView) activity.findViewById(R.id.text_appname_header)).getTypeface();
        // The header must use a loaded font rather than the default, and each of the four buttons
        // must carry that same Typeface object.
        assertNotEquals(Typeface.DEFAULT, font);
        for (int id : new int[]{R.id.img_btn_start, R.id.img_btn_more, R.id.img_btn_rate, R.id.img_btn_share}) {
            assertEquals(font, ((TextView) activity.findViewById(id)).getTypeface());
        }
        for (int id : new int[]{R.id.app01, R.id.app02, R.id.app03, R.id.app04, R.id.app05, R.id.app06}) {
            assertTrue(((ImageView) activity.findViewById(id)).getDrawable() != null);
        }
        // The latest dialog at this point is the ad-loading spinner shown during start-up.
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertEquals("Ads Loading please wait...", shadowOf(spinner).getMessage());
        // The first line logged under the Ads tag records the interstitial load requested for the
        // unit id taken from resources.
        assertEquals("interstitial requested for " + app.getString(R.string.interstitial_ad_unit_id),
                ShadowLog.getLogsForTag("Ads").get(0).msg);

        // Advancing the main looper's clock by three seconds runs the delayed work; the spinner
        // must be gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(spinner.isShowing());
    }

    @Test
    public void storagePermissionIsRequestedAndOnlyADenialIsReported() {
        MainActivity activity = launch();
        // The request code and permission array recorded at start-up are fed back to the result
        // callback, as the system would do.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A grant is answered silently: no toast at all.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, ShadowToast.shownToastCount());

        // The same request code answered with a denial must produce the storage toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to write external storage.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedStoragePermissionIsNotRequested() {
        // With the permission granted before launch, start-up makes no request, so the shadow
        // records none.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void startButtonOpensTheEditor() {
        Intent started = click(launch(), R.id.img_btn_start);
        assertEquals(SubActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void moreAndRateOpenTheMarketAndFallBackToTheWeb() {
        MainActivity activity = launch();
        assertEquals("market://" + app.getString(R.string.strUriMoreAppAndroid),
                click(activity, R.id.img_btn_more).getDataString());
        assertEquals("market://" + app.getString(R.string.strUriRating),
                click(activity, R.id.img_btn_rate).getDataString());

        // No market app: only a browser answers, so the web addresses are opened.
        onlyABrowserAnswers(app);
        // Once the market intent cannot be started, the activity starts the web address instead;
        // for Rate this is the web-apps prefix joined to the same rating suffix the market address
        // used.
        assertEquals(app.getString(R.string.strUriMoreAppWeb), click(activity, R.id.img_btn_more).getDataString());
        assertEquals(app.getString(R.string.strUriWebApps) + app.getString(R.string.strUriRating),
                click(activity, R.id.img_btn_rate).getDataString());
    }

    /** No market app is installed: a browser is the only activity that views https addresses. */
    static void onlyABrowserAnswers(Application app) {
        // checkActivities(true) makes starting an intent that nothing resolves throw
        // ActivityNotFoundException, as on a device; this is what drives the web fall-back.
        shadowOf(app).checkActivities(true);
        // An arbitrary component, registered so that the package manager has an activity to attach
        // the filter to.
        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    @Test
    public void shareButtonOffersTheAppLinkInAChooser() {
        // Share starts a chooser; its title and the wrapped SEND intent are unpacked from the
        // chooser's extras.
        Intent chooser = click(launch(), R.id.img_btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.strShareIntro), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A plain-text share whose text is the app link from resources.
        assertEquals("text/plain", share.getType());
        assertEquals(app.getString(R.string.strUriShare), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
