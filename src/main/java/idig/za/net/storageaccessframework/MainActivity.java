/*
 * Runs a single-screen photo editing flow. A floating button checks storage write permission,
 * opens the system document picker for an image, and passes the picked Uri to the Adobe Creative
 * SDK editor at a megapixel size chosen in a settings dialog. When the editor returns a changed
 * image, its file name is mapped into the public Pictures directory, wrapped as a FileProvider
 * content Uri, loaded into the ImageView with Picasso, and offered to a share chooser.
 * Interstitial ads are requested from several entry points and shown on a counter that cycles with
 * picker launches; the counter is kept in private preferences. Dialog flags, Uris and the counter
 * survive recreation through onSaveInstanceState and onCreate, and a rationale dialog fragment
 * reaches the activity over EventBus while it is started.
 */
package idig.za.net.storageaccessframework;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.creativesdk.aviary.AdobeImageIntent;
import com.adobe.creativesdk.aviary.internal.headless.utils.MegaPixels;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate takes this activity
 * as the listener for Play services connection failures.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener{

    /**
     * Permission request code for the step just before the editor; onRequestPermissionsResult
     * sends a grant with this code straight to goAviaryEditor.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Permission request code used by the edit button; a grant with this code restarts
     * setAndStartFilePicker instead of opening the editor.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FILEPICKER_FAB = 2;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESUME = 3;
    /**
     * Activity result codes: 101 for the document picker, 102 for the image editor and 103 for the
     * invite screen. onActivityResult tells the three apart by these values and ignores 103.
     */
    private static final int FILE_PICKER_REQUEST_CODE = 101;
    private static final int AVIARY_EDITOR_REQUEST_CODE = 102;
    private static final int REQUEST_INVITE = 103;

    /**
     * selectedImageUri is the picker's result and the editor's input. displayedImageUri is the
     * editor's output, kept across recreation. shareFileUri is the FileProvider content Uri that
     * is loaded and shared; null means there is nothing to share, which displayChooser and
     * onBackPressed both test.
     */
    private Uri selectedImageUri, displayedImageUri, shareFileUri;
    private ImageView imageView;
    private FloatingActionButton fabShareImage;
    /**
     * isStartChooser is set just before the share chooser opens so that onResume shows a loaded
     * interstitial on return, and it is cleared before other outgoing activities.
     * returningWithResult defers the rationale dialog from checkAndGoAviary to onPostResume.
     */
    private boolean isStartChooser, isSettingsDialogShowing, isDeleteDialogShowing, isConfirmationDeleteDialogShowing, isAboutDialogShowing, isShareFabShowing, returningWithResult;
    private static boolean dialogConfirmRequestPermission;
    private boolean isDefaultImageShowing;
    private boolean isShowImageWithPicasso;
    /**
     * Output size in megapixels. The settings dialog only sets 1, 2, 3, 5 or 12, and
     * goAviaryEditor maps any other value to Mp0.
     */
    private int fileSize;
    /**
     * Picasso holds Target objects only weakly, so this field keeps a strong reference to the
     * current target while its load is in flight.
     */
    private MyPicassoTarget myPicassoTarget;
    private ProgressBar progressBar;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private InterstitialAd mInterstitialAd;
    private boolean isAdLoaded;
    /**
     * Drives when interstitials load and show in setAndStartFilePicker. It starts at 1 and then
     * runs 2, 3, 0, 1, and so on, with the ad shown on the step from 3. It is written to
     * preferences in each onResume and read back on a cold start.
     */
    private int adCounter;
    private AdRequest.Builder adRequestBuilder;
    private static final int MAX_INTERSTITIAL_AD_COUNTER = 4;
    private AlertDialog settingsDialog, deleteDialog, confirmationDeleteDialog, aboutDialog;
    private static final String CATEGORY_PROBLEMS = "Problems";
    /**
     * File name most recently built by getExternalPublicPicturesOutputUri; it is saved and
     * restored with the instance state.
     */
    private String latestFileName;
    private static final String EDITED_IMAGES_FOLDER = "SmartPhotoEditor";
    private static final String FILE_NAME_PREPEND = "SmartPhotoEditedImage";
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // enableAutoManage ties the client's connect and disconnect calls to this activity's
        // lifecycle and routes failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this)
                .enableAutoManage(this, this)
                .addApi(AppInvite.API)
                .build();

        isShowImageWithPicasso = false;

        returningWithResult = false;

        dialogConfirmRequestPermission = false;

        myPicassoTarget = new MyPicassoTarget();
        // Creates the public Pictures directory up front when storage is mounted. mkdirs just
        // returns false if the directory already exists.
        if(isExternalStorageWritable()){
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            path.mkdirs();
        } else {
            //alert the user that there will be no storage on this device
            Toast.makeText(MainActivity.this, "Sorry, no storage mounted. Can't save edited image", Toast.LENGTH_SHORT).show();
        }

        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.mipmap.ic_launcher);
        setSupportActionBar(toolbar);

        // setupFabs has to run before setDefaultImage, because setDefaultImage hides fabShareImage
        // through the field that setupFabs assigns. The fab listeners read mInterstitialAd only
        // when clicked, by which time buildInterStitialAd has created it.
        setupFabs();
        setDefaultImage();
        setImageViewVisible();
        buildInterStitialAd();


        // Restores state after a recreation. sharedPreferences is not assigned on this path, so
        // later code must get it again, as onResume does.
        if(savedInstanceState != null){
            isStartChooser = savedInstanceState.getBoolean("isStartChooser", isStartChooser);
            adCounter = savedInstanceState.getInt("adCounter");
            isDefaultImageShowing = savedInstanceState.getBoolean("isDefaultImageShowing");
            isSettingsDialogShowing = savedInstanceState.getBoolean("isSettingsDialogShowing");
            isAboutDialogShowing = savedInstanceState.getBoolean("isAboutDialogShowing", isAboutDialogShowing);
            isDeleteDialogShowing = savedInstanceState.getBoolean("isDeleteDialogShowing");
            isConfirmationDeleteDialogShowing = savedInstanceState.getBoolean("isConfirmationDeleteDialogShowing");
            fileSize = savedInstanceState.getInt("fileSize");
            isShareFabShowing = savedInstanceState.getBoolean("isShareFabShowing");

            // The edited picture is shown again only if at least one file named with the aviary
            // prefix is still in Pictures. If such files were deleted meanwhile, the default icon
            // is used instead.
            if(isDefaultImageShowing){
                setDefaultImage();
            } else {
                //show the actual image if we can
                if(getNumberSavedAviaryImages() < 1){
                    setDefaultImage();
                } else {
                    // The value "empty" stands for a missing key, because onSaveInstanceState
                    // writes displayedImageUri only when it is not null.
                    String uriString = savedInstanceState.getString("displayedImageUri", "empty");
                    if (!uriString.equals("empty")) {
                        setProgressbarVisible();
                        showImage(Uri.parse(uriString));
                    }
                }
            }


            latestFileName = savedInstanceState.getString("latestFileName");

            // shareFileUri may have been saved as a null string, so null is mapped back to a null
            // Uri here instead of being parsed.
            String shareFileString = savedInstanceState.getString("shareFileUriString");
            shareFileUri = shareFileString == null ? null : Uri.parse(shareFileString);

        } else{
            // This is the first time that the activity is running....
            isStartChooser = false;
            isAdLoaded = false;

            // On a first launch the counter is read from preferences. The default -1 marks "never
            // stored" and is turned into 1, the start of the ad cycle.
            sharedPreferences = getPreferences(MODE_PRIVATE);
            adCounter = sharedPreferences.getInt("adCounter", -1);
            if(adCounter == -1){
                adCounter = 1;
            }
            isDefaultImageShowing = true;
            isShareFabShowing = false;
            // The default of 1 makes goAviaryEditor pick Mp1 until the user chooses another size.
            fileSize = 1;
            isSettingsDialogShowing = false;
            isAboutDialogShowing = false;
            isDeleteDialogShowing = false;
            isConfirmationDeleteDialogShowing = false;
            shareFileUri = null;
        }
    }

    private void setupFabs() {
        FloatingActionButton fabSettings = findViewById(R.id.fabSettings);
        fabSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mInterstitialAd.isLoaded() || !mInterstitialAd.isLoading()) {
                    mInterstitialAd.loadAd(adRequestBuilder.build());
                }

                // The ad request is started before the dialog opens so that an ad may be ready
                // when a size is picked; the dialog's item listener is where it is shown.
                showSettingsAlertDialog();
            }
        });

        fabShareImage = findViewById(R.id.fabShareImage);
        fabShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mInterstitialAd.isLoaded() || !mInterstitialAd.isLoading()) {
                    mInterstitialAd.loadAd(adRequestBuilder.build());
                }

                // Any open dialog is closed before the chooser launches, and each close also
                // clears its flag so that onResume does not rebuild it.
                dismissSettingsDialog();
                dismissDeleteDialog();
                dismissConfirmationDeleteDialog();
                displayChooser();
            }
        });

        FloatingActionButton fabEditImage = findViewById(R.id.fabEditImage);
        fabEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With write permission the picker flow starts at once. Otherwise, on API 23 and
                // later, a request is made with the edit-button code so that a grant resumes this
                // same flow. Earlier releases make no request here.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    setAndStartFilePicker();

                } else {
                    //request permission to write to external storage
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FILEPICKER_FAB);
                    }
                }
            }
        });
    }

    /**
     * Advances the ad cycle and then opens the picker. Trace from 1: the first call makes 2; the
     * second sees 2, requests an ad and makes 3; the third sees 3, shows the ad if one is loaded
     * and resets to 0; the fourth makes 1.
     */
    private void setAndStartFilePicker() {
        if(adCounter == 2){
            if (!mInterstitialAd.isLoaded() || !mInterstitialAd.isLoading()) {
                mInterstitialAd.loadAd(adRequestBuilder.build());
            }
        }

        if(adCounter >= 3){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            // The reset happens whether or not an ad was actually loaded and shown, so a missed ad
            // is not retried until the next cycle.
            adCounter = 0;
        } else {
            adCounter++;
        }

        //dismiss any dialogs
        dismissSettingsDialog();
        dismissDeleteDialog();
        dismissConfirmationDeleteDialog();

        //now start the filepicker
        startFilePicker();
    }

    /**
     * The activity is registered only from onStart to onStop, so a GetPermissionEvent posted by
     * the dialog fragment is delivered only while the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Register to EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister to EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives the event posted by the OK button of MyDialogFragment.
     */
    @Subscribe
    public void onGetPermissionEvent(GetPermissionEvent getPermissionEvent) {
        // Only an event whose isGranted() is true leads to a request. Its result code sends a
        // grant straight on to the editor with the already picked selectedImageUri.
        if (getPermissionEvent.isGranted()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Returns Pictures/SmartPhotoEditor and creates it if it is missing. The File is returned even
     * when mkdirs fails; it stays null only if building it threw a NullPointerException, which is
     * caught and ignored.
     */
    private File getExternalStoragePublicPicturesFileDirectoryObject() {
        File file = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), EDITED_IMAGES_FOLDER);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    file.isDirectory();
                }
            }
        } catch (NullPointerException e) {

        }
        return file;

    }

    /**
     * The ad unit id comes from a string resource. The one AdRequest.Builder created here is
     * reused for every loadAd call in this class, and onAdLoaded is the only listener callback
     * that changes any state.
     */
    private void buildInterStitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_live_ad_id));
        adRequestBuilder = new AdRequest.Builder();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isAdLoaded = true;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * cancel also fires any cancel listener on the dialog. The flag is cleared only when a dialog
     * was ever created.
     */
    private void dismissSettingsDialog(){
        if(settingsDialog != null){
            settingsDialog.cancel();
            isSettingsDialogShowing = false;
        }
    }

    private void dismissDeleteDialog(){
        if(deleteDialog != null){
            deleteDialog.cancel();
            isDeleteDialogShowing = false;
        }
    }

    private void dismissConfirmationDeleteDialog(){
        if(confirmationDeleteDialog != null){
            confirmationDeleteDialog.cancel();
            isConfirmationDeleteDialogShowing = false;
        }
    }

    /**
     * This method and setImageViewVisible switch between the progress bar and the image so that
     * exactly one of them is on screen.
     */
    private void setProgressbarVisible(){
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    private void setImageViewVisible(){
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the icon state and hides sharing. The two-argument getDrawable that takes a theme
     * exists from Lollipop on, so older releases use the deprecated one-argument form.
     */
    @SuppressWarnings("deprecation")
    private void setDefaultImage(){
        isDefaultImageShowing = true;
        fabShareImage.setVisibility(View.INVISIBLE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.smart_editor_icon, getTheme()));
        }else{
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.smart_editor_icon));
        }
    }

    /**
     * Records whether the settings dialog is open at pause time; onResume reads this flag to
     * rebuild the dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (settingsDialog != null && settingsDialog.isShowing()) {
            isSettingsDialogShowing = true;
        } else {
            isSettingsDialogShowing = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mInterstitialAd.isLoaded() || !mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(adRequestBuilder.build());
        }
        
        // Shows an interstitial once after a return from the share chooser, and only if one is
        // loaded. If none is loaded, the flag stays set and a later resume tries again.
        if(isStartChooser){
            if(mInterstitialAd.isLoaded()){
                isStartChooser = false;
                mInterstitialAd.show();
            }
        }

        if(isDefaultImageShowing){
            fabShareImage.setVisibility(View.INVISIBLE);
        }

        // These flags come from saved state or onPause, so dialogs open before a recreation are
        // rebuilt here; one that is still showing is not built again.
        if(isSettingsDialogShowing && (settingsDialog == null || !settingsDialog.isShowing())){
            showSettingsAlertDialog();
        }

        if(isDeleteDialogShowing && (deleteDialog == null || !deleteDialog.isShowing())){
            showDeleteDialog();
        }

        if(isConfirmationDeleteDialogShowing && (confirmationDeleteDialog == null || !confirmationDeleteDialog.isShowing())){
            showConfirmationDeleteDialog();
        }

        if(isAboutDialogShowing && (aboutDialog == null || !aboutDialog.isShowing())){
            showAboutDialog();
        }

        //get sharedPreference editor
        sharedPreferences = getPreferences(MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putInt("adCounter", adCounter);
        sharedPreferencesEditor.apply();
    }

    /**
     * Showing a DialogFragment needs a fragment transaction. A commit made during onActivityResult
     * can come before the fragment state is restored, so the dialog is deferred until the activity
     * has fully resumed.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(returningWithResult){
            showDialog();
            returningWithResult = false;
        }
    }

    /**
     * Counts plain files directly in public Pictures whose name up to the first '-' is exactly
     * "aviary". For example, "aviary-123.jpg" counts, while "aviary.jpg" splits to a single
     * element that does not match. Subfolders are skipped, and an unreadable folder, for which
     * listFiles returns null, gives 0.
     */
    private int getNumberSavedAviaryImages(){
        int totalSavedAviaryImages = 0;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] listFiles = file.listFiles();
        if(listFiles != null){
            for(int i = 0; i < listFiles.length; i++){
                if (listFiles[i].isDirectory() == false) {
                    String[] splitFileName = listFiles[i].getName().split("-");
                    if (splitFileName[0].equals("aviary")) {
                        totalSavedAviaryImages++;
                    }
                }
            }
        }

        return totalSavedAviaryImages;
    }

    /**
     * List items map by index to sizes 0→1, 1→2, 2→3, 3→5 and 4→12 megapixels, so the order of the
     * fileSizes array resource has to match. Any other index leaves fileSize unchanged.
     */
    private void showSettingsAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pick_file_size)
                .setItems(R.array.fileSizes, new DialogInterface.OnClickListener() {
                    String CATEGORY_FILE_SIZE = "File_size";
                    public void onClick(DialogInterface dialog, int which) {
                        isSettingsDialogShowing = false;
                        switch(which){
                            case 0:
                                fileSize = 1;
                                break;
                            case 1:
                                fileSize = 2;
                                break;
                            case 2:
                                fileSize = 3;
                                break;
                            case 3:
                                fileSize = 5;
                                break;
                            case 4:
                                fileSize = 12;
                                break;
                        }

                        // display the ad after a client choses their file size
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
        // The dialog is kept in a field so the dismiss helpers, onPause and onSaveInstanceState
        // can query or cancel it.
        settingsDialog = builder.create();
        settingsDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("isStartChooser", isStartChooser);
        savedInstanceState.putInt("adCounter", adCounter);
        savedInstanceState.putBoolean("isDefaultImageShowing", isDefaultImageShowing);
        savedInstanceState.putInt("fileSize", fileSize);
        // isShown is false when the button or any of its ancestors is not visible, so the saved
        // value reflects what was really on screen.
        savedInstanceState.putBoolean("isShareFabShowing", fabShareImage.isShown());
        if(displayedImageUri != null) {
            savedInstanceState.putString("displayedImageUri", displayedImageUri.toString());
        }
        savedInstanceState.putString("shareFileUriString", shareFileUri == null ? null : shareFileUri.toString());

        if(latestFileName != null) {
            savedInstanceState.putString("latestFileName", latestFileName);
        }

        //save dialogs showing
        if(settingsDialog != null){
            savedInstanceState.putBoolean("isSettingsDialogShowing", settingsDialog.isShowing());
        }

        if(deleteDialog != null){
            savedInstanceState.putBoolean("isDeleteDialogShowing", deleteDialog.isShowing());
        }

        if(confirmationDeleteDialog != null){
            savedInstanceState.putBoolean("isConfirmationDeleteDialogShowing", confirmationDeleteDialog.isShowing());
        }

        if(aboutDialog != null){
            savedInstanceState.putBoolean("isAboutDialogShowing", aboutDialog.isShowing());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Hides the delete item when there are no aviary files, no write permission, or no mounted
     * storage. No branch makes it visible, so it shows only as inflated when all three checks
     * pass. invalidateOptionsMenu after an edit or a delete runs these checks again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        MenuItem deleteSavedEditedImagesMenuItem = menu.findItem(R.id.menu_delete_edited_files);

        if(getNumberSavedAviaryImages() < 1){
            deleteSavedEditedImagesMenuItem.setVisible(false);
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                deleteSavedEditedImagesMenuItem.setVisible(false);
            } else {
                if(!isExternalStorageWritable()){
                    deleteSavedEditedImagesMenuItem.setVisible(false);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Unknown item ids return false, so the caller knows the click was not consumed here.
        boolean handled = true;

        switch(id) {
            case R.id.menu_developer:

                String urlString = "http://www.devsite.example/";
                openWebpage(urlString);
                break;

            case R.id.menu_more_apps:

                urlString = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                openWebpage(urlString);

                break;

            case R.id.menu_about:

                showAboutDialog();

                break;

            case R.id.menu_share_app:
                shareApp();

                break;

            case R.id.menu_help:

                urlString = "http://www.devsite.example/index.php/articles/smart-photo-editor-help.html";
                openWebpage(urlString);

                break;

            case R.id.menu_delete_edited_files:

                // The ad request starts when the delete flow opens; deleteSavedAviaryFiles shows
                // the ad after the final confirmation.
                if (!mInterstitialAd.isLoaded() || !mInterstitialAd.isLoading()) {
                    mInterstitialAd.loadAd(adRequestBuilder.build());
                }

                showDeleteDialog();

                break;

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Opens the App Invite screen with an HTML email and a deep link. The link joins the apn, amv,
     * ad, al and afl values as query pairs, and dynamicLinksStuff reads the al value back out of
     * the text between "&al=" and "&afl=".
     */
    private void shareApp() {
        String DOMAIN = "https://APP_ID_PLACEHOLDER.app.goo.gl/";
        String apn = "idig.za.net.storageaccessframework";
        String amv = "1";
        String ad = "0";
        String al = "mainActivity";
        String afl = "http://www.devsite.example/";

        String link = DOMAIN + "?link=apn="+apn+"&amv="+amv+"&ad="+ad+"&al="+al+"&afl="+afl;

        // The resource text holds literal backslash-n pairs, which are turned into HTML line
        // breaks for the email body.
        String appBlurb = getResources().getString(R.string.appBlurb).replace("\\n", "<br>");
        String shareAppEmailIntro = getResources().getString(R.string.shareAppEmailIntro);

        String invitationHtml = "<html>\n" +
                "<head>\n" +
                "  <meta content=\"text/html; charset=ISO-8859-1\"\n" +
                " http-equiv=\"content-type\">\n" +
                "  <title>Firebase_invites_app_email</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "Hi<br>\n" +
                "<br>\n" +
                "" + shareAppEmailIntro + "<br>\n" +
                "<br>\n" +
                "<i>" + appBlurb + "</i><br>\n" +
                "<br><img style=\"width: 300px; height: 38px;\" alt=\"Smart Photo Editor\"" +
                "src=\"https://firebasestorage.googleapis.com/v0/b/PROJECT_ID_PLACEHOLDER.appspot.com/" +
                "o/share_app_image.jpg?alt=media&token=DOWNLOAD_TOKEN_PLACEHOLDER\"><br><br>\n" +
                "<br>\n" +
                "<a href=\"%%APPINVITE_LINK_PLACEHOLDER%%\">"
                + getResources().getString(R.string.getAppNow)
                + "</a><br>\n" +
                "<br>\n" +
                "</body>\n" +
                "</html>\n";

        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setEmailSubject(getResources().getString(R.string.shareAppEmailSubject))
                .setEmailHtmlContent(invitationHtml)
                .setDeepLink(Uri.parse(link))
                .build();
        // The result comes back under code 103, which onActivityResult deliberately leaves
        // unhandled.
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * The message is "Version 2" followed by the about text. Cancel goes through
     * dismissAboutDialog so that the flag is cleared and onResume does not reopen the dialog.
     */
    private void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Chain together various setter methods to set the dialog characteristics
        String version = "2";
        String message = "Version " + version;
        message += getResources().getString(R.string.about_message);

        builder.setTitle(R.string.about_dialog_title)
                .setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismissAboutDialog();
                    }
                });

        // Get the AlertDialog from create
        aboutDialog = builder.create();
        aboutDialog.show();
    }

    private void dismissAboutDialog(){
        if(aboutDialog != null){
            aboutDialog.cancel();
            isAboutDialogShowing = false;
        }
    }

    /**
     * This is the first of two steps. Delete opens the final confirmation before cancelling this
     * dialog, and only the second dialog removes any files.
     */
    private void showDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog_title)
                .setMessage(R.string.delete_dialog_message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismissDeleteDialog();
                    }
                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        showConfirmationDeleteDialog();
                        dismissDeleteDialog();
                    }
                });

        // Get the AlertDialog from create()
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    private void showConfirmationDeleteDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_dialog_title)
                .setMessage(R.string.delete_dialog_final_message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismissConfirmationDeleteDialog();
                    }
                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    // Deletes the files, returns the view to the default icon, and then closes the
                    // dialog.
                    public void onClick(DialogInterface dialogInterface, int which) {
                        deleteSavedAviaryFiles();
                        setDefaultImage();
                        dismissConfirmationDeleteDialog();
                    }
                });

        // Get the AlertDialog from create()
        confirmationDeleteDialog = builder.create();
        confirmationDeleteDialog.show();
    }

    /**
     * Uses the same "aviary" name rule as getNumberSavedAviaryImages. For each file removed, the
     * matching MediaStore row, found by its _data path, is also deleted so that gallery apps stop
     * listing it. Resolver errors are printed and the loop goes on.
     */
    private void deleteSavedAviaryFiles(){
        int totalSavedAviaryImagesDeleted = 0;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if(file != null) {
            File[] listFiles = file.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].isDirectory() == false) {
                    String[] splitFileName = listFiles[i].getName().split("-");
                    if (splitFileName[0].equals("aviary")) {
                        if (listFiles[i].delete()) {
                            // Only successful deletes are counted, so the toast reports files
                            // actually removed. A count of 0 skips the toast and the menu refresh.
                            totalSavedAviaryImagesDeleted++;
                            try {
                                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{listFiles[i].getPath()});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if(totalSavedAviaryImagesDeleted > 0){
            fabShareImage.setVisibility(View.INVISIBLE);
            Toast.makeText(MainActivity.this, totalSavedAviaryImagesDeleted + " images deleted", Toast.LENGTH_SHORT).show();
            invalidateOptionsMenu();
        }

        // The interstitial is shown whenever one is loaded, even if nothing was deleted.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Clears isStartChooser so that returning from the browser does not trigger the chooser ad in
     * onResume.
     */
    private void openWebpage(String urlString){
        Intent webPageIntent = new Intent(Intent.ACTION_VIEW);
        webPageIntent.setData(Uri.parse(urlString));
        //prevent the ad from displaying onResume from browser
        isStartChooser = false;
        startActivity(webPageIntent);
    }

    /**
     * ACTION_OPEN_DOCUMENT goes through the Storage Access Framework picker, and the result comes
     * back under FILE_PICKER_REQUEST_CODE.
     */
    public void startFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as
        // a file (as opposed to a list of contacts or timezones).
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // Filter to show only images, using the image MIME data type.
        intent.setType("image/*");

        // Without an active connection, the picker is not opened and only a toast appears.
        // isShowImageWithPicasso is cleared here and by a back press.
        if(isConnectedToNetwork()) {
            isShowImageWithPicasso = false;
            isStartChooser = false;
            startActivityForResult(intent, FILE_PICKER_REQUEST_CODE);
        } else {
            Toast.makeText(MainActivity.this, "No network connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true if network connection is available
     */
    private boolean isConnectedToNetwork() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline.
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Handles the results from the file picker and the image editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        // Dispatches on request code. A picker result leads to the permission check and then the
        // editor; an editor result leads to display or reset.
        if (requestCode == REQUEST_INVITE) {
            // invitation results are not handled
        } else if (requestCode == FILE_PICKER_REQUEST_CODE) {
            // The result data contains a URI for the document or directory that
            // the user selected.
            if (resultCode == RESULT_OK) {

                if (resultData != null) {
                    selectedImageUri = resultData.getData();
                    if (selectedImageUri != null) {
                        checkAndGoAviary(); //our next step before showing image in aviary
                    }
                }
            } else {
                // A cancelled or failed pick puts the default icon back and marks that state so
                // onBackPressed treats the screen as empty.
                imageView.setImageResource(R.drawable.smart_editor_icon);
                isDefaultImageShowing = true;
            }
        } else if (requestCode == AVIARY_EDITOR_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle extra = resultData.getExtras();
                if (extra != null) {
                    // Reads the editor's "bitmap-changed" extra. When it is true, the result's
                    // data Uri names the newly saved image, which is then loaded and made
                    // shareable.
                    boolean changed = extra.getBoolean("bitmap-changed");
                    if (changed) {
                        //update the options menu
                        invalidateOptionsMenu();
                        setProgressbarVisible();
                        showImage(resultData.getData());
                        fabShareImage.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(MainActivity.this, "Image not edited", Toast.LENGTH_SHORT).show();
                        setDefaultImage();
                        setImageViewVisible();
                        fabShareImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Sorry, there seems to be a problem. No valid uri.", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Image not edited", Toast.LENGTH_SHORT).show();
                // Cancelling the editor reopens the picker, so the user goes straight back to
                // choosing an image.
                startFilePicker();
            }
        }
    }

    /**
     * Turns fileSize into the editor's MegaPixels value; for example, 5 gives Mp5 and an
     * unexpected 4 gives Mp0. saveWithNoChanges(false) means an untouched image is not saved,
     * which onActivityResult's "Image not edited" branch handles. The output is JPEG at quality
     * 100.
     */
    private void goAviaryEditor(){

        MegaPixels mpSize = null;

        switch(fileSize){
            case 1:
                mpSize = MegaPixels.Mp1;
                break;
            case 2:
                mpSize = MegaPixels.Mp2;
                break;
            case 3:
                mpSize = MegaPixels.Mp3;
                break;
            case 5:
                mpSize = MegaPixels.Mp5;
                break;
            case 12:
                mpSize = MegaPixels.Mp12;
                break;
            default:
                mpSize = MegaPixels.Mp0;
                break;
        }

        Intent imageEditorIntent = new AdobeImageIntent.Builder(this)
                .saveWithNoChanges(false)
                .setData(selectedImageUri)
                .withOutputFormat(Bitmap.CompressFormat.JPEG)
                .withOutputSize(mpSize)
                .withOutputQuality(100) // this is the level of image compression
                .build();

        //prevent the ad from displaying onResume from aviary
        isStartChooser = false;

        startActivityForResult(imageEditorIntent, AVIARY_EDITOR_REQUEST_CODE);
    }

    /**
     * Build an output Uri for the returned image
     */
    private Uri getExternalPublicPicturesOutputUri(){
        Uri uri = null;
        File editedImageFolder = getExternalStoragePublicPicturesFileDirectoryObject();
        if (editedImageFolder != null) {
            // Create an image file name based on current date and time.
            latestFileName = FILE_NAME_PREPEND + "_" + getDateTimeStamp() + ".jpg";
            try{
                File file = new File(editedImageFolder, latestFileName);
                if(file != null) {
                    uri = Uri.fromFile(file);

                }
            } catch (NullPointerException e){
                e.printStackTrace();
            }
        }

        return uri;
    }

    /**
     * Builds a timestamped file Uri in the public pictures folder
     * @return outputFileUri
     */
    private Uri getExternalPublicPicturesOutputFileUri()
    {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        path.mkdirs();
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        Date now=new Date();
        String fileName = "SmartPhoto_" + formatter.format(now) + ".png";
        File editedImageFolderFile = new File(path, fileName);
        Uri outputFileUri = Uri.fromFile(editedImageFolderFile);
        return outputFileUri;
    }

    /**
     * Checks if external storage is available for read and write
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * The order matters. The state flags are set first so onBackPressed and onSaveInstanceState
     * see an image as shown, the raw editor Uri is kept for restoration, and Picasso loads the
     * derived content Uri rather than the editor's Uri.
     */
    private void showImage(Uri imageUri){
        isDefaultImageShowing = false;
        isShowImageWithPicasso = true;

        displayedImageUri = imageUri;

        shareFileUri = getShareImageUri(imageUri);

        showImageUsingPicasso(shareFileUri);
    }

    /**
     * Keeps only the last path segment of the editor's Uri and assumes that the file sits directly
     * in public Pictures. For example, a Uri ending in "aviary-1.jpg" maps to
     * Pictures/aviary-1.jpg. FileProvider.getUriForFile throws IllegalArgumentException when the
     * path is outside the provider's configured roots.
     */
    private Uri getShareImageUri(Uri sourceImageUri){

        //file name to use
        String editedImageFileName = sourceImageUri.getLastPathSegment();
        String editedImageFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + editedImageFileName;
        File editedImageFile = new File(editedImageFilePath);

        // add the file to a fileprovider so that we can have access to image for sharing
        Uri shareImageContentUri = FileProvider.getUriForFile(this, "net.za.idig.fileprovider", editedImageFile);
        return shareImageContentUri;
    }



    /**
     * A new target is made for each load. With a Target, Picasso hands the placeholder drawable to
     * onPrepareLoad and the error drawable to onBitmapFailed, instead of setting them on a view
     * itself.
     */
    private void showImageUsingPicasso(Uri shareImageContentUri) {
        //load the edited image into the image view and display it
        myPicassoTarget = new MyPicassoTarget(); //our custom picasso target

        Picasso.with(MainActivity.this)
                .load(shareImageContentUri)
                .placeholder(R.drawable.bee)

                .error(R.drawable.oh_dear)

                .into(myPicassoTarget);
    }

    /**
     * Receives Picasso's callbacks on the main thread and updates the views and the share button
     * directly.
     */
    private class MyPicassoTarget implements Target {
        public MyPicassoTarget(){

        }
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            //show share fab only if there are saved edited images
            if(getNumberSavedAviaryImages() < 1){
                fabShareImage.setVisibility(View.INVISIBLE);
            } else {
                fabShareImage.setVisibility(View.VISIBLE);
            }

            // loaded bitmap is here (bitmap)
            imageView.setImageBitmap(bitmap);
            setImageViewVisible();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            fabShareImage.setVisibility(View.INVISIBLE);
            // Shows the error drawable and hides sharing, because the content Uri could not be
            // decoded.
            imageView.setImageDrawable(errorDrawable);
            setImageViewVisible();
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
            // The placeholder drawable is ignored here; the progress bar is shown until the bitmap
            // or the error arrives.
            setProgressbarVisible();
        }

    }

    /**
     * Decodes an image off the main thread as an alternative to Picasso; the work is done by
     * ImageLoadingAsyncTask.
     */
    private void showImageUsingAsyncTask(Context context, Uri shareImageContentUri){
        ImageLoadingAsyncTask imageLoadingAsyncTask = new ImageLoadingAsyncTask(context, shareImageContentUri);
        imageLoadingAsyncTask.execute(shareImageContentUri);
    }

    private class ImageLoadingAsyncTask extends AsyncTask<Uri, Void, Bitmap> {
        private final Context context;
        private final Uri uri;

        public ImageLoadingAsyncTask(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            // Uses the Uri's string form as a file path. BitmapFactory.decodeFile returns null
            // when nothing can be decoded at that path, and setImageBitmap(null) in onPostExecute
            // then clears the view.
            File editedImageFile = new File(String.valueOf(uris[0]));
            Bitmap bitmap = BitmapFactory.decodeFile(editedImageFile.toString());
            return bitmap;
        }

        /**
         * Runs on the main thread after the decode, so it may touch views. It applies the same
         * share-button rule as MyPicassoTarget.
         */
        @Override protected void onPostExecute(Bitmap bitmap) {
            //show share fab only if there are saved edited images
            if(getNumberSavedAviaryImages() < 1){
                fabShareImage.setVisibility(View.INVISIBLE);
            } else {
                fabShareImage.setVisibility(View.VISIBLE);
            }

            // loaded bitmap is here...
            imageView.setImageBitmap(bitmap);
            setImageViewVisible();
        }
    }

    /**
     * The MIME type is looked up through the content resolver for the FileProvider Uri.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app open the stream. If no app can handle
     * the intent, nothing launches and isStartChooser stays unchanged.
     */
    private void displayChooser() {

        if(shareFileUri == null){
            Toast.makeText(MainActivity.this, "Sorry, no image to share!", Toast.LENGTH_SHORT).show();
        } else {
            Intent shareIntent = ShareCompat.IntentBuilder.from(MainActivity.this).setType(getContentResolver().getType(shareFileUri)).setStream(shareFileUri).getIntent();
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                //prevent the ad from displaying onPause -> onResume from chooser
                isStartChooser = true;
                startActivity(shareIntent);
            }
        }
    }

    /**
     * Joins year, month, day of month, 12-hour hour, minute and second with underscores and
     * colons. MONTH is zero-based, and the literal "1" is placed right after it, so a MONTH of 0
     * gives "01" and 10 gives "101". HOUR gives the same value for morning and evening times.
     */
    private String getDateTimeStamp(){
        // Builds a time stamp from the calendar fields
        String timeStamp = "";
        Calendar calendarInstance = Calendar.getInstance(TimeZone.getDefault());
        int year = calendarInstance.get(Calendar.YEAR);
        int month = calendarInstance.get(Calendar.MONTH);//0 -->11
        int day = calendarInstance.get(Calendar.DAY_OF_WEEK);
        day = calendarInstance.get(Calendar.DAY_OF_MONTH);
        int hour = calendarInstance.get(Calendar.HOUR);
        int minute = calendarInstance.get(Calendar.MINUTE);
        int second = calendarInstance.get(Calendar.SECOND);

        timeStamp = year + "_" + month + "1" + "_" + day + "_" + hour + ":" + minute + ":" + second;

        return timeStamp;
    }

    /**
     * Play services connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Closes any dialog first, then chooses by state. With an image shown, it clears the share Uri
     * and reopens the picker, which also advances the ad cycle. With the default icon and nothing
     * to share, it finishes. With the default icon but a share Uri, the normal back action runs.
     * In any other state the press does nothing more.
     */
    @Override
    public void onBackPressed() {
        //dismiss any dialogs
        dismissSettingsDialog();
        dismissDeleteDialog();
        dismissConfirmationDeleteDialog();

        //handle special cases
        if (isShowImageWithPicasso) {
            isShowImageWithPicasso = false;
            shareFileUri = null;
            isDefaultImageShowing = true;
            setAndStartFilePicker();
        } else if (isDefaultImageShowing && shareFileUri == null) {
            finish();
        } else if (isDefaultImageShowing && shareFileUri != null){
            super.onBackPressed();
        }
    }

    @TargetApi(23)
    private void checkAndGoAviary() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            boolean permissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // This is true when the user has denied the permission before. The rationale dialog is
            // then deferred to onPostResume, because this call comes from onActivityResult.
            if (permissionRationale) {
                //user has denied this permission previously, so show the explanation dialog onPostResume
                returningWithResult = true;
            }
            else {
                // No explanation needed, we can request the permission.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);

                // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            goAviaryEditor();
        }
    }

    /**
     * Other request codes, including MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_ON_RESUME, fall
     * out of the switch with no action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: { //Programmatically Requesting Permissions
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goAviaryEditor();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.permission_denied_toast), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_FILEPICKER_FAB: { //Programmatically Requesting Permissions
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAndStartFilePicker();

                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.permission_denied_toast), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Shows the rationale as a fragment tagged "dialog" so that the fragment manager recreates it
     * after a configuration change.
     */
    void showDialog() {
        DialogFragment newFragment = MyDialogFragment.newInstance();
        newFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Created in fragment so we get dismiss for free.
     */
    public static class MyDialogFragment extends DialogFragment {

        static MyDialogFragment newInstance() {
            return new MyDialogFragment();
        }

        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Grant permission to access storage")
                    .setMessage(getString(R.string.permission_explanation_dialog))

                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Goes to onGetPermissionEvent if the activity is registered.
                                    // When the activity is stopped, there is no subscriber and the
                                    // event is dropped.
                                    EventBus.getDefault().post(new GetPermissionEvent(true));
                                }
                            }
                    )
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .create();
        }
    }

    /**
     * Builds its own auto-managed client and asks App Invite for any pending invitation without
     * auto-launching its deep link. On success, it cuts the al value out of the link; for the link
     * built in shareApp, the text between "&al=" and "&afl=" is "mainActivity".
     */
    private void dynamicLinksStuff(){
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        boolean autoLaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(@NonNull AppInviteInvitationResult result) {

                                if (result.getStatus().isSuccess()) {
                                    // Extract deep link from Intent
                                    Intent intent = result.getInvitationIntent();
                                    String deepLink = AppInviteReferral.getDeepLink(intent);
                                    // start points just past "&al=" and end at the start of
                                    // "&afl=", so substring returns only the al value.
                                    int start = deepLink.indexOf("&al=") + "&al=".length();
                                    int end = deepLink.indexOf("&afl=");
                                    String apLink = deepLink.substring(start, end);

                                    if(apLink.equals("mainActivity")){
                                    }

                                }
                            }
                        });
    }
}
