/*
 * React Native module, registered as "CaptchaHelper", that opens either captcha mode. It keeps one
 * CaptchaHelper for its whole life. Each call re-inits the helper with the current Activity, then
 * shows the captcha on that Activity's UI thread. The JavaScript callback is handed over and later
 * receives the validate token or an empty string.
 */
package com.netease.youdata;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CaptchaModule extends ReactContextBaseJavaModule {
    private CaptchaHelper captchaHelper = null;

    public CaptchaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        captchaHelper = new CaptchaHelper();
    }
    @ReactMethod
    public void showCaptcha(final Callback callback) {
        // init runs before the post, so the helper already holds the Activity when show builds its
        // configuration.
        captchaHelper.init(getCurrentActivity());
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captchaHelper.show(callback);
            }
        });
    }

    @ReactMethod
    public void showNoSenseCaptcha(final Callback callback) {
        captchaHelper.init(getCurrentActivity());
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captchaHelper.showNoSense(callback);
            }
        });
    }

    @Override
    public String getName() {
        return "CaptchaHelper";
    }
}
