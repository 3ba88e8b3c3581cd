/*
 * Serializable holder for an account name and a password, plus a flag that starts as true and can
 * only be switched off.
 */
package com.elteza.sdk.inner.base;

import java.io.Serializable;

/**
 * 帐号信息实体
 */
public class LoginInfo implements Serializable {

    private String u; // 帐号

    private String p; // 密码

    private boolean isTip = true; // 是否存在保存记录 (默认true 删除过标识为false)

    public LoginInfo() {
        u = "";
        p = "";
    }

    public LoginInfo(String acc, String psw) {
        this.u = acc;
        this.p = psw;
    }

    public LoginInfo(String acc, String psw, boolean isTip) {
        this(acc, psw);
        this.isTip = isTip;
    }

    public String getU() {
        return u;
    }

    /**
     * Null is ignored, so u keeps its previous value; the no-argument constructor starts it empty,
     * but the two-argument constructors store whatever is passed, null included.
     */
    public void setU(String u) {
        if (u != null) {
            this.u = u;
        }
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        if (p != null) {
            this.p = p;
        }
    }

    /**
     * The change is one-way: nothing sets the flag back to true.
     */
    public void setTip() {
        this.isTip = false;
    }

    public boolean isTip() {
        return isTip;
    }
}
