/*
 * Value type pairing an HTTP status code with its body text. Equality and the hash cover both
 * fields.
 */
package com.melrovel.app.data;

/** An HTTP result: the status code and the response body. */
public final class HttpResponse {
    public final int code;
    public final String body;

    /**
     * The body is not checked here, but equals and hashCode call methods on it, so a null body
     * makes them throw NullPointerException.
     */
    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override  // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HttpResponse)) {
            return false;
        }
        HttpResponse that = (HttpResponse) other;
        return this.code == that.code && this.body.equals(that.body);
    }

    @Override  // java.lang.Object
    public final int hashCode() {
        // Combines the fields as code × 31 + body hash.
        return this.body.hashCode() + (Integer.hashCode(this.code) * 31);
    }

    @Override  // java.lang.Object
    public final String toString() {
        return "HttpResponse(code=" + this.code + ", body=" + this.body + ")";
    }
}
