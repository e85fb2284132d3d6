package com.melrovel.app.data;

import java.util.Objects;

/** A failed API call, carrying the status code and a message. */
public final class ApiException extends Exception {
    public final String message;
    public final int status;

    /**
     * Both strings must be non-null, because requireNonNull() throws NullPointerException otherwise.
     * Only message is stored; code is checked but not kept.
     */
    public ApiException(int status, String code, String message) {
        super(message);
        Objects.requireNonNull(code);
        Objects.requireNonNull(message);
        this.message = message;
        this.status = status;
    }

    @Override  // java.lang.Throwable
    public final String getMessage() {
        return this.message;
    }
}
