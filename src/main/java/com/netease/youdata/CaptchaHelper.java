/*
 * Shows a captcha in either a traditional mode or an intelligent no-sense mode and passes the
 * validate token back through a React Native callback. init must run first: both show methods
 * build their configuration from the stored Activity, and the listener's toasts use it too. Each
 * show call overwrites the single shared mCallback, so only the most recent caller is answered.
 * The listener invokes that callback with the validate string on success, or with an empty string
 * when the user closes the captcha; on failure or error it only shows a toast.
 */
package com.netease.youdata;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

public class CaptchaHelper {
    /**
     * Activity supplied by init. It stays null until init runs, and show, showNoSense and
     * showToast all depend on it.
     */
    private Activity mContext = null;
    private float dimAmount = 0.5F;
    /**
     * Used only by the no-sense configuration, which sets it as failedMaxRetryCount.
     */
    private int failedMaxRetryCount = 3;
    private boolean isTouchOutsideDisappear = true;
    private CaptchaConfiguration.LangType langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
    /**
     * Captcha id used only by showNoSense; show uses traditionalCaptchaId instead.
     */
    private String noSenseCaptchaId = "YOUR_NO_SENSE_CAPTCHA_ID";
    private String traditionalCaptchaId = "YOUR_TRADITIONAL_CAPTCHA_ID";
    private Callback mCallback;


    public void init(Activity activity) {
        this.mContext = activity;
    }

    public void show(Callback callback) {
        this.mCallback = callback;
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
            .captchaId(traditionalCaptchaId)
            .listener(captchaListener)
            .languageType(langType)
            .debug(true)
            .position(-1, -1, 0, 0)
            .backgroundDimAmount(dimAmount)
            .touchOutsideDisappear(isTouchOutsideDisappear)
            .build(mContext);
        // The captcha singleton is reconfigured with a fresh configuration on every show call, so
        // the last mode requested wins.
        Captcha captcha = Captcha.getInstance().init(configuration);
        // runOnUiThread runs the Runnable at once when the caller is already on the UI thread, as
        // it is when CaptchaModule calls show.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                captcha.validate();
            }
        });
    }

    public void showNoSense(Callback callback) {
        this.mCallback = callback;
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
            .captchaId(noSenseCaptchaId)
            .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
            .listener(captchaListener)
            .timeout(10000)
            .languageType(langType)
            .debug(true)
            .position(-1, -1, 0, 0)
            .backgroundDimAmount(dimAmount)
            .touchOutsideDisappear(isTouchOutsideDisappear)
            .useDefaultFallback(true)
            .failedMaxRetryCount(failedMaxRetryCount)
            .build(mContext);
        // Unlike show, this validates without posting, so it relies on the caller already being on
        // the UI thread, as CaptchaModule arranges.
        Captcha.getInstance().init(configuration).validate();
    }

    /**
     * One listener serves both modes. It reports to mCallback, which show and showNoSense assign.
     */
    CaptchaListener captchaListener = new CaptchaListener() {
        @Override
        public void onValidate(String result, String validate, String msg) {
            // Success is judged by a non-empty validate token alone; result and msg are ignored.
            if (!TextUtils.isEmpty(validate)) {
                mCallback.invoke(validate);
            } else {
                showToast("验证失败");
            }
        }

        @Override
        public void onError(int errorCode, String msg) {

            // The error is logged and toasted but mCallback is not invoked, so the JavaScript side
            // gets no reply on error.
            Log.e("Captcha", "验证出错，错误码:" + errorCode + " 错误信息:" + msg);
            showToast("验证出错，错误码:" + errorCode + " 错误信息:" + msg);
        }

        @Override
        public void onClose(Captcha.CloseType closeType) {
            // Only a close by the user reports back, with an empty string; other close types are
            // silent.
            if (closeType == Captcha.CloseType.USER_CLOSE) {
                mCallback.invoke("");
            }
        }

        @Override
        public void onReady() {
        }
    };

    private void showToast(String s) {
        Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
    }
}
