/*
 * Builds one trade configuration per market from a JSON config file. parseMarkets opens the file
 * through ConfigReader and walks the markets array. Each entry becomes a TradeConfig with
 * strategy, quotation, price-step, amount-step, quote-source and next-trade parts. The whole list
 * is then handed to the callback in a single synchronous call. Every lookup passes ConfigReader an
 * explicit default: an empty string, 0 or 1.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.obnonia.wealth.tradenew.common.bean.FeeInfo;
import com.obnonia.wealth.tradenew.common.bean.Market;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.bean.Region;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.listener.MarketListCallback;

public class MarketListLoader {

    private Context context;
    private MarketListCallback callback;

    public MarketListLoader(Context context, MarketListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void parseMarkets(String filePath) {
        List<TradeConfig> configs = new ArrayList<>();
        ConfigReader reader = new ConfigReader(context, filePath);
        List<JSONObject> objects = reader.getJsonObjectArray("markets");
        for (int i = 0; i < objects.size(); i++) {
            JSONObject object = objects.get(i);
            // Null entries are skipped without adding a config, so the result can be shorter than
            // the markets array; the remaining configs keep file order.
            if (object == null) {
                continue;
            }
            TradeConfig config = new TradeConfig();
            config.name = reader.getString(object, "name", "");
            config.icon = reader.getString(object, "icon", "");
            // The market's id goes into type and its moneytype into count.
            config.type = reader.getInt(object, "id", 0);
            config.count = reader.getInt(object, "moneytype", 0);

            // strategy_info feeds a Region with a count, a title, two hint texts, and one Option
            // per strategy_types entry. Each Option takes its label from name and its value from
            // id, in array order, so two entries yield two Options.
            JSONObject strategyInfo = reader.getJsonObject(object, "strategy_info");
            Region market = new Region();
            market.strategyNum = reader.getInt(strategyInfo, "strategy_num", 0);
            market.title = reader.getString(strategyInfo, "strategy_title", "");
            market.strategyHint = reader.getString(strategyInfo, "strategy_des", "");
            market.typeHint = reader.getString(strategyInfo, "strategy_des_gtc_gtd", "");
            List<JSONObject> strategies = reader.getJsonObjectList(strategyInfo, "strategy_types");
            for (int j = 0; j < strategies.size(); j++) {
                JSONObject s = strategies.get(j);
                Option option = new Option();
                option.label = reader.getString(s, "name", "");
                option.value = reader.getInt(s, "id", 0);
                market.strategies.add(option);
            }
            config.strategyInfo = market;

            // quotation_info is read the same way into a Market, with its quotation_types entries
            // becoming quoTypes options.
            JSONObject quotationInfo = reader.getJsonObject(object, "quotation_info");
            Market ruleSet = new Market();
            ruleSet.quotationNum = reader.getInt(quotationInfo, "quotation_num", 0);
            ruleSet.title = reader.getString(quotationInfo, "quotation_title", "");
            ruleSet.hint = reader.getString(quotationInfo, "quotation_des", "");
            List<JSONObject> quotations = reader.getJsonObjectList(quotationInfo, "quotation_types");
            for (int j = 0; j < quotations.size(); j++) {
                JSONObject q = quotations.get(j);
                Option option = new Option();
                option.label = reader.getString(q, "name", "");
                option.value = reader.getInt(q, "id", 0);
                ruleSet.quoTypes.add(option);
            }
            config.quotationInfo = ruleSet;

            // min_step becomes the price-step Tag; its first_source defaults to 1, and
            // priceTablePath is stored as a plain string in stepRanges.
            JSONObject minStep = reader.getJsonObject(object, "min_step");
            TradeConfig.Tag tag = new TradeConfig.Tag();
            tag.type = reader.getInt(minStep, "first_source", 1);
            tag.value = reader.getString(minStep, "unit", "");
            tag.stepRanges = reader.getString(minStep, "priceTablePath", "");
            config.priceStep = tag;

            // Here min_trade's first_source defaults to 0, unlike the 1 used for min_step and
            // hq_source; cfgvalue becomes the amount step's unit.
            JSONObject minTrade = reader.getJsonObject(object, "min_trade");
            TradeConfig.Range sort = new TradeConfig.Range();
            sort.type = reader.getInt(minTrade, "first_source", 0);
            sort.unit = reader.getInt(minTrade, "cfgvalue", 0);
            config.amountStep = sort;

            // hq_source yields the quote flag (default 1) and three tip texts, stored in this
            // order as text0 to text2: delay_tip, t1_tip, nohq_tip.
            JSONObject hqSource = reader.getJsonObject(object, "hq_source");
            TradeConfig.SectionItem section = new TradeConfig.SectionItem();
            section.quoteFlag = reader.getInt(hqSource, "first_source", 1);
            section.text0 = reader.getString(hqSource, "delay_tip", "");
            section.text1 = reader.getString(hqSource, "t1_tip", "");
            section.text2 = reader.getString(hqSource, "nohq_tip", "");
            config.section = section;

            // Each next_trades entry adds a FeeInfo, in array order, with three icon names, a
            // display name, and the string id as tradeType.
            List<JSONObject> groups = reader.getJsonObjectList(object, "next_trades");
            for (int j = 0; j < groups.size(); j++) {
                JSONObject group = groups.get(j);
                FeeInfo fee = new FeeInfo();
                fee.iconName = reader.getString(group, "normalIcon", "");
                fee.clickedIcon = reader.getString(group, "clickedIcon", "");
                fee.disableIcon = reader.getString(group, "disableIcon", "");
                fee.name = reader.getString(group, "name", "");
                fee.tradeType = reader.getString(group, "id", "");
                config.groups.add(fee);
            }
            configs.add(config);
        }
        // Called once per parse, even when every market entry was null, in which case the list is
        // empty.
        callback.onMarketListLoaded(configs);
    }
}
