/*
 * Checks through Robolectric that the package's launcher intent resolves to MainActivity, then
 * starts that activity from the same intent and reads one graha lord to show the lists were
 * loaded.
 */
package ace.astrosoft_tamilpanchang;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher opens MainActivity with the lists loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithListsLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ace.astrosoft_tamilpanchang");
        // resolveActivity returns null when no activity matches, so a missing launcher entry fails
        // on the next line with a NullPointerException.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // setup() runs onCreate, and so loadLists, before the lookup below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertEquals("சந்", activity.getGrahaLord(45));
    }
}
