// Stand-in for the Geetest OneLogin SDK's auth page theme. No page is rendered here, so only the
// dialog size and the login button text are kept.
package com.geetest.onelogin.config;

public class OneLoginThemeConfig {

    private final int dialogWidth;
    private final int dialogHeight;
    private final String logBtnText;

    private OneLoginThemeConfig(Builder builder) {
        dialogWidth = builder.dialogWidth;
        dialogHeight = builder.dialogHeight;
        logBtnText = builder.logBtnText;
    }

    public int getDialogWidth() {
        return dialogWidth;
    }

    public int getDialogHeight() {
        return dialogHeight;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public static class Builder {
        private int dialogWidth;
        private int dialogHeight;
        private String logBtnText;

        public Builder setAuthBGImgPath(String path) {
            return this;
        }

        public Builder setBlockReturnEvent(boolean blockKey, boolean blockNav) {
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int x, int y,
                                      boolean bottom, boolean webDialog) {
            dialogWidth = width;
            dialogHeight = height;
            return this;
        }

        public Builder setAuthNavReturnImgView(String img, int width, int height, boolean hidden, int offsetX) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean hidden, boolean statusBarLight) {
            return this;
        }

        public Builder setLogoImgView(String img, int width, int height, boolean hidden, int offsetY,
                                      int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String img, int width, int height, int offsetY, int offsetBottomY,
                                       int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            logBtnText = text;
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyClauseTextStrings(String s1, String s2, String s3, String s4, String s5,
                                                   String s6, String s7, String s8, String s9, String s10,
                                                   String s11, String s12) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImg, String checkedImg, boolean checked,
                                          int width, int height) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX,
                                        boolean bottom) {
            return this;
        }

        public Builder setLogBtnLoadingView(String img, int width, int height, int offsetRightX) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY,
                                     int offsetBottomY, int offsetX) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(this);
        }
    }
}
