/*
 * Launches SplashActivity and checks that it is the first activity, that MainActivity opens after
 * it, and that the splash closes itself and leaves MainActivity on top.
 */
package com.eltator.ljzcly.lysymb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;
import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashFadesInThenOpensMainActivity() {
        // This class does not extend SdkTestCase, so it starts the server and a phone itself.
        SdkServer.startOnce();
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);
        List<String> events = phone.events();
        assertEquals("activity: SplashActivity", events.get(0));
        assertTrue(events.indexOf("activity: MainActivity") > 0);
        assertTrue(events.contains("activity closes: SplashActivity"));
        assertEquals(MainActivity.class, phone.top().getClass());
    }
}
