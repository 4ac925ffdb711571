/*
 * Decodes binary market-data reply bodies into quote, trend, trade, holding, menu and dictionary
 * beans. Most public parse and fill methods read a fixed header of counts, then a list of one-byte
 * field tags, then for each record walk those tags in order and hand each one to a private per-tag
 * decoder that stores the value and returns how many bytes it consumed, which moves a shared
 * cursor forward. The fill methods append into a caller-owned BatchResult so pages can build up
 * across calls, and they record paging state only while its list is still empty. Trend decoding
 * keeps three static running totals that parseStockDetail resets before each packet, so
 * delta-coded values become absolute ones.
 */
package com.obnonia.wealth.common.net;

import android.util.Base64;

import com.obnonia.net.ByteUtil;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.HoldingDetail;
import com.obnonia.wealth.hq.bean.HoldingList;
import com.obnonia.wealth.hq.bean.QueryCondition;
import com.obnonia.wealth.hq.bean.QuoteRecord;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.SecurityTriple;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.TrendPoint;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.dict.StockDictItem;
import com.obnonia.wealth.hq.dict.StockDictResp;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class PacketParser {
    private static final String TAG = "p";

    /**
     * Running totals for the delta-coded trend fields in decodeDetailField; they are static, so
     * one set serves every call, and parseStockDetail zeroes them at the start of each packet.
     */
    private static short accShort = 0;
    private static long accLong = 0;
    private static int accInt = 0;

    /**
     * Header: type byte at 0, an 8-byte text field from 1, the stock count at 10, and at 32 the
     * field count with its tag list. Every stock record repeats the same tags in the same order,
     * so p only advances by what decodeExtendedField reports; with fieldCount 3, records start at
     * 36.
     */
    public static BatchResult parseQuotePacket(byte[] packet, int totalLen) {
        BatchResult result = new BatchResult();
        int p = 0;

        result.type = packet[p];
        p += 1;

        result.text = readPrefixedString(packet, p);
        // Skips the text field and one more byte, leaving p at 10 where the stock count sits.
        p += 9;

        short stockCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "[145,37]--->股票数：" + stockCount);
        // field count at offset 32, followed by one tag byte per field
        int fieldCount = packet[32] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "[145,37]--->应答字段个数：" + fieldCount);

        // Records begin right after the tag list; the earlier value of p is replaced.
        p = 32 + 1 + fieldCount;

        // Clearing keeps only this packet's records, unlike the fill methods, which append.
        result.items.clear();

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[33 + j];
                // The returned width moves p to the next field; a tag the decoder does not know
                // returns 0, so the next tag is read from the same offset.
                p += decodeExtendedField(packet, p, totalLen, fieldType, stock);
            }

            DebugLog.logInfoWithTag(TAG, "[145,37]--->" + stock.toString());
            result.items.add(stock);
        }

        return result;
    }

    /**
     * Decodes a ranking page in which each record holds three Security views: two decoded with the
     * extended tag set and a third with the short quote tag set. Entries are appended to
     * result.groups, so several packets can fill one list.
     */
    public static void parseSortedQuoteBlock(byte[] packet, int totalLen, BatchResult result) {
        List<SecurityTriple> results = new ArrayList<>();

        // The category total sits at offset 2; the start position at 4 is kept only for the first
        // page, while result.groups is still empty, so later pages do not overwrite where the list
        // began.
        result.pageIndex = ByteUtil.readShort(packet, 2);
        DebugLog.logInfoWithTag(TAG, "分类股票数" + result.pageIndex + "");

        if (result.groups.size() == 0) {
            result.page = ByteUtil.readShort(packet, 4);
            DebugLog.logInfo("起始位置" + result.page + "");
        }

        short stockCount = ByteUtil.readShort(packet, 6);
        DebugLog.logInfoWithTag(TAG, "response_hq_38--->股票数：" + stockCount);

        // three tag lists from offset 32, each a count byte followed by one tag byte per field
        int part1Fields = packet[32] & 0xFF;
        // Example: part1Fields 2 puts the second count at 35; part2Fields 3 makes its tags start
        // at 36 and the third count sit at 39; part3Fields 1 puts its tag at 40 and the first
        // record at 41.
        int part2Pos = 32 + 1 + part1Fields;

        int part2Fields = packet[part2Pos] & 0xFF;
        int part2Tags = part2Pos + 1;
        int part3Pos = part2Pos + 1 + part2Fields;

        int part3Fields = packet[part3Pos] & 0xFF;
        int part3Tags = part3Pos + 1;
        int p = part3Pos + 1 + part3Fields;

        // Within a record the three groups are read back to back in list order, so every earlier
        // field width has to be right for the later groups to line up.
        for (int i = 0; i < stockCount; i++) {
            SecurityTriple entry = new SecurityTriple();

            for (int j = 0; j < part1Fields; j++) {
                byte fieldType = packet[33 + j];
                p += decodeExtendedField(packet, p, totalLen, fieldType, entry.current);
            }

            for (int j = 0; j < part2Fields; j++) {
                byte fieldType = packet[part2Tags + j];
                p += decodeExtendedField(packet, p, totalLen, fieldType, entry.previous);
            }

            for (int j = 0; j < part3Fields; j++) {
                byte fieldType = packet[part3Tags + j];
                // The third group uses decodeQuoteField, which knows only tags 1 and 2.
                p += decodeQuoteField(packet, p, totalLen, fieldType, entry.next);
            }

            result.groups.add(entry);
        }
    }

    /**
     * Decodes TradeRecord rows: the row count is a 16-bit value at 11, the field count sits at 21
     * with its tags from 22, and each row is decoded tag by tag through decodeBlockField.
     */
    public static List<TradeRecord> parseBlockList(byte[] packet, int totalLen) {
        List<TradeRecord> results = new ArrayList<>();
        int p = 9;

        byte category = packet[p];
        p += 1;

        byte pageSize = packet[p];
        p += 1;

        short totalStocks = ByteUtil.readShort(packet, p);

        ByteUtil.readInt(packet, 17);

        // Taken as a signed byte without & 0xFF, so this count has to stay within 0 to 127 for the
        // tag loops to run.
        int fieldCount = packet[21];
        p = 21 + 1 + fieldCount;

        for (int i = 0; i < totalStocks; i++) {
            TradeRecord trade = new TradeRecord();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[22 + j];
                p += decodeBlockField(packet, p, totalLen, fieldType, trade);
            }

            results.add(trade);
        }

        return results;
    }

    /**
     * Decodes fixed 48-byte holding items: the count is a 16-bit value at 9 and the items follow
     * from 11, packed back to back with no tag list.
     */
    public static HoldingList parseBoardSummary(byte[] packet) {
        HoldingList results = new HoldingList();
        int p = 9;

        short stockCount = ByteUtil.readShort(packet, p);
        p += 2;

        for (int i = 0; i < stockCount; i++) {
            HoldingDetail stock = new HoldingDetail();
            // decodeSummaryItem returns the next offset itself rather than a width, so p is
            // assigned, not incremented.
            p = decodeSummaryItem(packet, p, stock);
            results.holdings.add(stock);
        }

        return results;
    }

    /**
     * Resets the static running totals first, because decodeDetailField adds each point's delta to
     * them; without the reset a second packet would continue from the previous packet's totals.
     */
    public static StockGroup parseStockDetail(byte[] packet, int totalLen) {
        accShort = 0;
        accLong = 0;
        accInt = 0;
        StockGroup result = new StockGroup();
        int p = 0;

        result.market = packet[p];
        p += 1;

        // The name occupies a fixed 8-byte slot from offset 1; stringLength picks how many of
        // those bytes form the text.
        int nameLen = ByteUtil.stringLength(packet, p, 8);
        result.name = new String(packet, p, nameLen);
        p += 8;

        // The 16-bit value at 9 is passed over; the point count follows at 11 and the field count
        // at 13.
        ByteUtil.readShort(packet, p);
        p += 2;

        short pointCount = ByteUtil.readShort(packet, p);
        p += 2;

        int fieldCount = packet[p] & 0xFF;

        // Tags start at 14, so points start at 14 plus the field count; with 4 fields the first
        // point is at 18.
        p = 13 + 1 + fieldCount;

        for (int i = 0; i < pointCount; i++) {
            TrendPoint stock = new TrendPoint();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[14 + j];
                // Points are decoded in order and the accumulating tags depend on it: each point's
                // totals include every earlier point in this packet.
                p += decodeDetailField(packet, p, totalLen, fieldType, stock);
            }

            result.items.add(stock);
        }

        return result;
    }

    /**
     * Each 26-byte record (4+4+1+8+4+1+4) carries its first two integers as differences from the
     * previous record, turned into absolute values by the running sums day1 and day2. Example: raw
     * fieldId values 100, 3, 2 give 100, 103, 105.
     */
    public static List<QuoteRecord> parseDetailList(byte[] packet, int totalLen) {
        List<QuoteRecord> results = new ArrayList<>();
        int p = 9;

        short recordCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "明细个数：" + recordCount);
        p += 2;
        // Running sums start at zero, so the first record's raw values are kept as they are.
        int day1 = 0;
        int day2 = 0;

        for (int i = 0; i < recordCount; i++) {
            QuoteRecord stock = new QuoteRecord();

            stock.fieldId = ByteUtil.readInt(packet, p);
            p += 4;
            day1 += stock.fieldId;
            stock.fieldId = day1;

            stock.index = ByteUtil.readInt(packet, p);
            p += 4;
            day2 += stock.index;
            stock.index = day2;

            stock.flag = packet[p];
            p += 1;
            stock.value = ByteUtil.readLong(packet, p);
            p += 8;
            stock.count = ByteUtil.readInt(packet, p);
            p += 4;
            stock.kind = packet[p];
            p += 1;
            stock.timestamp = ByteUtil.readInt(packet, p);
            p += 4;

            results.add(stock);
        }

        return results;
    }

    /**
     * Same record layout as parseQuotePacket, but the header holds a total at 15 and the count for
     * this packet at 19; only packetCount records are decoded.
     */
    public static BatchResult parseTotalPacket(byte[] packet, int totalLen) {
        BatchResult result = new BatchResult();
        int p = 0;

        result.type = packet[p];
        p += 1;

        // p is not moved past the text, because it is reset to the record start below, so the text
        // field's width does not matter here.
        result.text = readPrefixedString(packet, p);

        short totalSize = ByteUtil.readShort(packet, 15);
        DebugLog.logInfoWithTag(TAG, "totalSize:" + totalSize);
        short packetCount = ByteUtil.readShort(packet, 19);
        DebugLog.logInfoWithTag(TAG, "本包数量:" + packetCount);
        int fieldCount = packet[32] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p = 32 + 1 + fieldCount;

        result.items.clear();

        // Records in this packet are counted by packetCount, not by the overall totalSize, so one
        // call decodes only this packet's share.
        for (int i = 0; i < packetCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[33 + j];
                p += decodeExtendedField(packet, p, totalLen, fieldType, stock);
            }

            result.items.add(stock);
        }

        return result;
    }

    /**
     * Header variant with an integer code after the text: type at 0, text from 1, code at 10,
     * total at 14 and this packet's count at 18, then the tag list at 32.
     */
    public static BatchResult parseTotalPacketWithCode(byte[] packet, int totalLen) {
        BatchResult result = new BatchResult();
        int p = 0;

        result.type = packet[p];
        p += 1;

        result.text = readPrefixedString(packet, p);
        p += 9;

        result.code = ByteUtil.readInt(packet, p);
        p += 4;

        short totalSize = ByteUtil.readShort(packet, p);
        // Moves four bytes past a two-byte value, so the packet count is read from 18, not 16.
        p += 4;
        DebugLog.logInfoWithTag(TAG, "totalSize:" + totalSize);
        short packetCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "本包数量:" + packetCount);
        int fieldCount = packet[32] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p = 32 + 1 + fieldCount;

        result.items.clear();

        for (int i = 0; i < packetCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[33 + j];
                p += decodeExtendedField(packet, p, totalLen, fieldType, stock);
            }

            result.items.add(stock);
        }

        return result;
    }

    /**
     * Compact layout with no leading header: stock count at 0, field count at 2, tags from 3 and
     * records straight after them.
     */
    public static List<Security> parseStockBatch(byte[] packet, int totalLen) {
        List<Security> stocks = new ArrayList<>();
        int p = 0;

        short stockCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "股票数：" + stockCount);
        p += 2;
        int fieldCount = packet[p] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p += 1;
        // Skips the tag bytes here; they are read later through packet[3 + j].
        p += fieldCount;

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                p += decodeExtendedField(packet, p, totalLen, packet[3 + j], stock);
            }

            DebugLog.logInfoWithTag(TAG, stock.toString());
            stocks.add(stock);
        }

        return stocks;
    }

    /**
     * Reads exactly the same layout as parseStockBatch, field for field.
     */
    public static List<Security> parseStockBatchAlt(byte[] packet, int totalLen) {
        List<Security> stocks = new ArrayList<>();
        int p = 0;

        short stockCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "股票数：" + stockCount);
        p += 2;
        int fieldCount = packet[p] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p += 1;
        p += fieldCount;

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                p += decodeExtendedField(packet, p, totalLen, packet[3 + j], stock);
            }

            DebugLog.logInfoWithTag(TAG, stock.toString());
            stocks.add(stock);
        }

        return stocks;
    }

    /**
     * Appends one page of stocks to result: category total at 3, start position at 5, count at 7,
     * field count at 9 and tags from 10. The start is kept only while result.items is empty, so
     * callers wanting a fresh list must clear result.items before the first page.
     */
    public static void fillQuoteBlock(byte[] packet, int totalLen, BatchResult result) {
        result.pageIndex = ByteUtil.readShort(packet, 3);
        DebugLog.logInfoWithTag(TAG, "分类股票数" + result.pageIndex + "");

        if (result.items.size() == 0) {
            result.page = ByteUtil.readShort(packet, 5);
            DebugLog.logInfo("起始位置" + result.page + "");
        }

        short stockCount = ByteUtil.readShort(packet, 7);
        DebugLog.logInfoWithTag(TAG, "股票数：" + stockCount);
        int fieldCount = packet[9] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        int p = 9 + 1 + fieldCount;

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                p += decodeExtendedField(packet, p, totalLen, packet[10 + j], stock);
            }

            result.items.add(stock);
        }
    }

    /**
     * Like fillQuoteBlock, but with the sort field and order in bytes 0 and 1, the total at 5, the
     * start at 7, the count at 9 and the tag list at 32; a null result makes the call do nothing.
     */
    public static void fillQuotePage(byte[] packet, int totalLen, BatchResult result) {
        if (result == null)
            return;
        int p = 0;

        byte category = packet[p];
        p += 1;

        // p is not moved past this byte because the later reads all use absolute offsets.
        byte subCategory = packet[p];

        result.sortField = category;
        result.sortOrder = subCategory;

        result.pageIndex = ByteUtil.readShort(packet, 5);

        if (result.items.size() == 0) {
            result.page = ByteUtil.readShort(packet, 7);
            DebugLog.logInfo("起始位置" + result.page + "");
        }

        short stockCount = ByteUtil.readShort(packet, 9);
        DebugLog.logInfoWithTag(TAG, "股票数：" + stockCount);

        int fieldCount = packet[32] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p = 32 + 1 + fieldCount;

        // New stocks go after any already in result.items, so pages stack in arrival order.
        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                p += decodeExtendedField(packet, p, totalLen, packet[33 + j], stock);
            }

            result.items.add(stock);
        }
    }

    /**
     * Fixed 19-byte records with no tag list: a type byte, an 8-byte code, two more type bytes,
     * then amplitude and volume as 32-bit values. For 3 stocks the data spans 2 + 57 = 59 bytes.
     */
    public static List<Security> parseLongStockList(byte[] packet, int totalLen) {
        List<Security> stocks = new ArrayList<>();
        int p = 0;

        short stockCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "总股票数：" + stockCount);
        p += 2;

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();
            stock.typeCode = ByteUtil.readByte(packet, p);
            p += 1;
            int len = ByteUtil.stringLength(packet, p, 8);
            stock.code = new String(packet, p, len);
            p += 8;
            stock.subType = ByteUtil.readByte(packet, p);
            p += 1;
            stock.securityType = ByteUtil.readByte(packet, p);
            p += 1;
            stock.amplitude = ByteUtil.readInt(packet, p);
            p += 4;
            stock.volume = ByteUtil.readInt(packet, p);
            p += 4;
            stocks.add(stock);
        }

        return stocks;
    }

    /**
     * Paged list with a longer header: total at 9, start at 11 (kept only for the first page),
     * count at 13 and the tag list at 55, with tags from 56. Decoded stocks are appended to
     * result.items.
     */
    public static void parseDictList(byte[] packet, int totalLen, BatchResult result) {

        List<Security> stocks = new ArrayList<>();
        int p = 9;

        result.pageIndex = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "总股票数：" + result.pageIndex);
        p += 2;

        if (result.items.size() == 0) {
            result.page = ByteUtil.readShort(packet, p);
            DebugLog.logInfoWithTag(TAG, "起始位置：" + result.page);
        }
        short stockCount = ByteUtil.readShort(packet, 13);
        DebugLog.logInfoWithTag(TAG, "返回股票数：" + stockCount);
        int fieldCount = packet[55] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "应答字段个数：" + fieldCount);
        p = 55 + 1 + fieldCount;

        for (int i = 0; i < stockCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                p += decodeExtendedField(packet, p, totalLen, packet[56 + j], stock);
            }

            result.items.add(stock);
        }
    }

    /**
     * Walks a header of sort field, sort order, an 8-byte name, a flag byte, the total at 11,
     * another 16-bit value at 13 and the returned count at 15, then decodes records from the tag
     * list at 32 into result; a null result makes the call do nothing.
     */
    public static void fillStockResponse(byte[] packet, int totalLen, BatchResult result) {
        if (result == null)
            return;
        int p = 0;

        byte category = packet[p];
        p += 1;

        byte subCategory = packet[p];
        p += 1;

        result.sortField = category;
        result.sortOrder = subCategory;

        int nameLen = ByteUtil.stringLength(packet, p, 8);
        String name = new String(packet, p, nameLen);
        p += 8;

        byte flag = packet[p];
        p += 1;

        short totalCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "[145,124]--->总股票数：" + totalCount);
        p += 2;

        // The 16-bit value between the total and the returned count is passed over.
        ByteUtil.readShort(packet, p);
        p += 2;

        short returnCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "[145,124]--->返回股票数：" + returnCount);

        int fieldCount = packet[32] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "[145,124]--->应答字段个数：" + fieldCount);
        p = 32 + 1 + fieldCount;

        for (int i = 0; i < returnCount; i++) {
            Security stock = new Security();

            for (int j = 0; j < fieldCount; j++) {
                byte fieldType = packet[33 + j];
                p += decodeExtendedField(packet, p, totalLen, fieldType, stock);
            }

            result.items.add(stock);
        }
    }

    /**
     * Reads menu entries whose name width depends on QlMobileApp.queryCodeType: 16 bytes by
     * default, 32 for type 1 and 40 for type 2, making each record 26, 42 or 50 bytes long.
     */
    public static List<Security> parseMenuWithCode(byte[] packet, int totalLen) {
        List<Security> stocks = new ArrayList<>();
        int p = 0;
        // The count is one signed byte and byte 1 is skipped, so entries start at 2; a count byte
        // of 128 or more reads as negative and yields an empty list.
        byte stockCount = packet[p];
        p += 2;

        int cycles = stockCount;

        for (int i = 0; i < cycles; i++) {
            Security stock = new Security();

            stock.typeCode = packet[p];
            p += 1;
            int len = ByteUtil.stringLength(packet, p, 8);

            stock.code = new String(packet, p, len);
            p += 8;

            stock.subType = packet[p];
            p += 1;
            int nameLen = 16;
            if (QlMobileApp.queryCodeType == 1) {
                nameLen = 32;
            } else if (QlMobileApp.queryCodeType == 2) {
                nameLen = 40;
            }
            // trim strips characters at or below space, NUL padding included, from both ends of
            // the fixed-width name.
            stock.name = StringUtil.readString(packet, p, nameLen).trim();
            p += nameLen;

            stocks.add(stock);
        }

        return stocks;
    }

    /**
     * Fixed 14-byte layout: market and flags bytes, then start date, end date and limit as 32-bit
     * values.
     */
    public static QueryCondition parseTimeInfo(byte[] payload, int totalLen) {
        QueryCondition info = new QueryCondition();
        int pos = 0;

        info.market = payload[pos];
        pos += 1;

        info.flags = payload[pos];
        pos += 1;

        info.startDate = ByteUtil.readInt(payload, pos);
        pos += 4;

        info.endDate = ByteUtil.readInt(payload, pos);
        pos += 4;

        info.limit = ByteUtil.readInt(payload, pos);
        pos += 4;

        return info;
    }

    /**
     * Byte 0 is skipped; market sits at 1 and a 16-byte digest at 2 is kept as Base64 text. Then
     * come the total at 19, the stock count at 21, the field count at 23 and tags from 24.
     */
    public static StockDictResp parseStockDict(byte[] packet, int totalLen) {

        StockDictResp result = new StockDictResp();
        int p = 1;

        result.market = packet[p];
        p += 1;

        byte[] mbyte = new byte[16];
        ByteUtil.copyBytes(mbyte, 0, packet, p, 16);
        result.md5Flag = Base64.encodeToString(mbyte, Base64.DEFAULT);

        DebugLog.logInfoWithTag(TAG, "[145,05]--->market:" + result.market + "  md5Flag:" + result.md5Flag);
        // Jumps from 2 to 19, past the 16 digest bytes and one more byte.
        p += 17;
        short totalNo = ByteUtil.readShort(packet, p);
        p += 2;
        short stockCount = ByteUtil.readShort(packet, p);
        DebugLog.logInfoWithTag(TAG, "[145,05]--->totalNum:" + totalNo + " 股票数：" + stockCount);
        p += 2;

        int fieldNum = packet[p] & 0xFF;
        DebugLog.logInfoWithTag(TAG, "[145,05]--->应答字段个数：" + fieldNum);
        p += 1;
        p += fieldNum;

        // Cleared so the result holds only this packet's entries.
        result.mDictList.clear();

        for (int i = 0; i < stockCount; i++) {
            StockDictItem stock = new StockDictItem();
            // Each item takes the packet's market, since the per-item tags do not carry one.
            stock.market = result.market;
            for (int j = 0; j < fieldNum; j++) {
                byte fieldType = packet[24 + j];
                p += decodeDictField(packet, p, fieldType, stock);
            }

            result.mDictList.add(stock);
        }

        return result;
    }

    /**
     * Decodes one stock with no record count: field count at 0, tags from 1 and the values right
     * after the tags; with 5 fields the values begin at 6.
     */
    public static Security parseSingleQuote(byte[] packet, int totalLen) {
        int p = 0;

        int fieldCount = packet[p] & 0xFF;
        p += 1;
        p += fieldCount;

        Security stock = new Security();

        for (int i = 0; i < fieldCount; i++) {
            p += decodeExtendedField(packet, p, totalLen, packet[1 + i], stock);
        }

        return stock;
    }

    /**
     * Menu entries are 13 bytes each (market byte, 8-byte code, 32-bit contract date) starting at
     * 16, with the total at 2 and this packet's count at 4.
     */
    public static List<StockListQuery> parseMenuList(byte[] packet, int totalLen) {
        List<StockListQuery> menus = new ArrayList<>();

        short totalCount = ByteUtil.readShort(packet, 2);
        DebugLog.logInfoWithTag(TAG, "总的菜单条数:" + totalCount);
        short menuCount = ByteUtil.readShort(packet, 4);
        DebugLog.logInfoWithTag(TAG, "本包菜单条数:" + menuCount);
        int p = 16;

        for (int i = 0; i < menuCount; i++) {
            StockListQuery menu = new StockListQuery();
            menu.market = packet[p];
            p += 1;
            int len = ByteUtil.stringLength(packet, p, 8);
            menu.code = new String(packet, p, len);
            p += 8;
            menu.contractDate = ByteUtil.readInt(packet, p);
            menus.add(menu);
            p += 4;
            // Checked after the entry has been added, so the loop stops once the cursor has passed
            // totalLen even if menuCount promised more entries.
            if (p > totalLen) {
                break;
            }
        }

        return menus;
    }

    /**
     * Narrow tag set used for the third group in parseSortedQuoteBlock; returns 4 for tags 1 and
     * 2, and 0 when fewer than 4 bytes remain or the tag is unknown.
     */
    private static int decodeQuoteField(byte[] data, int offset, int totalLen, byte tag, Security stock) {
        if (tag == 1) {
            if (totalLen - offset < 4)
                return 0;
            stock.stepVol = ByteUtil.readInt(data, offset);
            return 4;
        } else if (tag == 2) {
            if (totalLen - offset < 4)
                return 0;
            stock.seqNo = ByteUtil.readInt(data, offset);
            return 4;
        }

        return 0;
    }

    /**
     * Central per-tag decoder: stores one field into stock and returns how many bytes it took, so
     * the caller can move its cursor. Most cases first compare totalLen - offset with the field
     * width and return 0, leaving stock unchanged, when the packet is too short.
     */
    private static int decodeExtendedField(byte[] packet, int offset, int totalLen, byte tag, Security stock) {
        switch (tag) {
            case 1:
                if (totalLen - offset < 4)
                    return 0;
                stock.volume = ByteUtil.readInt(packet, offset);
                return 4;
            case 2:
                if (totalLen - offset < 4)
                    return 0;
                stock.lastPrice = ByteUtil.readInt(packet, offset);
                return 4;
            case 3:
                if (totalLen - offset < 4)
                    return 0;
                stock.change = ByteUtil.readInt(packet, offset);
                return 4;
            case 4:
                if (totalLen - offset < 4)
                    return 0;
                stock.changeRate = ByteUtil.readInt(packet, offset);
                return 4;
            case 5:
                if (totalLen - offset < 4)
                    return 0;
                stock.amplitude = ByteUtil.readInt(packet, offset);
                return 4;
            case 6:
                if (totalLen - offset < 8)
                    return 0;
                stock.bidTotal = ByteUtil.readLong(packet, offset);
                return 8;
            case 7:
                if (totalLen - offset < 8)
                    return 0;
                stock.askTotal = ByteUtil.readLong(packet, offset);
                return 8;
            case 8:
                if (totalLen - offset < 8)
                    return 0;
                stock.lastTime = ByteUtil.readLong(packet, offset);
                return 8;

            case 9:
                if (totalLen - offset < 1)
                    return 0;
                stock.typeCode = packet[offset];
                return 1;

            case 0xA: {
                if (totalLen - offset < 8)
                    return 0;
                int prefixLen = ByteUtil.stringLength(packet, offset, 8);
                stock.code = new String(packet, offset, prefixLen);
                return 8;
            }
            case 0xB: {
                if (totalLen - offset < 1)
                    return 0;
                stock.subType = packet[offset];
                // mode is bit 7 of the same byte, read through ByteUtil.getBit.
                stock.mode = ByteUtil.getBit(stock.subType, 7);
                return 1;
            }
            case 0xC: {
                if (totalLen - offset < 16)
                    return 0;
                // A 16-byte name; tags 0x1E and 0x20 write 32- and 40-byte names into the same
                // field, so whichever appears last in the tag list wins.
                stock.name = StringUtil.readString(packet, offset, 16);
                return 16;
            }
            case 0xD: {
                if (totalLen - offset < 1)
                    return 0;
                stock.flagF = packet[offset];
                return 1;
            }
            case 0xE:
                stock.count = ByteUtil.readInt(packet, offset);
                return 4;
            case 0xF:
                stock.pageNo = ByteUtil.readInt(packet, offset);
                return 4;
            case 0x10:
                if (totalLen - offset < 4)
                    return 0;
                stock.dividend = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x11:
                if (totalLen - offset < 4)
                    return 0;
                stock.pageSize = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x12:
                if (totalLen - offset < 4)
                    return 0;
                stock.rights = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x13:
                stock.securityType = packet[offset];
                // & 0xFFFF turns the signed 16-bit read into 0 to 65535, so raw 0xFFFF gives 65535
                // instead of -1; the whole field takes 3 bytes.
                stock.multiplier = ByteUtil.readShort(packet, offset + 1) & 0xFFFF;
                return 3;

            case 0x14: {
                // trading sessions as start/end minute pairs; ratio5 sums their length in minutes
                if (totalLen - offset < 1)
                    return 0;
                // ratio5 starts at zero because the session lengths below are added into it.
                stock.ratio5 = 0;
                // ratio6 is the number of start/end pairs; each pair is two 16-bit values, hence
                // the count-times-4 length check.
                stock.ratio6 = ByteUtil.readByte(packet, offset);
                offset += 1;
                if (totalLen - offset < stock.ratio6 * 4)
                    return 0;
                int cyclesXXX = 0;

                // With typeCode 0x10, subType other than 1 and exactly three pairs, only the
                // second pair is kept: its bounds go into minVol and maxVol and into
                // single-element code arrays, and ratio6 is then set to 1.
                if (stock.typeCode == 0x10 && stock.subType != 1
                        && stock.ratio6 == 3) {
                    cyclesXXX = stock.ratio6;
                    if (cyclesXXX > 0) {
                        stock.bidCodes = new String[1];
                        stock.askCodes = new String[1];
                        short xxx = 0;
                        int yyy = 0;

                        // All three pairs are stepped over so that offset ends past them, but only
                        // the pair at i == 1 is read.
                        for (int i = 0; i < stock.ratio6; i++) {
                            if (i == 1) {
                                xxx = ByteUtil.readShort(packet, offset);
                                stock.bidCodes[0] = DateUtils.formatDuration(xxx);
                            }

                            offset += 2;

                            if (i == 1) {
                                yyy = ByteUtil.readShort(packet, offset);
                                stock.askCodes[0] = DateUtils.formatDuration(yyy);
                            }

                            offset += 2;

                            if (i == 1) {
                                stock.minVol = xxx;
                                stock.maxVol = (short) yyy;

                                // A session whose end is before its start crosses midnight, so
                                // 1440 minutes are added: 1260 to 150 counts as 150 + 1440 - 1260
                                // = 330.
                                if (yyy >= xxx) {
                                    stock.ratio5 += (yyy - xxx);
                                } else {
                                    stock.ratio5 += (yyy + 1440 - xxx);
                                }
                            }
                        }

                        stock.ratio6 = 1;
                        // One is added to the total after the loop; a kept pair of 570 to 690
                        // gives 120 + 1 = 121.
                        stock.ratio5 = stock.ratio5 + 1;
                    }
                } else {
                    cyclesXXX = stock.ratio6;

                    if (cyclesXXX > 0) {
                        stock.bidCodes = new String[cyclesXXX];
                        stock.askCodes = new String[cyclesXXX];

                        // Every pair is kept here. Example: pairs 570 to 690 and 780 to 900 give
                        // 120 + 120, and then ratio5 = 241.
                        for (int i = 0; i < stock.ratio6; i++) {
                            short xxx = ByteUtil.readShort(packet, offset);

                            stock.bidCodes[i] = DateUtils.formatDuration(xxx);

                            offset += 2;
                            int yyy = ByteUtil.readShort(packet, offset);
                            stock.askCodes[i] = DateUtils.formatDuration(yyy);

                            offset += 2;

                            if (yyy >= xxx) {
                                stock.ratio5 += (yyy - xxx);
                            } else {
                                stock.ratio5 += (yyy + 1440 - xxx);
                            }
                        }

                        stock.ratio5 = stock.ratio5 + 1;
                    }
                }

                // The reported width is fixed at 13 bytes.
                return 13;
            }

            case 0x18:
                stock.askPrice = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x19:
                stock.tickCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x1A:
                if (totalLen - offset < 4)
                    return 0;
                stock.tag1AValue = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x1B:
                stock.flagG = packet[offset];
                return 1;

            case 0x16: {
                if (totalLen - offset < 8)
                    return 0;
                // statusByte and tradeStatus hold the same first byte, once as a number and once
                // as a character.
                stock.statusByte = packet[offset];
                stock.tradeStatus = (char) packet[offset]; // 22: the option strike's unit (M none) and its at-the-money mark (H), as the T-quote reads them
                offset += 1;
                stock.tradeMode = (char) packet[offset];
                offset += 1;
                byte ggg = packet[offset];
                // Bits 0 to 3 of the third byte become four booleans; the remaining bytes up to 8
                // are not stored.
                stock.flagA = ByteUtil.getBit(ggg, 0);
                stock.flagB = ByteUtil.getBit(ggg, 1);
                stock.flagC = ByteUtil.getBit(ggg, 2);
                stock.flagD = ByteUtil.getBit(ggg, 3);
                offset += 1;
                byte hhh = packet[offset];
                return 8;
            }

            case 0x17:
                if (totalLen - offset < 4)
                    return 0;
                stock.bidPrice = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x1D:
                // Two 32-bit values share one 8-byte field and are stored in ratio7, then ratio4.
                stock.ratio7 = ByteUtil.readInt(packet, offset);
                offset += 4;
                stock.ratio4 = ByteUtil.readInt(packet, offset);
                return 8;

            case 0x20: {
                if (totalLen - offset < 40)
                    return 0;
                int len = 40;
                stock.name = StringUtil.readString(packet, offset, len);
                return len;
            }

            case 0x1E: {
                if (totalLen - offset < 32)
                    return 0;
                int len = 32;
                stock.name = StringUtil.readString(packet, offset, len);

                return len;
            }

            case 0x1F:
                stock.dividendType = packet[offset];
                return 1;

            case 0x28:
                stock.rank = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x29:
                stock.totalMoney = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x2A:
                if (totalLen - offset < 2)
                    return 0;
                stock.ratio1 = ByteUtil.readShort(packet, offset) & 0xFFFF;
                return 2;

            case 0x2B:
                if (totalLen - offset < 2)
                    return 0;
                stock.ratio2 = ByteUtil.readShort(packet, offset) & 0xFFFF;
                return 2;

            case 0x2C:
                if (totalLen - offset < 2)
                    return 0;
                stock.ratio3 = ByteUtil.readShort(packet, offset) & 0xFFFF;
                return 2;

            case 0x2E:
                if (totalLen - offset < 4)
                    return 0;
                stock.tag2EValue = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x3C:
                stock.tag3CValue = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x3D:
                stock.tag3DValue = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x3E:
                stock.turnover = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x41:
                // A new PositionInfo replaces any earlier one; the field is reported as 24 bytes,
                // laid out as int, long, int, long.
                stock.holding = new Security.PositionInfo();
                stock.holding.position = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.holding.cost = ByteUtil.readLong(packet, offset);
                offset += 8;

                stock.holding.count = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.holding.amount = ByteUtil.readLong(packet, offset);
                offset += 4;
                return 24;

            case 0x3F:

                // 21 bytes: bid level and count, ask level and count, and time as five 32-bit
                // values, then a one-byte side.
                stock.depthInfo = new Security.DepthInfo();
                stock.depthInfo.bidLevel = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.depthInfo.bidCount = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.depthInfo.askLevel = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.depthInfo.askCount = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.depthInfo.time = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.depthInfo.side = (char) packet[offset];
                return 21;

            case 0x40:
                // 22 bytes: price, volume and count (12 bytes), a side byte, an 8-byte time and a
                // flag byte.
                stock.tickInfo = new Security.TickInfo();

                stock.tickInfo.price = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.tickInfo.volume = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.tickInfo.count = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.tickInfo.side = (char) packet[offset];
                offset += 1;

                stock.tickInfo.time = ByteUtil.readLong(packet, offset);
                offset += 8;

                stock.tickInfo.flag = (char) packet[offset];
                return 22;

            case 0x46:
                if (totalLen - offset < 4)
                    return 0;
                stock.upperLimit = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x48:
                if (totalLen - offset < 4)
                    return 0;
                stock.tag48Value = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x49:
                if (totalLen - offset < 4)
                    return 0;
                stock.tag49Value = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x47:
                if (totalLen - offset < 4)
                    return 0;
                stock.lowerLimit = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x53:
                stock.tag53Value = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x54:
                stock.tag54Value = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x4B: {
                stock.tag4BValue = ByteUtil.readLong(packet, offset);

                return 8;
            }

            case 0x55:
                stock.tag55Value = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x6F:
                stock.tag6FValue = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x4A:
                // Five levels of a 12-byte price/volume pair, then five of a 12-byte count/amount
                // pair: 5 × 12 × 2 = 120 bytes.
                if (totalLen - offset < 120)
                    return 0;
                for (int i = 0; i < 5; i++) {
                    stock.levelPrices[i] = ByteUtil.readInt(packet, offset);
                    offset += 4;
                    stock.levelVolumes[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }

                for (int i = 0; i < 5; i++) {
                    stock.levelCounts[i] = ByteUtil.readInt(packet, offset);
                    offset += 4;
                    stock.levelAmounts[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }

                return 120;

            case 0x4C: {

                // Ten 12-byte pairs, twice over, for 240 bytes into the tick arrays.
                for (int i = 0; i < 10; i++) {
                    stock.tickPrices[i] = ByteUtil.readInt(packet, offset);
                    offset += 4;
                    stock.tickVolumes[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }

                for (int i = 0; i < 10; i++) {
                    stock.tickTimes[i] = ByteUtil.readInt(packet, offset);
                    offset += 4;
                    stock.tickAmounts[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }

                return 240;
            }

            // Two lists, each with a 14-byte header (4 skipped bytes, start and end values, a
            // 16-bit count) followed by that many 16-bit values. Example: 3 buy and 2 sell values
            // give 14 + 6 + 14 + 4 = 38 bytes, matching the returned sum.
            case 0x4E: {
                if (totalLen - offset < 14)
                    return 0;
                stock.buyList.clear();
                offset += 4;
                stock.buyStartValue = ByteUtil.readInt(packet, offset);
                offset += 4;
                stock.buyEndValue = ByteUtil.readInt(packet, offset);
                offset += 4;
                short buyCount = ByteUtil.readShort(packet, offset);
                offset += 2;
                // Needs room for the buy values plus the sell header after them; a negative count
                // or a short packet returns 0.
                if (buyCount < 0 || totalLen - offset < buyCount * 2 + 14)
                    return 0;

                for (int i = 0; i < buyCount; i++) {
                    StockEntry entry = new StockEntry();
                    // Each value is kept as decimal text, and quantity gets the main text colour
                    // from SkinManager, so the skin manager has to be ready before this tag is
                    // decoded.
                    entry.name = String.valueOf(ByteUtil.readShort(packet, offset));

                    entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                    stock.buyList.add(entry);
                    offset += 2;
                }

                stock.sellList.clear();
                offset += 4;

                stock.sellStartValue = ByteUtil.readInt(packet, offset);
                offset += 4;

                stock.sellEndValue = ByteUtil.readInt(packet, offset);
                offset += 4;
                short sellCount = ByteUtil.readShort(packet, offset);
                offset += 2;
                if (sellCount < 0 || totalLen - offset < sellCount * 2)
                    return 0;

                for (int i = 0; i < sellCount; i++) {
                    StockEntry entry = new StockEntry();
                    entry.name = String.valueOf(ByteUtil.readShort(packet, offset));

                    entry.quantity = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                    stock.sellList.add(entry);
                    offset += 2;
                }

                return 4 + 4 + 4 + 2 + buyCount * 2 + 4 + 4 + 4 + 2 + sellCount * 2;
            }

            // One count byte and then 16-bit values for each side; returns 1 + 2b + 1 + 2s, so 2
            // buy and 3 sell values give 12 bytes. The flat lists are then split into sessions by
            // buildTradeSessions.
            case 0x4F: {
                if (totalLen - offset < 1)
                    return 0;
                // Cleared first so a repeated tag replaces the sessions instead of adding to them.
                stock.bidSteps.clear();
                stock.askSteps.clear();
                byte buyCount = ByteUtil.readByte(packet, offset);
                offset += 1;
                // The +1 reserves room for the sell count byte that follows.
                if (buyCount < 0 || totalLen - offset < buyCount * 2 + 1)
                    return 0;
                List<Short> bidList = new ArrayList<>();

                for (int iii = 0; iii < buyCount; iii++) {
                    bidList.add(ByteUtil.readShort(packet, offset));
                    offset += 2;
                }

                byte sellCount = ByteUtil.readByte(packet, offset);
                offset += 1;
                if (sellCount < 0 || totalLen - offset < sellCount * 2)
                    return 0;
                List<Short> askList = new ArrayList<>();

                for (int jjj = 0; jjj < sellCount; jjj++) {
                    askList.add(ByteUtil.readShort(packet, offset));
                    offset += 2;
                }

                buildTradeSessions(stock, bidList, askList);
                DebugLog.logInfoWithTag(TAG, "buyCount:" + buyCount + "  sellCount:" + sellCount);
                return 1 + buyCount * 2 + 1 + sellCount * 2;
            }

            case 0x50:
                stock.expireTime = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x57:
                stock.lotSize = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x61: {
                // Reads as many longs as the two arrays on stock hold, while the reported width is
                // fixed at 64 bytes.
                for (int i = 0; i < stock.dayVolumes.length; i++) {
                    stock.dayVolumes[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }
                for (int i = 0; i < stock.dayAmounts.length; i++) {
                    stock.dayAmounts[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }
                return 64;
            }

            case 0x62: {
                // Reads as many longs as dayOpenInterest holds; 32 bytes, four longs, are
                // reported.
                for (int i = 0; i < stock.dayOpenInterest.length; i++) {
                    stock.dayOpenInterest[i] = ByteUtil.readLong(packet, offset);
                    offset += 8;
                }
                return 32;
            }

            // Tags 0xA0 and above are written as byte casts because Java bytes are signed; without
            // the cast the constant would not fit a byte switch.
            case (byte) 0xA0:
                if (totalLen - offset < 21)
                    return 0;
                // 21 bytes: a volume long at +0, a price int at +8, an amount long at +12 and a
                // flag byte at +20.
                stock.tagA0Volume = ByteUtil.readLong(packet, offset);
                stock.tagA0Price = ByteUtil.readInt(packet, offset + 8);
                stock.tagA0Amount = ByteUtil.readLong(packet, offset + 12);
                stock.tagA0Flag = packet[offset + 20];
                return 21;

            case (byte) 0xA1:
                if (totalLen - offset < 16)
                    return 0;
                stock.tagA1Volume = ByteUtil.readLong(packet, offset);
                stock.tagA1Amount = ByteUtil.readLong(packet, offset + 8);
                return 16;

            case (byte) 0xA3:
                if (totalLen - offset < 4)
                    return 0;
                stock.tagA3Value = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xAA:
                // The first 4 bytes are passed over; the double starts at +4, for 12 bytes in all.
                stock.tagAAValue = ByteUtil.readDouble(packet, offset + 4);
                return 12;

            case (byte) 0xAB:
                if (totalLen - offset < 4)
                    return 0;
                stock.minLot = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xAC:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioA = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xAD:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioB = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xAE:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioC = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xAF:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioD = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB0:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioE = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB1:
                if (totalLen - offset < 4)
                    return 0;
                stock.floor = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB2:
                if (totalLen - offset < 4)
                    return 0;
                stock.preSettle = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB3:
                if (totalLen - offset < 4)
                    return 0;
                stock.spread = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB4:
                if (totalLen - offset < 4)
                    return 0;
                stock.maxLot = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB5:
                if (totalLen - offset < 4)
                    return 0;
                stock.ceil = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB6:
                if (totalLen - offset < 4)
                    return 0;
                stock.nominalPrice = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xB7:
                if (totalLen - offset < 4)
                    return 0;
                stock.margin = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xBC:
                if (totalLen - offset < 4)
                    return 0;
                stock.ratioF = ByteUtil.readInt(packet, offset); // 188: an option's exercise price, as the T-quote, screener and exercise screens read it
                return 4;

            case (byte) 0xBD:
                stock.tagBDValue = ByteUtil.readInt(packet, offset);
                return 4;

            case (byte) 0xBE:
                // Text of up to 16 bytes, cut where stringLength says; the cursor still moves the
                // full 16.
                stock.tagBEText = new String(packet, offset, ByteUtil.stringLength(packet, offset, 16));
                return 16;

        }

        // Unknown tags consume nothing, so the caller's cursor stays put.
        return 0;
    }

    /**
     * Splits each flat list of minute values into sessions, using negative values as separators,
     * and appends one list per session to bidSteps or askSteps. Example: 570, 690, -1, 780, 900
     * gives end positions 2 and 5 and the sessions [570, 690] and [780, 900].
     */
    private static void buildTradeSessions(Security stock, List<Short> buyList,
                                           List<Short> sellList) {
        if (stock == null || buyList == null || sellList == null) {
            return;
        }

        // Both lists empty: the step lists stay as the caller cleared them.
        if (buyList.size() == 0 && sellList.size() == 0) {
            return;
        }
        // a negative value ends a session; the positions of the ends split the list
        List<Integer> buPosition = new ArrayList<>();

        for (int i = 0; i < buyList.size(); i++) {
            if (buyList.get(i) < 0) {
                buPosition.add(i);
            }

            // A positive last value closes the final session at size; a list ending in a negative
            // separator needs no extra end, and a final 0 adds none either, so values after the
            // last separator are then left out.
            if ((i == (buyList.size() - 1))
                    && (buyList.get(i) > 0)) {
                buPosition.add(i + 1);
            }
        }

        for (int i = 0; i < buPosition.size(); i++) {
            List<Short> session = new ArrayList<>();

            // The first session runs from index 0 up to the first end; each later one from just
            // after the previous separator up to its own end, which leaves the separator itself
            // out.
            if (i == 0) {
                for (int jj = 0; jj < buPosition.get(0); jj++) {
                    session.add(buyList.get(jj));
                }
            } else if (i == buPosition.size()
                    && buPosition.get(buPosition.size() - 1) == buyList
                    .size()) {
                for (int jj = buPosition.get(i - 1) + 1; jj < buyList.size(); jj++) {
                    session.add(buyList.get(jj));
                }
            } else {
                for (int jj = buPosition.get(i - 1) + 1; jj < buPosition.get(i); jj++) {
                    session.add(buyList.get(jj));
                }
            }

            stock.bidSteps.add(session);
        }

        // The sell side repeats the same splitting, into askSteps.
        List<Integer> sellPosition = new ArrayList<>();

        for (int i = 0; i < sellList.size(); i++) {
            if (sellList.get(i) < 0) {
                sellPosition.add(i);
            }

            if (i == (sellList.size() - 1)
                    && sellList.get(i) > 0) {
                sellPosition.add(i + 1);
            }
        }

        for (int i = 0; i < sellPosition.size(); i++) {
            List<Short> session = new ArrayList<>();

            if (i == 0) {
                for (int jj = 0; jj < sellPosition.get(0); jj++) {
                    session.add(sellList.get(jj));
                }
            } else if (i == sellPosition.size()
                    && sellPosition.get(sellPosition.size() - 1) == sellList
                    .size()) {
                for (int jj = sellPosition.get(i - 1) + 1; jj < sellList
                        .size(); jj++) {
                    session.add(sellList.get(jj));
                }
            } else {
                for (int jj = sellPosition.get(i - 1) + 1; jj < sellPosition
                        .get(i); jj++) {
                    session.add(sellList.get(jj));
                }
            }

            stock.askSteps.add(session);
        }
    }

    /**
     * Per-tag decoder for trend points; it does no length checks and returns the width read, or 0
     * for an unknown tag. Tags 0x10, 0x14 and 0x16 are deltas summed into the static totals.
     */
    private static int decodeDetailField(byte[] packet, int offset, int totalLen, byte tag, TrendPoint stock) {
        switch (tag) {
            case 2:
                stock.avgPrice = ByteUtil.readInt(packet, offset);
                return 4;

            case 3:
                stock.volume = ByteUtil.readLong(packet, offset);
                return 8;

            case 4:
                stock.amount = ByteUtil.readLong(packet, offset);
                return 8;

            case 5:
                stock.low = ByteUtil.readInt(packet, offset);
                return 4;

            case 6:
                stock.open = ByteUtil.readInt(packet, offset);
                return 4;

            case 7:
                stock.prevClose = ByteUtil.readInt(packet, offset);
                return 4;

            case 0xE:
                stock.bidCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 0xF:
                stock.askCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x10:
                // Volume arrives as a difference: deltas of 500 and 200 give accVolume 500, then
                // 700.
                accInt += ByteUtil.readInt(packet, offset);
                stock.accVolume = accInt;
                return 4;

            case 0x11:
                stock.flagA = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x12:
                stock.flagB = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x14:
                // Time is a 16-bit delta: 570, 1, 1 gives accIndex 570, 571, 572, each formatted
                // by StringUtil.formatTime; accShort is a short, so sums beyond 32767 wrap around.
                stock.stockIndex = ByteUtil.readShort(packet, offset);
                accShort += stock.stockIndex;
                stock.accIndex = accShort;
                stock.time = StringUtil.formatTime(accShort);
                return 2;

            case 0x18:
                stock.tickTotal = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x15:
                stock.pageCount = ByteUtil.readShort(packet, offset);
                return 2;

            case 1:
                stock.price = ByteUtil.readInt(packet, offset);
                return 4;

            case 8:
                stock.buyCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 9:
                stock.sellCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 0xA:
                stock.holdCount = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x16:

                // Amount is a 64-bit delta added into accLong.
                accLong += ByteUtil.readLong(packet, offset);
                stock.accAmount = accLong;
                return 8;

            case 0x17:
                stock.tickAmount = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x19:
                stock.netAmount = ByteUtil.readLong(packet, offset);
                return 8;
        }

        return 0;
    }

    /**
     * Per-tag decoder for TradeRecord rows; widths are 4 for the int tags, 8 for the long tags, 2
     * for 0x18 and 0 for unknown tags.
     */
    private static int decodeBlockField(byte[] packet, int offset, int totalLen, byte tag, TradeRecord stock) {

        switch (tag) {

            case 0x1:
                stock.id = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x2:
                stock.type = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x3:
                stock.direction = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x4:
                stock.status = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x5:
                stock.flag = ByteUtil.readInt(packet, offset);
                return 4;

            case 0x6:
                stock.total = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x7:
                stock.amount = ByteUtil.readLong(packet, offset);
                return 8;

            case 0x10:
                stock.price = ByteUtil.readLong(packet, offset);
                return 8;

            // The 8 bytes are consumed but not stored, which keeps the later fields aligned.
            case 0x11:
                return 8;

            case 0x18:
                stock.kindA = ByteUtil.readShort(packet, offset);
                return 2;

            case 0x1d:
                stock.count = ByteUtil.readInt(packet, offset);
                return 4;
        }

        return 0;
    }

    /**
     * Reads one fixed 48-byte holding: six 32-bit values, a long value, two skipped 32-bit slots
     * and a long cost, and returns the offset after it.
     */
    private static int decodeSummaryItem(byte[] packet, int offset, HoldingDetail stock) {
        stock.type = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.hold = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.buyCount = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.sellCount = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.frozen = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.available = ByteUtil.readInt(packet, offset);
        offset += 4;

        stock.value = ByteUtil.readLong(packet, offset);
        offset += 8;

        // Two 4-byte slots are skipped between value and cost.
        offset += 4;

        offset += 4;

        stock.cost = ByteUtil.readLong(packet, offset);
        offset += 8;

        return offset;
    }

    /**
     * Text from a fixed 8-byte slot, its length chosen by ByteUtil.stringLength; callers move
     * their own cursor past the slot.
     */
    public static String readPrefixedString(byte[] packet, int offset) {
        int len = ByteUtil.stringLength(packet, offset, 8);
        return new String(packet, offset, len);
    }

    /**
     * Dictionary fields: tag 3 is an 8-byte code, tags 2, 1 and 6 write zqmc at 8, 16 and 32
     * bytes, and tag 5 puts one byte into zqlb; unknown tags consume nothing.
     */
    private static int decodeDictField(byte[] packet, int offset, byte tag, StockDictItem stock) {
        switch (tag) {

            case 0x3:
                int len = ByteUtil.stringLength(packet, offset, 8);
                stock.zqdm = new String(packet, offset, len);

                return 8;

            case 0x2:
                stock.zqmc = StringUtil.readString(packet, offset, 8);

                return 8;

            case 0x1:
                stock.zqmc = StringUtil.readString(packet, offset, 16);

                return 16;

            case 0x6:
                stock.zqmc = StringUtil.readString(packet, offset, 32);

                return 32;

            case 0x5:
                stock.zqlb = ByteUtil.readByte(packet, offset);

                return 1;
        }
        return 0;
    }
}
