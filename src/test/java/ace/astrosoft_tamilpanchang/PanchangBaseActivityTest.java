/*
 * Runs each public call of PanchangBaseActivity against a MainActivity built by Robolectric, so
 * the lists loaded in onCreate are in place. The JVM default time zone is swapped for UTC before
 * each test and put back after it, which keeps the year, samvatsara and shiftDate checks fixed
 * wherever the suite runs. Lookups are checked at both ends of their range and just past them. The
 * database, connectivity and layout tests build their own file, shadow state and views before
 * calling the activity.
 */
package ace.astrosoft_tamilpanchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

/** Each public call of PanchangBaseActivity, on MainActivity as the app launches it. */
@RunWith(RobolectricTestRunner.class)
public class PanchangBaseActivityTest {

    /**
     * Indexed by the yoga numbers the weekday table expects; entry 1 is the answer for the last
     * column of that table and for a weekday outside 0 to 6.
     */
    private static final String[] YOGAS = {"அமிர்தயோகம்", "சித்தயோகம்", "மரணயோகம்", "பிரபலாரிஷ்டயோகம்"};

    private MainActivity activity;
    private TimeZone zone;

    @Before
    public void launch() {
        // TimeZone.setDefault changes the whole JVM, so the old zone is kept for restoreZone;
        // otherwise UTC would leak into later tests.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // setup() drives the activity through onCreate, so loadLists has read the assets before
        // any lookup below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Date.UTC counts years from 1900 and months from 0, so utc(2000, 3, 1, ...) passes 100, 2, 1;
     * the result is epoch milliseconds and does not depend on the default zone.
     */
    private static Date utc(int year, int month, int day, int hour, int min, int sec) {
        return new Date(Date.UTC(year - 1900, month - 1, day, hour, min, sec));
    }

    @Test
    public void formatDegreesShowsThePlaceInsideTheSign() {
        // 75.5° is 15.5° into its 30° sign, shown as 15:30; 10.025° is 10°1′30″ with seconds, and
        // without them the minutes round up to 10:02.
        assertEquals("15:30", activity.formatDegrees(75.5, false));
        assertEquals("10:01:30", activity.formatDegrees(10.025, true));
        assertEquals("10:02", activity.formatDegrees(10.025, false));
        // 29°59′45″ rounds up to 30:00 rather than wrapping to 00:00.
        assertEquals("30:00", activity.formatDegrees(29 + 59 / 60.0 + 45 / 3600.0, false));
    }

    @Test
    public void formatTimeGivesTwelveHourTime() {
        assertEquals("01:30 PM", activity.formatTime(13.5));
        assertEquals("12:00 AM", activity.formatTime(0.0));
        assertEquals("12:00 PM", activity.formatTime(12.0));
        // An hour past 24 is shown after subtracting 24, with a leading plus: 25.25 becomes +01:15
        // AM.
        assertEquals("+01:15 AM", activity.formatTime(25.25));
    }

    @Test
    public void padaAndGrahaLordOfALongitude() {
        // The expected padas fit quarters of 3°20′ counted from 0° and numbered 1 to 4 in turn:
        // 45° lies in quarter 13 counted from 0, giving 2, and 10° starts quarter 3, giving 4.
        assertEquals(2, activity.getPada(45));
        assertEquals(1, activity.getPada(0));
        assertEquals(4, activity.getPada(10));
        // 0° and 359° test the first and last degrees of the circle.
        assertEquals("சந்", activity.getGrahaLord(45));
        assertEquals("கேது", activity.getGrahaLord(0));
        assertEquals("புத", activity.getGrahaLord(359));
    }

    @Test
    public void nameLookupsAnswerEmptyOutOfRange() {
        assertEquals("ஞாயிற்றுக்கிழமை", activity.getWeekdayName(0));
        assertEquals("சனிக்கிழமை", activity.getWeekdayName(6));
        // Indexes past the seven weekdays and below zero both give an empty string rather than an
        // exception.
        assertEquals("", activity.getWeekdayName(7));
        assertEquals("", activity.getWeekdayName(10));
        assertEquals("", activity.getWeekdayName(-1));
        assertEquals("பௌர்ணமி", activity.getTithiName(14));
        assertEquals("அமாவாசை", activity.getTithiName(29));
        assertEquals("", activity.getTithiName(30));
        assertEquals("விஸ்கம்பம்", activity.getYogaName(0));
        assertEquals("வைதிருதி", activity.getYogaName(26));
        assertEquals("", activity.getYogaName(27));
        assertEquals("நாகவம்", activity.getKaranaName(10));
        assertEquals("", activity.getKaranaName(11));
    }

    @Test
    public void chogadiyaDayHasSevenNamesAndNightEight() {
        // Day names run from 0 to 6 and night names from 0 to 7; the first index past each end
        // gives an empty string.
        assertEquals("ரோகம்", activity.getChogadiyaName(6));
        assertEquals("", activity.getChogadiyaName(7));
        assertEquals("விசம்", activity.getNightChogadiyaName(7));
        assertEquals("", activity.getNightChogadiyaName(8));
        assertEquals("", activity.getNightChogadiyaName(-1));
    }

    @Test
    public void yogaTypeFollowsTheTableOfEachWeekday() {
        // per weekday: a nak of yoga 0, of yoga 2, of yoga 3 and of the default 1
        int[][] naks = {{11, 9, 1, 0}, {3, 2, 13, 0}, {3, 5, 20, 0}, {2, 0, 22, 1},
                {0, 2, 17, 1}, {0, 3, 19, 1}, {2, 8, 26, 0}};
        // Column i of each row of naks is expected to give the yoga at yogas[i], so the last
        // column checks the fallback YOGAS[1].
        int[] yogas = {0, 2, 3, 1};
        for (int weekday = 0; weekday < naks.length; weekday++) {
            for (int i = 0; i < yogas.length; i++) {
                assertEquals("weekday " + weekday + " nak " + naks[weekday][i],
                        YOGAS[yogas[i]], activity.getYogaType(weekday, naks[weekday][i]));
            }
        }
        // A nak that picks a special yoga on weekday 0 (1 gives yoga 3, 11 gives yoga 0) falls
        // back to YOGAS[1] when the weekday is 7 or -1.
        assertEquals(YOGAS[1], activity.getYogaType(7, 1));
        assertEquals(YOGAS[1], activity.getYogaType(-1, 11));
    }

    @Test
    public void yearsOfADate() {
        Date d = utc(2000, 3, 1, 0, 0, 0);
        assertEquals(2056, activity.getSolarYear(d));
        assertEquals(1921, activity.getLunarYear(d));
        assertEquals("ப்ரமாதி", activity.getSamvatsaraName(d));
    }

    @Test
    public void tamilMonthOfBothBranchesWithSuffixes() {
        // moon ahead of the sun by less than 180 degrees
        assertEquals("ஆனி", activity.getTamilMonth(45.0, 100.0));
        assertEquals("ஆனி - 1", activity.getTamilMonth(32.0, 40.0));
        assertEquals("வைகாசி - 2", activity.getTamilMonth(31.0, 60.0));
        // moon behind the sun, unwrapped past 360
        assertEquals("ஆடி", activity.getTamilMonth(100.0, 50.0));
        assertEquals("வைகாசி - 1", activity.getTamilMonth(30.5, 30.0));
        assertEquals("வைகாசி - 2", activity.getTamilMonth(58.0, 57.0));
        // shiftedSunLon equal to sunLon takes no suffix
        assertEquals("வைகாசி", activity.getTamilMonth(0.5, 0.5));
    }

    @Test
    public void shiftDateSplitsFractionalYears() {
        Date d = utc(2000, 1, 1, 0, 0, 0);
        // Half a year of 365.25 days is 182.625 days: from 1 January in leap year 2000 that is 1
        // July plus 0.625 day, which is 15:00.
        assertEquals(utc(2000, 7, 1, 15, 0, 0), activity.shiftDate(d, 0.5));
        double days = 1 + (1 + (1 + 1.5 / 60) / 60) / 24;
        // days is 1 day 1 hour 1 minute 1.5 seconds; the expected 01:01:01 shows the half second
        // is dropped.
        assertEquals(utc(2000, 1, 2, 1, 1, 1), activity.shiftDate(d, days / 365.25));
        // Going backwards the half second is also dropped toward the start date, landing at
        // 22:58:59 rather than 22:58:58.
        assertEquals(utc(1999, 12, 30, 22, 58, 59), activity.shiftDate(d, -days / 365.25));
        // A zero shift hands back the same Date object, not an equal copy.
        assertSame(d, activity.shiftDate(d, 0.0));
    }

    @Test
    public void openPanchangDbReadsTheStateFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "TN");
        // mkdirs returns true only when it creates the directory, so this also checks that the
        // sandbox storage starts without a TN folder.
        assertTrue(dir.mkdirs());
        SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(new File(dir, "panchang.dat"), null);
        made.execSQL("CREATE TABLE days (name TEXT)");
        made.execSQL("INSERT INTO days VALUES (?)", new Object[] {"தை"});
        made.close();

        // The call finds panchang.dat in the folder named by its argument under external storage,
        // as the row written above shows.
        SQLiteDatabase db = activity.openPanchangDb("TN");
        Cursor c = db.rawQuery("SELECT name FROM days", null);
        assertTrue(c.moveToFirst());
        assertEquals("தை", c.getString(0));
        c.close();
        db.close();
    }

    @Test
    public void openPanchangDbWithoutTheFileToastsAndGivesNull() {
        // No KL folder exists, so the call shows a toast and returns null instead of a database.
        assertNull(activity.openPanchangDb("KL"));
        assertEquals("Data file not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkMeansNotConnectedAndNoInternet() {
        ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's shadow starts with a connected active network, so isConnected is true
        // before any change.
        assertTrue(activity.isConnected(conn));
        shadowOf(conn).setActiveNetworkInfo(null);
        assertFalse(activity.isConnected(conn));
        assertFalse(activity.hasInternet(activity, conn));
        // Network info that is available but in the DISCONNECTED state still counts as not
        // connected, and as no internet.
        shadowOf(conn).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(activity.isConnected(conn));
        assertFalse(activity.hasInternet(activity, conn));
        // A null manager gives false instead of throwing.
        assertFalse(activity.isConnected(null));
    }

    @Test
    public void applyColumnWidthsGoesByPositionInsideEachParent() {
        LinearLayout table = new LinearLayout(activity);
        TextView filled = new TextView(activity);
        filled.setText("  ரோகம் ");
        table.addView(filled);
        LinearLayout row = new LinearLayout(activity);
        // The plain View takes position 0 in row, so the TextView after it gets widths[1];
        // position is counted within each parent, not across the tree.
        row.addView(new View(activity));
        TextView empty = new TextView(activity);
        // The size is set in pixels so the test can see that a TextView with empty text keeps its
        // own size.
        empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        row.addView(empty);
        table.addView(row);

        activity.applyColumnWidths(new int[] {100, 200}, table);

        assertEquals(100, filled.getLayoutParams().width);
        assertEquals("ரோகம்", filled.getText().toString());
        // The text was trimmed and, being non-empty, set to 14sp, which in pixels is 14 times
        // scaledDensity.
        assertEquals(14.0f * activity.getResources().getDisplayMetrics().scaledDensity, filled.getTextSize(), 0.01);
        // The empty TextView still gets its column width, and its height is set to wrap_content.
        assertEquals(200, empty.getLayoutParams().width);
        assertEquals(20.0f, empty.getTextSize(), 0.01);
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, empty.getLayoutParams().height);
    }
}
