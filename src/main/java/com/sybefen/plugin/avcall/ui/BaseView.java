package com.sybefen.plugin.avcall.ui;

/**
 * View side of a presenter pair. The presenter is handed in through setPresenter.
 */
public interface BaseView<T> {

    public void setPresenter(T presenter);

    public void show();

    public void hide();

    public void finish2();

    public void showMessage(String message);

}
