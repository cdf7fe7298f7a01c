/*
 * Tests the main edit path. The edit button checks the storage permission and the network, then
 * opens the document picker. The picked image goes to the editor with an output size taken from
 * the size list. The editor's result decides whether the saved file is shown and sharing is
 * enabled. These tests also cover the permission explanation dialog and refusals, both before and
 * after a pick. savedEdit checks the saved file by looking for the one aviary- file in the public
 * Pictures folder.
 */
package idig.za.net.storageaccessframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Picking and editing a photo, the output size and the permission explanation. */
public class EditFlowTest extends AppTestBase {
    /**
     * One array is reused both to revoke the permission through the shadow and to feed simulated
     * permission answers to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File savedEdit() {
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((folder, name) -> name.startsWith("aviary-"));
        // Exactly one edited file must exist, so an unchanged or failed edit must not leave a
        // second one behind.
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void pickAndEditShowsTheEditedImage() throws Exception {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        // peek leaves the intent in place, so pick() below still consumes the same picker request.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        Uri picked = makeImage(2000, 1500);
        ShadowActivity.IntentForResult editor = pick(picked);
        assertEquals(AdobeImageEditorActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(picked, editor.intent.getData());
        // No size was chosen, so the default request is Mp1.
        assertEquals(MegaPixels.Mp1, editor.intent.getSerializableExtra(AdobeImageIntent.EXTRA_OUTPUT_SIZE));
        runEditor(editor);
        waitForPicasso();

        Bitmap saved = BitmapFactory.decodeFile(savedEdit().getPath());
        // 2000 × 1500 is 3,000,000 pixels, so the editor must have scaled it to at most one
        // million.
        assertTrue(saved.getWidth() * saved.getHeight() <= 1000000);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        // Equal dimensions show that the view displays the saved file at full size, not a scaled
        // preview.
        assertEquals(saved.getWidth(), shown.getWidth());
        assertEquals(saved.getHeight(), shown.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabShareImage).getVisibility());

        // With an edited image shown, back reopens the picker instead of finishing, and cancelling
        // that picker restores the default icon.
        activity.onBackPressed();
        ShadowActivity.IntentForResult pickerAgain = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickerAgain.intent.getAction());
        shadowOf(activity).receiveResult(pickerAgain.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.smart_editor_icon, shownDrawable());
    }

    @Test
    public void editButtonAsksForThePermissionAndNeedsANetwork() {
        launch();
        click(R.id.fabEditImage);
        // Without the permission, the edit button's request is recorded as a started activity with
        // code 2; the denial and grant below are simulated by calling the callback directly.
        assertEquals(2, nextStarted().requestCode);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_denied_toast), ShadowToast.getTextOfLatestToast());

        grantStorage();
        // With no active network, granting the permission only shows a toast, and nothing is
        // started.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void cancelledEditorReopensThePickerAndAnUnchangedImageIsNotShown() throws Exception {
        launchAndEdit(2000, 1500);
        // -1 means a loaded bitmap, not a resource drawable.
        assertEquals(-1, shownDrawable());
        click(R.id.fabEditImage);
        // The file is never created, so the editor cannot read it and cancels. The activity then
        // reopens the picker, and the next pick() answers that picker.
        runEditor(pick(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"))));
        assertEquals("Image not edited", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // 100 × 100 is 10,000 pixels, well under Mp1, so the editor reports no change. The app
        // then shows the default icon and hides share, and savedEdit still finds only the first
        // edit's file.
        runEditor(pick(makeImage(100, 100)));
        assertEquals("Image not edited", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.smart_editor_icon, shownDrawable());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.fabShareImage).getVisibility());
        savedEdit();
    }

    @Test
    public void chosenSizeLimitsTheEditedImage() throws Exception {
        grantStorage();
        launch();
        click(R.id.fabSettings);
        ListAdapter items = latestDialog().getListView().getAdapter();
        String[] sizes = activity.getResources().getStringArray(R.array.fileSizes);
        // Five entries are expected, each matching R.array.fileSizes in order.
        assertEquals(5, items.getCount());
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(sizes[i], items.getItem(i));
        }
        // The second entry asks for Mp2.
        shadowOf(latestDialog().getListView()).performItemClick(1);
        idle();
        click(R.id.fabEditImage);
        ShadowActivity.IntentForResult editor = pick(makeImage(3000, 2000));
        assertEquals(MegaPixels.Mp2, editor.intent.getSerializableExtra(AdobeImageIntent.EXTRA_OUTPUT_SIZE));
        runEditor(editor);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savedEdit().getPath(), bounds);
        int pixels = bounds.outWidth * bounds.outHeight;
        // 3000 × 2000 is 6,000,000 pixels, and the scaled result must lie above the Mp1 limit and
        // at most the Mp2 limit.
        assertTrue(pixels > 1000000 && pixels <= 2000000);

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        // With no network, the first back only toasts instead of reopening the picker, and the
        // second back finishes.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void explanationDialogLeadsToThePermissionAndTheEditor() throws Exception {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        // The permission is revoked after the picker opened, and the rationale flag is set, so the
        // activity shows an explanation instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        assertNull(pick(makeImage(100, 100)));
        // The explanation dialog shows only after this pause/resume and idle.
        controller.pause().resume();
        idle();
        clickButton(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button requests the permission with code 1, and granting it starts
        // the editor on the image already picked.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(EDITOR, nextStarted().requestCode);
    }

    @Test
    public void permissionRefusedAfterAPickSaysSo() throws Exception {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // Without the rationale flag, the pick goes straight to a permission request with code 1.
        assertEquals(1, pick(makeImage(100, 100)).requestCode);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_denied_toast), ShadowToast.getTextOfLatestToast());
    }
}
