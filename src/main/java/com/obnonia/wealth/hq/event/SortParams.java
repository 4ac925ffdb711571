/*
 * Holds paging and sort parameters. On set, the start position is narrowed to a short and the sort
 * type to a byte, while delCount, count and pending keep full values.
 */
package com.obnonia.wealth.hq.event;

public class SortParams {
    private byte sortType;
    private short startPos;
    private int delCount;
    public int count = 0;
    private boolean pending = false;

    /**
     * Values outside the short range wrap, so 40000 is stored as -25536.
     */
    public void setStartPos(int pos) {
        this.startPos = (short) pos;
    }

    public short getStartPos() {
        return this.startPos;
    }

    /**
     * Values outside the byte range wrap, so 200 is stored as -56.
     */
    public void setSortType(int sortType) {
        this.sortType = (byte) sortType;
    }

    public byte getSortType() {
        return this.sortType;
    }

    public void setDelCount(int delCount) {
        this.delCount = delCount;
    }

    public int getDelCount() {
        return this.delCount;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return this.pending;
    }

    /**
     * count and pending are left out of the text.
     */
    @Override
    public String toString() {
        return "[startPos:" + startPos + "  sortType:" + sortType + " delCount:" + delCount + "]";
    }
}
