/*
 * Carries a server error code both as the message and as the errorCode field, so callers can
 * branch on the code without parsing getMessage. The cause may be null.
 */
package com.yandex.passport.internal.network.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A request that the server answered with an error code. The code is the exception's message.
 */
public class ErrorCodeException extends Exception {

    @NonNull
    public final String errorCode;

    public ErrorCodeException(@NonNull String errorCode, @Nullable Throwable cause) {
        super(errorCode, cause);
        this.errorCode = errorCode;
    }

}
