package com.ixrorel.basic.error;

/**
 * A step of a request chain that failed for a reason already shown to the user.
 */
public class PointException extends Exception {
    public PointException(String message) {
        super(message);
    }
}
