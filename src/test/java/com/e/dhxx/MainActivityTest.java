/*
 * Checks that starting MainActivity under Robolectric makes it App's mainActivity and that its
 * frameLayout1 holds a shown SY_flushView as the first screen. Host.stop after each test keeps the
 * started activity from leaking into the next.
 */
package com.e.dhxx;

import com.e.dhxx.logon.SY_flushView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void stop() {
        Host.stop();
    }

    @Test
    public void startsWithTheFirstRunGuide() {
        MainActivity ma = Host.start();
        assertSame(ma, App.getInstance().mainActivity);
        SY_flushView flush = Host.first(ma.frameLayout1, SY_flushView.class);
        assertTrue("the first screen shows", flush != null && Host.shown(flush));
    }
}
