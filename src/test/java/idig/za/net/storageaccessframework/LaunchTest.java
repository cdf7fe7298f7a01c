/*
 * Tests the screen at launch and the menu items that open the about dialog or web pages. It also
 * covers back on the default image and activity recreation. The recreation test sets a size, edits
 * an image, then recreates while each dialog is open, and checks that the dialog, the image, the
 * counter and the size are all restored.
 */
package idig.za.net.storageaccessframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Launch, about, web pages, back and recreation. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchShowsTheDefaultScreenAndMakesThePicturesFolder() {
        launch();
        // The application class comes from the manifest, so this checks that MainApplication is
        // declared.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(R.mipmap.ic_launcher, shadowOf(toolbar.getLogo()).getCreatedFromResId());
        assertEquals(R.drawable.smart_editor_icon, shownDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabSettings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabEditImage).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabShareImage).getVisibility());
        // Launch must create the public Pictures folder under the storage root laid out in
        // @Before.
        assertTrue(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).isDirectory());
        // Storage is mounted by @Before, so a clean launch shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchWithoutStorageWarns() {
        // This overrides the mounted state from @Before, and it must come before launch because
        // the check happens during setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        launch();
        assertEquals("Sorry, no storage mounted. Can't save edited image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndCancelCloses() {
        launch();
        clickMenu(R.id.menu_about);
        AlertDialog about = latestDialog();
        // The message is a version prefix followed directly by about_message, with no separator
        // between them.
        assertEquals("Version 2" + activity.getString(R.string.about_message),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        clickButton(about, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void webPageItemsOpenTheirUrls() {
        launch();
        int[] items = {R.id.menu_developer, R.id.menu_more_apps, R.id.menu_help};
        String[] urls = {"http://www.devsite.example/",
                "https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                "http://www.devsite.example/index.php/articles/smart-photo-editor-help.html"};
        for (int i = 0; i < items.length; i++) {
            clickMenu(items[i]);
            // Each click's intent is consumed here, so every loop round sees only the intent from
            // its own item.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(urls[i], started.getDataString());
        }
    }

    @Test
    public void backOnTheDefaultImageFinishes() {
        launch();
        activity.onBackPressed();
        // On the default image, back finishes instead of reopening the picker.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationKeepsSizeCounterImageAndOpenDialogs() throws Exception {
        grantStorage();
        launch();
        click(R.id.fabSettings);
        shadowOf(latestDialog().getListView()).performItemClick(1);
        idle();
        click(R.id.fabEditImage);
        runEditor(pick(makeImage(2000, 1500)));
        waitForPicasso();
        int[] dialogOpeners = {R.id.fabSettings, R.id.menu_about, R.id.menu_delete_edited_files};
        // Each dialog is opened once: the settings button is a view, and the others are menu
        // items.
        for (int opener : dialogOpeners) {
            if (opener == R.id.fabSettings) {
                click(opener);
            } else {
                clickMenu(opener);
            }
            AlertDialog before = latestDialog();
            controller.recreate();
            // recreate() builds a new activity instance, so the field must be refreshed or later
            // helpers would act on the destroyed one.
            activity = controller.get();
            idle();
            AlertDialog reopened = latestDialog();
            // A different instance with the same title and still showing means the dialog was
            // rebuilt from saved state, not kept.
            assertNotSame(before, reopened);
            assertTrue(reopened.isShowing());
            assertEquals(shadowOf(before).getTitle(), shadowOf(reopened).getTitle());
            // Cancelling before the next round makes latestDialog in that round return the newly
            // opened dialog.
            reopened.cancel();
            idle();
        }
        waitForPicasso();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabShareImage).getVisibility());
        assertEquals(-1, shownDrawable());
        // The pick counter must come through three recreations with its value of 2 intact.
        assertEquals(2, activity.getPreferences(MainActivity.MODE_PRIVATE).getInt("adCounter", -1));
        click(R.id.fabEditImage);
        // A 10 × 10 image is enough, because only the size extra is checked, and it proves the Mp2
        // choice survived recreation.
        assertEquals(MegaPixels.Mp2, pick(makeImage(10, 10)).intent.getSerializableExtra(AdobeImageIntent.EXTRA_OUTPUT_SIZE));
    }
}
