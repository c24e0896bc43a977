/*
 * Contract a call screen gives its presenter: attach, close, notification handling and messages.
 */
package com.sybefen.plugin.avcall.ui;

public interface BaseView<T> {

    public void setPresenter(T presenter);

    public void finishScreen();

    public void showNotification();

    public void removeNotification();

    public void showMessage(String message);

}
