/*
 * A clickable, padded row that fetches IPO counts over HTTP and shows them as one summary line
 * with a skin-dependent right arrow. loadIpoInfo sets the arrow, sends a GET tagged with this view
 * and parses the JSON reply with Gson into IpoInfoResp. When responsecode is 1, it writes the text
 * from buildIpoText; failures and other codes leave the text unchanged. The pending request is
 * cancelled on detach, and a tap anywhere on the view opens a web page.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.jsonbean.IpoInfoResp;

import cn.feng.skin.manager.loader.SkinManager;

import obnonia.qlmobile.newdongfang.hk.R;

public class HKIpoInfoView extends LinearLayout implements View.OnClickListener {
    
    @BindView(R.id.tv_ipo_detail)
    TextView tvIpoDetail;
    
    private Context context;

    public HKIpoInfoView(Context context) {
        // Delegates so both constructors share init.
        this(context, null);
    }

    public HKIpoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        this.setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_ipo_info, this, true);
        // The SPACE_10 dimension in pixels, truncated to int and used on all four sides.
        int padding = (int) getResources().getDimension(R.dimen.SPACE_10);
        setPadding(padding, padding, padding, padding);
        // Must run after inflation so tvIpoDetail can be found.
        ButterKnife.bind(this);
        setOnClickListener(this);
    }
    
    /**
     * 请求网络数据，加载Ipo数据
     */
    public void loadIpoInfo() {
        // The arrow is reset on every load so it follows the current skin.
        updateArrowIcon();
        String url = "http://act.ipo-data.example/ipo/s_api.ashx?api=getipoinfo&mode=2&dataType=json";
        // Passing this as the tag is what the cancel call in onDetachedFromWindow matches against.
        HttpClientHolder.getClient().get(url, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response))
                    return;
                Gson gson = new Gson();
                IpoInfoResp ipoInfoResp = gson.fromJson(response, IpoInfoResp.class);
                // Any other response code leaves the text that was shown before.
                if (ipoInfoResp.responsecode == 1) {
                    tvIpoDetail.setText(buildIpoText(ipoInfoResp));
                }
            }

            // Failures are ignored, so the view keeps whatever text it had.
            @Override
            public void onFailure(Throwable t) {

            }
        }, this);
    }
    
    /**
     * 根据皮肤设置右侧箭头图标
     */
    private void updateArrowIcon() {
        int rightDrawable = SkinManager.getInstance().isWhiteSkin() ? R.mipmap.hq_arrow_right :
                R.mipmap.hq_arrow_right_black;
        TextViewDrawables.setDrawables(context, tvIpoDetail, 0, 0, rightDrawable, 0);
    }
    
    /**
     * Trace: hkx 2 and hkz 0 give "今日:2申购  ", and both zero give the fixed no-IPO text; each count
     * that is present is followed by two spaces, so a non-empty summary ends in trailing spaces.
     */
    private String buildIpoText(IpoInfoResp resp) {
        if (resp == null) {
            resp = new IpoInfoResp();
        }
        if (resp.hkx == 0 && resp.hkz == 0) {
            return "今日无新股申购或上市";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("今日:");
        if (resp.hkx != 0) {
            sb.append(resp.hkx).append("申购  ");
        }
        if (resp.hkz != 0) {
            sb.append(resp.hkz).append("上市  ");
        }
        return sb.toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the request tagged with this view is cancelled on the shared client from
        // HttpClientHolder.
        HttpClientHolder.getClient().cancel(this);
    }

    @Override
    public void onClick(View v) {
        // Jumps to the HK IPO web detail page
        NavigationUtils.openUrlWithTitle(context, null, "#/ipo/hk/today", true);
    }
}
