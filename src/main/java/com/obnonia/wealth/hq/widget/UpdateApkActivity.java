/*
 * Downloads an APK from the URL in the "download_apk_url" extra into external storage, shows the
 * progress, and then installs it. initViews starts the download at once. Progress callbacks update
 * the bar and two labels, and success swaps the cancel button for the update button. Pressing
 * update runs requestInstall, which on Android 8.0 and later may first go through a permission
 * request (code 10010) and the system settings screen (code 10012). installApk rebuilds the file
 * path from the URL and opens it with the package installer.
 */
package com.obnonia.wealth.hq.widget;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.helper.ApkFileNames;
import com.obnonia.wealth.hq.helper.ToastUtil;

import java.io.File;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * 升级更新界面
 */

public class UpdateApkActivity extends BaseActivity {

    private static final String TAG = UpdateApkActivity.class.getSimpleName();

    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_progress_precent)
    TextView tv_progress_precent;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_update)
    TextView tv_update;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * downloadApk and installApk both pass this URL to ApkFileNames.getFileName to build the same
     * path, which is how the installer finds the file the download wrote.
     */
    private String downloadUrl;
    /**
     * Kept as a field so the Runnable posted in onLoading can read the value just computed.
     */
    private int progress;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_dialog_update_apk;
    }

    @Override
    protected void initViews() {
        downloadUrl = getIntent().getStringExtra("download_apk_url");

        downloadApk();

    }

    @OnClick(R.id.tv_cancel)
    public void cancle() {
        finish();
    }

    @OnClick(R.id.tv_update)
    public void update() {
        requestInstall();
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * The file goes straight into the root of external storage under the name derived from the
     * URL, and the callbacks below drive the buttons and the progress display.
     */
    private void downloadApk() {
        //下载到安装包文件，监听下载进度
        new HttpUtils().download(downloadUrl, new File(Environment.getExternalStorageDirectory(), ApkFileNames.getFileName(downloadUrl)).getPath(), false, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> t) {
                // With the cancel button gone and back blocked, update is the only action left
                // once the file is complete.
                tv_cancel.setVisibility(View.GONE);
                tv_update.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(HttpException t, String msg) {
                try {
                    // A failed download only shows a toast, and the cancel button stays visible so
                    // the user can still leave.
                    ToastUtil.show(context, "");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Multiplying before dividing keeps the long arithmetic from truncating to zero.
                // For example, current 512 of total 2048 gives 51200 / 2048 = 25.
                progress = (int) (current * 100 / total);
                // The views are updated through runOnUiThread so they change on the main thread,
                // whatever thread delivers onLoading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        tv_progress.setText(progress + "%");
                        tv_progress_precent.setText(progress + "/100");
                    }
                });
            }
        });
    }

    private void requestInstall() {
        //8.0安装APK功能变更，需要动态权限管理未知来源管理功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When the per-app setting to install unknown apps is already on, installation starts
            // without any prompt.
            boolean requestPackagesInstalls = getPackageManager().canRequestPackageInstalls();
            if (requestPackagesInstalls) {
                installApk();
            } else {
                // Cancel only dismisses the dialog, and the update button stays, so the user can
                // start this check again.
                new ConfirmDialog(context, "", "安装应用需要打开未知来源权限，请去设置中开启权限？", "确定", "取消").setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v, DialogInterface dialog, int which) {
                        //请求权限，结果在onRequestPermissionsResult中处理
                        ActivityCompat.requestPermissions(UpdateApkActivity.this,
                                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                                10010);
                    }

                    @Override
                    public void onCancel(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).showDialog();
            }
        } else {
            installApk();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10010) {

            // An empty grantResults array, which Android delivers when the request is interrupted,
            // is treated like a denial and leads to the settings screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk();
            } else {
                // On denial the user is sent to this app's own unknown-sources settings page,
                // named by a package: URI. Returning from it arrives in onActivityResult with code
                // 10012.
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, 10012);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. requestInstall checks canRequestPackageInstalls again, so
        // the outcome depends only on whether the user turned the setting on.
        if (requestCode == 10012) {
            requestInstall();
        }
    }


    /**
     * Any failure while building or starting the install intent is only logged, and the activity
     * stays on screen.
     */
    private void installApk() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(Environment.getExternalStorageDirectory(), ApkFileNames.getFileName(downloadUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上

                //对目标应用临时授权该Uri所代表的文件
                DebugLog.logInfoWithTag(TAG, "getPackageName():" + getPackageName());
                // getUriForFile throws if no provider registered under this authority covers the
                // file, and the catch below then logs the error.
                Uri contentUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
                // This lets the installer read the content URI without holding a storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, "update-->" + e.toString());
        }
    }

}
