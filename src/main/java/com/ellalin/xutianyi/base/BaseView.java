/*
 * View contract: receives the presenter it works with through setPresenter.
 */
package com.ellalin.xutianyi.base;

public interface BaseView<P> {
    void setPresenter(P presenter);
}
