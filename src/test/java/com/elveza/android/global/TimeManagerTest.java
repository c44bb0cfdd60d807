/*
 * Sets TimeManager's server clock to fixed moments and checks which sessions count as open.
 */
package com.elveza.android.global;

import static org.junit.Assert.assertTrue;

import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {
    @Test
    public void sessionsFollowTheServerClockAndTheHolidayList() throws Exception {
        // 2025-06-06 is a Friday. At 10:00 both markets run, but at 11:45 only HK does. The
        // Saturday 2025-06-07 has neither.
        TimeManager.setServerTime(20250606, 100000);
        assertTrue(TimeManager.isRunning() && TimeManager.isRunning("HK"));
        TimeManager.setServerTime(20250606, 114500);
        assertTrue(!TimeManager.isRunning() && TimeManager.isRunning("HK"));
        TimeManager.setServerTime(20250607, 100000);
        assertTrue(!TimeManager.isRunning() && !TimeManager.isRunning("HK"));
        // 2025-10-01 counts as open until the holiday list is loaded. The loop cleans cached state
        // until that date reads as closed.
        TimeManager.setServerTime(20251001, 100000);
        assertTrue(TimeManager.isRunning());
        TimeManager.checkAndUpateVactionsList(RuntimeEnvironment.getApplication());
        assertTrue(Stand.waitFor(() -> {
            TimeManager.clean();
            return !TimeManager.isRunning();
        }));
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // Puts the static server clock back on the current Beijing date and time, so the fixed
        // test dates do not remain.
        TimeManager.setServerTime(Integer.parseInt(String.format(Locale.US, "%tY%<tm%<td", now)), Integer.parseInt(String.format(Locale.US, "%tH%<tM%<tS", now)));
    }
}
