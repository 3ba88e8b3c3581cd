package com.elteza.sdk.inner.utils;

import android.support.v4.content.FileProvider;

/**
 * The SDK's own FileProvider, so it does not clash with one the game declares.
 */
public class MyxFileProvider extends FileProvider {
}
