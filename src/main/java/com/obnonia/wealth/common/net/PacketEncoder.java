/*
 * Static builders that encode market-data requests into a caller-supplied byte array for protocol
 * main number 145, each with its own sub number. Every builder first checks that the bytes left
 * after bodyPos can hold its fixed fields and variable lists, and returns -1 if they cannot. It
 * then writes its fields from offset 16 onward and hands the same buffer, offset and total length
 * to PacketCodec.packHeader, whose result it returns. The first 16 bytes at bodyPos are never
 * written by the builders. sendMessage builds the tagged login message, sends it in one packet or
 * as a multi-part package, and needs no caller buffer.
 */
package com.obnonia.wealth.common.net;

import android.text.TextUtils;
import android.util.Base64;

import com.obnonia.net.ByteUtil;
import com.obnonia.net.MessageBuffer;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketClient;
import com.obnonia.net.PacketCodec;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ColumnSpec;
import com.obnonia.wealth.hq.bean.HistoryRequest;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.bean.KeyValueItem;
import com.obnonia.wealth.hq.bean.MainBoardRequest;
import com.obnonia.wealth.hq.bean.PageRequest;
import com.obnonia.wealth.hq.bean.QueryCondition;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.SelfGroupLoginInfo;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ShortKeyItem;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.TradeOrder;
import com.obnonia.wealth.hq.bean.jsonbean.HybjBean;
import com.obnonia.wealth.hq.dict.DictRequest;

import java.util.List;

/**
 * Has no instance state; each method works only on its arguments and the buffer passed in, so
 * calls need no fixed order.
 */
public class PacketEncoder {
    /**
     * Used only as the log tag in sendMessage.
     */
    private static final String TAG = "f";

    /**
     * Lays out fixed fields through offset 35, then one byte per requested file from offset 36.
     * With 3 files the check needs 39 bytes, the file ids sit at 36..38, and the length passed on
     * is 39.
     */
    public static int buildDictPacket(int mainNo, int secondNo, int seation, DictRequest dictRequest, byte[] body, int bodyPos) {
        int fileCount = dictRequest.fileList.length;
        int requiredSize = 36 + (1 * fileCount);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = dictRequest.protocolVersion;
        body[bodyPos + 17] = dictRequest.market;
        if (!TextUtils.isEmpty(dictRequest.md5Flag)) {
            // md5Flag is Base64 text; at most 16 decoded bytes are kept, filling offsets 18..33,
            // so a longer digest is truncated. When the flag is empty these bytes are not written.
            byte[] md5Bytes = Base64.decode(dictRequest.md5Flag, Base64.DEFAULT);
            ByteUtil.copyBytes(body, bodyPos + 18, md5Bytes, 0, Math.min(md5Bytes.length, 16));
        }
        //写入更新标志
        body[bodyPos + 34] = dictRequest.updateFlag;
        // The file count is stored in a single byte, while the copy below uses the full array
        // length.
        body[bodyPos + 35] = (byte) fileCount;
        //写入所有文件
        ByteUtil.copyBytes(body, bodyPos + 36, dictRequest.fileList, 0, fileCount);

        return PacketCodec.packHeader(145, 5, seation, mainNo, secondNo, body, bodyPos, 36 + fileCount, 0);
    }

    /**
     * Writes market, an 8-byte code, sort type and two shorts for paging, then a count byte at 48
     * and the requested field ids from 49. For 4 fields the total is 53.
     */
    public static int buildOrderPacket(int mainNo, int secondNo, int seation, PageRequest pageRequest, byte[] body, int bodyPos) {
        int reqFieldLen = pageRequest.requestFields.length;
        int requiredSize = 49 + (1 * pageRequest.requestFields.length);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = pageRequest.market;
        // getBytes uses the platform default charset; the copy below keeps at most 8 bytes, so
        // longer codes are cut at 8.
        byte[] codeBytes = pageRequest.code.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, codeBytes, 0, Math.min(codeBytes.length, 8));
        body[bodyPos + 25] = pageRequest.sortType;
        ByteUtil.writeShort(body, bodyPos + 26, pageRequest.startPos);
        ByteUtil.writeShort(body, bodyPos + 28, pageRequest.num);
        body[bodyPos + 30] = pageRequest.pushFlag;
        body[bodyPos + 48] = (byte) reqFieldLen;
        //写入所有字段
        ByteUtil.copyBytes(body, bodyPos + 49, pageRequest.requestFields, 0, reqFieldLen);

        return PacketCodec.packHeader(145, 37, seation, mainNo, secondNo, body, bodyPos, 49 + reqFieldLen, 0);
    }

    /**
     * Writes three length-prefixed lists back to back: default fields from 49, then extra fields,
     * then minimal fields, each list preceded by its count byte.
     */
    public static int buildPairPacket(int mainNo, int secondNo, int seation, ColumnSpec columnRequest, byte[] body, int bodyPos) {
        int bitCount = columnRequest.defaultFields.length;
        int privilegedCount = columnRequest.extraFields.length;
        int miminalCount = columnRequest.minimalFields.length;
        // For 4 default, 2 extra and 1 minimal field this is 4+49+1+2+1+1 = 58.
        int requiredSize = (1 * columnRequest.defaultFields.length) + 49 + 1 + (1 * columnRequest.extraFields.length) + 1 + (1 * columnRequest.minimalFields.length);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = columnRequest.mainNo;
        body[bodyPos + 17] = columnRequest.secondNo;
        // startPos and num are each narrowed to one byte, so only their low 8 bits reach the
        // packet.
        body[bodyPos + 18] = (byte) columnRequest.startPos;
        body[bodyPos + 20] = (byte) columnRequest.num;
        body[bodyPos + 22] = columnRequest.sortType;
        body[bodyPos + 48] = (byte) bitCount;
        //写入所有默认字段
        ByteUtil.copyBytes(body, bodyPos + 49, columnRequest.defaultFields, 0, bitCount);
        // pos is relative to bodyPos and moves past each list. In the 4/2/1 example the extra
        // count lands at 53, the extras at 54..55, the minimal count at 56 and the minimal field
        // at 57.
        int pos = 49 + bitCount;
        //写入特权字段数量
        body[bodyPos + pos] = (byte) privilegedCount;
        pos = pos + 1;
        //写入所有特权字段
        ByteUtil.copyBytes(body, bodyPos + pos, columnRequest.extraFields, 0, privilegedCount);
        pos = pos + privilegedCount;
        body[bodyPos + pos] = (byte) miminalCount;
        pos = pos + 1;
        ByteUtil.copyBytes(body, bodyPos + pos, columnRequest.minimalFields, 0, miminalCount);

        // pos + miminalCount is the end of the last list, 58 in the example, which matches
        // requiredSize.
        return PacketCodec.packHeader(145, 38, seation, mainNo, secondNo, body, bodyPos, pos + miminalCount, 0);
    }

    /**
     * Writes the order header fields, then two length-prefixed byte lists: bitBytes starting at 38
     * and pvBytes right after them. The caller passes the lengths separately, and only that many
     * bytes of each array are copied.
     */
    public static int buildQuotePacket(int mainNo, int secondNo, int seation, TradeOrder tradeOrder, int bitLen, byte[] bitBytes,
                                       int pvLen, byte[] pvBytes, byte[] body, int bodyPos) {
        // With bitLen 5 and pvLen 2 this is 46; the bit count is at 37, the bits at 38..42, the pv
        // count at 43 and the pv bytes at 44..45.
        int requiredSize = 39 + bitLen + pvLen;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = tradeOrder.type;
        byte[] codeBytes = tradeOrder.code.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, codeBytes, 0, Math.min(codeBytes.length, 8));
        body[bodyPos + 25] = tradeOrder.market;
        body[bodyPos + 26] = tradeOrder.stockType;
        // startDate and endDate take four bytes each, at 27..30 and 31..34, and num takes two at
        // 35..36, ahead of the count byte at 37.
        ByteUtil.writeInt(body, bodyPos + 27, tradeOrder.startDate);
        ByteUtil.writeInt(body, bodyPos + 31, tradeOrder.endDate);
        ByteUtil.writeShort(body, bodyPos + 35, tradeOrder.num);
        body[bodyPos + 37] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 38, bitBytes, 0, bitLen);
        int pos = 38 + bitLen;
        body[bodyPos + pos] = (byte) pvLen;
        pos = pos + 1;
        ByteUtil.copyBytes(body, bodyPos + pos, pvBytes, 0, pvLen);

        return PacketCodec.packHeader(145, 32, seation, mainNo, secondNo, body, bodyPos, pos + pvLen, 0);
    }

    //Key_Value 2字节请求包
    public static int buildTickPacket(int mainNo, int secondNo, int seation, ShortKeyItem kv, int bitLen, byte[] vBytes, byte[] body, int bodyPos) {
        int requiredSize = (bitLen * 1) + 28; //1 is Value Byte Size就是一个byte
        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = kv.type;
        byte[] codeBytes = kv.key.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, codeBytes, 0, Math.min(codeBytes.length, 8));
        // The boxed value is narrowed to a short, so only its low 16 bits are sent; a null value
        // would throw here.
        ByteUtil.writeShort(body, bodyPos + 25, kv.value.shortValue());
        body[bodyPos + 27] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 28, vBytes, 0, bitLen);

        return PacketCodec.packHeader(145, 33, seation, mainNo, secondNo, body, bodyPos, 28 + bitLen, 0);
    }

    public static int buildStatusPacket(int mainNo, int secondNo, int seation, QueryCondition condition, byte[] body, int bodyPos) {
        int requiredSize = 16 + 3;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = condition.subType;
        body[bodyPos + 17] = condition.market;
        body[bodyPos + 18] = condition.flags;

        return PacketCodec.packHeader(145, 4, seation, mainNo, secondNo, body, bodyPos, 19, 0);
    }

    /**
     * Uses the same 28-byte layout as buildTickPacket but with a KeyValueItem and sub number 14.
     */
    public static int buildCodePacket(int mainNo, int secondNo, int seation, KeyValueItem kv, int bitLen, byte[] bitBytes, byte[] body, int bodyPos) {
        int requiredSize = (bitLen * 1) + 28; //1 is Value Byte Size就是一个byte

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = kv.type;
        byte[] keyBytes = kv.key.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, keyBytes, 0, Math.min(keyBytes.length, 8));
        // Only the low 16 bits of the value are encoded.
        ByteUtil.writeShort(body, bodyPos + 25, kv.value.shortValue());
        body[bodyPos + 27] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 28, bitBytes, 0, bitLen);

        return PacketCodec.packHeader(145, 14, seation, mainNo, secondNo, body, bodyPos, 28 + bitLen, 0);
    }

    /**
     * Writes the market, an 8-byte code and six single-byte options at 25..30, two shorts at
     * 31..34, and then the two length-prefixed lists starting at 48 and after the bits.
     */
    public static int buildHybjPacket(int mainNo, int secondNo, int seation, HybjBean hybjBean, int bitLen, byte[] bitBytes,
                                      int pvLen, byte[] pvBytes, byte[] body, int bodyPos) {
        int requiredSize = (1 * bitLen) + 49 + 1 + (1 * pvLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = hybjBean.market;
        byte[] keyBytes = hybjBean.code.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, keyBytes, 0, Math.min(keyBytes.length, 8));
        body[bodyPos + 25] = hybjBean.direction;
        body[bodyPos + 26] = hybjBean.date;
        body[bodyPos + 27] = hybjBean.xsd;
        body[bodyPos + 28] = hybjBean.hyd;
        body[bodyPos + 29] = hybjBean.flag;
        body[bodyPos + 30] = hybjBean.sortType;
        ByteUtil.writeShort(body, bodyPos + 31, hybjBean.startPos);
        ByteUtil.writeShort(body, bodyPos + 33, hybjBean.num);
        body[bodyPos + 48] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 49, bitBytes, 0, bitLen);
        // With bitLen 3 and pvLen 2 the pv count lands at 52, the pv bytes at 53..54, and the
        // total is 55, which equals requiredSize 3+49+1+2.
        int pos = 49 + bitLen;
        body[bodyPos + pos] = (byte) pvLen;
        pos = pos + 1;
        ByteUtil.copyBytes(body, bodyPos + pos, pvBytes, 0, pvLen);

        return PacketCodec.packHeader(145, 28, seation, mainNo, secondNo, body, bodyPos, pos + pvLen, 0);
    }

    //Code 8字节请求
    public static int buildBatchPacket(int mainNo, int secondNo, int seation, HistoryRequest req, byte[] body, int bodyPos) {
        if (req == null || req.fieldList == null || req.fieldList.length == 0) {
            return -1;
        }
        int bitLen = req.fieldList.length;
        int requiredSize = (1 * bitLen) + 49;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = req.market;
        byte[] keyBytes = req.code.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, keyBytes, 0, Math.min(keyBytes.length, 8));
        body[bodyPos + 25] = req.type;
        // Dates are four bytes each at 26..29 and 30..33, num is at 34..35 and resFlag at 36; the
        // field count sits at 48 with the field ids from 49.
        ByteUtil.writeInt(body, bodyPos + 26, req.startDate);
        ByteUtil.writeInt(body, bodyPos + 30, req.endDate);
        ByteUtil.writeShort(body, bodyPos + 34, req.num);
        body[bodyPos + 36] = req.resFlag;
        body[bodyPos + 48] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 49, req.fieldList, 0, bitLen);

        return PacketCodec.packHeader(145, 16, seation, mainNo, secondNo, body, bodyPos, 49 + bitLen, 0);
    }

    /**
     * Fixed part ends at 23 with the bit count, so the bits start at 24. The pv list is written
     * only when pvBytes is non-null and pvLen is non-zero.
     */
    public static int buildExtPacket(int mainNo, int secondNo, int seation, HqPacket extraRequest, int bitLen, byte[] bitBytes,
                                     int pvLen, byte[] pvBytes, byte[] body, int bodyPos) {
        int requiredSize = (1 * bitLen) + 24 + 1 + (1 * pvLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = extraRequest.market;
        body[bodyPos + 17] = extraRequest.stockType;
        body[bodyPos + 18] = extraRequest.sortType;
        ByteUtil.writeShort(body, bodyPos + 19, extraRequest.startPos);
        ByteUtil.writeShort(body, bodyPos + 21, extraRequest.num);
        body[bodyPos + 23] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 24, bitBytes, 0, bitLen);
        int pos = 24 + bitLen;
        // When the pv block is skipped no count byte is written either, so the length is 24 +
        // bitLen. With bitLen 4 and pvLen 3 it is 24+4+1+3 = 32.
        if (pvBytes != null && pvLen != 0) {
            body[bodyPos + pos] = (byte) pvLen;
            pos++;
            ByteUtil.copyBytes(body, bodyPos + pos, pvBytes, 0, pvLen);
            pos += pvLen;
        }

        return PacketCodec.packHeader(145, 17, seation, mainNo, secondNo, body, bodyPos, pos, 0);
    }

    /**
     * Returns -1 when the request or its field array is null. Otherwise it writes the header
     * fields at 16..25, zeroes 22 bytes at 26..47, and puts the field count at 48 with the fields
     * after it.
     */
    public static int buildMarketPacket(int mainNo, int secondNo, int seation, QuoteFieldRequest quoteFieldRequest, byte[] body, int bodyPos) {
        if (quoteFieldRequest == null || quoteFieldRequest.filed == null) {
            return -1;
        }
        // The count is held as a byte and is used for the space check, the count byte and the copy
        // length.
        byte bitLen = (byte) quoteFieldRequest.filed.length;
        int requiredSize = 49 + (1 * bitLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = quoteFieldRequest.mainNo;
        body[bodyPos + 17] = quoteFieldRequest.secondNo;
        body[bodyPos + 18] = quoteFieldRequest.market;
        body[bodyPos + 19] = quoteFieldRequest.stockType;
        body[bodyPos + 20] = quoteFieldRequest.sortType;
        ByteUtil.writeShort(body, bodyPos + 21, quoteFieldRequest.startPos);
        ByteUtil.writeShort(body, bodyPos + 23, quoteFieldRequest.num);
        body[bodyPos + 25] = quoteFieldRequest.pushFlag;
        int pos = 26;
        // 保留字节清零
        for (int i = 0; i < 22; i++) {
            body[bodyPos + pos] = 0;
            pos++;
        }
        body[bodyPos + pos] = bitLen;
        pos++;
        // pos is 49 at this point, so the passed length is 49 + bitLen.
        ByteUtil.copyBytes(body, bodyPos + pos, quoteFieldRequest.filed, 0, bitLen);

        return PacketCodec.packHeader(145, 117, seation, mainNo, secondNo, body, bodyPos, pos + bitLen, 0);
    }

    /**
     * Copies threadName's bytes from offset 16, writes the type byte 2 at 24 and the field count
     * at 25, then the fields one by one from 26. With 5 field bytes the length is 31.
     */
    public static int buildNamedPacket(int mainNo, int secondNo, int seation, String threadName, byte[] bitBytes, byte[] body, int bodyPos) {
        int requiredSize = 26 + bitBytes.length;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        byte[] threadNameBytes = threadName.getBytes();
        // The name is copied at its full byte length, with no 8-byte cap, and the type byte at 24
        // is written after it.
        ByteUtil.copyBytes(body, bodyPos + 16, threadNameBytes, 0, threadNameBytes.length);
        //设置类型
        ByteUtil.writeByte(body, bodyPos + 24, (byte) 2);
        //写入字段
        body[bodyPos + 25] = (byte) bitBytes.length;
        int nIndex = 26;
        for (byte bt : bitBytes) {
            body[bodyPos + nIndex] = bt;
            nIndex++;
        }

        return PacketCodec.packHeader(145, 11, seation, mainNo, secondNo, body, bodyPos, nIndex, 0);
    }


    /**
     * The three sections are each optional. The request fields fill 16..33 and move the list start
     * to 48; without a request the first list starts at 16. Each list is count-prefixed and
     * written only when its array is non-null.
     */
    public static int buildPushPacket(int nMainZbNo, int nSecondZbNo, int nSeqNo, StockListQuery stockListRequest, int nScrFieldIndexLen, byte[] scrFieldIndexBytes, int nDestFieldIndexLen, byte[] destFieldIndexBytes, byte[] body, int bodyPos) {
        // The space check always counts the full 49-byte header and both count bytes, even when
        // sections are skipped.
        int requiredSize = 49 + (1 * nScrFieldIndexLen) + 1 + (1 * nDestFieldIndexLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        int bIndex = 16;
        if (stockListRequest != null) {
            DebugLog.logInfo(stockListRequest.toString());
            //写入市场
            body[bodyPos + 16] = stockListRequest.market;
            //写入代码
            byte[] stockCodeBytes = stockListRequest.code.getBytes();
            ByteUtil.copyBytes(body, bodyPos + 17, stockCodeBytes, 0, Math.min(stockCodeBytes.length, 8));

            body[bodyPos + 25] = stockListRequest.menuType;

            //写入合约日期
            ByteUtil.writeInt(body, bodyPos + 26, stockListRequest.contractDate);
            //写入起始下标
            ByteUtil.writeShort(body, bodyPos + 30, stockListRequest.startPos);
            //写入请求数目
            ByteUtil.writeShort(body, bodyPos + 32, stockListRequest.requestNum);
            // The request fields end at 33, and the first list count goes at 48. With src 3 and
            // dest 2 the src count is at 48, the src ids at 49..51, the dest count at 52, the dest
            // ids at 53..54, and the length is 55.
            bIndex = 48;
        }
        if (scrFieldIndexBytes != null) {
            //写入字段
            body[bodyPos + bIndex] = (byte) nScrFieldIndexLen;
            bIndex++;
            ByteUtil.copyBytes(body, bodyPos + bIndex, scrFieldIndexBytes, 0, nScrFieldIndexLen);
            bIndex += nScrFieldIndexLen;
        }
        if (destFieldIndexBytes != null) {
            // Logged only when a second field list is present.
            DebugLog.logInfo("[145,27]  有推送字段");
            //写入字段
            body[bodyPos + bIndex] = (byte) nDestFieldIndexLen;
            bIndex++;
            ByteUtil.copyBytes(body, bodyPos + bIndex, destFieldIndexBytes, 0, nDestFieldIndexLen);
            bIndex += nDestFieldIndexLen;
        }

        // bIndex is the end of whatever was written, so a packet with no request and no lists has
        // length 16.
        return PacketCodec.packHeader(145, 27, nSeqNo, nMainZbNo, nSecondZbNo, body, bodyPos, bIndex, 0);
    }

    /**
     * Fixed layout: an 8-byte code at 16..23, market at 24, start and count shorts at 25..28,
     * order type at 29, the index count at 69 and the indexes from 70. Int arguments are narrowed
     * to a byte or short on write.
     */
    public static int buildSubscribePacket(int nMainZbNo, int nSecondZbNo, int nSeqNo, String szSubsCode,
                                           int nMarket, int nOrderType, int requestPos, int requestNum, String stockType, int nIndexLen, byte[] indexBytes, byte[] body, int bodyPos) {
        int requiredSize = 70 + nIndexLen;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        //写入代码
        byte[] stockCodeBytes = szSubsCode.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 16, stockCodeBytes, 0, Math.min(stockCodeBytes.length, 8));

        //写入市场
        body[bodyPos + 24] = (byte) nMarket;
        //写入起始下标
        ByteUtil.writeShort(body, bodyPos + 25, (short) requestPos);
        //写入请求数目
        ByteUtil.writeShort(body, bodyPos + 27, (short) requestNum);
        //写入排序类型
        body[bodyPos + 29] = (byte) nOrderType;
        //写入字段
        body[bodyPos + 69] = (byte) nIndexLen;
        // The total length is 70 + nIndexLen, equal to the space that was checked.
        ByteUtil.copyBytes(body, bodyPos + 70, indexBytes, 0, nIndexLen);

        return PacketCodec.packHeader(145, 24, nSeqNo, nMainZbNo, nSecondZbNo, body, bodyPos, 70 + nIndexLen, 0);
    }

    /**
     * Returns -1 when the request or its fields are null. It writes header bytes and an 8-byte
     * board id at 18..25, market, paging and sort at 26..31, zeroes 32..47, and puts the count at
     * 48 with the fields after it.
     */
    public static int buildStockPacket(int mainNo, int secondNo, int seation, MainBoardRequest stockRequest, byte[] body, int bodyPos) {
        if (stockRequest == null || stockRequest.fields == null) {
            return -1;
        }
        // As in buildMarketPacket, the field count is kept as a byte for the check, the count byte
        // and the copy.
        byte bitLen = (byte) stockRequest.fields.length;
        int requiredSize = 49 + bitLen;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = stockRequest.mainNo;
        body[bodyPos + 17] = stockRequest.secondNo;
        byte[] codeBytes = stockRequest.boardId.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 18, codeBytes, 0, Math.min(codeBytes.length, 8));
        body[bodyPos + 26] = (byte) stockRequest.market;
        ByteUtil.writeShort(body, bodyPos + 27, (short) stockRequest.startPos);
        ByteUtil.writeShort(body, bodyPos + 29, (short) stockRequest.num);
        body[bodyPos + 31] = (byte) stockRequest.sortType;
        // After the 16-byte clear, pos is 48, and the count byte is written there.
        int pos = 32;
        // 保留字节清零
        for (int i = 0; i < 16; i++) {
            body[bodyPos + pos] = 0;
            pos++;
        }
        body[bodyPos + pos] = bitLen;
        pos++;
        ByteUtil.copyBytes(body, bodyPos + pos, stockRequest.fields, 0, bitLen);

        return PacketCodec.packHeader(145, 124, seation, mainNo, secondNo, body, bodyPos, pos + bitLen, 0);
    }


    /**
     * Writes the security count at 16, then 9 bytes per security from 18: one type byte and an
     * 8-byte code. After that come the field count and the fields.
     */
    public static int buildListPacket(int mainNo, int secondNo, int seation, List<Security> securities, int securitySize, int bitLen, byte[] bitBytes, byte[] body, int bodyPos) {
        int nIndex = 18;
        // The check uses securitySize while the loop walks the whole list, so the list is expected
        // to hold exactly securitySize entries. With 2 securities and bitLen 3: 18+18+1+3 = 40.
        int requiredSize = securitySize * 9 + 18 + 1 + (1 * bitLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        //写入数量
        body[bodyPos + 16] = (byte) securitySize;
        // Each entry takes 9 bytes; in the 2-security example the entries fill 18..35, the field
        // count sits at 36 and the fields at 37..39.
        for (Security security : securities) {
            //写入市场
            body[bodyPos + nIndex] = security.typeCode;
            nIndex++;
            //写入代码
            byte[] codeBytes = security.code.getBytes();
            ByteUtil.copyBytes(body, bodyPos + nIndex, codeBytes, 0, Math.min(codeBytes.length, 8));
            nIndex += 8;
        }
        //写入字段
        body[bodyPos + nIndex] = (byte) bitLen;
        nIndex++;
        ByteUtil.copyBytes(body, bodyPos + nIndex, bitBytes, 0, bitLen);

        return PacketCodec.packHeader(145, 36, seation, mainNo, secondNo, body, bodyPos, nIndex + bitLen, 0);
    }

    // 12号协议,批量查询
    public static int buildPairListPacket(int mainNo, int secondNo, int seation, List<StockCode> stockCodes, int securitySize, int bitLen, byte[] bitBytes,
                                          int pvLen, byte[] pvBytes, byte[] body, int bodyPos) {
        // Same entry layout as buildListPacket, followed by a second count-prefixed pv list.
        int nIndex = 18;
        // With 2 codes, bitLen 3 and pvLen 1 this is 18+18+1+3+1+1 = 42. The passed length nIndex
        // + pvLen also comes to 42.
        int requiredSize = securitySize * 9 + 18 + 1 + (1 * bitLen) + 1 + (1 * pvLen);

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        //写入数量
        body[bodyPos + 16] = (byte) securitySize;
        // Walks the list itself, so the number of entries written follows the list size, not
        // securitySize.
        for (StockCode stockCode : stockCodes) {
            //写入市场
            body[bodyPos + nIndex] = stockCode.market;
            nIndex++;
            //写入代码
            byte[] codeBytes = stockCode.code.getBytes();
            ByteUtil.copyBytes(body, bodyPos + nIndex, codeBytes, 0, Math.min(codeBytes.length, 8));
            nIndex += 8;
        }
        //写入字段
        body[bodyPos + nIndex] = (byte) bitLen;
        nIndex++;
        ByteUtil.copyBytes(body, bodyPos + nIndex, bitBytes, 0, bitLen);
        nIndex = nIndex + bitLen;
        //写入特权字段
        body[bodyPos + nIndex] = (byte) pvLen;
        nIndex++;
        ByteUtil.copyBytes(body, bodyPos + nIndex, pvBytes, 0, pvLen);

        return PacketCodec.packHeader(145, 12, seation, mainNo, secondNo, body, bodyPos, nIndex + pvLen, 0);
    }

    // 10号协议,股票代码查询
    public static int buildStringPacket(int mainNo, int secondNo, int seation, int market, String code, int bitLen, byte[] bitBytes,
                                        int pvLen, byte[] pvBytes, byte[] body, int bodyPos) {
        // Writes the market at 16 and an 8-byte code at 17..24, then the bit list counted at 25
        // and the pv list right after it. With bitLen 2 and pvLen 1 the pv count is at 28, the pv
        // byte at 29, and the length is 30.
        int requiredSize = 26 + bitLen + 1 + pvLen;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        //请求市场
        body[bodyPos + 16] = (byte) market;
        //请求代码
        byte[] codeBytes = code.getBytes();
        ByteUtil.copyBytes(body, bodyPos + 17, codeBytes, 0, Math.min(codeBytes.length, 8));
        //写入字段
        body[bodyPos + 25] = (byte) bitLen;
        ByteUtil.copyBytes(body, bodyPos + 26, bitBytes, 0, bitLen);
        int nIndex = 26 + bitLen;
        //写入特权字段
        body[bodyPos + nIndex] = (byte) pvLen;
        nIndex++;
        ByteUtil.copyBytes(body, bodyPos + nIndex, pvBytes, 0, pvLen);

        return PacketCodec.packHeader(145, 10, seation, mainNo, secondNo, body, bodyPos, nIndex + pvLen, 0);
    }

    /**
     * Writes only market and label id at 16 and 17, yet always passes a length of 32. Bytes 18..31
     * go out with whatever the buffer already holds there.
     */
    public static int buildSimplePacket(int mainNo, int secondNo, int seation, int stockMarket, int stackLabelId, byte[] body, int bodyPos) {
        int requiredSize = 32;

        if ((body.length - bodyPos) < requiredSize) {
            return -1; // 缓冲区空间不足
        }
        body[bodyPos + 16] = (byte) stockMarket;
        body[bodyPos + 17] = (byte) stackLabelId;

        return PacketCodec.packHeader(145, 26, seation, mainNo, secondNo, body, bodyPos, 32, 0);
    }

    /**
     * Fills a MessageBuffer with tagged entries from the login info, then picks single-packet or
     * multi-part sending by its size. It always returns 0, even when nothing is sent.
     */
    public static int sendMessage(PacketClient netController, int nMainNo, int nSubNo, int nSeqNo, SelfGroupLoginInfo stockGroupLoginInfo) {
        int nLen;
        MessageBuffer msgBuf = new MessageBuffer();

        msgBuf.putString(1, stockGroupLoginInfo.username);
        msgBuf.putString(2, stockGroupLoginInfo.qsdm);
        msgBuf.putDateTime(3, stockGroupLoginInfo.date, stockGroupLoginInfo.timeout);
        msgBuf.putIntPair(6, stockGroupLoginInfo.clientType);
        msgBuf.putIntPair(7, stockGroupLoginInfo.uploadType);
        msgBuf.putIntPair(8, stockGroupLoginInfo.status);
        // actionType is sent as its decimal string form.
        msgBuf.putString(9, String.valueOf(stockGroupLoginInfo.actionType));
        // An empty or null codeList is sent as an empty string under tag 4. Tag 4 is added after
        // tag 9, so entries are not in tag order.
        msgBuf.putString(4, TextUtils.isEmpty(stockGroupLoginInfo.codeList) ? "" : stockGroupLoginInfo.codeList);
        msgBuf.putString(12, stockGroupLoginInfo.selfGroups);

        // available() gives the byte count waiting in the buffer; a negative value matches neither
        // branch below, so nothing is sent.
        nLen = msgBuf.available();
        DebugLog.logInfoWithTag(TAG, "[145,153]--->nSize:" + nLen);

        if (nLen >= 0 && nLen < PacketCodec.PART_SIZE) {
            // A fresh 8000-byte array is used with the content drained to offset 16. pos is the
            // drained count plus 16, and packHeader's return is taken as the number of bytes to
            // send.
            byte[] body = new byte[8000];
            int pos = msgBuf.drainTo(body, 16, body.length - 16) + 16;
            nLen = PacketCodec.packHeader(145, 153, nSeqNo, nMainNo, nSubNo, body, 0, pos, 0);
            netController.sendData(body, 0, nLen);

        } else if (nLen >= PacketCodec.PART_SIZE) {
            // Large messages are drained into an array of exactly nLen bytes with no 16-byte lead,
            // and that array is handed to sendMultiPackage together with the protocol numbers.
            byte[] body = new byte[nLen];
            msgBuf.drainTo(body, 0, nLen);
            DebugLog.logInfoWithTag(TAG, "[145,53]--->MultiPackage nSize:" + nLen);

            PacketCodec.sendMultiPackage(netController, 145, 153, nSeqNo, nMainNo, nSubNo, body, 0);
        }
        return 0;
    }

    /**
     * Returns an assembler holding only the code under tag 20. Nothing is sent here; the caller
     * sends or extends it.
     */
    public static PackageAssembler newStringRequest(String code) {

        PackageAssembler assembler = new PackageAssembler();
        assembler.putString(20, code);

        return assembler;
    }
}
