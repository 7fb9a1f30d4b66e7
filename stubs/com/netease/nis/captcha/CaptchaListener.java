// Stand-in for the captcha service SDK (server-backed, not rebuilt): what the app's listener implements.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onValidate(String result, String validate, String msg);

    void onError(int errorCode, String msg);

    void onClose(Captcha.CloseType closeType);

    void onReady();
}
