/*
 * Shows a web page in a WebView with JavaScript enabled and keeps followed links inside the same
 * view. When loading hits an SSL certificate error, a dialog appears whose two buttons and back
 * key all cancel the request, so the load does not continue past the error.
 */
package com.obnonia.wealth.trade.stocktrade.fund.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obnonia.wealth.base.BaseFragment;

import obnonia.qlmobile.newdongfang.hk.R;

public class FundFXCPfragment extends BaseFragment {
    private static final String TAG = "FundFXCPfragment";

    @BindView(R.id.wb)
    WebView mWb;

    /**
     * Stores "fund_type" in the arguments under the same key as the conversion fragment's factory.
     */
    public static FundFXCPfragment newInstance(int fundType) {
        FundFXCPfragment fragment = new FundFXCPfragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fund_type", fundType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_fxcpdt;
    }

    @Override
    protected void initViews() {
        // JavaScript is enabled before the first load, so the page's scripts run from the start.
        mWb.getSettings().setJavaScriptEnabled(true);
        mWb.loadUrl("http://m.fund-broker.example/jdwm/m/wzx/grfxpc/gr_fxpc.jsp");
        mWb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside this
                // fragment instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP handles a back press once rather than also on
                        // key-down, and returning true consumes it so the default back handling
                        // does not run as well.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
