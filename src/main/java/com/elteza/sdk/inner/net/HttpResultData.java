package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSONObject;

public class HttpResultData {
    public JSONObject state;
    public JSONObject data;

    @Override
    public String toString() {
        // If either part is null, both are written as null.
        if(state != null && data != null){
            return "{\"state\":" + state.toString() + ",\"data\":" + data.toString()  + "}";
        }
        else{
            return "{\"state\":null,\"data\":null}";
        }
    }
}
