/*
 * Titleless dialog that lists financing-rate tiers, each as an amount followed by "元以上" (yuan and
 * above) and a rate, with an OK button that closes it. setRates appends tiers to an internal list
 * and refreshes a RecyclerView adapter. Because setRates uses the RecyclerView and adapter that
 * onCreate creates, it must be called after onCreate has run, for example after show().
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.DensityUtils;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.ipo.entity.IpoKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 新股申购利率
 */

public class IpoRateDialog extends Dialog {
    private Context context;
    private RecyclerView rvRates;
    private Button btnOk;

    private List<IpoKeyValue> rates;
    private RateAdapter rateAdapter;

    /**
     * The no-title feature is requested here, before onCreate sets the content view. The list is
     * created here so setRates never sees a null list.
     */
    public IpoRateDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        rates = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_ipo_finance_rate_dialog);
        setCanceledOnTouchOutside(true);
        rvRates = (RecyclerView) findViewById(R.id.rv);
        btnOk = (Button) findViewById(R.id.btn_ok);

        rvRates.setLayoutManager(new LinearLayoutManager(context));
        rateAdapter = new RateAdapter();
        rvRates.setAdapter(rateAdapter);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null list is ignored, and tiers are appended rather than replaced, so two calls show both
     * sets. The height check counts only the tiers passed in this call.
     */
    public void setRates(List<IpoKeyValue> rates) {
        if (rates == null) {
            return;
        }
        this.rates.addAll(rates);
        if (rates.size() > 7) { // 只显示7行，多余的滚动
            ViewGroup.LayoutParams params = rvRates.getLayoutParams();
            // The RecyclerView height becomes 7 times 30dp in pixels, for 8 or more incoming
            // tiers.
            params.height = DensityUtils.dpToPx(context, 30) * 7;
            rvRates.setLayoutParams(params);
        }
        rateAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the amount and rate text views of one ql_finance_item_view row.
     */
    class RateViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPrice;
        public TextView tvRate;

        public RateViewHolder(View itemView) {
            super(itemView);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvRate = (TextView) itemView.findViewById(R.id.tv_rate);
        }
    }

    private class RateAdapter extends RecyclerView.Adapter<RateViewHolder> {

        @Override
        public void onBindViewHolder(RateViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public RateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public RateViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ql_finance_item_view, parent, false);
            return new RateViewHolder(view);
        }

        /**
         * A null tier leaves the row with whatever text it held before. The amount key is
         * formatted with thousands separators before the suffix, and the rate value is shown as
         * is.
         */
        public void bindHolder(RateViewHolder holder, int position) {
            IpoKeyValue rate = rates.get(position);
            if (rate == null) {
                return;
            }
            holder.tvPrice.setText(NumberFormatUtils.formatThousands(rate.key, false) + "元以上");
            holder.tvRate.setText(rate.value);
        }

        @Override
        public int getItemCount() {
            return rates.size();
        }
    }
}
