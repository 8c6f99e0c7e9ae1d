/*
 * Error-code exception for the "captcha.required" case, carrying the captcha URL for the caller to
 * show.
 */
package com.yandex.passport.internal.network.exception;

import androidx.annotation.NonNull;

public final class CaptchaRequiredException extends ErrorCodeException {

    @NonNull
    public final String captchaUrl;

    public CaptchaRequiredException(@NonNull String captchaUrl) {
        super("captcha.required", null);
        this.captchaUrl = captchaUrl;
    }

}
