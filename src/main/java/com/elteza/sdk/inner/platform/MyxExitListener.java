package com.elteza.sdk.inner.platform;

/**
 * The game's answer to the exit dialog.
 */
public interface MyxExitListener {
    void onExitFinish();

    void onExitCancel();
}
