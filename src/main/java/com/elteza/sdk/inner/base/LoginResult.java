/*
 * Flags and one string from the login answer, kept as BaseInfo.loginResult until
 * ControlCenter.logout sets it to null.
 */
package com.elteza.sdk.inner.base;

/**
 * The parts of the login answer that the screens after login read.
 */
public class LoginResult {
    private boolean is_smrz;
    private boolean show_binding_mobile;
    private boolean clickX;
    private boolean share;
    private String qq;

    public boolean isIs_smrz() {
        return is_smrz;
    }

    public void setIs_smrz(boolean is_smrz) {
        this.is_smrz = is_smrz;
    }

    /**
     * RunExample sets a server value of this name to 0 before logging in.
     */
    public boolean isShow_binding_mobile() {
        return show_binding_mobile;
    }

    public void setShow_binding_mobile(boolean show_binding_mobile) {
        this.show_binding_mobile = show_binding_mobile;
    }

    public void setClickX(boolean clickX) {
        this.clickX = clickX;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }
}
