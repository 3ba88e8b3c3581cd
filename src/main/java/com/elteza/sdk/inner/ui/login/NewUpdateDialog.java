/*
 * Drives an in-app update prompt. The start button downloads the package at
 * ControlCenter.updateUrl with OkHttp once write-storage permission is granted, streams it into a
 * download folder and posts percentages to the static progress bar. The save folder and file name
 * are stored on ControlCenter, so installApk and doInstallApk can rebuild the same File later. On
 * Android 8.0 and up, installing first checks the unknown-sources permission, and
 * onRequestPermissionsResult and onActivityResult continue that flow when called with the matching
 * request codes. A failure shows an alert offering the system browser instead, and the update
 * service gets result 1 on success or 0 on failure.
 */
package com.elteza.sdk.inner.ui.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elteza.sdk.inner.base.InitInfo;
import com.elteza.sdk.inner.base.MYXRes;
import com.elteza.sdk.inner.platform.ControlCenter;
import com.elteza.sdk.inner.platform.ControlUI;
import com.elteza.sdk.inner.utils.DeviceUtil;
import com.elteza.sdk.inner.utils.MyxFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NewUpdateDialog extends LoginBase implements View.OnClickListener {
    private InitInfo info;
    private TextView
            btn_now,
            btn_cancel_update,
            tv_update_info,
            tv_pb,
            btn_cancel;
    /**
     * Static so the download callback can reach the bar through the class; each dialog's onCreate
     * replaces it.
     */
    public static ProgressBar pb;
    /**
     * Written on the OkHttp thread and read by posted main-thread runnables, so each runnable
     * shows the value current when it runs, not when it was posted.
     */
    public static int progress;
    /**
     * Set once the file is fully written; it turns btn_cancel_update from an exit button into an
     * install button.
     */
    private boolean hasDown = false;
    private LinearLayout ll_btn;
    private boolean cancelUpdate = false;
    //权限申请相关
    private final int PERMISSIONS_REQUEST_CODE = 18556;
    /**
     * Sent with the unknown-sources settings screen; onActivityResult matches it to retry
     * installApk.
     */
    private final int INSTALL_FORRESULT_REQUEST_CODE = 18656;
    private final int WRITE_FORRESULT_REQUEST_CODE = 1865577;
    /**
     * Counts storage-permission denials in a row: the first denial asks again, the second switches
     * to the browser download offer, and a grant resets it to 0.
     */
    private int writeExternalCount = 0;

    public NewUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MYXRes.layout.myx_update);
        // Not cancelable, so back and outside taps cannot close it; the user has to pick a button.
        setCancelable(false);
        tv_pb = (TextView) findViewById(MYXRes.id.tv_pb);
        btn_cancel_update = (TextView) findViewById(MYXRes.id.btn_cancel_update);
        btn_cancel_update.setOnClickListener(this);
        btn_now = (TextView) findViewById(MYXRes.id.btn_now);
        btn_now.setOnClickListener(this);
        btn_cancel = (TextView) findViewById(MYXRes.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_update_info = (TextView) findViewById(MYXRes.id.tv_update_info);
        pb = (ProgressBar) findViewById(MYXRes.id.pb);
        ll_btn = (LinearLayout) findViewById(MYXRes.id.ll_btn);
        info = InitInfo.getInstance();
        tv_update_info.setText(info.getUpdate_content());
    }

    /**
     * Only INSTALL_FORRESULT_REQUEST_CODE is handled, and resultCode is ignored; back from the
     * settings screen, installApk rechecks the permission and either installs or asks again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode) {
            case INSTALL_FORRESULT_REQUEST_CODE:
                installApk();
                break;
        }
    }

    /**
     * Only PERMISSIONS_REQUEST_CODE is handled, and only the first entry of permissions picks the
     * branch, since each request in this class asks for a single permission.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSIONS_REQUEST_CODE){
            return;
        }
        if (permissions.length <= 0){
            return;
        }
        switch (permissions[0]) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Grant: start the download right away, then clear the denial count.
                    downLoadApkNew(ControlCenter.updateUrl);
                    writeExternalCount = 0;
                }else{
                    writeExternalCount ++;
                    // After one denial the count is 1 and the request repeats; a second denial
                    // makes it 2 and showOtherDown offers the browser instead.
                    if (writeExternalCount < 2) {
                        ActivityCompat.requestPermissions(((Activity) mContext),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSIONS_REQUEST_CODE);
                    } else {
                        showOtherDown(ControlCenter.getInstance().mContext, "温馨提示", "由于未得到您授权存储权限,只能跳转自带浏览器下载包,下载完需要您手动去安装", "现在就去", "不了", ControlCenter.updateUrl);
                    }
                }
                break;
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    doInstallApk();
                }else {
                    // A denied install permission opens the unknown-sources settings page for this
                    // package; its return comes back through onActivityResult with
                    // INSTALL_FORRESULT_REQUEST_CODE.
                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                    ((Activity)mContext).startActivityForResult(intent,INSTALL_FORRESULT_REQUEST_CODE);
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // The start button either downloads at once or asks for storage permission, whose grant
        // starts the download from onRequestPermissionsResult; the progress views are shown in
        // both cases.
        if (v == btn_now) {
            if (DeviceUtil.getInstance().selfPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                downLoadApkNew(ControlCenter.updateUrl);
           } else {
                ActivityCompat.requestPermissions(((Activity) mContext),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_CODE);
           }
            ll_btn.setVisibility(View.GONE);
            pb.setVisibility(View.VISIBLE);
            tv_pb.setVisibility(View.VISIBLE);
            btn_cancel_update.setVisibility(View.VISIBLE);
        } else if (v == btn_cancel) {
            // Declining the update closes the SDK UI and ends the process.
            dismiss();
            ControlUI.getInstance().closeSDKUI();
            System.exit(0);
        } else if (v == btn_cancel_update) {
            // After a finished download this button is labelled for installing, so it retries
            // installApk instead of exiting.
            if (hasDown) {
                installApk();
            } else {
                cancelUpdate = true;
                dismiss();
                ControlUI.getInstance().closeSDKUI();
                System.exit(0);
            }
        }
    }


    @Override
    protected LinearLayout createContent(Context context) {
        // Gives LoginBase a content layout inflated from myx_notice with no parent, while onCreate
        // sets myx_update as the dialog's own view.
        LayoutInflater lf = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        return (LinearLayout) lf.
                inflate(MYXRes.layout.myx_notice, null);
    }

    //新的okhttp下载
    public void downLoadApkNew(final String path) {
        // The bar is static and stays null until some dialog has run onCreate; a max of 100
        // matches the percent held in progress.
        if(NewUpdateDialog.pb!=null){
            NewUpdateDialog.pb.setMax(100);
        }
        OkHttpClient client = new OkHttpClient();
        // An empty or null path skips the request entirely, so no callback runs and the views stay
        // unchanged.
        if (!TextUtils.isEmpty(path)) {
            Request request = new Request.Builder()
                    .url(path)
                    .build();
            okhttp3.Call call = client.newCall(request);
            // enqueue runs the callbacks on an OkHttp worker thread, so each view change below is
            // posted to the main thread.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // No response at all: offer the browser download on the main thread, then
                    // report result 0.
                    e.printStackTrace();
                    ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_pb.setText("网络异常，请检查网络后再重新启动游戏");
                            btn_cancel_update.setText("退出");
                            NewUpdateDialog.this.showOtherDown(ControlCenter.getInstance().mContext, "温馨提示", "您当前网络环境不稳定,可以使用自带浏览器下载包,需要您手动去安装", "现在就去", "不了", ControlCenter.updateUrl);
                        }
                    });
                    ControlCenter.getInstance().myxSpStore.setUpdateFailGameVersion(ControlCenter.gameversion);
                    ControlCenter.getInstance().getmUpdateService().reportUpdateResult(0);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // 1 MiB read buffer; each read that returns data posts one progress update.
                    byte[] buf = new byte[1024 * 1024];
                    int len;
                    int current_len = 0;
                    FileOutputStream fos = null;
                    ResponseBody responseBody = response.body();
                    InputStream is = responseBody.byteStream();
                    long fileSize = responseBody.contentLength();
                    try {
                        // A non-2xx status is thrown into the catch below, which shows the same
                        // browser offer as a network failure.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        // 判断sdcard是否存在
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // 安装包存到应用私有目录，其他应用无法在安装前替换它；7.0以下安装器只能读外部存储
                            String sdpath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mContext.getFilesDir() : Environment.getExternalStorageDirectory()) + "/";
                            // Folder and file name are kept on ControlCenter, where installApk and
                            // doInstallApk read them back.
                            ControlCenter.getInstance().mSavePath = sdpath + "download";
                            URL url = new URL(ControlCenter.updateUrl);
                            System.out.println("updateUrl:" + ControlCenter.updateUrl);
                            ControlCenter.getInstance().apkname = getApkName(ControlCenter.updateUrl);
                            File file = new File(ControlCenter.getInstance().mSavePath);
                            if (!file.exists()) {
                                // mkdir creates only the last folder, which the parent directory
                                // chosen above allows.
                                file.mkdir();
                            }
                            File apkFile = new File(ControlCenter.getInstance().mSavePath, ControlCenter.getInstance().apkname);
                            fos = new FileOutputStream(apkFile);
                        }
                        // 无sdcard时fos为空，写入失败后走下面的异常处理
                        while ((len = is.read(buf)) != -1) {
                            current_len += len;
                            fos.write(buf, 0, len);
                            // Percent of contentLength, truncated: 1,048,576 of 3,000,000 bytes
                            // gives 34.95, stored as 34; an unknown length of -1 or a length of 0
                            // keeps it at 0.
                            progress = fileSize > 0 ? (int) (((float) current_len / fileSize) * 100) : 0;
                            //添加到ui线程中显示进度
                            ControlCenter.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    String pvalue = String.valueOf(progress);
                                    // For values from 0 to 100 the 4-character trim and the floor
                                    // leave the number unchanged; for example "34" sets the bar to
                                    // 34.
                                    if(pvalue.length() > 4){
                                        pvalue = pvalue.substring(0, 4);
                                    }
                                    NewUpdateDialog.pb.setProgress((int) (Math.floor(Double.valueOf(pvalue))));
                                    tv_pb.setText("已下载：" + pvalue + "%");
                                }
                            });
                        }
                        is.close();
                        fos.close();
                        //安装apk
                        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_pb.setText("已下载：100%");
                                hasDown = true;
                                btn_cancel_update.setText("去安装");
                                installApk();
                                ControlCenter.getInstance().myxSpStore.setUpdateFailGameVersion(ControlCenter.gameversion);
                                ControlCenter.getInstance().getmUpdateService().reportUpdateResult(1);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception from the status check, the file setup or the copy loop
                        // lands here and offers the browser download, then reports result 0.
                        e.printStackTrace();
                        ControlCenter.getInstance().mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_pb.setText("网络异常，请检查网络后再重新启动游戏");
                                btn_cancel_update.setText("退出");
                                NewUpdateDialog.this.showOtherDown(ControlCenter.getInstance().mContext, "温馨提示", "您当前网络环境不稳定,可以使用自带浏览器下载包,需要您手动去安装", "现在就去", "不了", ControlCenter.updateUrl);
                            }
                        });
                        ControlCenter.getInstance().myxSpStore.setUpdateFailGameVersion(ControlCenter.gameversion);
                        ControlCenter.getInstance().getmUpdateService().reportUpdateResult(0);
                    } finally {
                        // Closing in finally releases the response stream and the file on the
                        // error path as well.
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
            });
        }
    }

    //安装apk
    public void installApk() {
        // Rebuilds the path from ControlCenter's saved folder and name, and does nothing while
        // that file does not exist, such as before a download has finished.
        if(mContext != null){
            File apkFile = new File(ControlCenter.getInstance().mSavePath, ControlCenter.getInstance().apkname);
            System.out.println("SavePath:" + ControlCenter.getInstance().mSavePath + "  apkName:" + ControlCenter.getInstance().apkname + "  sdkName:" + apkFile.toString());

            if (apkFile.exists()) {
                //android8.0之前版本可以直接安装，8.0之后要启用未知来源安装权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //是否有安装权限
                    boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                    if (hasInstallPermission) {
                        //有权限
                        doInstallApk();
                    }else{
                        //没有权限跳转到系统设置
                        Toast.makeText(mContext,"升级新版本安装应用需要打开未知来源权限",Toast.LENGTH_LONG).show();
                        // This request's result comes back to onRequestPermissionsResult with
                        // PERMISSIONS_REQUEST_CODE, where a denial opens the settings page.
                        ActivityCompat.requestPermissions(((Activity) mContext),
                                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                PERMISSIONS_REQUEST_CODE);
                    }
                } else{
                    doInstallApk();
                }
            }

        }

    }


    /**
     * Starts the system installer for the downloaded file in a new task, launched from
     * ControlCenter's context.
     */
    private void doInstallApk() {
        File apkFile = new File(ControlCenter.getInstance().mSavePath, ControlCenter.getInstance().apkname);
        if (apkFile.exists()) {
            Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Uri apkUri = MyxFileProvider.getUriForFile(mContext, mContext.getPackageName() + ".myx_file_provider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
            ControlCenter.getInstance().getmContext().startActivity(intent);
        }
    }

    //获取apk的名字
    public String getApkName(String url) {
        String name;
        if (!"".equals(url)) {
            String[] strs = url.split("/");
            name = strs[strs.length - 1];
        } else {
            name = "xmwupdata.apk";
        }
        return name;
    }

    /**
     * True when either the Wi-Fi or the mobile network reports available; a network type the
     * device lacks counts as not available.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
            return true;
        }
        return false;
    }

    AlertDialog.Builder builder;

    public void showOtherDown(final Activity context, String title, String message, String positiveStr, String neutralStr, final String downUrl) {
        // Builds a new non-cancelable alert on each call; the positive button opens downUrl
        // through ACTION_VIEW and records the click in stored settings, and the neutral button
        // only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl));
                context.startActivity(intent);
                ControlCenter.getInstance().myxSpStore.setHasClickBrdownload(true);
            }
        });
        builder.setNeutralButton(neutralStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
