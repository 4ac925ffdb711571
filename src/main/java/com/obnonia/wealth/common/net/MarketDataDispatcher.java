/*
 * Receives decoded packets from the PacketClient base class and routes them by main type (144 or
 * 145) and child type to handlers that parse the payload with PacketParser. Most responses can
 * arrive as several packages. The handlers gather these in fields of this class or in lists on the
 * app singleton. When packageIndex reaches packageNum - 1, the handler copies the gathered data
 * into a new result, stores it in the inherited message field, sets messageReady, and empties the
 * buffer. onPacket then posts that message on the EventBus. onError forwards server errors the
 * same way when they match the inherited mainType and childType.
 */
package com.obnonia.wealth.common.net;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.net.MessageBuffer;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketClient;
import com.obnonia.net.PacketHeader;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.base.Placeholder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FileLogger;
import com.obnonia.wealth.hq.bean.ActionRequest;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.ItemListHolder;
import com.obnonia.wealth.hq.bean.OperationResult;
import com.obnonia.wealth.hq.bean.QuoteRecord;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.bean.StockGroup;
import com.obnonia.wealth.hq.bean.StockListQuery;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.dict.StockDictResp;
import com.obnonia.wealth.hq.helper.QuoteFormatter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/********************************************************************
 *
 * 网络数据监听接口实现
 */
public class MarketDataDispatcher extends PacketClient {

    /**
     * The app singleton supplies the lists mStockInfos, mHq12Infos and mKLineInfo, which serve as
     * multi-package buffers. Child types 36 and 11 both gather into mStockInfos, so their packages
     * must not interleave.
     */
    private QlMobileApp app = QlMobileApp.getInstance();
    private static final String logTag = "d";
    /**
     * Holds 145/14 detail records until the last package arrives; it is cleared after each result
     * is emitted.
     */
    private List<QuoteRecord> pendingStocks = new ArrayList<QuoteRecord>();//待接收的个股详细信息
    /**
     * Shared by 145/53 and 145/153. Each clears it on package 0 and appends every package, so a
     * response of one type arriving between packages of the other would mix their bytes.
     */
    private MessageBuffer bitReader = new MessageBuffer();//bit流数据

    /**
     * Keyed by market number. An entry is created fresh whenever package 0 of a dictionary for
     * that market arrives.
     */
    private SparseArray<StockDictResp> dictByMarket = new SparseArray<>();//key market  value QLDictPkg

    /**
     * In-flight 145/27, 28 and 37 responses, keyed by the text, type and code of their first
     * package. Matches are found by iterating and comparing those three fields, not by get.
     */
    private HashMap<com.obnonia.wealth.common.net.PacketHeader, BatchResult> pendingPackets = new HashMap<com.obnonia.wealth.common.net.PacketHeader, BatchResult>();
    /**
     * Filled by accumulateMulti for 145/38 and reset after each complete response.
     */
    private BatchResult buffer38 = new BatchResult();

    //多包缓存(17)
    private BatchResult buffer17 = new BatchResult();

    //多包缓存(117)
    private BatchResult buffer117 = new BatchResult();

    //多包缓存(124)
    private BatchResult buffer124 = new BatchResult();

    //多包缓存(24)
    private BatchResult buffer24 = new BatchResult();

    /**
     * In-flight 145/33 responses keyed by market and code. Each value gathers item lists until the
     * last package arrives.
     */
    private HashMap<StockCode, StockGroup> pendingByKey = new HashMap<StockCode, StockGroup>();//所有键/值对的关联

    @Override
    public void onPacket(int socketId,int packMain, int packChild) {
        DebugLog.logInfoWithTag(logTag, "notifyUpdate--->[" + packMain + "," + packChild + "]--->msgId:" + socketId);
        // A 144/12 notification from any socket other than -101 posts a sticky Placeholder, so
        // subscribers that register later still receive it. Every other notification carries
        // whatever the last handler left in message.
        if (packMain == 144 && packChild == 12 && socketId != -101) {
            //144,12类型，发送数据已就绪标志
            EventBus.getDefault().postSticky(new Placeholder());
        } else {
            // message is the inherited field that the handlers below set just before messageReady.
            EventBus.getDefault().post(new MessageEvent(1, socketId, packMain, packChild, message));
        }
    }

    @Override
    public int sendData(byte[] data, int dataLen, int flag) {
        // Pure delegation; no bytes are changed before sending.
        return super.sendData(data, dataLen, flag);
    }

    @Override
    public void onData(PacketHeader header,byte[] data, int dataLen) {
        // Only main types 144 and 145 are handled. Packets with any other main type, or with a
        // child type not listed below, are ignored without setting messageReady.
        switch (header.mainType) {
            case 144:
                // 144/7 and 144/12, like 145/6 and 145/7, are handed to the inherited
                // assemblePackage instead of a handler in this class.
                if (header.childType == 7 || header.childType == 12) {
                    assemblePackage(data, dataLen, header);
                } else if (header.childType == 53) {
                    // Marks the response ready without assigning message, so the previously stored
                    // message object is the one delivered.
                    messageReady = true;
                }
                break;

            case 145:
                switch (header.childType) {
                    case 4:
                        onSingleRecord(data, dataLen, header);
                        break;
                    case 5:
                        onDictPackage(data, dataLen, header);
                        break;
                    case 6:
                    case 7:
                        assemblePackage(data, dataLen, header);
                        break;
                    case 10:
                        onPageInfo(data, dataLen, header);
                        break;
                    case 11:
                        onStockInfos11(data, dataLen, header);
                        break;
                    case 12:
                        onHq12Infos(data, dataLen, header);
                        break;
                    case 14:
                        onDictList14(data, dataLen, header);
                        break;
                    case 16:
                        onPageResult16(data, dataLen, header);
                        break;
                    case 17:
                        onPageResult17(data, dataLen, header);
                        break;
                    case 21:
                        onPageResult21(data, dataLen, header);
                        break;
                    case 24:
                        onPageResult24(data, dataLen, header);
                        break;
                    case 26:
                        onMenuResult26(data, dataLen, header);
                        break;
                    case 27:
                        onArrayRecord27(data, dataLen, header);
                        break;
                    case 28:
                        onArrayRecord28(data, dataLen, header);
                        break;
                    case 32:
                        onKLineResult32(data, dataLen, header);
                        break;
                    case 33:
                        onKeyedResult33(data, dataLen, header);
                        break;
                    case 36:
                        onStockInfos36(data, dataLen, header);
                        break;
                    case 37:
                        onSeriesRecord(data, dataLen, header);
                        break;
                    case 38:
                        // The result for 145/38 is built from buffer38, which is also the buffer
                        // passed here.
                        accumulateMulti(data, dataLen, header, buffer38);
                        break;
                    case 53:
                        onTextResult53(data, dataLen, header);
                        break;
                    case 112:
                        onRawRecord(data, dataLen, header);
                        break;
                    case 117:
                        // 145/117 and 145/124 each keep their own buffer field, so their pages do
                        // not mix even though both finish through finishAccumulated.
                        accumulateCode117(data, dataLen, header, buffer117);
                        break;
                    case 124:
                        accumulateCode124(data, dataLen, header, buffer124);
                        break;
                    case 153:
                        onTextResult153(data, dataLen, header);
                        break;
                }
                break;
        }
    }

    /**
     * 处理服务端异常
     */
    @Override
    public void onError(int msgId, int nMain, int nChild, String errMsg) {
        DebugLog.logErrorWithTag(logTag, "send handleError--->[" + nMain + "," + nChild + "]--->msgId:" + msgId + "errMsg:" + errMsg);
        // Errors with msgId 100 or 101 are only logged. Any other error is posted only when its
        // main and child types equal the inherited mainType and childType; other errors are
        // dropped after logging.
        switch (msgId) {
            case 100:
            case 101:
                break;
            default:
                if (nMain == mainType && nChild == childType) {
                    // Only 145/153 errors are also written to the file log, with the server's
                    // message appended.
                    if (nMain == 145 && nChild == 153) {
                        FileLogger.getInstance().log("上传下载自选股错误:" + errMsg);
                    }

                    EventBus.getDefault().post(new MessageEvent(1, msgId, nMain, nChild, errMsg));
                }
                break;
        }
    }

    private void onPageInfo(byte[] data, int dataLen, PacketHeader header) {
        Security singleFullInfo = PacketParser.parseSingleQuote(data, dataLen);
        // The parsed status is overwritten with the header tag, so subscribers read the tag from
        // the result.
        singleFullInfo.status = header.tag;//TRC
        DebugLog.logInfoWithTag(logTag, "[145,10]--->pageId:" + singleFullInfo.status);
        message = singleFullInfo;
        messageReady = true;
    }

    private void onSingleRecord(byte[] data, int dataLen, PacketHeader header) {
        message = PacketParser.parseTimeInfo(data, dataLen);
        messageReady = true;

    }

    /**
     * Example with packageNum 3: package 0 creates an empty entry for the market. Packages 0, 1
     * and 2 each append their dictionary rows. Package 2 also copies market and md5Flag from
     * itself and emits the entry.
     */
    private void onDictPackage(byte[] data, int dataLen, PacketHeader header) {
        StockDictResp dpkg = PacketParser.parseStockDict(data, dataLen);
        if (header.packageIndex == 0) {
            dictByMarket.put(dpkg.market, new StockDictResp());
        }
        // The loop looks up the entry for this packet's market. If package 0 was never seen for
        // that market, no entry exists and the rows are dropped.
        for (int i = 0, size = dictByMarket.size(); i < size; i++) {
            int curMarket = dictByMarket.keyAt(i);
            if (curMarket != dpkg.market) continue;

            StockDictResp qlDictPkg = dictByMarket.get(curMarket);
            qlDictPkg.mDictList.addAll(dpkg.mDictList);

            if (header.packageIndex == header.packageNum - 1) {
                qlDictPkg.market = dpkg.market;
                qlDictPkg.md5Flag = dpkg.md5Flag;
                message = qlDictPkg;
                messageReady = true;
                // The emitted object stays in dictByMarket after delivery. The next package 0 for
                // the same market replaces it with a new empty one.
                pendingPackets.remove(curMarket);
            }

        }
    }

    private void onRawRecord(byte[] data, int dataLen, PacketHeader header) {
        // A fresh assembler is loaded from each 145/112 packet, so that response is treated as a
        // single package.
        PackageAssembler packageAssembler = new PackageAssembler();
        packageAssembler.load(data, 0, dataLen);
        message = packageAssembler;
        messageReady = true;
    }

    private void onArrayRecord27(byte[] data, int dataLen, PacketHeader header) {
        BatchResult total = PacketParser.parseTotalPacketWithCode(data, dataLen);
        this.dispatchAccumulated(header, total);
    }

    private void onArrayRecord28(byte[] data, int dataLen, PacketHeader header) {
        BatchResult total = PacketParser.parseTotalPacket(data, dataLen);
        this.dispatchAccumulated(header, total);
    }

    /**
     * Example: a 145/28 response in 2 packages with type 1, text "x" and code 5. Package 0
     * registers an empty BatchResult under that key and appends its items. Package 1 finds the
     * same key, appends its items, then emits a new result holding type, text and all items. Code
     * is not copied into the emitted result.
     */
    private void dispatchAccumulated(PacketHeader header, BatchResult result) {
        if (header.packageIndex == 0) {
            com.obnonia.wealth.common.net.PacketHeader id = new com.obnonia.wealth.common.net.PacketHeader();
            id.text = result.text;
            id.type = result.type;
            id.code = result.code;
            // Only package 0 creates an entry. Later packages whose type, text and code match no
            // entry pass through the loop without effect.
            this.pendingPackets.put(id, new BatchResult());
        }

        Iterator iterator = this.pendingPackets.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            com.obnonia.wealth.common.net.PacketHeader key = (com.obnonia.wealth.common.net.PacketHeader) pair.getKey();
            BatchResult value = (BatchResult) pair.getValue();
            // All three fields must match. Text is compared null-safely by TextUtils.equals.
            if (result.type == key.type && TextUtils.equals(key.text, result.text) && (result.code == key.code)) {
                value.items.addAll(result.items);

                if (header.packageIndex == header.packageNum - 1) {
                    BatchResult total = new BatchResult();
                    total.type = result.type;
                    total.text = result.text;
                    total.items.addAll(value.items);
                    this.message = total;
                    this.messageReady = true;
                    // The entry is removed through the map rather than the iterator. The break
                    // that follows is required, because calling next after that change would throw
                    // ConcurrentModificationException.
                    pendingPackets.remove(key);
                    break;
                }

            }
        }

    }

    private void onSeriesRecord(byte[] data, int dataLen, PacketHeader header) {
        this.dispatchAccumulated(header, PacketParser.parseQuotePacket(data, dataLen));
    }

    private void accumulateMulti(byte[] data, int dataLen, PacketHeader header, BatchResult buffer) {
        // Each package is parsed into the buffer. On the last package, pageIndex, page and groups
        // are copied into a new result so that the reset below does not clear what subscribers
        // receive.
        PacketParser.parseSortedQuoteBlock(data, dataLen, buffer);
        DebugLog.logInfoWithTag(logTag, "多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            BatchResult total = new BatchResult();

            total.pageIndex = buffer38.pageIndex;
            total.page = buffer38.page;
            total.groups.addAll(buffer38.groups);

            this.message = total;
            this.messageReady = true;
            DebugLog.logInfoWithTag(logTag, "[145,38]--->num：" + total.groups.size());
            // Clear
            buffer38.reset();
        }
    }

    private void onStockInfos36(byte[] data, int dataLen, PacketHeader header) {
        //多包处理
        if (header.packageIndex == 0)
            app.mStockInfos.clear();

        List<Security> stockInfoList = PacketParser.parseStockBatch(data, dataLen);
        app.mStockInfos.addAll(stockInfoList);
        DebugLog.logInfoWithTag(logTag, "多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            List<Security> stockListBean = new ArrayList<>();
            stockListBean.addAll(app.mStockInfos);
            // The header tag is stored only on the first element's status. An empty response
            // carries no tag.
            if (!stockListBean.isEmpty()) {
                stockListBean.get(0).status = header.tag;//TRC
            }
            message = stockListBean;
            messageReady = true;
            DebugLog.logInfoWithTag(logTag, "[145,36]--->num：" + stockListBean.size());
            app.mStockInfos.clear();
        }
    }


    private void onStockInfos11(byte[] data, int dataLen, PacketHeader header) {
        //多包处理
        List<Security> stockInfoList = PacketParser.parseMenuWithCode(data, dataLen);
        app.mStockInfos.addAll(stockInfoList);
        DebugLog.logInfoWithTag(logTag, "多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            BatchResult stockListBean = new BatchResult();
            stockListBean.items.addAll(app.mStockInfos);
            message = stockListBean;
            messageReady = true;
            DebugLog.logInfoWithTag(logTag, "[145,11]num：" + stockListBean.items.size());
            app.mStockInfos.clear();

        }


    }


    private void onHq12Infos(byte[] data, int dataLen, PacketHeader header) {
        //多包处理
        if (header.packageIndex == 0)
            app.mHq12Infos.clear();

        List<Security> stockInfoList = PacketParser.parseStockBatchAlt(data, dataLen);
        app.mHq12Infos.addAll(stockInfoList);
        DebugLog.logInfoWithTag(logTag, "[145,12]--->多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            BatchResult stockListBean = new BatchResult();
            stockListBean.items.addAll(app.mHq12Infos);
            message = stockListBean;
            messageReady = true;
            DebugLog.logInfoWithTag(logTag, "[145,12]--->num：" + stockListBean.items.size());
            app.mHq12Infos.clear();

        }


    }


    private void onDictList14(byte[] data, int dataLen, PacketHeader header) {
        // Every package is appended to pendingStocks. The holder receives a copy, so clearing
        // afterwards does not empty the delivered list.
        List<QuoteRecord> list = PacketParser.parseDetailList(data, dataLen);
        this.pendingStocks.addAll(list);
        DebugLog.logInfoWithTag(logTag, "[145,14]--->多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            // Notify
            ItemListHolder holder = new ItemListHolder();
            holder.items.addAll(pendingStocks);
            this.message = holder;
            this.messageReady = true;

            pendingStocks.clear();
        }
    }

    private void onPageResult17(byte[] data, int dataLen, PacketHeader header) {
        // Locking buffer17 keeps parsing and the final copy and reset of one package from
        // overlapping with another thread working on the same buffer.
        synchronized (buffer17) {
            DebugLog.logInfoWithTag(logTag, "[145,17]--->PageID:" + header.tag + "  requestCode:" + header.serial);
            PacketParser.fillQuoteBlock(data, dataLen, buffer17);
            DebugLog.logInfoWithTag(logTag, "[145,17]--->多包PageID:" + header.tag + "  PackageNo：" + header.packageIndex + " PackageNum:" + header.packageNum + " size:" + app.mStockInfos.size());
            if (header.packageIndex == header.packageNum - 1) {
                // Notify
                BatchResult total = new BatchResult();
                total.pageIndex = buffer17.pageIndex;
                total.page = buffer17.page;
                // totalCount is taken from the header tag, not from the parsed body.
                total.totalCount = header.tag;
                total.items.addAll(buffer17.items);

                this.message = total;
                this.messageReady = true;
                DebugLog.logInfoWithTag(logTag, "[145,17]--->多包PageID:" + header.tag + "  num：" + total.items.size());
                // Clear

                buffer17.reset();
            }
        }
    }

    private void accumulateCode117(byte[] data, int dataLen, PacketHeader header, BatchResult buffer) {
        // Pages are parsed straight into the long-lived buffer, and the result is emitted only on
        // the last package.
        PacketParser.fillQuotePage(data, dataLen, buffer);
        DebugLog.logInfoWithTag(logTag, "[145,117]--->PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            finishAccumulated(header, buffer);
        }
    }

    private void accumulateCode124(byte[] data, int dataLen, PacketHeader header, BatchResult buffer) {
        PacketParser.fillStockResponse(data, dataLen, buffer);
        DebugLog.logInfoWithTag(logTag, "[145,124]--->PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
        if (header.packageIndex == header.packageNum - 1) {
            finishAccumulated(header, buffer);
        }
    }

    private void finishAccumulated(PacketHeader header, BatchResult result) {
        // The callers already make this check, so here it always holds.
        if (header.packageIndex == header.packageNum - 1) {
            DebugLog.logInfoWithTag(logTag, "[" + header.mainType + "," + header.childType + "]--->totalNum：" + result.items.size() + " mainNo:" + result.sortField + "  secondNo:" + result.sortOrder);
            BatchResult total = new BatchResult();
            total.sortField = result.sortField;
            total.sortOrder = result.sortOrder;
            total.pageIndex = result.pageIndex;
            total.page = result.page;
            total.items.addAll(result.items);

            this.message = total;
            this.messageReady = true;

            // The buffer is reset by setting sortField and sortOrder to -1 and clearing items.
            // pageIndex and page keep their last values until the next parse overwrites them.
            result.sortField = -1;
            result.sortOrder = -1;
            result.items.clear();
        }
    }

    private void onPageResult21(byte[] data, int dataLen, PacketHeader header) {
        // 145/21 data is used only when the header tag is 21, and it is treated as a single
        // package.
        if (header.tag != 21) {
            //只处理页面21的数据
            return;
        }
        DebugLog.logInfoWithTag(logTag, "[145,21]--->PageID:" + header.tag + "  requestCode:" + header.serial);
        message = PacketParser.parseLongStockList(data, dataLen);
        messageReady = true;
    }

    private void onPageResult24(byte[] data, int dataLen, PacketHeader header) {
        // Locked like buffer17. totalCount again comes from the header tag, and the page fields
        // come from the parsed buffer.
        synchronized (buffer24) {
            DebugLog.logInfoWithTag(logTag, "[145,24]--->PageID:" + header.tag + "  requestCode:" + header.serial);
            PacketParser.parseDictList(data, dataLen, buffer24);
            DebugLog.logInfoWithTag(logTag, "[145,24]--->多包 PackageNo：" + header.packageIndex + "PackageNum:" + header.packageNum);
            if (header.packageIndex == header.packageNum - 1) {
                // Notify
                BatchResult total = new BatchResult();
                total.items.clear();
                total.items.addAll(buffer24.items);
                total.totalCount = header.tag;
                total.pageIndex = buffer24.pageIndex;
                total.page = buffer24.page;


                this.message = total;
                this.messageReady = true;
                DebugLog.logInfoWithTag(logTag, "[145,24]--->num：" + total.items.size());
                // Clear
                buffer24.reset();
            }
        }
    }


    private void onKeyedResult33(byte[] data, int dataLen, PacketHeader header) {
        // Example: a response for market 1, code "A" in 2 packages. Package 0 adds an empty group
        // under (1, "A"). Each package appends its items to that group. Package 1 emits a new
        // group with id set to the header tag, plus the market, name and all items, then removes
        // the key.
        StockGroup pkg = PacketParser.parseStockDetail(data, dataLen);
        if (header.packageIndex == 0) {
            StockCode key = new StockCode();
            key.code = pkg.name;
            key.market = pkg.market;
            pendingByKey.put(key, new StockGroup());
        }
        for (HashMap.Entry<StockCode, StockGroup> entry : pendingByKey.entrySet()) {
            StockCode key = entry.getKey();
            StockGroup keyedList = entry.getValue();
            // Packets whose market and name match no pending key are skipped. Without a package 0,
            // their items are dropped.
            if (pkg.market != key.market || !TextUtils.equals(key.code, pkg.name)) continue;
            keyedList.items.addAll(pkg.items);

            if (header.packageIndex == header.packageNum - 1) {
                StockGroup keyeListResult = new StockGroup();
                keyeListResult.id = header.tag;
                keyeListResult.market = pkg.market;
                keyeListResult.name = pkg.name;
                keyeListResult.items.addAll(keyedList.items);

                this.message = keyeListResult;
                this.messageReady = true;

                // Removing during the for-each over entrySet means the loop must stop at once, or
                // the next iteration would throw ConcurrentModificationException.
                pendingByKey.remove(key);
                break;
            }
        }
    }

    private void onKLineResult32(byte[] data, int dataLen, PacketHeader header) {
        // Rows from every package are appended to mKLineInfo. computeChangeRates then runs once
        // over the complete list before it is copied into the result and cleared.
        List<TradeRecord> blockResultList = PacketParser.parseBlockList(data, dataLen);
        app.mKLineInfo.addAll(blockResultList);
        if (header.packageIndex == header.packageNum - 1) {
            TradeRecordList listResult = new TradeRecordList();
            QuoteFormatter.computeChangeRates(app.mKLineInfo);
            listResult.records.addAll(app.mKLineInfo);

            this.message = listResult;
            this.messageReady = true;
            app.mKLineInfo.clear();
        }
    }


    private void onPageResult16(byte[] data, int dataLen, PacketHeader header) {
        // 145/16 data is used only when the header tag is 16. Its parser receives the raw array
        // without dataLen.
        if (header.tag != 16) {
            //只处理页面16的数据
            return;
        }
        this.message = PacketParser.parseBoardSummary(data);
        this.messageReady = true;
    }

    private void onTextResult53(byte[] data, int dataLen, PacketHeader header) {
        // Package 0 starts a new byte stream. Later packages are appended, and decoding waits
        // until packageIndex + 1 equals packageNum.
        if (header.packageIndex == 0) {
            this.bitReader.clear();
            this.bitReader.append(data, dataLen);
        } else {
            this.bitReader.append(data, dataLen);
        }
        if (header.packageIndex + 1 != header.packageNum) {
            // Not complete
            return;
        }

        ActionRequest result = new ActionRequest();
        // Fields are read from the completed stream by numeric id. Only the action type and code
        // list reach the result; user, date, time and the flag read from field 5 are only logged.
        result.actionType = this.bitReader.getInt(1);
        String user = this.bitReader.getString(2);
        int qlNetWorkCheck = this.bitReader.getInt(5);
        int date = this.bitReader.getDatePart(3);
        int time = this.bitReader.getTimePart(3);

        String codes = this.bitReader.getString(4);
        // A null or empty code list becomes "" so that subscribers never see null.
        result.codeList = TextUtils.isEmpty(codes) ? "" : codes;
        DebugLog.logInfoWithTag(logTag, "[145,53]返回--->actionType = " + result.actionType
                + ", user = " + user
                + ", date = " + date + " " + time
                + ", nUpdateFlag = " + qlNetWorkCheck
                + ", codelist = " + codes);
        this.message = result;
        this.messageReady = true;
    }

    private void onTextResult153(byte[] data, int dataLen, PacketHeader header) {
        // Buffers the same way as 145/53 and shares the same bitReader.
        if (header.packageIndex == 0) {
            this.bitReader.clear();
            this.bitReader.append(data, dataLen);
        } else {
            this.bitReader.append(data, dataLen);
        }
        if (header.packageIndex + 1 != header.packageNum) {
            // Not complete
            return;
        }

        // Fields 1, 2, 3 (date and time parts) and 5 fill the result. Fields 4 and 12 hold the
        // code list and groups, each normalized to "" when null or empty.
        OperationResult qlActResult = new OperationResult();
        qlActResult.operType = this.bitReader.getInt(1);
        qlActResult.user = this.bitReader.getString(2);
        qlActResult.serverDate = this.bitReader.getDatePart(3);
        qlActResult.serverTime = this.bitReader.getTimePart(3);
        qlActResult.operResult = this.bitReader.getInt(5);
        String codes = this.bitReader.getString(4);
        if (TextUtils.isEmpty(codes)) {
            codes = "";
        }
        qlActResult.codeList = codes;
        String selfGroups = this.bitReader.getString(12);
        if (TextUtils.isEmpty(selfGroups)) {
            selfGroups = "";
        }
        qlActResult.selfGroups = selfGroups;
        DebugLog.logInfoWithTag(logTag, "[145,153]返回--->" + qlActResult.toString());
        this.message = qlActResult;
        this.messageReady = true;
    }

    /**
     * 26-同类板块是按照code相同的来区分不同的合约日期的
     */
    private void onMenuResult26(byte[] data, int dataLen, PacketHeader header) {
        // Rows with the same code in a row are merged into one menu entry: the last row of the
        // run, with indexes set to every contractDate in the run. Example: codes A, A, B with
        // dates 1, 2, 3. At i = 0, A starts a run with contracts [1]. At i = 1, contracts become
        // [1, 2]. At i = 2, B closes the run, so row 1 gets [1, 2], and as the final row, row 2
        // gets [3]. Codes that repeat but are not adjacent form separate entries.
        List<StockListQuery> dataList = PacketParser.parseMenuList(data, dataLen);
        TMenu menuResult = new TMenu();

        List<Security> stockInfoList = new ArrayList<Security>();
        String lastCode = "";
        int i = 0;
        List<Integer> contracts = new ArrayList<Integer>();
        for (StockListQuery stockListQuery : dataList) {
            // lastCode starts as "", so the first row always opens a run unless its code is also
            // empty or null.
            if (!TextUtils.equals(lastCode, stockListQuery.code)) {
                Security stockInfo = new Security();
                stockInfo.typeCode = stockListQuery.market;
                stockInfo.code = stockListQuery.code;
                stockInfoList.add(stockInfo);
                // When a new code starts, the previous row (i - 1) is the last row of the run that
                // just ended. It receives that run's contract dates.
                if (0 != i) {
                    StockListQuery lastTMenuData = dataList.get((i - 1));
                    lastTMenuData.indexes.clear();
                    lastTMenuData.indexes.addAll(contracts);
                    menuResult.menuList.add(lastTMenuData);
                }

                contracts.clear();
                contracts.add(stockListQuery.contractDate);
            } else {
                contracts.add(stockListQuery.contractDate);
            }

            // The final row has no successor to close its run, so it is finished here. An empty
            // list adds no entries.
            if (i == dataList.size() - 1) {
                StockListQuery lastTMenuData = dataList.get(i);
                lastTMenuData.indexes.clear();
                lastTMenuData.indexes.addAll(contracts);
                menuResult.menuList.add(lastTMenuData);
            }
            lastCode = stockListQuery.code;
            i++;
        }

        // This fixed id list is passed unchanged to the follow-up request.
        List<Integer> iPid = new ArrayList<Integer>();
        iPid.add(10);
        iPid.add(9);
        iPid.add(30);
        iPid.add(1);
        iPid.add(19);
        // Sends one request for every run start through app.mHqNet before the menu is published.
        // The request is still sent when the list is empty.
        QuoteRequestSender.sendStockItems(app.mHqNet, stockInfoList, iPid);
        this.message = menuResult;
        this.messageReady = true;
    }
}
