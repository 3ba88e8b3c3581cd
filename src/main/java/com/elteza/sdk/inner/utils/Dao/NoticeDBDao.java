package com.elteza.sdk.inner.utils.Dao;

import android.content.Context;

import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.ui.login.NewNoticeDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Decides whether today's notice shows.
 */
public class NoticeDBDao {
    private static NoticeDBDao instance;
    private Context mContext;

    public static NoticeDBDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeDBDao();
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * Shows the notice when the login gave one and it has not been closed today.
     */
    public void isOpenNoticeDialog() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (ControlCenter.hasNotice && !today.equals(ControlCenter.getInstance().myxSpStore.getShowNoticeDate())) {
            new NewNoticeDialog(mContext).show();
        }
    }
}
