/*
 * Keeps parsed INI text as one string of concatenated lines plus one int record per line. parse
 * drops BOM characters and splits on CR or LF. addLine appends each non-empty line, with section
 * names stripped of their brackets, and records its length doubled, plus one for a section.
 * getValue walks the records with a running offset into content, first to the matching section and
 * then through its items until the next section.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;

import com.obnonia.net.StringUtil;

import java.io.InputStream;

/**
 * INI file
 * 
 */

public final class IniFile {
    /**
     * Non-null only while parse runs; parse copies it into content and then clears it, so addLine
     * works only during a parse.
     */
    StringBuffer values = null; // 内存中的缓存
    /** 保存及分配内存 */
    int[] offsets = null; // 保存每行的长度，项为长度*2，节为长度*2+1。(加载时分配)
    String fileName;
    Context context;

    /** 初始化分配内存 */
    int capacity = 0;
    int count = 0;

    /**
     * 文件内容
     */
    public String content = "";

    public IniFile() {
    }

    /**
     * 加载ini文件
     */
    public IniFile(Context context, String fileName) {
        this.context = context;
        String fileContent = readAsset(context, fileName);
        parse(fileContent);
    }

    // 从应用私有目录中加载文件
    public void load(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        String fileContent;
        try {
            InputStream in = this.context.openFileInput(this.fileName);
            // available() is taken as the file size and one read fills the buffer; on any
            // exception the content is reset to empty, so lookups return defaults rather than
            // earlier data.
            int length = in.available();
            byte[] inbytes = new byte[length];
            in.read(inbytes);
            fileContent = new String(inbytes, "UTF-8");
            in.close();
            parse(fileContent);
        } catch (Exception ex) {
            parse("");
            DebugLog.logError(ex.toString());
        }
    }

    /**
     * 解析文件
     * 
     * @param fileContent
     */
    public void parse(String fileContent) {
        values = new StringBuffer(1024);
        content = "";
        offsets = new int[512];
        capacity = 512;
        count = 0;
        StringBuffer line = new StringBuffer(1024);

        int len = fileContent.length();
        for (int i = 0; i < len; i++) {
            char c = fileContent.charAt(i);
            if (c == '\uFEFF') { //文件头可能有的BOM标记，去掉
                continue;
            }
            // A CRLF pair yields an empty line between its two characters, which addLine ignores,
            // so both line-ending styles parse the same.
            if (c == '\r' || c == '\n') { // 回车行结束
                addLine(line);
                line.delete(0, line.length());
            } else {
                line.append(c);
            }
        }

        if (line.length() > 0) { // 缓存中还有东西
            addLine(line);
        }
        content = values.toString();
        values = null;
    }

    /**
     * 增加一行到缓存
     * 
     */
    boolean addLine(StringBuffer line) {
        String str = line.toString();
        int length = str.length();

        if (length == 0) {
            return false; // 空串不处理
        }
        int start;
        int end;
        int newLength;

        // A line starting with '[' but lacking ']' is kept as an ordinary item, brackets included;
        // any text after ']' on a section line is dropped.
        if (str.charAt(0) == '[' && (end = str.indexOf(']')) != -1) { // 配置信息项
            if (end <= 1) {
                return false; // []不处理
            }
            start = 1; // 配置信息项
            newLength = ((end - 1) << 1) + 1;
        } else {
            start = 0;
            end = length;
            newLength = length << 1;
        }
        values.append(str.substring(start, end));

        if (count >= capacity) { // 长度不够，重新分配
            int[] newBuffer = offsets;
            offsets = new int[capacity + 128];
            capacity += 128;

            System.arraycopy(newBuffer, 0, offsets, 0, count);
        }
        offsets[count] = newLength; // 串的长度*2，节名再+1
        count++;
        return true;
    }

    /**
     * 取值
     * 
     * @param secname 节名
     * @param name 项名
     * @param defaultValue 缺省值
     * @return 找到返回对应值，不成功返回缺省值
     */
    public String getValue(String secname, String name, String defaultValue) {

        // A null or empty section or item name returns the empty string, not defaultValue.
        if (secname == null || name == null || secname.length() == 0 || name.length() == 0) {
            return "";
        }
        int index;
        int pos = 0;
        // Records hold only lengths, so pos, the start of the current line in content, must
        // advance past every record, matched or not.
        for (index = 0; index < count; index++) { // 为快捷比较，先找到文件节
            int value = offsets[index];
            int length = value >> 1; // 这段串的长度

            if ((value & 0x01) != 0) { // 判断是否节信息项
                if (StringUtil.compareRegion(secname, content, pos, length) == 0) { // 找到文件节
                    pos += length;
                    // index steps past the section record so the item search starts at its first
                    // item; an absent section leaves index at count, and defaultValue is returned.
                    index++;
                    break;
                }
            }
            pos += length; // 往下循环
        }

        // 找项目
        for (; index < count; index++) {
            int value = offsets[index];
            int length = value >> 1; // 这段串的长度

            if ((value & 0x01) != 0) { // 判断是否节信息项
                break;
            }
            // 找项名
            int eqPos = StringUtil.indexOfChar(content, pos, length, '='); // 取得等号的位置。项名是等号左边的字符串
            // The name is the text before the '=' found by indexOfChar, and the value runs from
            // after it to the end of the line; lines without '=' are passed over.
            if (eqPos != -1) {
                if (StringUtil.compareRegion(name, content, pos, eqPos - pos) == 0) { // 找到了项目
                    return content.substring(eqPos + 1, pos + length);
                }
            }
            pos += length; // 往下循环
        }
        return defaultValue;
    }

    /**
     * 取值
     * 
     * @param secname 节名
     * @param name 项名
     * @param defaultValue 缺省值
     * @return 找到返回对应值，不成功返回缺省值
     */
    public int getInt(String secname, String name, int defaultValue) {
        String temStr = getValue(secname, name, "");
        int temInt;
        // An absent item or an empty value gives defaultValue; any other non-numeric text,
        // including surrounding spaces, makes Integer.parseInt throw NumberFormatException.
        if (temStr.equals("")) {
            temInt = defaultValue;
        } else {
            temInt = Integer.parseInt(temStr);
        }
        return temInt;
    }

    /**
     * 读assets文件夹里的文件
     * 
     * @param context
     * @param assetsName
     * @return
     */
    public String readAsset(Context context, String assetsName) {
        String fileContent = "";
        try {

            InputStream in = context.getResources().getAssets().open(assetsName);

            int length = in.available();
            byte[] inbytes = new byte[length];

            in.read(inbytes);
            fileContent = new String(inbytes, "UTF-8");

            in.close();
        } catch (Exception ex) {
            DebugLog.logError(ex.toString());
        }
        return fileContent;
    }
}
