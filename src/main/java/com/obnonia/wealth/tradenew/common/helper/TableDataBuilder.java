/*
 * Turns FieldTable records into display models driven by a TableProtocolConfigBean. buildRows and
 * buildRowsAlt walk each record, copy every field into a new ColumnTable, and then build one Row
 * per configured column holding the field codes and formatted texts listed in its showrows.
 * buildSecondLineRows instead takes the first field of each column and packs four of them into a
 * TradeListBargItem. The FieldTable works as a cursor, so seekRecord has to come before any field
 * read for that record. Field 22 in the copied values supplies the market id used for name lookup
 * and decimal precision.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.MarketsConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.jsonbean.TradeHqMarketConfigBean;
import com.obnonia.wealth.tradenew.widget.TradeListNewItemSecondLineView;

import java.util.ArrayList;
import java.util.List;

public class TableDataBuilder {

    public static List<ColumnTable> buildRows(FieldTable protocolLayout, TableProtocolConfigBean configBean, Context context) {
        List<ColumnTable> layoutBeanArrayList = new ArrayList<>();
        // If any argument is null, the method returns an empty list.
        if (protocolLayout != null && configBean != null && context != null) {
            int recordCount = protocolLayout.getRecordCount();
            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                // Moves the cursor; the getFieldString calls below read from this record.
                protocolLayout.seekRecord(recordIndex);
                ColumnTable layoutBean = new ColumnTable(configBean, context);
                // Every field is copied first because the field 184 branch and the rounding branch
                // below read field 22 from these copied values, not from the cursor.
                for (int index = 0; index < protocolLayout.getFieldCount(); index++) {
                    int key = protocolLayout.getFieldId(index);
                    layoutBean.putValue(key, protocolLayout.getFieldString(key));
                }

                for (int i = 0; i < configBean.getColumn_config().size(); i++) {
                    ColumnTable.Row row = new ColumnTable.Row();
                    TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = configBean.getColumn_config().get(i);
                    for (int j = 0; j < columnConfigEntity.getShowrows().size(); j++) {
                        int fieldNo = columnConfigEntity.getShowrows().get(j).getFile_no();
                        String fieldValue;
                        // Computed field numbers are formatted by EntrustUtils from the whole
                        // record, -1 marks an empty slot, and all other fields are read directly.
                        if (EntrustUtils.isComputedField(fieldNo)) {
                            fieldValue = EntrustUtils.formatFieldByCode(fieldNo, protocolLayout);
                        } else if (fieldNo == -1) {
                            fieldValue = "";
                        } else {
                            fieldValue = protocolLayout.getFieldString(fieldNo);
                        }

                        // An empty field 184 is filled from the dictionary using field 183, but
                        // only for markets whose hq_mid is 3 or 16. The result is also written
                        // back into the copied values; other markets keep the empty text.
                        if (fieldNo == 184) {
                            if (TextUtils.isEmpty(fieldValue)) {//字段为空时根据183字段从字典中转换
                                //根据市场ID确定其是哪个市场的、
                                TradeHqMarketConfigBean tradeHqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, Integer.parseInt(layoutBean.getValues().get(22)));
                                if (tradeHqMarketConfigBean.getHq_mid() == 3) {
                                    int dictKey = 3;
                                    fieldValue = DictServiceProvider.getDictService().lookupStockName(dictKey, protocolLayout.getFieldString(183), -1);
                                    layoutBean.putValue(fieldNo, fieldValue);
                                } else if (tradeHqMarketConfigBean.getHq_mid() == 16) {
                                    int dictKey = 16;
                                    fieldValue = DictServiceProvider.getDictService().lookupStockName(dictKey, protocolLayout.getFieldString(183), -1);
                                    layoutBean.putValue(fieldNo, fieldValue);
                                }
                            }
                        }

                        // These four fields are rounded to the market's price step; market ids 33,
                        // 34 and 35 use the settings for 32.
                        if (fieldNo == 285 || fieldNo == 9994 || fieldNo == 185 || fieldNo == 197) {
                            int marketId = Integer.parseInt(layoutBean.getValues().get(22));
                            if (marketId == 33 || marketId == 34 || marketId == 35) {
                                marketId = 32;
                            }
                            boolean isDefaultDigit = true;
                            for (MarketsConfigBean bean : JsonConfig.getInstance().getMarkets()) {
                                if (bean.getId() == marketId) {
                                    // The number of decimals is the length of the step unit text
                                    // minus 2. For example, unit "0.01" gives 2, so 12.345 is
                                    // shown as "12.35".
                                    int step = bean.getMin_step().getUnit().length() - 2;
                                    // An empty value is treated as 0, which roundToScale returns
                                    // as "0".
                                    if (TextUtils.isEmpty(fieldValue)) {
                                        fieldValue = "0";
                                    }

                                    row.codes.add(fieldNo);
                                    row.texts.add(NumberFormatUtils.roundToScale(Double.parseDouble(fieldValue), step));

                                    isDefaultDigit = false;
                                }
                            }

                            // When no configured market matches, a "0" entry is still added, so
                            // codes and texts keep one entry per showrow.
                            if (isDefaultDigit) {
                                row.codes.add(fieldNo);
                                row.texts.add("0");
                            }

                        } else {
                            row.codes.add(fieldNo);
                            // All other fields are formatted by PriceFormatter according to their
                            // field number.
                            row.texts.add(PriceFormatter.formatByField(fieldValue, fieldNo));
                        }
                    }
                    // The column's align setting is stored as the row title.
                    row.title = columnConfigEntity.getAlign();

                    layoutBean.addRow(row);
                }

                layoutBeanArrayList.add(layoutBean);
            }
        }

        return layoutBeanArrayList;
    }


    /**
     * Follows the same flow as buildRows with two differences. A field id of -1 is stored as an
     * empty value. For the four rounded fields, nothing is added when no market matches field 22,
     * so that row holds fewer codes and texts than its showrows.
     */
    public static List<ColumnTable> buildRowsAlt(FieldTable layoutBean, TableProtocolConfigBean configBean, Context context) {
        List<ColumnTable> layoutBeanArrayList = new ArrayList<>();
        if (layoutBean != null && configBean != null && context != null) {
            int recordCount = layoutBean.getRecordCount();
            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                layoutBean.seekRecord(recordIndex);
                ColumnTable rowsLayoutBean = new ColumnTable(configBean, context);
                for (int index = 0; index < layoutBean.getFieldCount(); index++) {
                    int key = layoutBean.getFieldId(index);
                    rowsLayoutBean.putValue(key, (key == -1) ? "" : layoutBean.getFieldString(key));
                }

                for (int i = 0; i < configBean.getColumn_config().size(); i++) {
                    ColumnTable.Row row = new ColumnTable.Row();
                    TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = configBean.getColumn_config().get(i);
                    for (int j = 0; j < columnConfigEntity.getShowrows().size(); j++) {
                        int fieldNo = columnConfigEntity.getShowrows().get(j).getFile_no();
                        String fieldValue;
                        if (EntrustUtils.isComputedField(fieldNo)) {
                            fieldValue = EntrustUtils.formatFieldByCode(fieldNo, layoutBean);
                        } else if (fieldNo == -1) {
                            fieldValue = "";
                        } else {
                            fieldValue = layoutBean.getFieldString(fieldNo);
                        }

                        if (fieldNo == 184) {
                            if (fieldValue.equals("")) {//字段为空时根据183字段从字典中转换
                                //根据市场ID确定其是哪个市场的、
                                TradeHqMarketConfigBean tradeHqMarketConfigBean = TradeMarketUtils.findTradeHqMarket(context, Integer.parseInt(rowsLayoutBean.getValues().get(22)));
                                if (tradeHqMarketConfigBean.getHq_mid() == 3) {
                                    int dictKey = 3;
                                    fieldValue = DictServiceProvider.getDictService().lookupStockName(dictKey, layoutBean.getFieldString(183), -1);
                                    rowsLayoutBean.putValue(fieldNo, fieldValue);
                                } else if (tradeHqMarketConfigBean.getHq_mid() == 16) {
                                    int dictKey = 16;
                                    fieldValue = DictServiceProvider.getDictService().lookupStockName(dictKey, layoutBean.getFieldString(183), -1);
                                    rowsLayoutBean.putValue(fieldNo, fieldValue);
                                }
                            }
                        }

                        // Same rounding as in buildRows; a market missing from JsonConfig leaves
                        // this field out of the row.
                        if (fieldNo == 285 || fieldNo == 9994 || fieldNo == 185 || fieldNo == 197) {
                            int marketId = Integer.parseInt(rowsLayoutBean.getValues().get(22));
                            if (marketId == 33 || marketId == 34 || marketId == 35) {
                                marketId = 32;
                            }

                            for (MarketsConfigBean bean : JsonConfig.getInstance().getMarkets()) {
                                if (bean.getId() == marketId) {
                                    int step = bean.getMin_step().getUnit().length() - 2;
                                    if (TextUtils.isEmpty(fieldValue)) {
                                        fieldValue = "0";
                                    }

                                    row.codes.add(fieldNo);
                                    row.texts.add(NumberFormatUtils.roundToScale(Double.parseDouble(fieldValue), step));
                                }
                            }

                        } else {
                            row.codes.add(fieldNo);
                            row.texts.add(PriceFormatter.formatByField(fieldValue, fieldNo));
                        }
                    }
                    row.title = columnConfigEntity.getAlign();

                    rowsLayoutBean.addRow(row);
                }

                layoutBeanArrayList.add(rowsLayoutBean);
            }
        }

        return layoutBeanArrayList;
    }


    /**
     * Builds one TradeListBargItem per record from the first showrow of each column. The
     * configuration needs at least four columns, because items 0 to 3 go to the constructor;
     * columns past the fourth are read but not passed on.
     */
    public static List<TradeListNewItemSecondLineView.TradeListBargItem> buildSecondLineRows(FieldTable layoutBean, TableProtocolConfigBean configBean) {
        List<TradeListNewItemSecondLineView.TradeListBargItem> listBargItems = new ArrayList<>();
        if (layoutBean != null && configBean != null) {
            int recordCount = layoutBean.getRecordCount();
            for (int recordIndex = 0; recordIndex < recordCount; recordIndex++) {
                layoutBean.seekRecord(recordIndex);
                List<String> tempList = new ArrayList<>();
                for (int i = 0; i < configBean.getColumn_config().size(); i++) {
                    TableProtocolConfigBean.ColumnConfigEntity columnConfigEntity = configBean.getColumn_config().get(i);
                    int fileNo = columnConfigEntity.getShowrows().get(0).getFile_no();//每列只取第一个字段

                    String fieldValue;
                    // Field 222 is cut to 3 decimals toward zero, so "1.23456" becomes "1.234".
                    // Field 9993 is computed by EntrustUtils, and all other fields are read as
                    // they are.
                    if (fileNo == 222) {
                        fieldValue = NumberFormatUtils.truncateToScale(layoutBean.getFieldString(fileNo), 3);
                    } else if (fileNo == 9993) {
                        fieldValue = EntrustUtils.formatFieldByCode(fileNo, layoutBean);
                    } else {
                        fieldValue = layoutBean.getFieldString(fileNo);
                    }
                    tempList.add(fieldValue);
                }
                TradeListNewItemSecondLineView.TradeListBargItem tradeListBargItem = new
                        TradeListNewItemSecondLineView.TradeListBargItem(tempList.get(0), tempList.get(1),
                        tempList.get(2), tempList.get(3));
                // The item code comes from field 193 of the same record, read after the column
                // loop while the cursor still points at that record.
                tradeListBargItem.code = layoutBean.getFieldString(193);

                listBargItems.add(tradeListBargItem);
            }
        }

        return listBargItems;
    }
}
