/*
 * Runs as a test method but is an entry point, not a check. It resolves the launcher activity from
 * the manifest the same way the Android launcher does and builds it on the host set up by
 * AppTestBase. It then prints the application class, the activity and its title, and the tree of
 * shown views with their resource ids and texts.
 */
package idig.za.net.storageaccessframework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README), not a test: launches the app as the Android launcher does, on the
 * host laid out like a device, and prints what the screen holds.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null if the manifest declares no launcher activity, and the next
        // line would then throw.
        ResolveInfo launcherActivity = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(launcherActivity.activityInfo.packageName, launcherActivity.activityInfo.name);
        // The class is loaded by the resolved name, so this follows whatever the manifest declares
        // as the launcher activity.
        Activity started = Robolectric.buildActivity(Class.forName(launcherActivity.activityInfo.name)
                .asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Application: " + started.getApplication().getClass().getName());
        System.out.println("Activity: " + started.getClass().getName() + " (resumed, titled \"" + started.getTitle() + "\")");
        print(started.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        // Only positive ids are looked up by name, so views with NO_ID, which is -1, print without
        // an id.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // TextView subclasses such as buttons also print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces to the indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
