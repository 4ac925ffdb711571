/*
 * Renders one cell of a trade table as a compound view inflated from a single layout: up to three
 * auto-fitting texts, a status or market icon, and a pair of strategy labels. setColumnConfig must
 * run first, because it stores the column type and alignment and places the primary and detail
 * rows for a one-row or two-row column. The two-argument setData then branches on that stored
 * type, while the three-argument one branches on how many texts the row holds. Both colour texts
 * by matching the buy and sell words, and both read keys 1921 and 2064 from the table's value map
 * to choose the status icon and the right-hand drawable.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.feng.skin.manager.loader.SkinManager;
import me.grantland.widget.AutofitTextView;
import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.MipmapResolver;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.EntrustUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradeHtmlFormatter;
import com.obnonia.wealth.tradenew.common.helper.TradeMarketUtils;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;

import java.util.List;

public class NewHVItemView extends RelativeLayout {

    private ImageView iconView;
    private AutofitTextView primaryView, secondaryView, tertiaryView;
    private LinearLayout detailLayout;
    private RelativeLayout primaryLayout;
    private Context context;
    /**
     * Set by setColumnConfig and read by both setData overloads; it stays 0 until then, so on an
     * unconfigured view the two-argument setData takes the type 0 branch.
     */
    private int columnType;
    private AutofitTextView strategyTimeView;
    private AutofitTextView strategyTypeView;
    /**
     * alignRule and gravity are always chosen together in setColumnConfig; any align value other
     * than "left" gives right alignment.
     */
    private int alignRule;
    private int gravity;

    public NewHVItemView(Context context) {
        this(context, null);
    }

    public NewHVItemView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public NewHVItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below search them directly.
        LayoutInflater.from(context).inflate(R.layout.new_hv_item_strategy, this, true);
        primaryView = (AutofitTextView) findViewById(R.id.tv1);
        secondaryView = (AutofitTextView) findViewById(R.id.tv2);
        tertiaryView = (AutofitTextView) findViewById(R.id.tv3);
        iconView = (ImageView) findViewById(R.id.img);
        detailLayout = (LinearLayout) findViewById(R.id.ll);
        primaryLayout = (RelativeLayout) findViewById(R.id.ll2);
        strategyTimeView = (AutofitTextView) findViewById(R.id.strategy_time_tv);
        strategyTypeView = (AutofitTextView) findViewById(R.id.strategy_type_text);
    }

    /**
     * Shows both strategy labels only when columnType is 0 and times is non-zero: (0, 3) shows
     * them, while (0, 0) or (1, 3) hides both. The columnType argument here is separate from the
     * stored field.
     */
    public void setStrategyType(int columnType, int times) {
        //如果时间为0，则不显示
        if (columnType == 0 && times != 0) {
            strategyTypeView.setVisibility(VISIBLE);
            strategyTimeView.setVisibility(VISIBLE);
        } else {
            strategyTimeView.setVisibility(GONE);
            strategyTypeView.setVisibility(GONE);
        }
    }

    public void setColumnConfig(TableProtocolConfigBean.ColumnConfigEntity columnConfig, int columnType) {
        //将type保存到成员变量中，在设置数据的时候使用
        this.columnType = columnType;
        // getAlign() must be non-null, and the match is case-sensitive, so "Left" falls through to
        // right alignment.
        if (columnConfig.getAlign().equals("left")) {
            alignRule = RelativeLayout.ALIGN_PARENT_LEFT;
            gravity = Gravity.LEFT;
        } else {
            alignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            gravity = Gravity.RIGHT;
        }

        List<TableProtocolConfigBean.ColumnConfigEntity.ShowrowsEntity> showrows = columnConfig.getShowrows();
        // Only one-row and two-row configs change the layout; for any other showrows size the
        // views stay as inflated, though the alignment fields are still stored.
        switch (showrows.size()) {
            case 1:
                //一行
                RelativeLayout.LayoutParams params = (LayoutParams) primaryLayout.getLayoutParams();
                // A single row is centred vertically on the aligned side.
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(alignRule);
                primaryLayout.setLayoutParams(params);
                primaryView.setMaxLines(getMaxLinesForFontSize(showrows.get(0).getFontsize()));
                primaryLayout.setGravity(gravity);
                break;
            case 2:
                //两行
                if (columnType >= 1) {
                    iconView.setVisibility(VISIBLE);
                    LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                    iconParams.setMargins(0, 0, 10, 0);
                    iconView.setLayoutParams(iconParams);
                } else {
                    iconView.setVisibility(GONE);
                }

                params = (LayoutParams) primaryLayout.getLayoutParams();
                // With two rows the primary row is pinned to the top, and the detail row below
                // only receives the horizontal alignment rule.
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(alignRule);
                primaryLayout.setLayoutParams(params);
                primaryView.setMaxLines(getMaxLinesForFontSize(showrows.get(0).getFontsize()));
                primaryLayout.setGravity(gravity);

                params = (LayoutParams) detailLayout.getLayoutParams();
                // Both detail texts take their line count from the second row's font size.
                secondaryView.setMaxLines(getMaxLinesForFontSize(showrows.get(1).getFontsize()));
                tertiaryView.setMaxLines(getMaxLinesForFontSize(showrows.get(1).getFontsize()));
                params.addRule(alignRule);
                detailLayout.setLayoutParams(params);
                break;
        }
    }

    /**
     * 根据字体大小获得占用行数
     */
    private int getMaxLinesForFontSize(String fontsize) {
        // Only "fit_line2" yields 2 lines; "small", "middle" and any unmatched value all give 1. A
        // null fontsize throws on the first equals call.
        if (fontsize.equals("small")) return 1;
        else if (fontsize.equals("middle")) return 1;
            //fit_line2最多容纳两行
        else if (fontsize.equals("fit_line2")) return 2;
            //如果字符串没有匹配到，默认返回一行
        else return 1;
    }


    /**
     * 设置数据
     */
    public void setData(ColumnTable.Row data, ColumnTable tableData) {
        // Branches on the type stored by setColumnConfig. Each branch indexes data.texts directly,
        // so the row must hold as many texts as that branch reads, two for most branches.
        if (this.columnType == 0) {
            //字段2064为"2"时在文字右侧显示anpan图标
            if (tableData.getValues().containsKey(2064)) {
                ((RelativeLayout.LayoutParams) primaryView.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The width is switched to WRAP_CONTENT first, so the drawable sits right after
                // the text; value "2" attaches the anpan drawable on the right, and any other
                // value clears it.
                String commissionType = tableData.getValues().get(2064);
                if (commissionType.equals("2")) {
                    primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.anpan), null);
                } else {
                    primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            primaryView.setText(data.texts.get(0));
            secondaryView.setText(data.texts.get(1));

            // The status in the second text decides the secondary colour: cancelled and rejected
            // show red, and every other status uses the skin's main text colour.
            String status = data.texts.get(1);
            //设置状态的颜色
            if (status.equals("委托取消") || status.equals("已否决")) {
                secondaryView.setTextColor(Color.RED);
            } else {
                secondaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
            }

            //用买入卖出的文字来设置
            primaryView.setTextColor(data.texts.get(0).equals("买入") ?
                    context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));

            //根据字段1921设置状态图标
            String entrustStatus = tableData.getValues().get(1921);
            // A result of -1 means no icon for this status, and the icon view then keeps whatever
            // image it already had.
            int iconRes = EntrustUtils.getStatusIcon(entrustStatus);
            if (iconRes != -1) {
                iconView.setImageResource(iconRes);
            }

        } else if (this.columnType == 1) {
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
            secondaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
            tertiaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text_1));


            primaryView.setText(data.texts.get(0));

            String market = data.texts.get(1);
            //包含|时拆分为文字、币种和市场代码
            if (market.contains("|")) {
                // A value shaped like "name|currency|market", for example "X|Y|3", puts X in the
                // secondary view, Y's currency code in the tertiary view, and the icon for market
                // 3; split[2] must parse as an int.
                String[] split = market.split("\\|");
                // Width 0 combined with weights 2 and 1 splits the row so the name takes two
                // thirds of the width and the currency one third.
                secondaryView.setWidth(0);
                tertiaryView.setWidth(0);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tertiaryView.getLayoutParams();
                lp.weight = 1;

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) secondaryView.getLayoutParams();
                lp2.weight = 2;

                tertiaryView.setLayoutParams(lp);
                secondaryView.setLayoutParams(lp2);

                secondaryView.setText(split[0]);

                tertiaryView.setText(TradeDisplayUtils.getCurrencyCode(split[1]));

                int marketcode = Integer.parseInt(split[2]);
                // The lookup result is used without a null check, and its icon name is resolved to
                // a mipmap id for the icon view.
                TradeHqMarketConfigBean hqMarketNew = TradeMarketUtils.findTradeHqMarket(context, marketcode);
                iconView.setImageResource(MipmapResolver.getMipmapId(context, hqMarketNew.getIcon()));
            } else {
                secondaryView.setText(market);
                // Without a separator the third text is optional; when it is absent, the tertiary
                // view keeps its previous text.
                if (data.texts.size() > 2) {
                    tertiaryView.setText(data.texts.get(2));
                }
            }

        } else if (this.columnType == 4) {

            // Type 4 repeats the type 0 handling of key 2064 and the buy/sell colouring, but sets
            // no status colour and no icon.
            if (tableData.getValues().containsKey(2064)) {
                ((RelativeLayout.LayoutParams) primaryView.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
                String commissionType = tableData.getValues().get(2064);
                if (commissionType.equals("2")) {
                    primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.anpan), null);
                } else {
                    primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            primaryView.setText(data.texts.get(0));
            secondaryView.setText(data.texts.get(1));

            //用买入卖出的文字来设置
            primaryView.setTextColor(data.texts.get(0).equals("买入") ?
                    context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));
            secondaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
        } else if (this.columnType == 11) {
            // Type 11 moves the buy/sell text into the tertiary view, so that view's colour
            // follows texts[1] rather than texts[0].
            primaryView.setText(data.texts.get(0));
            tertiaryView.setText(data.texts.get(1));

            //用买入卖出的文字来设置
            tertiaryView.setTextColor(data.texts.get(1).equals("买入") ?
                    context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));

            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
        } else if (this.columnType == 3) {

            // Type 3 shows a single buy/sell text, coloured up for the buy word and down for
            // anything else.
            primaryView.setText(data.texts.get(0));

            //用买入卖出的文字来设置
            primaryView.setTextColor(data.texts.get(0).equals("买入") ?
                    context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));
        } else if (this.columnType == 5) {
            primaryView.setText(data.texts.get(0));
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
        } else if (this.columnType == 10) {
            primaryView.setText(data.texts.get(0));
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
        } else if (this.columnType == 6) {
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
            tertiaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));

            primaryView.setText(data.texts.get(0));
            tertiaryView.setText(data.texts.get(1));
        } else if (this.columnType == 7) {
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
            secondaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));

            primaryView.setText(data.texts.get(0));
            secondaryView.setText(data.texts.get(1));
        } else if (this.columnType == 8) {
            // Type 8 colours the secondary view by the buy word in texts[1], and keeps the primary
            // in the main text colour.
            primaryView.setText(data.texts.get(0));
            secondaryView.setText(data.texts.get(1));

            //用买入卖出的文字来设置
            secondaryView.setTextColor(data.texts.get(1).equals("买入") ?
                    context.getResources().getColor(R.color.qlColorUp) : context.getResources().getColor(R.color.qlColorDown));
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
        } else {
            // Any other type, including 2, writes texts[0] and texts[1] to the primary and
            // tertiary views; an empty list blanks both, and otherwise at least two texts are
            // read.
            primaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_main_text));
            tertiaryView.setTextColor(SkinManager.getInstance().getColor(R.color.color_second_main_text));
            if (data.texts.size() == 0) {
                primaryView.setText("");
                tertiaryView.setText("");

            } else {
                primaryView.setText(data.texts.get(0));
                tertiaryView.setText(data.texts.get(1));
            }
        }
    }

    /**
     * 设置数据
     */
    public void setData(ColumnTable.Row data, ColumnTable tableData, TableProtocolConfigBean.ColumnConfigEntity columnConfig) {
        // Sizes are reset on every call, because the price path below shrinks the secondary view
        // and a reused view would otherwise keep the smaller size.
        primaryView.setTextSize(16);
        primaryView.setMinTextSize(8);
        secondaryView.setTextSize(16);
        secondaryView.setMinTextSize(8);

        //按当前数据的个数来显示
        switch (data.texts.size()) {
            // Texts are laid out by count; a count outside 1 to 3 updates no text, but the type 2
            // icon steps after the switch still run.
            case 1:
                String primaryText = data.texts.get(0);
                // With false, getValueColor returns the up colour for buy, cancelled or rejected,
                // the down colour for sell, and the main text colour otherwise.
                int primaryTextColor = getValueColor(primaryText, false);
                primaryView.setTextColor(primaryTextColor);
                primaryView.setText(primaryText);
                break;
            case 2:
                primaryText = data.texts.get(0);
                // The primary text may carry "text|timeInForce|status", for example "X|5|Y": X is
                // shown, the strategy type comes from 5 and the status line from Y. An empty or
                // "0" time leaves both strategy labels untouched, and split[2] is read only when
                // the time is set.
                if (primaryText.contains("|")) {
                    String[] split = primaryText.split("\\|");
                    primaryText = split[0];
                    String timeInForce = split[1];

                    if (!TextUtils.isEmpty(timeInForce) && !TextUtils.equals(timeInForce, "0")) {
                        strategyTypeView.setText(EntrustUtils.getTimeInForceName(timeInForce));

                        String statusallocText = split[2];
                        // Writes the status prefix and the execution status text into
                        // strategyTimeView through TradeHtmlFormatter.
                        TradeHtmlFormatter.setRedGreenHtml(strategyTimeView, "策略状态:",
                                EntrustUtils.getExecutionStatusText(statusallocText));
                    }
                }

                //按买入卖出的文字设置颜色
                int primaryViewColor = getValueColor(primaryText, false);
                primaryView.setText(primaryText);
                primaryView.setTextColor(primaryViewColor);

                //根据是否包含|符号 来拆分 显示两个secondary字段还是一个

                if (!data.texts.get(1).contains("|")) {
                    String secondaryViewText = data.texts.get(1);
                    //主内容为默认颜色时，副内容使用辅指标颜色
                    int secondaryViewTextColor;

                    // The secondary value gets its own buy/sell colour only when the primary was
                    // coloured; when the primary uses the main colour, the secondary gets the
                    // supplementary colour.
                    if (primaryViewColor != SkinManager.getInstance().getColor(R.color.color_main_text)) {
                        secondaryViewTextColor = getValueColor(secondaryViewText, false);
                    } else {
                        secondaryViewTextColor = getValueColor(secondaryViewText, true);
                    }
                    secondaryView.setTextColor(secondaryViewTextColor);
                    secondaryView.setText(secondaryViewText);
                    // Leaving the switch here skips the three-part price path below.
                    break;
                }

                String secondaryViewText = data.texts.get(1);
                // The second text must be "price|currency|market" with three parts, and its market
                // part must parse as an int.
                String[] split = secondaryViewText.split("\\|");
                String price = split[0];
                String currency = split[1];
                int priceColor = getValueColor(price, false);
                int currencyColor = getValueColor(currency, true);

                secondaryView.setTextColor(priceColor);
                secondaryView.setText(price);

                // Long prices get a smaller font: "123.45" (6 characters) uses size 8 with minimum
                // 5, while "12.3" uses 12 with minimum 10.
                if (price.length() >= 6) {
                    secondaryView.setTextSize(8);
                    secondaryView.setMinTextSize(5);
                } else {
                    secondaryView.setTextSize(12);
                    secondaryView.setMinTextSize(10);
                }


                tertiaryView.setTextColor(currencyColor);
                tertiaryView.setText(TradeDisplayUtils.getCurrencyCode(currency));

                //设置市场icon
                int marketcode = Integer.parseInt(split[2]);
                TradeHqMarketConfigBean hqMarketNew = TradeMarketUtils.findTradeHqMarket(context, marketcode);
                iconView.setImageResource(MipmapResolver.getMipmapId(context, hqMarketNew.getIcon()));

                break;
            case 3:
                String firstValue = data.texts.get(0);
                String secondValue = data.texts.get(1);
                String thirdValue = data.texts.get(2);

                int firstValueColor = getValueColor(firstValue, false);
                int secondValueColor = getValueColor(secondValue, false);
                // The third value always takes the supplementary colour, whatever its text.
                int thirdValueColor = getValueColor(thirdValue, true);

                primaryView.setText(firstValue);
                secondaryView.setText(secondValue);
                tertiaryView.setText(thirdValue);

                primaryView.setTextColor(firstValueColor);
                secondaryView.setTextColor(secondValueColor);
                tertiaryView.setTextColor(thirdValueColor);
                break;
        }

        //columnType为2时根据字段1921设置状态图标
        if (columnType == 2) {
            // Only type 2 sets the status icon in this overload, and a -1 result leaves the
            // current image in place.
            String entrustStatus = tableData.getValues().get(1921);
            int drawable = EntrustUtils.getStatusIcon(entrustStatus);
            if (drawable != -1) {
                iconView.setImageResource(drawable);
            }
        }

        // Unlike in the two-argument overload, the primary view's width is not changed here before
        // the drawable is set or cleared.
        if (tableData.getValues().containsKey(2064) && columnType == 2) {
            String commissionType = tableData.getValues().get(2064);
            if (commissionType.equals("2")) {
                primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.mipmap.anpan), null);
            } else {
                primaryView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

    }

    /**
     * 根据买入卖出的文字来设置颜色
     *
     * @param isSupplementaryIndicator 是否是辅指标
     */
    private int getValueColor(String text, boolean isSupplementaryIndicator) {
        // The supplementary flag overrides the text, so true always yields color_second_main_text.
        // With false, buy, cancelled and rejected share the up colour, sell takes the down colour,
        // and anything else the main text colour; a null text throws only on that path.
        int valueColor;
        if (isSupplementaryIndicator) {
            valueColor = SkinManager.getInstance().getColor(R.color.color_second_main_text);
        } else if (text.equals("买入") || text.equals("委托取消") || text.equals("已否决")) {
            valueColor = context.getResources().getColor(R.color.qlColorUp);
        } else if (text.equals("卖出")) {
            valueColor = context.getResources().getColor(R.color.qlColorDown);
        } else {
            valueColor = SkinManager.getInstance().getColor(R.color.color_main_text);
        }

        return valueColor;
    }

}
