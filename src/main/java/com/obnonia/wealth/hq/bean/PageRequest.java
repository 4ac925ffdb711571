/*
 * Page request for one market and code, with sort type, start, count, push flag and requested
 * field ids.
 */
package com.obnonia.wealth.hq.bean;

public class PageRequest {
    public int pageId;
    public byte market;

    public String code;

    public byte sortType = 0;
    public short startPos = 0;
    // 请求数量  默认-1：全部
    public short num = -1;
    public byte pushFlag = 1;
    public byte[] requestFields = new byte[]{30, 23, 9, 10, 11};


    @Override
    public String toString() {
        // pageId and num are appended straight after their labels with no colon.
        return "market:" + market + " zqdm:" + code + " pageId" + pageId + " num" + num +
                " requestFiled len:" + requestFields.length + " filed:" + new String(requestFields);
    }
}
