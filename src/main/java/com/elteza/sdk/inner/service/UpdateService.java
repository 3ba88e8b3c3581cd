package com.elteza.sdk.inner.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.net.HttpRequest;
import com.elteza.sdk.inner.net.HttpResultData;
import com.elteza.sdk.inner.platform.ControlCenter;

public class UpdateService {

    /**
     * Asks for the newest game version. When it is newer than this game's and has a download
     * URL, keeps the URL and the update text and returns true. Runs on the calling thread.
     */
    public boolean checkUpdate() {
        JSONObject data = new JSONObject();
        data.put("version", ControlCenter.gameversion);
        HttpResultData result = HttpRequest.post("sdk.game.checkupdate", data);
        if (result == null || result.state == null || result.data == null || result.state.getIntValue("code") != 1) {
            return false;
        }
        String url = result.data.getString("update_url");
        if (result.data.getIntValue("version") <= ControlCenter.gameversion || TextUtils.isEmpty(url)) {
            return false;
        }
        ControlCenter.updateUrl = url;
        InitInfo.getInstance().setUpdate_content(result.data.getString("update_content"));
        return true;
    }

    /**
     * Reports the download's outcome (1 done, 0 failed) off the calling thread.
     */
    public void reportUpdateResult(final int result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                data.put("version", ControlCenter.gameversion);
                data.put("result", result);
                HttpRequest.post("sdk.game.updateresult", data);
            }
        }).start();
    }
}
