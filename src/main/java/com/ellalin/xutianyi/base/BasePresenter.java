/*
 * Presenter contract: implementations begin their work when start is called.
 */
package com.ellalin.xutianyi.base;

public interface BasePresenter {
    void start();
}
