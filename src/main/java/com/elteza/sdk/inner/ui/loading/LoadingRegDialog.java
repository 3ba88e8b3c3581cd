package com.elteza.sdk.inner.ui.loading;

import android.content.Context;

/**
 * Registers the account while it shows, then continues as a login.
 */
public class LoadingRegDialog extends LoadingLoginDialog {

    public LoadingRegDialog(Context context, String acc, String psd) {
        super(context, REGISTER, acc, "正在注册...", acc, psd);
    }
}
