// Stand-in for MVPlug's MVPlugView (com.djjie.mvpluglib, not served by any registry): what a presenter may ask of its view.
package com.djjie.mvpluglib.view;

public interface MVPlugView<P> {
    void setPresenter(P presenter);

    void showToast(String msg);

    void showLoading();

    void dismissLoading();

    /** Shows the first special view the view registered (its empty view). */
    void showEmtyView();

    void showSpecialViewByTag(String tag);

    void hideSpecialView();
}
