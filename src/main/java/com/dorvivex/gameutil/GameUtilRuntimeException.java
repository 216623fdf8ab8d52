/*
 * Unchecked exception that the audio classes throw whenever a lookup, load or playback
 * precondition fails, so callers are not forced to catch it.
 */
package com.dorvivex.gameutil;

public class GameUtilRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GameUtilRuntimeException() {
    }

    public GameUtilRuntimeException(final String message) {
        super(message);
    }

    public GameUtilRuntimeException(Throwable cause) {
        super(cause);
    }

    public GameUtilRuntimeException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Passing false for writableStackTrace skips capturing the stack trace for this exception.
     */
    public GameUtilRuntimeException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
