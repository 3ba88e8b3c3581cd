/*
 * Holds static helpers the SDK shares: a channel marker read from the installed APK, a per-install
 * id and the saved account list kept in the private preferences file "common", MD5 request signs
 * and the app's label. The account list is Java-serialized, Base64-encoded and stored as one
 * string, so its read and write methods must keep the same format.
 */
package com.elteza.sdk.inner.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.LoginInfo;
import com.elteza.sdk.inner.platform.ControlCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonFunctionUtils {
    private static final String LOGIN_LIST_KEY = "loginList";

    /**
     * The channel is the rest of the name of the APK entry META-INF/&lt;prefix&gt;…, kept in
     * InitInfo as the logic channel; "-10000" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        String channel = "-10000";
        String start = "META-INF/" + prefix;
        ZipFile zipFile = null;
        try {
            // sourceDir is the installed APK, opened as a zip only to scan its entry names.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips an entry named exactly META-INF/<prefix>, so a found
                // channel is never empty; the first match in zip order wins, e.g. prefix "ch_" and
                // entry "META-INF/ch_42" give "42".
                if (name.startsWith(start) && name.length() > start.length()) {
                    channel = name.substring(start.length());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stored on each call, the default included.
        InitInfo.getInstance().setLogicChannel(channel);
        return channel;
    }

    /**
     * A random id made on the first call and kept, so the device keeps it across runs.
     */
    public static String creatUUIDNew(Context context) {
        SPUtil spUtil = new SPUtil(context, "common");
        String uuid = spUtil.getString("uuid", "");
        // An empty stored value counts as missing too, so a new UUID replaces it and is written at
        // once.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            spUtil.putString("uuid", uuid);
        }
        return uuid;
    }

    /**
     * The saved accounts, oldest first; empty, never null, when nothing is saved.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<LoginInfo> getLoginListFromSharePreferences(Context context) {
        String saved = new SPUtil(context, "common").getString(LOGIN_LIST_KEY, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                // Both sides use Base64.DEFAULT; a stored value that no longer deserializes is
                // logged and an empty list is returned.
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.DEFAULT)));
                // The cast is unchecked; the elements are not verified to be LoginInfo.
                return (ArrayList<LoginInfo>) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    public static void setLoginListToSharePreferences(Context context, ArrayList<LoginInfo> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // The whole list replaces the stored value; an element that is not Serializable makes
            // writeObject throw, which is caught, and nothing is saved.
            out.writeObject(list);
            // Closing flushes the object stream so toByteArray sees every byte.
            out.close();
            new SPUtil(context, "common").putString(LOGIN_LIST_KEY, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MD5 of service + appid + the data text + appkey.
     */
    public static String getSignString(String service, String appid, String appkey, Object data) {
        // Plain string concatenation, so null data adds the text "null"; e.g. service "s", appid
        // "1", data 2 and appkey "k" hash "s12k".
        return MD5.getMD5String(service + appid + data + appkey);
    }

    /**
     * The sign of a portal page: MD5 of type + username + session id + appkey.
     */
    public static String getSignFloat(String type, String username, String sid) {
        // The app key is read from the current BaseInfo on each call.
        return MD5.getMD5String(type + username + sid + ControlCenter.getInstance().getBaseInfo().gAppKey);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
