package com.zenmeza.android.sdk.network;

/**
 * Values shared by the network classes.
 */
public class Constants {
    /** An empty option value: a user name, password or will that is not set. */
    public static final String empty = "";
}
