/*
 * Shows a popup dialog with a grid of labelled quote fields for one security. initViews reads the
 * field layout for the security's market from the quote ini file and builds two parallel lists by
 * index: labels in details and colours in colorValues. onResume registers the RetryRequestHandler
 * and sends a request with the "market" and "zqdm" arguments. The result arrives in onToggle,
 * which fills each entry's display value using the colour at the same index. onPause unregisters
 * the handler, so requests only flow while the dialog is resumed.
 */
package com.obnonia.wealth.hq.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.NamedStock;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ToggleCallback;
import com.obnonia.wealth.hq.chart.RetryRequestHandler;
import com.obnonia.wealth.hq.helper.MarketNameResolver;
import com.obnonia.wealth.hq.helper.QuoteFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情-概况行情弹出窗口
 */
public class StockDetailDialog extends DialogFragment implements ToggleCallback {

    private View rootView;
    private GridView gridView;
    private ImageView closeButton;

    /**
     * Created in initViews with this dialog as its callback. It is registered in onResume and
     * unregistered in onPause.
     */
    private RetryRequestHandler presenter;
    private BaseAdapter2<NamedStock> adapter = null;

    /**
     * Parallel to details: the colour at index i belongs to the label at index i. onToggle relies
     * on both lists having the same length and order.
     */
    private List<Integer> colorValues = new ArrayList<Integer>();
    private List<NamedStock> details = new ArrayList<NamedStock>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建该窗口实例
     *
     * @param bundle 启动窗口需要的相关参数
     */
    public static StockDetailDialog newInstance(Bundle bundle) {
        StockDetailDialog dialog = new StockDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*设置Dialog为无标题风格*/
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //使得弹窗背景色透明，以屏蔽window自带的background
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout is inflated with attachToRoot false, because the DialogFragment attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.ql_dialog_stock_detail, container, false);
        initViews();
        return rootView;
    }

    /**
     * 初始化窗口相关控件
     */
    private void initViews() {

        presenter = new RetryRequestHandler(this);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);

        // The "numcolumns" argument also sets the dialog width in onResume, so the two stay in
        // step. It defaults to 2 in both places.
        gridView.setNumColumns(getArguments().getInt("numcolumns", 2));

        adapter = new BaseAdapter2<NamedStock>(getActivity(), new int[]{R.layout.ql_item_gridview_dish}) {
            @Override
            protected void convert(ViewHolder holder, NamedStock namedStock) {
                holder.setText(R.id.tv_label, namedStock.text);
                TextView tvValue = (TextView) holder.getView(R.id.tv_value);
                tvValue.setText(TextUtils.isEmpty(namedStock.stock.name) ? "----" : namedStock.stock.name);
                // The quantity field of the formatted entry is used as the text colour.
                tvValue.setTextColor(namedStock.stock.quantity);
            }
        };
        gridView.setAdapter(adapter);
        details.clear();
        colorValues.clear();

        IniFile hqIniFile = QlMobileApp.getInstance().getHqIniFile();
        // The "stock_type" argument picks the ini section. The "num" key gives the number of
        // fields, and 0 when it is missing, which yields an empty grid.
        String marketName = MarketNameResolver.getMarketName(getArguments().getInt("stock_type", -1));
        int length = hqIniFile.getInt(marketName, "num", 0);
        for (int i = 0; i < length; i++) {
            NamedStock namedStock = new NamedStock();
            // Each key "c1" to "cN" holds comma-separated fields. The field at index 1 becomes the
            // label and the field at index 2 an integer colour.
            String value = hqIniFile.getValue(marketName, "c" + (i + 1), "");
            String name = StringUtil.getField(value, 1, ',');
            int color = StringUtil.getIntField(value, 2, ',');

            namedStock.text = name;
            details.add(namedStock);
            colorValues.add(color);
        }
        // At this point only the labels are set. Values are filled later, when onToggle receives a
        // result.
        adapter.setData(details);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops result callbacks while the dialog is not in the foreground.
        presenter.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.register();
        //修改弹窗背景暗度：设置为0，去掉背景的暗色遮罩
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 removes the dark mask behind the dialog, matching the transparent
        // window background set in onCreateView.
        params.dimAmount = 0f;
        window.setAttributes(params);

        int marketType = getArguments().getInt("market", 0);
        String stockCode = getArguments().getString("zqdm");
        presenter.sendRequest(marketType, stockCode);

        // The width is 150dp per column, so the default of 2 columns gives 300dp converted to
        // pixels. The height wraps the grid.
        getDialog().getWindow().setLayout(DensityUtils.dpToPx(getActivity(), 150f) * getArguments().getInt("numcolumns", 2),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onToggle(boolean b, Security result) {

        // Results with any other status are ignored, and the grid keeps its previous values.
        if (result.status == 10) {
            int i = 0;

            for (NamedStock namedStock : details) {
                // Each entry gets a freshly formatted item from the same Security result, coloured
                // with colorValues at the same index.
                namedStock.stock = QuoteFormatter.buildItemView(getActivity(),
                        result, colorValues.get(i));
                i++;
            }
            adapter.setData(details);
        }
    }
}
