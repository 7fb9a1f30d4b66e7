// Stand-in for the captcha service SDK (server-backed, not rebuilt). Traditional mode shows a dialog
// whose button verifies with a fresh token; the no-sense mode hands a fresh token at once.
package com.netease.nis.captcha;

import android.app.AlertDialog;

import java.util.UUID;

public class Captcha {
    public enum CloseType { USER_CLOSE }

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaListener listener = configuration.listener;
        if (configuration.mode == CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE) {
            listener.onValidate("true", UUID.randomUUID().toString(), "");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(configuration.context)
            .setMessage("请完成安全验证")
            .setPositiveButton("验证", (d, which) -> listener.onValidate("true", UUID.randomUUID().toString(), ""))
            .setNegativeButton("关闭", (d, which) -> listener.onClose(CloseType.USER_CLOSE))
            .setOnCancelListener(d -> listener.onClose(CloseType.USER_CLOSE))
            .create();
        dialog.setCanceledOnTouchOutside(configuration.touchOutsideDisappear);
        dialog.setOnShowListener(d -> listener.onReady());
        dialog.show();
        dialog.getWindow().setDimAmount(configuration.dimAmount);
    }
}
