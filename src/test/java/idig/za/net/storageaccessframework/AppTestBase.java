/*
 * Shared base for the Robolectric tests. layOutHost runs before each test to mark storage as
 * mounted and to empty library statics left over from earlier tests. A test calls grantStorage if
 * needed, then launch, then drives the UI with click and clickMenu, which idle the main looper so
 * posted work has run before the asserts. The picker and editor round trip is chained: pick
 * answers the open document request and returns whatever the activity started next, and runEditor
 * runs the editor on that intent and hands its result back. The controller and activity fields are
 * shared, and a test must reassign activity after a recreate.
 */
package idig.za.net.storageaccessframework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.adobe.creativesdk.aviary.AdobeImageEditorActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The host laid out like a device (storage mounted, public folders under the external storage root)
 * and the host's part of each job: the picker's answer, running the editor, granting permissions.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * pick and runEditor assert these request codes, so they must match the codes MainActivity
     * uses for the document picker and the editor.
     */
    protected static final int PICKER = 101, EDITOR = 102;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void layOutHost() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider and Picasso keep state in statics that outlive one test's application.
        clearStatic(FileProvider.class, "sCache");
        // Setting the Picasso singleton to null makes the next lookup build a new instance for
        // this test's application, not one tied to a context from an earlier test.
        clearStatic(Picasso.class, "singleton");
    }

    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        if (field.get(null) instanceof Map) {
            ((Map<?, ?>) field.get(null)).clear();
        } else {
            field.set(null, null);
        }
    }

    protected MainActivity launch() {
        // setup() drives create, start, postCreate, resume and visible, so the activity is resumed
        // and its menu and views exist when launch returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected void grantStorage() {
        // The permission is granted on the application shadow, so it must be called before the
        // code that checks it, which for most tests means before launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper, not delayed ones, which is why
        // waitForPicasso advances the clock instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ShadowActivity.IntentForResult nextStarted() {
        // This consumes the recorded intent and gives null when nothing more was started, and
        // several tests assert on that null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    protected void click(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    protected void clickMenu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    protected static AlertDialog latestDialog() {
        // The cast throws if the latest dialog is not the support AlertDialog, and the result is
        // null if no dialog has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void clickButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** A JPEG of the given size, as the document picker would hand it back. */
    protected Uri makeImage(int width, int height) throws Exception {
        // The file name includes the size, so two images of the same size in one test overwrite
        // the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked-" + width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap saved as JPEG at quality 90; only its width and height
            // matter to the editor and the asserts.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the open picker with the image and returns the intent MainActivity then started. */
    protected ShadowActivity.IntentForResult pick(Uri image) {
        ShadowActivity.IntentForResult picker = nextStarted();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(PICKER, picker.requestCode);
        // The result is matched to the started picker intent, so the activity's onActivityResult
        // receives the PICKER code with the image as data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        // This is the editor intent, or a permission request if storage was revoked, or null if
        // the activity showed an explanation instead.
        return nextStarted();
    }

    /** Runs the editor on the intent MainActivity started and hands its result back. */
    protected void runEditor(ShadowActivity.IntentForResult editor) {
        assertEquals(EDITOR, editor.requestCode);
        // Only create() runs, because the editor does all its work in onCreate and finishes there,
        // and its shadow then holds the result code and intent.
        AdobeImageEditorActivity editorActivity = Robolectric.buildActivity(AdobeImageEditorActivity.class, editor.intent).create().get();
        shadowOf(activity).receiveResult(editor.intent, shadowOf(editorActivity).getResultCode(), shadowOf(editorActivity).getResultIntent());
        idle();
    }

    /** Picasso hands its result on in a delayed batch on the main looper. */
    protected void waitForPicasso() throws InterruptedException {
        // At most 40 rounds, each a 25 ms real sleep so Picasso's background decode can finish
        // plus 250 ms of looper time, which is 1 s real and 10 s virtual in all. The loop stops as
        // soon as the progress bar is no longer visible.
        for (int i = 0; i < 40 && activity.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Launches with the permission granted and edits a picked image of the given size. */
    protected void launchAndEdit(int width, int height) throws Exception {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        runEditor(pick(makeImage(width, height)));
        waitForPicasso();
    }

    /** The resource the image view's drawable came from; -1 for a loaded bitmap. */
    protected int shownDrawable() {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId();
    }

    protected static int adsShown() {
        // Ads are counted from the log, not from the screen, so this only sees ads the app logs
        // under that exact tag.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
