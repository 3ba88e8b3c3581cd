/*
 * Holds device and channel strings and the server's notice and update texts in one lazily made
 * instance, read and written through plain getters and setters.
 */
package com.elteza.sdk.inner.base;

/**
 * Device and channel facts sent with init, and the notice and update texts the server gives.
 */
public class InitInfo {
    private static InitInfo instance;

    private String channel_ID;
    private String logicChannel;
    private String u8OldChannel;
    private String androidVersion;
    private String manufacturer;
    private String model;
    private String notice_content;
    private String update_content;

    /**
     * Makes the instance on the first call and returns that same one afterwards, so every caller
     * shares its fields.
     */
    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    public String getChannel_ID() {
        return channel_ID;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public void setLogicChannel(String logicChannel) {
        this.logicChannel = logicChannel;
    }

    public String getU8OldChannel() {
        return u8OldChannel;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getNotice_content() {
        return notice_content;
    }

    /**
     * The notice and update texts are stored as given; the setters check for neither null nor
     * empty.
     */
    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }
}
