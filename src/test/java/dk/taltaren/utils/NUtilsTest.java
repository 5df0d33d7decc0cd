/*
 * Checks NToast, NList and the NDateParseController helpers under Robolectric.
 */
package dk.taltaren.utils;

import static org.junit.Assert.*;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUtilsTest {

    @Test
    public void toastShowsItsText() {
        NToast.execute(RuntimeEnvironment.getApplication(), "Legen er gemt");
        assertEquals("Legen er gemt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listKeepsOrderAndObjects() {
        NList l = new NList();
        l.add("b", 2);
        l.add("a", 1);
        l.add("c", 3);
        assertEquals(2, l.getIndex(0));
        // NList keeps values in insertion order and reaches them by position with getIndex or by
        // key with getKey.
        assertEquals(1, l.getKey("a"));
        l.remove(0);
        // Removing position 0 shifts the rest down and drops its key, so "b" then yields null.
        assertEquals(1, l.getIndex(0));
        assertEquals(3, l.getIndex(1));
        assertNull(l.getKey("b"));
    }

    @Test
    public void dateParsing() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2013, Calendar.JANUARY, 31, 8, 30, 0);
        // Copenhagen is UTC+1 on 31 January, so 09:30 there equals 08:30 UTC.
        assertEquals(c.getTime(), NDateParseController.StringToDateLong("2013-01-31 09:30:00", "Europe/Copenhagen"));
        // A time-only string lands on 1 January 1970, so 8.5 hours gives 8.5 × 3600000 = 30600000
        // ms.
        assertEquals(30600000L, NDateParseController.StringToDateShort("08:30:00", "UTC").getTime());

        long before = System.currentTimeMillis();
        Date bad = NDateParseController.StringToDateLong("31/01/2013", "UTC");
        // An unparseable string yields the current time, bounded here by the clock readings taken
        // before and after the call.
        assertTrue(bad.getTime() >= before && bad.getTime() <= System.currentTimeMillis());
        assertNull(NDateParseController.StringToDateShort(null, "UTC"));

        Calendar next = Calendar.getInstance();
        // The deprecated Date constructor takes the year minus 1900 and uses the default time
        // zone, as the Calendar reading the result does. One day after 31 January rolls over to 1
        // February.
        next.setTime(NDateParseController.addDays(new Date(2013 - 1900, Calendar.JANUARY, 31), 1));
        assertEquals(Calendar.FEBRUARY, next.get(Calendar.MONTH));
        assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
    }
}
