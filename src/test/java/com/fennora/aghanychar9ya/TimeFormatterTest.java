/*
 * Checks TimeFormatter.format on milliseconds: 999 truncates to 0:00, and 3725000, one hour two
 * minutes five seconds, gains an hours field.
 */
package com.fennora.aghanychar9ya;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void minutesAndSecondsThenHours() {
        assertEquals("0:00", TimeFormatter.format(999));
        assertEquals("1:05", TimeFormatter.format(65000));
        assertEquals("1:02:05", TimeFormatter.format(3725000));
    }
}
