/*
 * Shared base for the panchang screens. It holds Tamil name tables, formats degree and hour values
 * as text, and turns longitudes and indices into named panchang elements. It also shifts dates to
 * derive era years and names, opens a per-state SQLite data file, checks connectivity and sizes
 * table cells. loadLists fills the name arrays and must run before getGrahaLord, getYogaType or
 * getTamilMonth, which index grahaLords, yogaNames and tamilMonthNames. getSolarYear, getLunarYear
 * and getSamvatsaraName all go through shiftDate, and hasInternet pings only after isConnected
 * reports a network.
 */
package ace.astrosoft_tamilpanchang;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public abstract class PanchangBaseActivity extends Activity {

    public int selectedIndex;
    /**
     * Every name table below is null until loadLists assigns it, so any method that indexes one
     * must run after loadLists.
     */
    public String grahaNames[];
    public String grahaShortNames[];
    public String grahaLords[];
    public String rasiNames[];
    public String rasiShortNames[];
    public String nakshatraNames[];
    public String tamilMonthNames[];
    public String pakshaNames[];
    public String muhurtaNames[];
    public String yogaNames[];
    public String directionNames[];
    public int monthCodes[] = new int[] {3, 6, 4, 2, 1, 4, 6, 3, 5, 7, 7, 5};

    /**
     * Fills each table by splitting a comma-separated literal. This gives 4 directions, 12 signs
     * in full and short form, and 10 grahas with the lagna at index 0 in full and short form. It
     * also gives 9 lords, 27 nakshatras, 12 Tamil months, 2 pakshas, 6 muhurtas and 4 yoga types.
     */
    void loadLists(AssetManager am) {
        String[] names;

        names = "கிழக்கு,தெற்கு,மேற்கு,வடக்கு".split(",");
        directionNames = names;

        names = "மேசம்,ரிசபம்,மிதுனம்,கடகம்,சிம்மம்,கன்னி,துலாம்,விருச்சிகம்,தனுசு,மகரம்,கும்பம்,மீனம்".split(",");
        rasiNames = names;

        names = "மேச,ரிச,மிது,கட,சிம்,கன்,துலா,விரு,தனு,மக,கும்,மீன".split(",");
        rasiShortNames = names;

        names = "லக்னம்,சூரியன்,சந்திரன்,செவ்வாய்,புதன்,குரு,சுக்கிரன்,சனி,ராகு,கேது".split(",");
        grahaNames = names;

        names = "லக்,சூரி,சந்,செவ்,புத,குரு,சுக்,சனி,ராகு,கேது".split(",");
        grahaShortNames = names;

        // Nine lords in the repeating order that getGrahaLord cycles through, one per 40/3-degree
        // step.
        names = "கேது,சுக்,சூரி,சந்,செவ்,ராகு,குரு,சனி,புத".split(",");
        grahaLords = names;

        names = ("அஸ்வினி,பரணி,கார்த்திகை,ரோகினி,மிருகசீரிஷம்,திருவாதரை,புனர்பூசம்,பூசம்," +
                "ஆயில்யம்,மகம்,பூரம்,உத்திரம்,அஸ்தம்,சித்திரை,சுவாதி,விசாகம்,அனுசம்," +
                "கேட்டை,மூலம்,பூராடம்,உத்திராடம்,திருவோணம்,அவிட்டம்,சதயம்," +
                "பூரட்டாதி,உத்திரட்டாதி,ரேவதி ").split(",");
        nakshatraNames = names;

        names = "சித்திரை,வைகாசி,ஆனி,ஆடி,ஆவணி,புரட்டாசி,ஐப்பசி,கார்த்திகை,மார்கழி,தை,மாசி,பங்குனி".split(",");
        tamilMonthNames = names;

        names = "வளர்பிறை,தேய்பிறை".split(",");
        pakshaNames = names;

        names = "ராகுகாலம்,எமகண்டம்,குளிகை,துர்முகூர்த்தம் 1,துர்முகூர்த்தம் 2,அபிஜித்முகூர்த்தம்".split(",");
        muhurtaNames = names;

        names = "அமிர்தயோகம்,சித்தயோகம்,மரணயோகம்,பிரபலாரிஷ்டயோகம்".split(",");
        yogaNames = names;
    }

    /**
     * Reduces degrees to a position within its 30-degree sign, then truncates into degrees,
     * minutes and seconds, each padded to two digits. For example 75.25 gives 15.25, so 15
     * degrees, 15 minutes and 0 seconds, printed as 15:15:00.
     */
    public String formatDegrees(double degrees, boolean includeSeconds) {

        double whole = degrees % 30;
        int deg = (int)whole;
        double fraction = whole - deg;
        int min = (int)(60.0 * fraction);
        int sec = (int)(60.0 * (60.0 * fraction - min));

        NumberFormat f = new DecimalFormat("00");
        String result = "";

       if (includeSeconds) {
            result = f.format(deg) + ":" + f.format(min)+ ":" + f.format(sec);
        }
        else {
            // Without seconds the minutes round half up instead of truncating, and a rounded 60
            // carries into the degrees, so the degrees can read 30. For example 29.9917 gives 29
            // degrees, 59 minutes and 30 seconds, which rounds to 60 minutes and prints 30:00.
            if (sec >= 30) {
                min += 1;
            }

            if (min == 60) {
                deg += 1;
                min = 0;
            }

            result = f.format(deg) + ":" + f.format(min);
        }

        return result;
    }

    /**
     * Takes hours as a decimal and prints a 12-hour clock time. For example 13.5 becomes 13.5083,
     * hour 13 and minute 30, shown as 01:30 PM.
     */
    public String formatTime(double time) {

        String result = "";

        // add about half a minute so the minutes round to the nearest value
        time += 0.0083;

        // A time past the following midnight gets a leading plus and is then wrapped, so 24.75
        // prints +12:45 AM. Exactly 24.0 also gets the plus because of the added half minute.
        if (time > 24.0) {
            result += "+";
        }

        time = time % 24.0;

        int hr = (int)time;
        int min = (int)(time % 1.0 * 60);

        NumberFormat f = new DecimalFormat("00");

        // Hour 0 and hour 12 both map to 12, so midnight shows as 12 AM and noon as 12 PM.
        if (hr >= 12) {
            int pm = hr % 12;
            if (pm == 0) {
                pm = 12;
            }
            result += f.format(pm) + ":" + f.format(min)+ " PM";
        }
        else {
            int am = hr % 12;
            if (am == 0) {
                am = 12;
            }
            result += f.format(am) + ":" + f.format(min) + " AM";
        }

        return result;
    }

    /**
     * Counts whole 10/3-degree steps from zero and keeps the step's place within each group of
     * four, giving 1 to 4. For example lon 45 is 13.5 steps, so step 13, and 13 mod 4 is 1, giving
     * 2.
     */
    public int getPada(double lon) {
        return ((int)(lon * 3.0 / 10.0) % 4) + 1;
    }

    /**
     * Counts whole 40/3-degree steps and cycles them through the nine lords. For example lon 45 is
     * 3.375 steps, which gives index 3.
     */
    public String getGrahaLord(double lon) {
        int lordIndex = (int)(lon * 3.0 / 40.0) % 9;
        return grahaLords[lordIndex];
    }

    /**
     * Each name getter here builds its table on every call and returns an empty string for an
     * index outside that table instead of throwing.
     */
    public String getWeekdayName(int index) {

        if (index < 0 || index >= 7) {
            return "";
        }

        String names[] = new String[]
                {"ஞாயிற்றுக்கிழமை", "திங்கள்கிழமை", "செவ்வாய்கிழமை", "புதன்கிழமை", "வியாழக்கிழமை", "வெள்ளிக்கிழமை", "சனிக்கிழமை"};

        return names[index];
    }

    /**
     * The 30 tithis repeat the same fourteen names in both halves, and each half ends with its own
     * name at index 14 and index 29.
     */
    public String getTithiName(int index) {

        if (index < 0 || index >= 30) {
            return "";
        }

        String names[] = new String[]
                {"பிரதமை", "துதியை", "திருதியை", "சதுர்த்தி", "பஞ்சமி",
                        "சஷ்டி", "சப்தமி", "அஸ்டமி", "நவமி", "தசமி", "ஏகாதசி", "துவாதசி",
                        "திரயோதசி", "சதுர்த்தசி", "பௌர்ணமி", "பிரதமை", "துதியை", "திருதியை",
                        "சதுர்த்தி", "பஞ்சமி", "சஷ்டி", "சப்தமி", "அஸ்டமி", "நவமி", "தசமி", "ஏகாதசி", "துவாதசி",
                        "திரயோதசி", "சதுர்த்தசி", "அமாவாசை"};

        return names[index];
    }

    public String getYogaName(int index) {

        if (index < 0 || index >= 27) {
            return "";
        }

        String names[] = new String[]
                {"விஸ்கம்பம்","பிரீதி","ஆயுஸ்மான்","சௌபாக்கியம்","சோபனம்",
                        "அதிகண்டம்","சுகர்மம்","திருதி","சூலம்","கண்டம்","விருத்தி",
                        "துருவம்","வியாகாதம்","கர்சணம்","வஜ்ரம்","சித்தி","வியதிபாதம்","வரீயான்",
                        "பரீகம்","சிவம்","சித்தம்","சாத்தியம்","சுபம்","சுப்ரம்","பிராம்யம்",
                        "ஐந்திரம்","வைதிருதி"};

        return names[index];
    }

    public String getKaranaName(int index) {

        if (index < 0 || index >= 11) {
            return "";
        }

        String names[] = new String[]
                {"கிம்ஸ்துக்னம்","பவம்","பாலவ","கௌலவ","தைதூலை","கரசை","வணிசை",
                        "பத்திரை","சகுனி","சதுஸ்பாதம்","நாகவம்"};

        return names[index];
    }

    /**
     * Each weekday value from 0 to 6 has its own table keyed by nak, and the result is an index
     * into yogaNames from 0 to 3. Any weekday outside 0 to 6 skips every table and returns
     * yogaNames[1].
     */
    public String getYogaType(int weekday, int nak) {

        // index into yogaNames; values outside the tables fall back to 1
        int yoga = 1;

        // Each weekday table has exactly one nak that gives index 3. For example weekday 2 with
        // nak 20 gives index 3, while weekday 2 with nak 0 falls to the default.
        if (weekday == 0) {
            switch (nak) {
                case 1:
                    yoga = 3;
                    break;

                case 9:
                case 15:
                case 16:
                case 17:
                case 22:
                    yoga = 2;
                    break;

                case 11:
                case 12:
                case 18:
                case 20:
                case 21:
                case 25:
                case 26:
                    yoga = 0;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 1) {
            switch (nak) {
                case 2:
                case 9:
                case 15:
                case 20:
                case 24:
                    yoga = 2;
                    break;

                case 3:
                case 4:
                case 6:
                case 14:
                case 21:
                    yoga = 0;
                    break;

                case 13:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 2) {
            switch (nak) {
                case 5:
                case 15:
                case 23:
                case 24:
                    yoga = 2;
                    break;

                case 3:
                case 11:
                case 18:
                case 25:
                    yoga = 0;
                    break;

                case 20:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 3) {
            switch (nak) {
                case 0:
                case 12:
                case 18:
                case 26:
                    yoga = 2;
                    break;

                case 2:
                case 10:
                case 11:
                case 19:
                case 20:
                case 24:
                    yoga = 0;
                    break;

                case 22:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 4) {
            switch (nak) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 11:
                case 23:
                    yoga = 2;
                    break;

                case 0:
                case 6:
                case 7:
                case 9:
                case 14:
                    yoga = 0;
                    break;

                case 17:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 5) {
            switch (nak) {
                case 3:
                case 7:
                case 8:
                case 9:
                case 17:
                case 21:
                    yoga = 2;
                    break;

                case 0:
                case 12:
                case 18:
                case 26:
                    yoga = 0;
                    break;

                case 19:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }
        else if (weekday == 6) {
            switch (nak) {
                case 8:
                case 11:
                case 12:
                case 13:
                case 24:
                    yoga = 2;
                    break;

                case 2:
                case 3:
                case 9:
                case 14:
                case 23:
                    yoga = 0;
                    break;

                case 26:
                    yoga = 3;
                    break;

                default:
                    yoga = 1;
                    break;
            }
        }

        // Throws if loadLists has not yet filled yogaNames.
        return yogaNames[yoga];
    }

    /**
     * The day table has seven names, and getNightChogadiyaName uses its own eight-name table, so
     * the same index can name different periods by day and by night.
     */
    public String getChogadiyaName(int index) {

        if (index < 0 || index >= 7) {
            return "";
        }

        String names[] = new String[]
                {"உத்தி", "சுபம்", "லாபம்", "அமிர்தம்", "சோரம்", "தனம்", "ரோகம்"};

        return names[index];
    }

    public String getNightChogadiyaName(int index) {

        if (index < 0 || index >= 8) {
            return "";
        }

        String names[] = new String[]
                {"உத்தி", "அமிர்தம்", "ரோகம்", "லாபம்", "தனம்", "சுகம்", "சோரம்", "விசம்"};

        return names[index];
    }

    /**
     * Moves the date forward by 56.7083 years through shiftDate and reads the year from the
     * default calendar. The shift is 56 years plus about 259 days, so a date early in a year lands
     * 56 years later and a date late in a year lands 57 years later.
     */
    public int getSolarYear(Date d) {
        d = shiftDate(d, 56.7083);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Moves the date back by 78.2775 years, which is about 78 years and 101 days. Dates in roughly
     * the first 101 days of a year give a year 79 lower, and later dates give a year 78 lower.
     */
    public int getLunarYear(Date d) {
        d = shiftDate(d, -78.2775);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Uses the same backward shift as getLunarYear, adds 11 and takes the result mod 60 to pick
     * one of 60 names. For example a shifted year of 1946 gives 1957 mod 60, which is index 37.
     */
    public String getSamvatsaraName(Date d) {

        d = shiftDate(d, -78.2775);
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int yr = cal.get(Calendar.YEAR) + 11;

        String[] names = new String[]
        {"பிரபவ","விபவ","சுக்ல","ப்ரமோதூத","ப்ரஜோத்பத்தி","ஆங்கிரஸ","ஸ்ரீமுக"
                ,"பவ","யுவ","தாது","ஈஸ்வர","வெகுதான்ய","ப்ரமாதி","விக்ரம","விஷூ",
                "சித்ரபானு","சுபானு","தாரண","பார்த்திப","விய","சர்வஜித்","சர்வதாரி"
                ,"விரோதி","விக்ருதி","கர","நந்தன","விஜய","ஜய","மன்மத","துன்முகி",
                "ஹேவிளம்பி","விளம்பி","விகாரி","சார்வாரி","பிலவ","சுபகிருது"
                ,"சோபகிருது","குரோதி","விசுவாசுவ","பரபாவ","பிலவங்க","கீலக","சௌமிய"
                ,"சாதாரண","விரோதகிருது","பரிதாபி","பிரமாதீச","ஆனந்த","ராட்சச"
                ,"நள","பிங்கள","காளயுக்தி","சித்தார்த்தி","ரௌத்திரி","துன்மதி",
                "துந்துபி","ருத்ரோத்காரி","ரக்தாட்சி","குரோதன","அட்சய"};

        return names[yr%60];
    }

    /**
     * Estimates a shifted solar longitude from the sun-moon gap divided by deltaDays, then names
     * the month from the 30-degree sign it falls in. Null arguments fail when they are unboxed.
     */
    public String getTamilMonth(Double sunLon, Double moonLon) {

        String result = "";

        double deltaDays = 12.34703196347032;

        // This branch handles a moon ahead of the sun by less than 180 degrees. The difference is
        // negative here, so shiftedSunLon always lands below sunLon.
        if (sunLon - moonLon < 0 && sunLon - moonLon > -180) {
            // For example sun 31 and moon 60 give (31 - 60 - 1) / 12.347, about -2.43, so
            // shiftedSunLon is about 28.57.
            double shiftedSunLon = sunLon + (sunLon - moonLon - 1) / deltaDays;

            // Sign index plus one, wrapped at 12. For example shiftedSunLon 45 is sign 1, which
            // gives tamilMonthNames[2].
            int month = ((int)(shiftedSunLon / 30) + 1) % 12;
            result = tamilMonthNames[month];

            // A shifted longitude within 1.7 degrees after a sign boundary, or within 1.7 degrees
            // before the next one, gets a suffix, and only shifts that land below sunLon qualify.
            // In the sun 31 and moon 60 example, 28.57 is above 28.3 and below 31, so the result
            // is tamilMonthNames[1] plus " - 2".
            if ((shiftedSunLon % 30 < 1.7) && shiftedSunLon < sunLon) {
                result += " - 1";

            } else if ((shiftedSunLon % 30 > 28.3) && shiftedSunLon < sunLon) {
                result += " - 2";
            }
        }
        else {

            // This branch covers a moon behind or level with the sun, or ahead by 180 degrees or
            // more. Raising a trailing moon by 360 keeps the gap at zero or below, so
            // shiftedSunLon never exceeds sunLon. For example sun 100 and moon 80 use 440, giving
            // 100 - 340 / 12.347, about 72.46, which is sign 2 and tamilMonthNames[3].
            double moonLon1 = moonLon;

            if (moonLon1 < sunLon) {
                moonLon1 += 360.0;
            }

            double shiftedSunLon = sunLon + (sunLon - moonLon1) / deltaDays;

            int month = ((int)(shiftedSunLon / 30) + 1) % 12;
            result = tamilMonthNames[month];

            if ((shiftedSunLon % 30 < 1.7) && shiftedSunLon < sunLon) {
                result += " - 1";

            } else if ((shiftedSunLon % 30 > 28.3) && shiftedSunLon < sunLon) {
                result += " - 2";
            }
        }

        return result;
    }

    /**
     * Converts years to days at 365.25 per year, then peels off whole days, hours, minutes and
     * seconds and adds each through a default Calendar. Leftover fractions of a second are
     * dropped. For example 1.5 years is 547.875 days, added as 547 days and 21 hours. A negative
     * shift truncates toward zero at each step, so every part keeps the same sign, and a zero
     * shift returns the same Date.
     */
    public Date shiftDate(Date d, double adjYears) {

        if (adjYears != 0.0) {
            double delD = adjYears * 365.25;
            int iDelD = (int)delD;
            double delH = (delD - iDelD) * 24.0;
            int iDelH = (int)delH;
            double delM = (delH - iDelH) * 60.0;
            int iDelM = (int)delM;
            double delS = (delM - iDelM) * 60.0;
            Calendar cal1 = GregorianCalendar.getInstance();
            cal1.setTime(d);
            cal1.add(Calendar.DAY_OF_MONTH, iDelD);
            cal1.add(Calendar.HOUR, iDelH);
            cal1.add(Calendar.MINUTE, iDelM);
            cal1.add(Calendar.SECOND, (int)delS);
            d = cal1.getTime();
        }

        return d;
    }

    /**
     * Looks for state/panchang.dat under the external storage root. If the file is missing it
     * shows a long toast and returns null, so callers must check for null before querying.
     * Otherwise the existing file is opened.
     */
    public SQLiteDatabase openPanchangDb(String state) {

        SQLiteDatabase db = null;

        String dbPath = "/" + state + "/panchang.dat";
        File dbFile = new File(Environment.getExternalStorageDirectory(), dbPath);
        if  (!dbFile.exists())
        {
            Toast.makeText(getBaseContext(), "Data file not exist", Toast.LENGTH_LONG).show();
        }

        else {
            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        }

        return db;
    }

    /**
     * Reports true only when an active network exists and says it is connected. A missing network,
     * or any exception from the lookup, yields false.
     */
    public Boolean isConnected(ConnectivityManager conn) {
        Boolean connected = false;
        try {
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                connected = true;
            }
        }
        catch (Exception e) {
        }
        return connected;
    }

    /**
     * After isConnected passes, runs the system ping with two packets and a two-second wait, and
     * blocks the calling thread until ping exits; exit status 0 means online. If ping cannot be
     * started or the wait is interrupted, the method returns true and relies on the earlier
     * connectivity result.
     */
    public boolean hasInternet(Context context, ConnectivityManager conn) {

        try {

            if (!isConnected(conn)) {
                return false;
            }

            Runtime runtime = Runtime.getRuntime();
            Process ping = runtime.exec ("ping -c 2 -W 2 www.google.com");
            ping.waitFor();
            return ping.exitValue() == 0;
        }
        catch (IOException e) {
            return true;
        }
        catch (InterruptedException e) {
            return true;
        }
    }

    /**
     * Walks the view tree depth first and passes the same widths array down. A TextView takes
     * widths[i], where i is its position within its own parent, so numbering restarts at zero in
     * each nested group and other children still use up an index. The array must reach past the
     * highest position of any TextView.
     */
    public void applyColumnWidths(int widths[], ViewGroup vg) {

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ViewGroup) {
                applyColumnWidths(widths, (ViewGroup)vg.getChildAt(i));
            }
            else if (vg.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView)vg.getChildAt(i);
                // Non-empty text is trimmed and set to 14 sp. Empty cells keep their text and size
                // but still get a width.
                if (tv.getText().toString().length() > 0) {
                    tv.setText(tv.getText().toString().trim());
                    tv.setTextSize(14.0f);
                }
                // New LinearLayout params replace the existing ones. The constructor's 5 by 5 size
                // is overwritten with the column width and a wrap-content height.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5, 5);
                lp.width = widths[i];
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                tv.setLayoutParams(lp);
            }
        }
    }
}
