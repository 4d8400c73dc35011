package com.zenmeza.android.sdk.network;

/**
 * Common base class for action callbacks.
 */
public class AbstractActionCallback {

}
