/*
 * Tests sharing the edited image and deleting saved edits. Sharing sends the saved file through a
 * content URI and shows an ad once the user comes back. The delete menu item is visible only when
 * aviary- files exist, the permission is granted and storage is mounted. Deleting takes two
 * confirmations and removes only aviary- files. deleteItemVisible rebuilds the menu before each
 * check, and pictures gives a sorted listing of the Pictures folder.
 */
package idig.za.net.storageaccessframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Sharing the edited photo and deleting the saved ones. */
public class ShareDeleteTest extends AppTestBase {

    private boolean deleteItemVisible() {
        // The menu is invalidated and the looper idled so onPrepareOptionsMenu runs again with the
        // current files, permission and storage state.
        activity.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.menu_delete_edited_files).isVisible();
    }

    private static String[] pictures() {
        String[] names = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        // Sorting gives a fixed order, because File.list returns names in no guaranteed order.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void shareSendsTheEditedImageAndShowsAnAdOnReturn() throws Exception {
        launchAndEdit(2000, 1500);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.share";
        target.activityInfo.name = "com.example.share.ShareActivity";
        // Registering a target makes an image/jpeg ACTION_SEND intent resolve to an activity.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), target);
        int adsBefore = adsShown();

        click(R.id.fabShareImage);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI uses the fileprovider authority and the pictures path, and after one edit the
        // only file in the folder is the saved edit.
        assertEquals("content://net.za.idig.fileprovider/pictures/" + pictures()[0], stream.toString());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        controller.pause().resume();
        controller.pause().resume();
        // Two pause/resume cycles produce exactly one ad, so the ad is shown once on returning
        // from the share and not again.
        assertEquals(adsBefore + 1, adsShown());
    }

    @Test
    public void shareWithoutAnEditedImageSaysSo() {
        launch();
        click(R.id.fabShareImage);
        assertEquals("Sorry, no image to share!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteItemNeedsSavedFilesThePermissionAndStorage() throws Exception {
        launch();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "aviary-1.jpg").createNewFile());
        // A saved edit alone is not enough: the item stays hidden until the permission is granted,
        // and hides again when storage is unmounted.
        assertFalse(deleteItemVisible());
        grantStorage();
        assertTrue(deleteItemVisible());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(deleteItemVisible());
    }

    @Test
    public void deleteRemovesOnlyTheEditedFilesAfterConfirmation() throws Exception {
        launchAndEdit(2000, 1500);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(new File(pictures, "aviary-2.jpg").createNewFile());
        assertTrue(new File(pictures, "holiday.jpg").createNewFile());
        assertTrue(deleteItemVisible());
        int adsBefore = adsShown();

        clickMenu(R.id.menu_delete_edited_files);
        clickButton(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        clickMenu(R.id.menu_delete_edited_files);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        clickButton(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling either confirmation deletes nothing, so the first edit, aviary-2 and holiday
        // remain.
        assertEquals(3, pictures().length);

        clickMenu(R.id.menu_delete_edited_files);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only the aviary- files go, so the two edits are deleted and holiday.jpg stays.
        assertEquals(Arrays.asList("holiday.jpg"), Arrays.asList(pictures()));
        assertEquals("2 images deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.smart_editor_icon, shownDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabShareImage).getVisibility());
        // No aviary- files are left, so the delete item hides again.
        assertFalse(deleteItemVisible());
        assertEquals(adsBefore + 1, adsShown());
    }
}
