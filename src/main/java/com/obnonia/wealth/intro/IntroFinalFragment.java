/*
 * Final intro page, where the user picks a black or white skin and enters the app. Views are bound
 * with ButterKnife in onCreateView and released in onDestroyView. The choice is kept in the
 * boolean preference skin_style. Choosing black first asks for storage permissions and, if they
 * are granted, copies the black.skin asset to external storage and loads it through SkinManager;
 * white restores the default theme. If black is already stored when the view is built,
 * applySkinStyle shows the black selection and runs the black path again. The entry button posts
 * IntroDoneEvent.
 */
package com.obnonia.wealth.intro;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.FileHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class IntroFinalFragment extends Fragment
{
    /**
     * Returned by ButterKnife.bind and kept so that onDestroyView can clear the bound fields and
     * click listeners.
     */
    private Unbinder unbinder;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_black)
    ImageView ivBlack;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_white)
    ImageView ivWhite;
    @BindView(obnonia.qlmobile.newdongfang.hk.R.id.iv_intro_skin)
    ImageView ivIntroSkin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ql_fragment_intro_final, container, false);
        // bind view
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding because it writes to the bound image views.
        this.applySkinStyle();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // 解绑视图
        unbinder.unbind();
    }

    /**
     * 应用皮肤配置
     */
    private void applySkinStyle()
    {
        final QlMobileApp app = QlMobileApp.getInstance();
        boolean isBlackStyle = app.spUtils.getBoolean("skin_style");
        if (isBlackStyle) {
            ivBlack.setImageResource(R.mipmap.intro_skin_black_selected);
            ivWhite.setImageResource(R.mipmap.intro_skin_white_normal);
            ivIntroSkin.setImageResource(R.mipmap.intro_4_black);
            // The permission request and skin load run again, so each time this view is built with
            // black stored, the file is copied and loaded anew if permission is granted.
            this.selectedBlack();
        }
    }

    ;

    /**
     * 选择黑色皮肤
     */
    @OnClick(obnonia.qlmobile.newdongfang.hk.R.id.iv_black)
    public void selectedBlack()
    {
        // RxPermissions needs the host activity, so this must run while the fragment is attached.
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        // Both storage permissions are requested together, and the subscriber receives one Boolean
        // that is true only when all of them are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object result) {
                onPermissionResult((Boolean) result);
            }

            private void onPermissionResult(Boolean isAllow) {

                // On denial this branch changes nothing: images, stored preference and theme stay
                // as they were, and only a toast is shown.
                if (isAllow) {
                    ivBlack.setImageResource(R.mipmap.intro_skin_black_selected);
                    ivWhite.setImageResource(R.mipmap.intro_skin_white_normal);

                    //黑色皮肤图片
                    ivIntroSkin.setImageResource(R.mipmap.intro_4_black);
                    // 保存皮肤状态
                    QlMobileApp.getInstance().spUtils.putBoolean("skin_style", true);
                    //复制黑色皮肤到sd卡中
                    String outFilePath = Environment.getExternalStorageDirectory() + File.separator + "black.skin";
                    // The copy comes before the load because SkinManager reads the skin from this
                    // path, which is at the root of external storage.
                    FileHelper.copyAsset(getActivity(), "black.skin", outFilePath);
                    final File skinFile = new File(outFilePath);
                    // Null is passed where a load callback would go.
                    cn.feng.skin.manager.loader.SkinManager.getInstance().load(skinFile.getAbsolutePath(), null);

                } else {
                    Toast.makeText(getActivity(), "请前往权限管理授权存储权限,否则不支持黑色换肤!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    ;


    /**
     * 选择白色皮肤
     */
    @OnClick(obnonia.qlmobile.newdongfang.hk.R.id.iv_white)
    public void selectedWhite() {
        // Needs no permission since nothing is written to storage; it stores false and restores
        // the default theme.
        ivBlack.setImageResource(R.mipmap.intro_skin_black_normal);
        ivWhite.setImageResource(R.mipmap.intro_skin_white_selected);
        ivIntroSkin.setImageResource(R.mipmap.intro_4_white);
        QlMobileApp.getInstance().spUtils.putBoolean("skin_style", false);
        cn.feng.skin.manager.loader.SkinManager.getInstance().restoreDefaultTheme();
    }

    /**
     * 进入应用
     */
    @OnClick(obnonia.qlmobile.newdongfang.hk.R.id.btn_entry)
    public void entryHomePage() {
        // Only posts the event; AppIntroActivity receives it on the main thread and opens the main
        // screen.
        EventBus.getDefault().post(new IntroDoneEvent());
    }


}
