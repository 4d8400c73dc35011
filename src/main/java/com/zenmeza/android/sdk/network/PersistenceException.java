/*
 * Checked exception whose only content is the reason string handed to Exception as its message.
 */
package com.zenmeza.android.sdk.network;

/**
 * Persistence Exception
 *
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 5326458803268855071L;

    public PersistenceException (String reason) {
        super(reason);
    }
}
