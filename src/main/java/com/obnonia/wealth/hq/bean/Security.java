/*
 * Serializable snapshot of one security's quote. It holds identity (market byte, code, name, sub
 * type), prices, volumes, amounts, limits, order book levels, recent ticks and many values named
 * after their tags, plus nested auction, volatility-control and position records. The three
 * constructors set identity only; all other fields start at Java defaults. The exceptions are the
 * arrays, lists and holding, which are created with fixed sizes so writers can index or add to
 * them without null checks.
 */
package com.obnonia.wealth.hq.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Security implements Serializable {
    public byte typeCode;       // 市场编号
    public String code;         // 证券代码
    public String name;         // 证券名称
    public int count;           // 数量/手数
    public int lastPrice;       // 最新价
    public int prevClose;
    public int open;            // 开盘价
    public int high;            // 最高价
    public int low;             // 最低
    public long lastTime;       // 最新行情时间
    public byte subType;
    /**
     * tickInfo and depthInfo start as null, unlike holding, so readers must check them before use.
     */
    public TickInfo tickInfo;
    public DepthInfo depthInfo;
    public int marketFlag;
    public char tradeStatus;
    public char tradeMode;
    public byte securityType;
    public int bidPrice;
    public int askPrice;
    public int bidVolume;
    public int askVolume;
    public long totalVolume;
    public long totalAmount;
    public long innerVolume;
    public long outerVolume;
    public int amplitude;
    public int weight;
    public int status;
    public int openInterest;
    public long bidTotal;
    public long askTotal;
    public long buyAmount;
    public long sellAmount;
    public long netAmount;
    public long turnover;
    /**
     * limitUp and limitDown are single bytes, while upperLimit and lowerLimit further down are
     * longs.
     */
    public byte limitUp;
    public byte limitDown;
    public int tickCount;
    public int rank;
    public long totalMoney;
    public int lotSize;
    public byte flagA;
    public byte flagB;
    public byte flagC;
    public byte flagD;
    public int ratio1;
    public int ratio2;
    public int ratio3;
    public int ratio4;
    public int ratio5;
    public int ratio6;
    /**
     * bidCodes and askCodes start as null, unlike the list and array fields further down.
     */
    public String[] bidCodes;
    public String[] askCodes;
    public int minVol;
    public int maxVol;
    public int stepVol;
    public int levelCount;
    public byte marketLevel;
    public long upperLimit;
    public long lowerLimit;
    public long settlement;
    public byte dividendType;
    public int dividend;
    public int rights;
    public int bonus;
    public int basePrice;
    public int nominalPrice;
    public int preSettle;
    public int spread;
    public int margin;
    public int minLot;
    public int maxLot;
    public int ceil;
    public int floor;
    public int ratioA;
    public int ratioB;
    public int ratioC;
    public int ratioD;
    public int ratioE;
    public int ratioF;
    public int ratioG;
    public String remark;
    public long expireTime;
    public int volume;
    public int seqNo;
    public byte flagE;
    public int code0;

    // Fields the quote parser fills by field id (PacketParser.decodeExtendedField); a quote
    // column's field id is its tag, e.g. column 3 shows change, 0x4B shows tag4BValue.
    public int change;
    public int changeRate;
    public int pageNo;
    public int pageSize;
    public byte flagF;
    public byte flagG;
    public int tag1AValue;
    public byte statusByte;
    public int ratio7;
    public int tag2EValue;
    public long tag3CValue;
    public long tag3DValue;
    public int tag48Value;
    public int tag49Value;
    public long tag4BValue;
    public long tag53Value;
    public long tag54Value;
    public long tag55Value;
    public long tag6FValue;
    public int buyStartValue;
    public int buyEndValue;
    public int sellStartValue;
    public int sellEndValue;
    public long tagA0Volume;
    public int tagA0Price;
    public long tagA0Amount;
    public byte tagA0Flag;
    public long tagA1Volume;
    public long tagA1Amount;
    public int tagA3Value;
    /**
     * tagAAValue is the only double among the tag values, so it keeps fractions the int and long
     * tags cannot.
     */
    public double tagAAValue;
    public int tagBDValue;
    public String tagBEText;

    /**
     * Four parallel arrays of five slots each; writing at index 5 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] levelPrices = new int[5];
    public long[] levelVolumes = new long[5];
    public int[] levelCounts = new int[5];
    public long[] levelAmounts = new long[5];

    /**
     * Ten slots each for tick prices, volumes, times and amounts; index 10 or above throws.
     */
    public int[] tickPrices = new int[10];
    public long[] tickVolumes = new long[10];
    public int[] tickTimes = new int[10];
    public long[] tickAmounts = new long[10];

    /**
     * buyList and sellList start empty, never null, so callers can add to them at once.
     */
    public List<StockEntry> buyList = new ArrayList<>();
    public List<StockEntry> sellList = new ArrayList<>();

    /**
     * Four slots each for daily volumes, amounts and open interest.
     */
    public long[] dayVolumes = new long[4];
    public long[] dayAmounts = new long[4];
    public long[] dayOpenInterest = new long[4];

    public int c0;
    public int c1;
    public int c2;
    public int c3;
    /**
     * multiplier defaults to 1, not 0, so multiplying by it leaves a value unchanged until it is
     * set.
     */
    public int multiplier = 1;

    public double yieldRate = 0;
    public int typeCode0;

    /**
     * holding is created with every Security, so it is non-null unless something reassigns it.
     */
    public PositionInfo holding = new PositionInfo();
    public int mode;

    @Override
    public String toString() {
        return "\u8bc1\u5238\u4ee3\u7801:" + code + "\u8bc1\u5238\u540d\u79f0:" + name;
    }

    /**
     * bidSteps and askSteps are lists of Short lists that start empty; they are declared after
     * toString but are set up like the other fields.
     */
    public List<List<Short>> bidSteps = new ArrayList<>();
    public List<List<Short>> askSteps = new ArrayList<>();

    /**
     * Sets name, market byte and code only; subType stays 0.
     */
    public Security(String name, int type, String code) {
        this.name = name;
        // The int is narrowed to a byte, so values outside -128 to 127 wrap; for example, 300
        // becomes 44.
        this.typeCode = (byte) type;
        this.code = code;
    }

    /**
     * Like the three-argument form, but it also narrows subType to a byte, with the same wrapping.
     */
    public Security(String name, int type, String code, int subType) {
        this.name = name;
        this.typeCode = (byte) type;
        this.code = code;
        this.subType = (byte) subType;
    }

    /**
     * Leaves the identity fields null or 0; SecurityTriple builds its three members this way.
     */
    public Security() {
    }

    /**
     * HK closing auction (field 0x40): price is the reference price, volume and count the lower and
     * upper price limits, flag 'Y' while the auction runs.
     */
    public static class TickInfo implements Serializable {
        public int count;
        public int price;
        public long time;
        public int volume;
        public char side;
        public char flag;
    }

    /**
     * HK volatility control (field 0x3F): bidLevel and bidCount are the start and end times, askLevel
     * the reference price, askCount and time the lower and upper limits, side 'Y' while it runs.
     */
    public static class DepthInfo implements Serializable {
        public int askLevel;
        public int bidLevel;
        public int time;
        public char side;
        public int bidCount;
        public int askCount;

    }

    /**
     * Position data reached through holding: count, position, amount and cost, all zero by
     * default.
     */
    public static class PositionInfo implements Serializable {
        public int count;
        public int position;
        public long amount;
        public long cost;
    }
}
