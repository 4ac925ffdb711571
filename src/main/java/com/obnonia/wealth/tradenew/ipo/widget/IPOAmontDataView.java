/*
 * Compound widget for an IPO subscription: an amount field with a picker, a range line, a fixed A
 * row, and a configurable set of rows B to G spread over a left and a right column.
 * setShowDataTitles creates those rows from title codes. setAmountDatas, setRelatedDatas,
 * setFinanPercent and setRateBeans then feed the selected amount, the range, the financing percent
 * and the rate tiers into whichever rows exist, skipping the others. The financed amount is total
 * × percent / 100 and the occupied amount is total minus financed, both worked out on decimal
 * strings. Getters read back each row's displayed text.
 */
package com.obnonia.wealth.tradenew.ipo.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.tradenew.common.helper.NumberFormatUtils;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;
import com.obnonia.wealth.tradenew.ipo.entity.IpoFeeInfo;
import com.obnonia.wealth.tradenew.ipo.entity.IpoKeyValue;
import com.obnonia.wealth.tradenew.ipo.entity.IpoStockItem;
import com.obnonia.wealth.tradenew.ipo.util.DownIconResolver;

import java.util.ArrayList;
import java.util.List;

public class IPOAmontDataView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = IPOAmontDataView.class.getSimpleName();

    /**
     * Shows the chosen amount with thousands formatting. Clicking it opens the picker only when
     * more than one amount item is stored.
     */
    private TextView tvAmountValue;
    private TextView tvRange;
    private TextView aValue;

    private RelativeLayout rlAmount;
    private LinearLayout llA;
    /**
     * The columns that setShowDataTitles empties and refills with rows.
     */
    private LinearLayout llLeft;
    private LinearLayout llRight;

    /**
     * Rebuilt every time the picker is opened.
     */
    private StockPickerWindow amountPicker;
    /**
     * Kept so that a repeat tap on row F's icon, or dismissDialogs, can close the dialog that is
     * still open.
     */
    private IpoRateDialog rateDialog;

    /**
     * Created by setShowDataTitles from the title codes and left null when a code is absent. Every
     * access in this class checks for null.
     */
    private IPORelatedView viewB;
    private IPORelatedView viewC;
    private IPORelatedView viewD;
    private IPORelatedView viewE;
    private IPORelatedView viewF;
    private IPORelatedView viewG;

    /**
     * When true, setAmountDatas does not pick the first item, so values written by
     * setChangeAmountAndMoney are not overwritten.
     */
    private boolean isChangeOrder;
    private IpoFeeInfo relatedBean;
    /**
     * The amount item whose totalMoney drives rows B, C and D. It is set to the first list item or
     * by the picker.
     */
    private IpoStockItem selectedAmount;
    /**
     * These lists are cleared and refilled here but never replaced, so the picker and the rate
     * dialog receive these same instances.
     */
    private List<IpoStockItem> amountBeans;
    private List<IpoKeyValue> rateBeans;

    private Context context;
    private List<String> titlesA;
    private List<String> titlesB;
    private String ipoPrice;
    /**
     * A percent as a decimal string, e.g. "40" for 40%. When it is empty or null, refreshRelated
     * leaves rows C, D and E alone.
     */
    private String finanPercent;

    public IPOAmontDataView(Context context) {
        this(context, null);
    }

    public IPOAmontDataView(Context context, AttributeSet attrs) {
        // The views are inflated before bindListeners runs, because bindListeners needs
        // tvAmountValue already found.
        super(context, attrs);
        this.context = context;
        amountBeans = new ArrayList<>();
        rateBeans = new ArrayList<>();
        initViews();
        bindListeners();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Attaches the layout to this view itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.ql_view_ipo_amount_view, this, true);

        rlAmount = (RelativeLayout) findViewById(R.id.rl_amount);
        tvAmountValue = (TextView) findViewById(R.id.tv_amount_value);
        tvRange = (TextView) findViewById(R.id.tv_range);
        llA = (LinearLayout) findViewById(R.id.ll_a);
        aValue = (TextView) findViewById(R.id.a_value);
        llLeft = (LinearLayout) findViewById(R.id.ll_left);
        llRight = (LinearLayout) findViewById(R.id.ll_right);
    }

    private void bindListeners() {
        tvAmountValue.setOnClickListener(this);
    }

    public void setIschangeOrder(boolean isChangeOrder) {
        this.isChangeOrder = isChangeOrder;
    }

    /**
     * Fills the amount and the rows from an existing order instead of from selectedAmount. With no
     * finance percent it stops after the amount and row B, leaving C, D and E untouched.
     */
    public void setChangeAmountAndMoney(IPOOrder ipoOrder) {
        if (ipoOrder == null) {
            return;
        }

        tvAmountValue.setText(NumberFormatUtils.formatThousands(ipoOrder.amount, false));
        if (viewB != null) {
            viewB.setValue(NumberFormatUtils.formatThousands(ipoOrder.totalMoney, true));
        }

        String finanRate = ipoOrder.financePercent;
        if (TextUtils.isEmpty(finanRate)) {
            return;
        }

        if (viewE != null) {
            viewE.setValue(finanRate + "%");
        }

        if (ipoOrder != null) {
            // financed = total * percent / 100, occupied = total - financed
            String finanStr = NumberFormatUtils.divideStrings(NumberFormatUtils.multiplyStrings(ipoOrder.totalMoney, finanRate),
                    "100");
            // E.g. a total of "10000" with percent "40" gives financed 4000 and occupied 6000; the
            // false argument selects subtraction.
            String zyString = NumberFormatUtils.addOrSubtract(ipoOrder.totalMoney, finanStr, false);
            if (viewC != null) {
                viewC.setValue(NumberFormatUtils.formatThousands(finanStr, true));
            }
            if (viewD != null) {
                viewD.setValue(NumberFormatUtils.formatThousands(zyString, true));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With zero or one amount item there is nothing to choose, so the click does nothing.
        if (v.getId() == R.id.tv_amount_value) {
            if (amountBeans != null && amountBeans.size() > 1) {
                showAmountPicker();
            }
        }
    }

    /**
     * Stores the bean and shows its range as formatted "min ~ max", or blank if either end is
     * empty. A null bean still replaces the stored one, which turns refreshRelated into a no-op.
     */
    public void setRelatedDatas(IpoFeeInfo bean) {
        relatedBean = bean;
        if (relatedBean == null) {
            return;
        }

        if (TextUtils.isEmpty(relatedBean.rangeMin) || TextUtils.isEmpty(relatedBean.rangeMax)) {
            tvRange.setText("");
        } else {
            String minStr = NumberFormatUtils.formatThousands(relatedBean.rangeMin, false);
            String maxStr = NumberFormatUtils.formatThousands(relatedBean.rangeMax, false);
            tvRange.setText(minStr + " ~ " + maxStr);
        }

        refreshRelated();
    }

    /**
     * Replaces the stored amount list. A null or empty list leaves it empty and leaves the display
     * as it was.
     */
    public void setAmountDatas(List<IpoStockItem> list) {
        amountBeans.clear();
        if (list == null || list.isEmpty()) {
            return;
        }

        // Outside change-order mode the first item becomes the selection. For example, items 100,
        // 200 and 300 show 100, and the first item's total goes into row B.
        if (!isChangeOrder) {
            selectedAmount = list.get(0);
            if (selectedAmount != null) {
                if (viewB != null) {
                    String amount = NumberFormatUtils.formatThousands(selectedAmount.totalMoney, true);
                    viewB.setValue(amount);
                }
                String monestr = NumberFormatUtils.formatThousands(selectedAmount.amount, false);
                tvAmountValue.setText(monestr);
            }
        }

        // The down arrow appears only when the picker can offer a choice, matching the size check
        // in onClick. The icon variant follows the white-skin flag.
        if (list.size() > 1) {
            tvAmountValue.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, DownIconResolver.getDownIcon(cn.feng.skin.manager.loader.SkinManager.getInstance().isWhiteSkin()), 0);
        } else {
            tvAmountValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // This is reached only after the early return, so only a non-empty list is stored.
        amountBeans.addAll(list);
    }

    /**
     * Stores rate tiers as pairs of a threshold key and a percent value, which the loop below
     * expects in ascending key order. It then shows in row F the tier that matches the current
     * financed amount.
     */
    public void setRateBeans(List<IpoKeyValue> list) {
        rateBeans.clear();
        if (list == null || list.isEmpty()) {
            return;
        }

        rateBeans.addAll(list);

        if (viewF != null && viewF.isValueVisible()) {
            // The financed amount is row C's displayed text with formatting removed. If row C is
            // absent, it is selectedAmount.totalMoney × finanPercent / 100.
            String finan = "";
            if (viewC != null) {
                finan = NumberFormatUtils.cleanNumber(viewC.getValue());
            } else {
                if (selectedAmount != null) {
                    finan = NumberFormatUtils.divideStrings(
                            NumberFormatUtils.multiplyStrings(selectedAmount.totalMoney, finanPercent), "100");
                }
            }

            // A single tier applies whatever the amount.
            if (list.size() == 1) {
                viewF.setValue(list.get(0).value + "%");
            } else {
                // An amount at or above the last threshold takes the last tier. Otherwise the loop
                // looks for i with key[i] ≤ financed < key[i+1]. E.g. keys 0, 10000 and 50000 with
                // 20000 financed select tier 1. An amount below the first key matches no tier, and
                // row F keeps its old text.
                if (NumberFormatUtils.compareDecimals(finan, rateBeans.get(list.size() - 1).key) >= 0) {
                    viewF.setValue(rateBeans.get(list.size() - 1).value + "%");
                } else {
                    if (list.size() > 1) {
                        for (int i = 0; i < list.size() - 1; i++) {
                            String start = rateBeans.get(i).key;
                            String end = rateBeans.get(i + 1).key;
                            if (NumberFormatUtils.compareDecimals(finan, start) >= 0 &&
                                    NumberFormatUtils.compareDecimals(finan, end) < 0) {
                                viewF.setValue(rateBeans.get(i).value + "%");
                            }
                        }
                    }
                }
            }
        }

        if (viewG != null && viewG.isValueVisible() && viewF != null) {
            NumberFormatUtils.cleanNumber(viewF.getValue());
        }
    }

    /**
     * Rebuilds the rows from title codes. "A" in listA shows the fixed A row, and each code from B
     * to G adds a new row to the column whose list names it. All old rows are removed, so their
     * values are lost and must be pushed again. A code listed twice adds two rows, but only the
     * last one stays referenced and receives values.
     */
    public void setShowDataTitles(List<String> listA, List<String> listB) {
        llLeft.removeAllViews();
        llRight.removeAllViews();
        // Drops the old references, so any code missing from the new lists leaves its row null.
        viewB = viewC = viewD = viewE = viewF = viewG = null;
        int i;
        // A null listA keeps the previous titlesA and the A row's current visibility.
        if (listA != null) {
            titlesA = listA;
            if (titlesA.contains("A")) {
                llA.setVisibility(VISIBLE);
            } else {
                llA.setVisibility(GONE);
            }
            int countA = titlesA.size();
            for (i = 0; i < countA; i++) {
                if (TextUtils.equals(titlesA.get(i), "B")) {
                    viewB = new IPORelatedView(context);
                    viewB.setTitle("申购总额");
                    llLeft.addView(viewB);
                } else if (TextUtils.equals(titlesA.get(i), "C")) {
                    viewC = new IPORelatedView(context);
                    viewC.setTitle("融资金额");
                    llLeft.addView(viewC);
                } else if (TextUtils.equals(titlesA.get(i), "D")) {
                    viewD = new IPORelatedView(context);
                    viewD.setTitle("占用金额");
                    llLeft.addView(viewD);
                } else if (TextUtils.equals(titlesA.get(i), "E")) {
                    viewE = new IPORelatedView(context);
                    viewE.setTitle("融资比例");
                    llLeft.addView(viewE);
                } else if (TextUtils.equals(titlesA.get(i), "F")) {
                    viewF = new IPORelatedView(context);
                    // Row F is the only row given the more icon, and that icon opens the rate
                    // dialog registered below.
                    viewF.setIvMoreVisiable();
                    viewF.setTitle("融资利率");
                    llLeft.addView(viewF);
                } else if (TextUtils.equals(titlesA.get(i), "G")) {
                    viewG = new IPORelatedView(context);
                    viewG.setTitle("利息总额");
                    llLeft.addView(viewG);
                }
            }
        }

        if (listB != null) {
            titlesB = listB;
            int countB = titlesB.size();
            for (i = 0; i < countB; i++) {
                if (TextUtils.equals(titlesB.get(i), "B")) {
                    viewB = new IPORelatedView(context);
                    viewB.setTitle("申购总额");
                    llRight.addView(viewB);
                } else if (TextUtils.equals(titlesB.get(i), "C")) {
                    viewC = new IPORelatedView(context);
                    viewC.setTitle("融资金额");
                    llRight.addView(viewC);
                } else if (TextUtils.equals(titlesB.get(i), "D")) {
                    viewD = new IPORelatedView(context);
                    viewD.setTitle("占用金额");
                    llRight.addView(viewD);
                } else if (TextUtils.equals(titlesB.get(i), "E")) {
                    viewE = new IPORelatedView(context);
                    viewE.setTitle("融资比例");
                    llRight.addView(viewE);
                } else if (TextUtils.equals(titlesB.get(i), "F")) {
                    viewF = new IPORelatedView(context);
                    viewF.setIvMoreVisiable();
                    viewF.setTitle("融资利率");
                    llRight.addView(viewF);
                } else if (TextUtils.equals(titlesB.get(i), "G")) {
                    viewG = new IPORelatedView(context);
                    viewG.setTitle("利息总额");
                    llRight.addView(viewG);
                }
            }
        }
        // The listener hands the dialog the rateBeans list itself, so the dialog gets whatever
        // tiers that list holds at click time.
        if (viewF != null) {
            viewF.setMoreClickListener(new IPORelatedView.OnMoreClickListener() {
                @Override
                public void onMoreClick() {
                    // A dialog that is still showing is closed first, so repeated taps do not
                    // stack visible dialogs.
                    if (rateDialog != null && rateDialog.isShowing()) {
                        rateDialog.dismiss();
                        rateDialog.cancel();
                        rateDialog = null;
                    }
                    rateDialog = new IpoRateDialog(context);
                    rateDialog.show();
                    rateDialog.setRates(rateBeans);
                }
            });
        }
    }

    /**
     * Redraws rows B to E from selectedAmount and finanPercent. It needs relatedBean to be set,
     * and it stops after row B when no percent is known.
     */
    public void refreshRelated() {
        if (relatedBean == null) {
            return;
        }

        if (viewB != null && selectedAmount != null) {
            String amount = NumberFormatUtils.formatThousands(selectedAmount.totalMoney, true);
            viewB.setValue(amount);
        }
        if (TextUtils.isEmpty(finanPercent)) {
            return;
        }

        if (viewE != null) {
            viewE.setValue(finanPercent + "%");
        }

        if (selectedAmount != null) {
            // Same formula as in setChangeAmountAndMoney: a total of 8000 at "25" percent gives
            // 2000 financed and 6000 occupied.
            String finanStr = NumberFormatUtils.divideStrings(
                    NumberFormatUtils.multiplyStrings(selectedAmount.totalMoney, finanPercent), "100");
            String zyStr = NumberFormatUtils.addOrSubtract(selectedAmount.totalMoney, finanStr, false);
            if (viewC != null) {
                viewC.setValue(NumberFormatUtils.formatThousands(finanStr, true));
            }
            if (viewD != null) {
                viewD.setValue(NumberFormatUtils.formatThousands(zyStr, true));
            }
        }
    }

    public void setPrice(String price) {
        this.ipoPrice = price;
    }

    /**
     * Updates only row E. Rows C and D pick up the new percent on the next refreshRelated or
     * setRateBeans call.
     */
    public void setFinanPercent(String percent) {
        this.finanPercent = percent;
        if (viewE != null) {
            viewE.setValue(finanPercent + "%");
        }
    }

    /**
     * Builds a new picker anchored to the amount row and hands it the items together with the
     * current amount. A selection updates the amount text and refreshes rows B to E.
     */
    private void showAmountPicker() {
        amountPicker = new StockPickerWindow(context, rlAmount, new StockPickerWindow.OnStockSelectListener() {
            @Override
            public void onStockSelected(IpoStockItem bean) {
                selectedAmount = bean;
                if (selectedAmount != null) {
                    String mony = NumberFormatUtils.formatThousands(selectedAmount.amount, false);
                    tvAmountValue.setText(mony);
                }
                refreshRelated();
            }
        });

        // Only the digit content of the displayed amount is passed, not its formatted text.
        String amountStr = NumberFormatUtils.extractDigits(tvAmountValue.getText().toString());
        amountPicker.setItems(amountBeans, amountStr);
        // The cast requires this view to be built with an Activity context; any other Context type
        // throws ClassCastException.
        amountPicker.showAt(rlAmount, ((Activity) context).getWindow().getDecorView());
    }

    /**
     * Closes whichever popup is showing. The rate dialog reference is also released, while the
     * picker object is kept until the next opening replaces it.
     */
    public void dismissDialogs() {
        if (amountPicker != null && amountPicker.isShowing()) {
            amountPicker.dismiss();
        }
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
            rateDialog.cancel();
            rateDialog = null;
        }
    }

    /**
     * Returns the displayed text with its formatting, not a raw number.
     */
    public String getAmount() {
        return tvAmountValue != null ? tvAmountValue.getText().toString() : "";
    }

    public String getAViewValue() {
        return aValue != null ? aValue.getText().toString() : "";
    }

    /**
     * Row getters return "" for rows that setShowDataTitles did not create, so a missing row
     * cannot be told apart from an empty one.
     */
    public String getBViewValue() {
        return viewB != null ? viewB.getValue() : "";
    }

    public String getCViewValue() {
        return viewC != null ? viewC.getValue() : "";
    }

    public String getDViewValue() {
        return viewD != null ? viewD.getValue() : "";
    }

    public String getEViewValue() {
        return viewE != null ? viewE.getValue() : "";
    }

    public String getFViewValue() {
        return viewF != null ? viewF.getValue() : "";
    }

    public String getGViewValue() {
        return viewG != null ? viewG.getValue() : "";
    }

    /**
     * Blanks the displayed text and the arrow but keeps the stored lists, the selection and the
     * rows, so a later refreshRelated can redraw rows B to E.
     */
    public void clearData() {
        tvAmountValue.setText("");
        tvAmountValue.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvRange.setText("");
        aValue.setText("");
        if (viewB != null) viewB.setValue("");
        if (viewC != null) viewC.setValue("");
        if (viewD != null) viewD.setValue("");
        if (viewE != null) viewE.setValue("");
        if (viewF != null) viewF.setValue("");
        if (viewG != null) viewG.setValue("");
    }
}
