/*
 * Compares the exact strings FormatUtils gives for times taken from the current clock, and for
 * counts and distances picked on either side of each unit change.
 */
package com.pelrerio.mobile.android.sns.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

/** How the community shows a note's age and its counts. */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    private static String ago(long seconds) {
        // Times go in as epoch milliseconds in a decimal string. The clock moves on a little
        // before formatting, so an age only grows by milliseconds and 299 s still stays under five
        // minutes.
        return FormatUtils.formatRelativeTime(String.valueOf(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void ageStepsFromJustNowToMinutesHoursDaysThenADate() {
        assertEquals("", FormatUtils.formatRelativeTime(""));
        assertEquals("刚刚", ago(299));
        assertEquals("5分钟前", ago(300));
        assertEquals("1小时前", ago(3600));
        assertEquals("1天前", ago(86400));
        long weekAgo = System.currentTimeMillis() - 7 * 86400_000L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(weekAgo), FormatUtils.formatRelativeTime(String.valueOf(weekAgo)));
    }

    @Test
    public void countsTruncateToOneDecimalInThousandsAndTenThousands() {
        assertEquals("999", FormatUtils.formatCount(999));
        assertEquals("1.0k", FormatUtils.formatCount(1000));
        // 1299 gives 1.2k and 25999 gives 2.5w, not 1.3k or 2.6w, so the one decimal is cut, not
        // rounded.
        assertEquals("1.2k", FormatUtils.formatCount(1299));
        assertEquals("1.0w", FormatUtils.formatCount(10000));
        assertEquals("2.5w", FormatUtils.formatCount(25999));
    }

    @Test
    public void distancesShowMetresThenTruncatedKilometres() {
        assertEquals("距离999m", FormatUtils.formatDistance("999"));
        // 1950 m shows 1.9km, cut the same way, while 999 m stays in metres. The short form drops
        // the 距离 prefix.
        assertEquals("距离1.9km", FormatUtils.formatDistance("1950"));
        assertEquals("12.0km", FormatUtils.formatDistanceShort("12000"));
    }
}
