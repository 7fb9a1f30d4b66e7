/*
 * Runs a demonstration of the app from start to finish on Robolectric by reusing JobsTest's setup.
 * It prints the registered module names, scans a frame that encodes the qr system property (hello
 * if unset), and then approves one captcha. It prints what each callback received.
 */
package com.netease.youdata;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start example (README): one scan of -Dqr's text and one captcha, as JavaScript calls them. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        JobsTest app = new JobsTest();
        System.out.println("Native modules: " + app.modules.keySet());
        ScanActivity scan = app.scan();
        JobsTest.feed(scan, JobsTest.pixels(System.getProperty("qr", "hello")));
        app.returnResult(scan);
        System.out.println("scanCode callback got: " + app.got);
        // Cleared so that the second printout shows only the captcha token.
        app.got.clear();
        app.captcha.showCaptcha(app.callback);
        JobsTest.click(AlertDialog.BUTTON_POSITIVE);
        System.out.println("showCaptcha callback got: " + app.got);
    }
}
