/*
 * Tests two behaviours of the activity through the AppTestBase helpers: the share-app menu item,
 * and when interstitial ads appear. The share-app item must start an invitation for result whose
 * extras are built from string resources. A shown ad is counted by adsShown as one log entry under
 * the InterstitialAd tag. The pick counter is read back from the activity's private preferences
 * under adCounter.
 */
package idig.za.net.storageaccessframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.appinvite.AppInviteInvitation;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Inviting friends and the interstitial schedule. */
public class AdsAndInviteTest extends AppTestBase {

    @Test
    public void inviteStartsTheInvitationWithItsContent() {
        launch();
        clickMenu(R.id.menu_share_app);
        ShadowActivity.IntentForResult started = nextStarted();
        // 103 sits next to PICKER 101 and EDITOR 102 in AppTestBase, so each result the activity
        // receives can be told apart by its code.
        assertEquals(103, started.requestCode);
        Intent invite = started.intent;
        assertEquals(activity.getString(R.string.invitation_title), invite.getStringExtra(AppInviteInvitation.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.invitation_message), invite.getStringExtra(AppInviteInvitation.EXTRA_MESSAGE));
        assertEquals(activity.getString(R.string.shareAppEmailSubject), invite.getStringExtra(AppInviteInvitation.EXTRA_EMAIL_SUBJECT));
        String html = invite.getStringExtra(AppInviteInvitation.EXTRA_EMAIL_CONTENT);
        assertTrue(html.contains(activity.getString(R.string.shareAppEmailIntro)));
        // In Java source, "\\n" is a backslash followed by n, not a line break, so the blurb is
        // expected to hold those two characters and the email body to turn each pair into <br>,
        // wrapped in italics.
        assertTrue(html.contains("<i>" + activity.getString(R.string.appBlurb).replace("\\n", "<br>") + "</i>"));
        assertTrue(html.contains(activity.getString(R.string.getAppNow) + "</a>"));
        // Only a fragment of the deep link is checked, so the rest of the link can change without
        // failing this test.
        assertTrue(invite.getStringExtra(AppInviteInvitation.EXTRA_DEEP_LINK).contains("&al=mainActivity&afl="));
    }

    @Test
    public void adShowsOnTheThirdPickAndAfterASizeChoice() {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        click(R.id.fabEditImage);
        // Two picks leave the count at zero, and the third pick shows the first ad.
        assertEquals(0, adsShown());
        click(R.id.fabEditImage);
        assertEquals(1, adsShown());
        controller.pause().resume();
        // After the ad and a pause/resume cycle, the stored counter is 0, so the count starts
        // again after each ad.
        assertEquals(0, activity.getPreferences(MainActivity.MODE_PRIVATE).getInt("adCounter", -1));

        click(R.id.fabSettings);
        // With the counter just reset to 0, picking the fourth size entry still shows an ad, so a
        // size choice does not wait for the pick count.
        shadowOf(latestDialog().getListView()).performItemClick(3);
        idle();
        assertEquals(2, adsShown());
    }

    @Test
    public void counterSavedOnResumeIsReadAtTheNextLaunch() {
        grantStorage();
        launch();
        click(R.id.fabEditImage);
        click(R.id.fabEditImage);
        // The full teardown saves the count of two picks, and the fresh launch reads it back, so a
        // single further pick is the third and shows an ad.
        controller.pause().resume().pause().stop().destroy();
        launch();
        click(R.id.fabEditImage);
        assertEquals(1, adsShown());
    }
}
