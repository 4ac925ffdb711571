/*
 * Position record holding counts, a value and a cost. copyByType picks the copy rule from a type
 * code. Types 3 and 16 copy the record when hasAnyValue holds and turn value into amount. Types 1
 * and 2 copy value unchanged when isActive holds. Any other type, or a failed check, gives null.
 * The two checks differ only in that hasAnyValue also accepts a non-zero value.
 */
package com.obnonia.wealth.hq.bean;

public class HoldingDetail {
    public int type;
    public int hold;
    public int buyCount;
    public int sellCount;
    public int frozen;
    public int available;
    public int amount;
    public long value;
    public long cost;

    /**
     * Null input returns null before type is looked at. The type argument only picks the branch,
     * and the copy keeps that.type. For example, type 1 with every count zero and value 500 fails
     * isActive and yields null, while type 3 with the same record passes hasAnyValue.
     */
    public static HoldingDetail copyByType(HoldingDetail that, int type) {
        if (that == null) {
            return that;
        }
        if ((3 == type || 16 == type) && that.hasAnyValue()) {
            HoldingDetail rs = new HoldingDetail();
            rs.type = that.type;
            rs.hold = that.hold;
            rs.buyCount = that.buyCount;
            rs.sellCount = that.sellCount;
            rs.frozen = that.frozen;
            rs.available = that.available;
            // The division is done on the long value before the cast, e.g. 250000000
            // gives 2. value itself is not copied here.
            rs.amount = (int) (that.value / 100000000);
            rs.cost = that.cost;
            return rs;
        } else if ((1 == type || 2 == type) && that.isActive()) {
            HoldingDetail rs = new HoldingDetail();
            rs.type = that.type;
            rs.hold = that.hold;
            rs.buyCount = that.buyCount;
            rs.sellCount = that.sellCount;
            rs.frozen = that.frozen;
            rs.available = that.available;
            rs.value = that.value;
            rs.cost = that.cost;
            return rs;
        } else {
            return null;
        }
    }

    public boolean isActive() {
        // Buys count only when sells are also positive, so buyCount 3 with sellCount 0 and every
        // other count zero is inactive.
        if (this.hold > 0 || (this.buyCount > 0 && this.sellCount > 0) || this.frozen > 0 || this.available > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasAnyValue() {
        // value is tested with != 0, so a negative value also passes, while each count must be
        // strictly positive.
        if (this.hold > 0 || (this.buyCount > 0 && this.sellCount > 0) || this.frozen > 0 || this.available > 0 || this.value != 0) {
            return true;
        } else {
            return false;
        }
    }
}
