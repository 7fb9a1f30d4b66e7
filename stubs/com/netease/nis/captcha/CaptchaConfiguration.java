// Stand-in for the captcha service SDK (server-backed, not rebuilt); the service's own settings are ignored.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {
    public enum LangType { LANG_ZH_CN }

    public enum ModeType { MODE_INTELLIGENT_NO_SENSE }

    Context context;
    CaptchaListener listener;
    ModeType mode;
    float dimAmount;
    boolean touchOutsideDisappear;

    public static class Builder {
        private final CaptchaConfiguration c = new CaptchaConfiguration();

        public Builder captchaId(String id) { return this; }

        public Builder languageType(LangType langType) { return this; }

        public Builder debug(boolean debug) { return this; }

        public Builder position(int left, int top, int width, int height) { return this; }

        public Builder timeout(long timeout) { return this; }

        public Builder useDefaultFallback(boolean use) { return this; }

        public Builder failedMaxRetryCount(int count) { return this; }

        public Builder listener(CaptchaListener listener) { c.listener = listener; return this; }

        public Builder mode(ModeType mode) { c.mode = mode; return this; }

        public Builder backgroundDimAmount(float dimAmount) { c.dimAmount = dimAmount; return this; }

        public Builder touchOutsideDisappear(boolean disappear) { c.touchOutsideDisappear = disappear; return this; }

        public CaptchaConfiguration build(Context context) {
            c.context = context;
            return c;
        }
    }
}
