/*
 * Builds and runs the account screen. A menu read from the mine.cfg asset fills llGroup, and the
 * header shows either a login button or the logged-in user's avatar, nickname and account.
 * refreshSkin recolours the header, reapplies the login state and swaps row icons; it reads the
 * row fields buildMenu sets and skips any that are null. Tapping the avatar starts a chain of
 * requests: storage permission (code 1), camera or album (100), crop (200), then a JPEG upload
 * whose reply updates the app's head image URL. Nickname edits are posted to a server and applied
 * locally only on success.
 */
package com.obnonia.wealth.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.TextItem;
import com.obnonia.wealth.hq.bean.jsonbean.UploadAvatarResp;
import com.obnonia.wealth.hq.widget.SingleChoiceDialog;

import cn.feng.skin.manager.loader.SkinManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {

    private static final String TAG = MineFragment.class.getSimpleName();
    @BindView(R.id.ll_header)
    LinearLayout llHeader;
    @BindView(R.id.btn_logReg)
    Button btnLogReg;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.ll_group)
    LinearLayout llGroup;

    /**
     * Null until the first logged-in update creates it; after that it is only shown or hidden.
     */
    private LoginedView loginedView;
    /**
     * Each row field holds the last menu row whose label matched its keyword in buildMenu, or
     * stays null if no label matched; refreshSkin and updateLoginState use these fields.
     */
    private MineItemView networkItem;
    private MineItemView settingItem;
    private MineItemView versionItem;
    /**
     * Filled with the two photo-source choices on the first avatar tap and kept, so later taps
     * don't add duplicates.
     */
    private List<TextItem> menuItems = new ArrayList<>();
    /**
     * Image to crop and upload. Before each camera or album launch it is set to a fresh DCIM file;
     * it is replaced by the picked file's path when the result names one. Its file name also names
     * the upload.
     */
    private String imagePath;
    private MineItemView skinItem;
    private MineItemView orderCenterItem;
    private MineItemView passwordItem;
    /**
     * Resolved once by launchWithOutput and reused for every later launch.
     */
    private String cameraDirPath;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_mine;
    }

    @Override
    protected void initViews() {
        buildMenu();
    }

    /**
     * Adds one MineItemView to llGroup for each config entry. Clearing llGroup first keeps a
     * rebuild from duplicating rows.
     */
    private void buildMenu() {
        // This flag, taken from isWhiteSkin, picks the icon variant that setData and the later
        // setIconRes calls use.
        boolean dark = SkinManager.getInstance().isWhiteSkin();
        llGroup.removeAllViews();
        IniFile iniFile = new IniFile();
        iniFile.parse(iniFile.readAsset(getContext(), "mine.cfg"));
        // Entries sit in section mine. num gives their count and defaults to 0, which leaves the
        // menu empty. Keys run c0 to c(num-1), so num 3 reads c0, c1 and c2.
        int num = iniFile.getInt("mine", "num", 0);
        for (int i = 0; i < num; i++) {
            ThirdLoginItem item = new ThirdLoginItem();
            String v = iniFile.getValue("mine", "c" + i, "");
            // Each entry is comma-separated; label and page come from fields 1 and 2, as
            // StringUtil.getField indexes them.
            item.label = StringUtil.getField(v, 1, ',');
            item.page = StringUtil.getField(v, 2, ',');

            // The branches differ only in which field keeps the row. The first keyword found wins,
            // so a label containing both the password and order-center texts lands in
            // passwordItem.
            if (item.label.contains("换肤")) {
                skinItem = new MineItemView(context);
                skinItem.setData(item, dark);
                skinItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(skinItem);

            } else if (item.label.contains("关于")) {
                versionItem = new MineItemView(context);
                versionItem.setData(item, dark);
                versionItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(versionItem);

            } else if (item.label.contains("主站")) {
                settingItem = new MineItemView(context);
                settingItem.setData(item, dark);
                settingItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(settingItem);

            } else if (item.label.contains("网络")) {
                networkItem = new MineItemView(context);
                networkItem.setData(item, dark);
                networkItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(networkItem);
            } else if (item.label.contains("密码")) {
                passwordItem = new MineItemView(context);
                passwordItem.setData(item, dark);
                passwordItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(passwordItem);
            } else if (item.label.contains("订单中心")) {
                orderCenterItem = new MineItemView(context);
                orderCenterItem.setData(item, dark);
                orderCenterItem.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(orderCenterItem);
            } else {
                MineItemView itemView = new MineItemView(context);
                itemView.setData(item, dark);
                itemView.setOnClickListener(new MenuItemClickListener(item));
                llGroup.addView(itemView);
            }

        }

        // The about row, if present, shows the app version string on its right.
        if (versionItem != null) {
            versionItem.setRightLabel(getString(R.string.ql_version));
        }
    }

    @Override
    public void refreshSkin() {
        super.refreshSkin();
        llHeader.setBackgroundColor(SkinManager.getInstance().getColor(R.color.qlColorTitle));
        updateLoginState(QlMobileApp.getInstance().isHqUserLogin);

        boolean dark = SkinManager.getInstance().isWhiteSkin();

        if (skinItem != null) {
            // The right-hand text follows the stored skin_style preference (true shows skin_black,
            // false skin_white), while the icon follows isWhiteSkin.
            boolean dayModel = QlMobileApp.getInstance().spUtils.getBoolean("skin_style");
            skinItem.setRightLabel(getString(dayModel ? R.string.skin_black : R.string.skin_white));
            skinItem.setIconRes(dark ? R.mipmap.mine_skin_black : R.mipmap.mine_skin_white);
        }

        if (settingItem != null) {
            settingItem.setIconRes(dark ? R.mipmap.mine_setting_black : R.mipmap.mine_setting_white);
        }

        if (networkItem != null) {
            networkItem.setIconRes(dark ? R.mipmap.mine_net_black : R.mipmap.mine_net_white);
        }

        if (versionItem != null) {

            versionItem.setIconRes(dark ? R.mipmap.mine_version_black : R.mipmap.mine_version_white);
        }
        if (passwordItem != null) {
            passwordItem.setIconRes(dark ? R.mipmap.mine_pwd_black : R.mipmap.mine_pwd_white);
        }
        if (orderCenterItem != null) {
            orderCenterItem.setIconRes(dark ? R.mipmap.mine_order_center_black : R.mipmap.mine_order_center_white);
        }
    }

    /**
     * Switches the header between the login button when logged out and nickname plus account when
     * logged in, and toggles the login-only rows.
     */
    private void updateLoginState(boolean isLogin) {

        // The avatar is reset to the default image first; when logged in, loadAvatar replaces it
        // once Glide delivers the image.
        ivAvatar.setImageResource(R.mipmap.default_avator);

        tvNick.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tvAccount.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        btnLogReg.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        if (isLogin) {
            tvAccount.setText("行情账号:" + UserPrefs.getInstance().getValue("username"));
            // An empty nickname in the app singleton shows a placeholder label instead.
            tvNick.setText(TextUtils.isEmpty(QlMobileApp.getInstance().mNickName) ? "昵称" : QlMobileApp.getInstance().mNickName);
            loadAvatar();
            // LoginedView is appended to llGroup, after the menu rows, only once; later calls just
            // toggle its visibility. Its logout callback re-enters this method with false.
            if (loginedView == null) {
                loginedView = new LoginedView(context);
                loginedView.setOnLogoutListener(new LoginedView.OnLogoutListener() {
                    @Override
                    public void onLogout() {

                        updateLoginState(false);
                    }
                });
                llGroup.addView(loginedView);
            } else {
                loginedView.setVisibility(View.VISIBLE);
            }

        } else {
            if (loginedView != null) {
                loginedView.setVisibility(View.GONE);
            }
        }
        // The password and order-center rows are shown only to a logged-in user.
        if (passwordItem != null) {
            passwordItem.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
        if (orderCenterItem != null) {
            orderCenterItem.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true only when the permission is currently granted, through ContextCompat.
     */
    public boolean hasPermission(Context context, String permission) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @OnClick(R.id.btn_logReg)
    public void clickLoginRegisrer() {
        NavigationUtils.openHqLogin(context);
    }

    @OnClick(R.id.iv_avatar)
    public void uploadAvatar() {

        if (!QlMobileApp.getInstance().isHqUserLogin) {
            return;
        }


        boolean hasWriteStoragePermission = hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasWriteStoragePermission) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {

            if (menuItems.size() == 0) {
                menuItems.add(new TextItem("拍照"));
                menuItems.add(new TextItem("从相册选择"));
            }
            SingleChoiceDialog dialog = new SingleChoiceDialog(context);
            dialog.initViews();
            dialog.setItems(menuItems, new SingleChoiceDialog.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, TextItem item) {
                    // Permission is checked again when a choice is made; if it has been revoked
                    // meanwhile, the choice is silently dropped.
                    boolean hasWriteStoragePermission = hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission) {
                        // Position 0 is the camera entry, because it was added first; any other
                        // position opens the album.
                        if (position == 0) {
                            takePhoto();
                        } else {
                            pickFromAlbum();
                        }
                    }
                }
            });
            dialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限处理
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so the index read sits
            // inside the catch.
            try {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    showToast("请前往权限管理授权存储权限,否则不支持头像保存!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The album pick also goes through launchWithOutput, so imagePath is reset to a new camera
     * path; onActivityResult then overrides it with the picked image's path.
     */
    private void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true); // 不允许选择网络图片
        launchWithOutput(intent);
    }

    //打开相机拍照
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        launchWithOutput(intent);
    }

    /**
     * Shared launcher for camera and album, always with request code 100, so both results arrive
     * in the same branch of onActivityResult.
     */
    private void launchWithOutput(Intent intent) {
        try {
            File imageDirFile = new File(Environment.getExternalStorageDirectory() + "/Images");
            if (!imageDirFile.exists()) {
                imageDirFile.mkdirs();
            }
            // The camera folder is chosen once: DCIM/Camera/ if it exists, else DCIM/camera/ if
            // that exists, else DCIM/ itself.
            if (TextUtils.isEmpty(cameraDirPath)) {
                cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
                File file = new File(cameraDirPath);
                if (!file.exists()) {
                    cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/camera/";
                    file = new File(cameraDirPath);
                    if (!file.exists()) {
                        cameraDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/";
                    }
                }
            }
            // For example, DCIM/Camera/ and a clock of 1234 give .../DCIM/Camera/1234.jpg. The
            // camera writes its photo here, which is why onActivityResult can fall back to
            // imagePath when the result carries no data.
            imagePath = cameraDirPath + String.valueOf(System.currentTimeMillis()) + ".jpg";

            File imageFile = new File(imagePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            /**
             * requestCode===》 100
             */
            startActivityForResult(intent, 100);
        } catch (Exception exception) {
            // Any failure here, such as no activity to handle the intent, ends in a toast instead
            // of a crash.
            exception.printStackTrace();
            showToast("无法打开相机或相册");
        }
    }

    @OnClick(R.id.tv_nick)
    public void EditNick() {

        String nickName = tvNick.getText().toString();
        NickNameDialog nickNameDialog = new NickNameDialog(context).init();
        if (!TextUtils.isEmpty(nickName)) {
            nickNameDialog.setNickName(nickName);
        }
        nickNameDialog.setOnConfirmListener(new NickNameDialog.OnConfirmListener() {
            @Override
            public void onConfirm(final String nickName) {
                // An empty entry only toasts and returns; nothing is sent.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;

                }

                // The request sends mQl18User as userId. The view and the app's mNickName change
                // only in onSuccess, so a failure leaves the old name shown.
                Map<String, String> params = new HashMap<>();
                params.put("userId", QlMobileApp.getInstance().mQl18User);
                params.put("nickName", nickName);
                HttpClientHolder.getClient().post("https://www.securities-portal.example/SecurityInterface/UpdateUserNickName.ashx", params, new HttpCallback() {
                    @Override
                    public void onSuccess(String jsonString) {
                        tvNick.setText(nickName);
                        QlMobileApp.getInstance().mNickName = nickName;
                    }

                    @Override
                    public void onFailure(Throwable ex) {

                        DebugLog.logInfoWithTag(TAG, "onFailure");
                        showToast("昵称修改失败");
                    }
                });

            }
        });
        nickNameDialog.show();


    }

    /**
     * Resolves a content Uri to a file path through the DATA column of its first row. It returns
     * an empty string when the query gives no cursor, no rows or no such column. The cursor is
     * closed in finally even if reading throws.
     */
    public String getPathFromUri(Uri uri) {
        String path = "";
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && index >= 0) {
                    path = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Compresses the cropped bitmap to JPEG at quality 80 and uploads the bytes with userId and
     * version 2, naming the file after imagePath's last path segment.
     */
    public void uploadAvatarBitmap(Bitmap photo) {
        try {
            final ByteArrayOutputStream bas = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 80, bas);

            Map<String, String> params = new HashMap<>();
            params.put("userId", QlMobileApp.getInstance().mQl18User);
            params.put("version", "2");

            HttpClientHolder.getClient().upload("https://www.securities-portal.example/SecurityInterface/UpdateUserProfile.ashx", params, bas.toByteArray(), new File(imagePath).getName(), new HttpCallback() {

                @Override
                public void onSuccess(String jsonString) {

                    try {
                        UploadAvatarResp resp = new Gson().fromJson(jsonString, UploadAvatarResp.class);

                        // Only a Code of 100 counts as success: the returned ImgUrl goes into
                        // mHeadImgUrl and the header avatar reloads. Any other code, or a reply
                        // that fails to parse, shows the failure toast.
                        if (resp.Code == 100) {
                            showToast("头像上传成功");
                            QlMobileApp.getInstance().mHeadImgUrl = resp.ImgUrl;
                            loadAvatar();
                        } else {
                            showToast("头像上传失败");
                        }
                    } catch (Exception e) {
                        showToast("头像上传失败");
                    }


                    // The byte stream is closed in both callbacks, after the reply has been
                    // handled.
                    try {
                        bas.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(Throwable ex) {

                    try {
                        bas.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    showToast("头像上传失败");

                }
            });

        } catch (Exception e) {
            // Errors before the request is sent, such as a null bitmap, are only printed; no toast
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * Loads mHeadImgUrl into ivAvatar through a SimpleTarget. The default image shows until the
     * load finishes, and no fade animation is used.
     */
    private void loadAvatar() {
        Glide.with(context).load(QlMobileApp.getInstance().mHeadImgUrl).dontAnimate().
                placeholder(R.mipmap.default_avator).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                ivAvatar.setImageDrawable(resource);

            }
        });
    }

    /**
     * Starts the crop activity with request code 200. It asks for a square 200x200 result returned
     * inline (return-data), which onActivityResult reads from the data extra.
     */
    private void cropImage(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 200);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles code 100 (camera or album, which leads on to crop) and code 200 (crop, which
        // leads on to upload); any exception along the way is only printed.
        DebugLog.logInfoWithTag(TAG, "onActivityResult--->resultCode:" + resultCode + "  requestCode:" + requestCode);
        try {
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == 100) {
                    if (data != null) {
                        Uri photoUri = data.getData();
                        if (photoUri != null) {
                            // A content Uri is mapped to a file path. If no path can be found, the
                            // Uri itself is cropped and the file check below is skipped.
                            if (photoUri.toString().startsWith("content")) {
                                String path = getPathFromUri(photoUri);
                                if (TextUtils.isEmpty(path)) {
                                    cropImage(photoUri);
                                    return;
                                }
                                imagePath = path;
                            } else {
                                // Uris that are not content ones, such as file Uris, already carry
                                // the path.
                                imagePath = photoUri.getPath();
                            }
                        }
                    }
                    // When the result has no data or no Uri (the camera case), imagePath still
                    // holds the path set in launchWithOutput. Cropping starts only if that file
                    // exists.
                    File file = new File(imagePath);
                    if (file.exists()){
                        cropImage(Uri.fromFile(file));
                    }
                } else if (requestCode == 200) {//剪切图
                    if (data != null) {
                        // The bitmap comes from the data extra that cropImage requested with
                        // return-data.
                        Bitmap photo = data.getParcelableExtra("data");

                        uploadAvatarBitmap(photo);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "取消头像上传", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Routes a tap on a menu row by the row's label and page.
     */
    private class MenuItemClickListener implements View.OnClickListener {
        private ThirdLoginItem item;

        public MenuItemClickListener(ThirdLoginItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {

            if (item.label.contains("修改密码")) {
                // The password-change row opens a titled web page instead of an activity.
                NavigationUtils.openUrlWithTitle(MineFragment.this.context, "修改密码", "#/changePwd", false);
            } else {
                // Pages that PageRouter marks as needing login open the mall center page with
                // reLogin=1 in place of their own activity.
                if (PageRouter.requiresLogin(item.page)) {
                    NavigationUtils.openUrlWithTitle(MineFragment.this.context, null, "#/mall/center?reLogin=1", true);
                    return;
                }

                // Any other row starts the activity PageRouter maps its page to, passing the row
                // label in the label extra.
                Intent intent = new Intent(MineFragment.this.context, PageRouter.getActivityClass(item.page));
                intent.putExtra("label", item.label);
                MineFragment.this.startActivity(intent);
            }
        }
    }
}
