package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSONObject;

public class HttpResultData {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        // Without a state block both parts are written as null.
        if(state != null){
            return "{\"state\":" + state.toString() + ",\"data\":" + data  + "}";
        }
        else{
            return "{\"state\":null,\"data\":null}";
        }
    }
}
