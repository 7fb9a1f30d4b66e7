package com.netease.youdata;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appPackagesRegisterTheNativeModules() throws Exception {
        Host host = new Host();
        assertTrue(host.modules.get("CaptchaHelper") instanceof CaptchaModule);
        assertTrue(host.modules.get("ScanCodeModule") instanceof ScanQRModule);
    }
}
