package com.obnonia.wealth.tradenew.ipo.util;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

/**
 * Mapper for converting ColumnTable data to IPOOrder beans.
 */
public class IpoBeanMapper {

    /**
     * Map ColumnTable to IPOOrder for full IPO data.
     */
    public static IPOOrder toOrder(ColumnTable col) {
        // Every field is read by a fixed column number as a String, so a
        // non-String value in any column throws ClassCastException.
        IPOOrder order = new IPOOrder();
        order.stockCode = col.getValues().get(183);
        // When qsdm is 106, the name is read from column 2018 instead of column 184.
        int qsdm = QlMobileApp.getInstance().qsdm;
        if (qsdm == 106) {
            order.stockName = col.getValues().get(2018);
        } else {
            order.stockName = col.getValues().get(184);
        }

        String cplb = col.getValues().get(22);
        // An empty column 22 falls back to category 9. A non-empty value may be decimal or
        // 0x-prefixed hex, for example "0x1A" gives 26.
        if (!TextUtils.isEmpty(cplb)) {
            order.category = HexNumberParser.parse(cplb);
        } else {
            order.category = 9;
        }

        String bourse = col.getValues().get(642);
        // An empty bourse leaves the field at its default. A non-decimal value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(bourse)) {
            order.bourse = Integer.valueOf(bourse);
        }
        order.column638 = col.getValues().get(638);
        order.column193 = col.getValues().get(193);
        order.amount = col.getValues().get(360);
        order.totalMoney = col.getValues().get(417);
        order.column569 = col.getValues().get(569);
        order.financePercent = col.getValues().get(570);
        return order;
    }

    /**
     * Map ColumnTable to IPOOrder for simplified IPO data.
     */
    public static IPOOrder toSimpleOrder(ColumnTable col) {
        // Reads the same columns as toOrder except name and category, which stay at their
        // defaults.
        IPOOrder order = new IPOOrder();
        order.stockCode = col.getValues().get(183);
        String bourse = col.getValues().get(642);
        if (!TextUtils.isEmpty(bourse)) {
            order.bourse = Integer.valueOf(bourse);
        }
        order.column193 = col.getValues().get(193);
        order.column638 = col.getValues().get(638);
        order.amount = col.getValues().get(360);
        order.totalMoney = col.getValues().get(417);
        order.column569 = col.getValues().get(569);
        order.financePercent = col.getValues().get(570);
        return order;
    }
}
