/*
 * A clickable row that fetches a daily IPO summary over HTTP and shows it as one line of text;
 * tapping the row opens an in-app page. loadIpoInfo refreshes the arrow icon for the current skin
 * and sends a GET tagged with this view. On success it parses the JSON into IpoInfoResp and, when
 * responsecode is 1, sets the text built by buildInfoText. Detaching from the window cancels the
 * requests tagged with this view. A failure, an empty body or bad JSON leaves the current text as
 * it is.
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
import com.google.gson.JsonParseException;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.hq.bean.jsonbean.IpoInfoResp;

import cn.feng.skin.manager.loader.SkinManager;
import obnonia.qlmobile.newdongfang.hk.R;

public class IpoInfoView extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.tv_ipo_detail)
    TextView tvIpoDetail;

    private Context context;

    public IpoInfoView(Context context) {
        // Passing null attrs runs the two-argument constructor, so init runs exactly once.
        this(context,null);
    }

    public IpoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_ipo_info, this, true);
        // Equal padding on all four sides, converted to whole pixels.
        int padding= (int) getResources().getDimension(R.dimen.SPACE_10);
        setPadding(padding,padding,padding,padding);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    public void loadIpoInfo(){
        updateArrowIcon();
        // The trailing this is the request tag that onDetachedFromWindow passes to cancel.
        HttpClientHolder.getClient().get("http://act.example/ipo/s_api.ashx?api=getipoinfo&mode=2&dataType=json", new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // A null or empty body is skipped.
                if (!TextUtils.isEmpty(response)){
                    Gson gson=new Gson();
                    IpoInfoResp infoResp;
                    try {
                        infoResp=gson.fromJson(response, IpoInfoResp.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    // Only responsecode 1 updates the text; any other code keeps what was shown
                    // before.
                    if (infoResp!=null&&infoResp.responsecode==1){
                        String text= buildInfoText(infoResp);
                        tvIpoDetail.setText(text);
                    }
                }
            }

            @Override
            public void onFailure(Throwable err) {

            }
        }, this);
    }

    private void updateArrowIcon() {
        // The arrow image follows the skin, hq_arrow_right for the white skin and the black
        // variant otherwise; since this runs on each load, a skin change shows on the next load.
        TextViewDrawables.setDrawables(context,tvIpoDetail,0,0, SkinManager.getInstance().isWhiteSkin()?R.mipmap.hq_arrow_right:R.mipmap.hq_arrow_right_black,0);
    }

    /**
     * A null response is replaced by a new IpoInfoResp. If all three counts are zero, it returns
     * the no-IPO message. Otherwise each nonzero count is appended with its label and two spaces,
     * so chinax=2, chinay=0, chinaz=1 gives "今日:2申购  1上市  " with trailing spaces.
     */
    private String buildInfoText(IpoInfoResp infoResp) {
        if (infoResp ==null){
            infoResp=new IpoInfoResp();
        }
        if (infoResp.chinax ==0&& infoResp.chinay ==0&& infoResp.chinaz ==0){
            return "今日无新股申购或上市";
        }else {
            StringBuilder builder = new StringBuilder();
            builder.append("今日:");
            if (infoResp.chinax != 0) {
                builder.append(infoResp.chinax).append("申购  ");
            }
            if (infoResp.chinay != 0) {
                builder.append(infoResp.chinay).append("中签  ");
            }
            if (infoResp.chinaz != 0) {
                builder.append(infoResp.chinaz).append("上市  ");
            }
            return builder.toString();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only this view's request is cancelled; other screens' requests on the shared client go on.
        HttpClientHolder.getClient().cancel(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the row opens the route through NavigationUtils with a null title.
        NavigationUtils.openUrlWithTitle(context,null,"#/ipo/soon_issue",true);
    }
}
