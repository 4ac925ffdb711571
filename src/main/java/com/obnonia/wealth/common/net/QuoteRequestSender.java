package com.obnonia.wealth.common.net;

import android.text.TextUtils;

import com.obnonia.net.PacketClient;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.HistoryRequest;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.bean.ColumnSpec;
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
import com.obnonia.wealth.hq.login.LoginManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Quote request sender — assembles and sends quote-related request packets
 */
public class QuoteRequestSender {
    /**
     * Every log line from this class carries this tag, with the [main,child] pair as a prefix so
     * requests can be told apart in the log.
     */
    private static final String TAG = "e";

    /**
     * Send a dictionary info query packet.
     *
     * @param dispatcher  the packet client used to send the data
     * @param dir         the dictionary query bean
     */
    public static void sendDictRequest(MarketDataDispatcher dispatcher, DictRequest dir) {
        // With a null dispatcher this returns before any type or state is touched.
        if (!isSessionReady(dispatcher)) {
            return;
        }

        // A missing or empty file list sends nothing and, unlike a null dispatcher, does not ask
        // for a reconnect.
        if (dir == null || dir.fileList == null || dir.fileList.length == 0) {
            return;
        }

        // Main and child type are set before the packet is built; the log prefix "[145,05]"
        // mirrors this pair.
        dispatcher.setMainType(145);
        dispatcher.setChildType(5);

        // The encoder writes from offset 0 and returns the byte count, and only that many bytes
        // are sent. The 9000-byte array is the fixed capacity for one request.
        byte[] packetBuffer = new byte[9000];
        // Both fields are set to 5 and go into the packet without an increment, so repeated calls
        // reuse the same value.
        dispatcher.recvState = dispatcher.lastStatus = 5;

        // Send the request
        DebugLog.logInfoWithTag(TAG, "[145,05]--->" + dir.toString());
        int length = PacketEncoder.buildDictPacket(dispatcher.sessionId, dispatcher.recvState,
                dispatcher.lastStatus, dir, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, length);
    }

    /**
     * Send the batch (detailed) quote request.
     *
     * @param dispatcher  the packet client used to send the data
     * @param pfRequest   the request parameters
     */
    public static void sendPriceQuery(MarketDataDispatcher dispatcher, PageRequest pfRequest) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        if (pfRequest == null || TextUtils.isEmpty(pfRequest.code) || pfRequest.requestFields == null) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(37);

        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // The caller's pageId goes into both recvState and lastStatus, and the packet carries it
        // unchanged.
        dispatcher.recvState = dispatcher.lastStatus = pfRequest.pageId;
        // Send the request
        DebugLog.logInfoWithTag(TAG, "[145,37]--->" + pfRequest.toString());
        int packetLength = PacketEncoder.buildOrderPacket(dispatcher.sessionId, dispatcher.recvState, dispatcher.lastStatus,
                pfRequest, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send the detailed time-trend query.
     *
     * @param dispatcher  the packet client used to send the data
     * @param sb          the range-data request bean
     */
    public static void sendTimeQuery(MarketDataDispatcher dispatcher, ColumnSpec sb) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        if (sb == null) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "[145,38]");
        dispatcher.setMainType(145);
        dispatcher.setChildType(38);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // The pushFlag seeds both fields. The post-increment below sends pushFlag and leaves
        // recvState one higher: pushFlag 3 sends 3 and leaves 4.
        dispatcher.recvState = dispatcher.lastStatus = sb.pushFlag;
        int length = PacketEncoder.buildPairPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, sb, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, length);
    }


    /**
     * Send the order/transaction request.
     *
     * @param dispatcher   the packet client used to send the data
     * @param orderRequest the order request bean
     */
    public static void sendQueryArgs(MarketDataDispatcher dispatcher, TradeOrder orderRequest) {
        if (!isSessionReady(dispatcher)) {
            return;
        }


        // The same field array is passed twice, as both field lists of the packet.
        byte[] btPushFixs = {
                1, 2, 3, 4, 5, 6, 7,
                16, 17, 24, 29
        };

        dispatcher.setMainType(145);
        dispatcher.setChildType(32);
        DebugLog.logInfoWithTag(TAG, "[145,32]");
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];

        // Only lastStatus is fixed here. recvState carries on from the previous request and is
        // post-incremented, so the packet gets the old value.
        dispatcher.lastStatus = 32;
        int packetLength = PacketEncoder.buildQuotePacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, orderRequest, btPushFixs.length, btPushFixs, btPushFixs.length, btPushFixs,
                packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);

    }

    /**
     * Send a minute-tick request (with page id).
     *
     * @param dispatcher   the packet client
     * @param skItem       the short-key item
     * @param requestPage  the request page-id
     */
    public static void sendPageQuery(MarketDataDispatcher dispatcher, ShortKeyItem skItem, int requestPage) {
        // This logs before the session check, so the line appears even when nothing is sent.
        DebugLog.logInfoWithTag(TAG, "[145,33]--->pageId:" + requestPage);
        if (!isSessionReady(dispatcher)) {
            return;
        }

        if (skItem == null || TextUtils.isEmpty(skItem.key)) {
            return;
        }

        // This method never changes lastStatus. The encoder receives requestPage in that slot
        // instead.
        dispatcher.setMainType(145);
        dispatcher.setChildType(33);
        DebugLog.logInfoWithTag(TAG, "开始请求 code：" + skItem.key);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // Data to push
        byte[] btPushFixs = new byte[]{
                1, 2, 3, 4, 5,
                9, 16, 20, 22, 25
        };

        // Send the request
        int packetLength = PacketEncoder.buildTickPacket(dispatcher.sessionId, dispatcher.recvState++, requestPage,
                skItem, btPushFixs.length, btPushFixs, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a minute-tick request (with page id) for a list of items.
     *
     * @param client      the packet client
     * @param list        list of short key items
     * @param requestPage the request page-id
     */
    public static void sendPageQueryList(MarketDataDispatcher client, List<ShortKeyItem> list, int requestPage) {
        DebugLog.logInfoWithTag(TAG, "[145,33] list--->pageId:" + requestPage);
        // A null or empty list sends nothing, and the types are left unchanged.
        if (!isSessionReady(client) || list == null || list.size() == 0) {
            return;
        }
        client.setMainType(145);
        client.setChildType(33);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // Data to push
        byte[] btPushFixs = new byte[]{
                1, 2, 3, 4, 5,
                9, 16, 20, 22, 25
        };
        // Each built packet is appended at the running offset, and its length is added to the
        // total. All items then go out in a single send and share the 9000-byte buffer.
        int length = 0;
        // Send the request
        for (ShortKeyItem item : list) {
            // Each item takes its own recvState. Starting at 10 with three items, they carry 10,
            // 11 and 12, and recvState ends at 13.
            length += PacketEncoder.buildTickPacket(client.sessionId, client.recvState++, requestPage, item,
                    btPushFixs.length, btPushFixs, packetBuffer, length);
        }
        client.sendData(packetBuffer, 0, length);
    }

    /**
     * Send a code+market request.
     *
     * @param dispatcher        the packet client
     * @param scAndMarketRequest the code-and-market request object
     */

    public static void sendStockCode(MarketDataDispatcher dispatcher, KeyValueItem scAndMarketRequest) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        dispatcher.setMainType(145);
        dispatcher.setChildType(14);
        DebugLog.logInfoWithTag(TAG, "[145,14]--->zqdm:"
                + scAndMarketRequest.key + " market:" + scAndMarketRequest.type);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];

        // The fields go out in this order, not sorted.
        byte[] btPushFixs = new byte[]{
                6, 2, 4, 9, 7, 8, 3
        };
        dispatcher.lastStatus = 14;
        // Send the request
        int packetLength = PacketEncoder.buildCodePacket(dispatcher.sessionId, dispatcher.recvState++,
               dispatcher.lastStatus,scAndMarketRequest, btPushFixs.length, btPushFixs, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a list of code+market items.
     *
     * @param dispatcher       the packet client
     * @param orderauxarray    list of code and market
     */
    public static void sendStockItems(MarketDataDispatcher dispatcher, List<Security> orderauxarray, List<Integer> pushFix) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "[145,36]");

        dispatcher.setMainType(145);
        dispatcher.setChildType(36);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // By this point main and child type are already set to 145/36. An empty or null list still
        // returns without sending.
        if (pushFix == null || pushFix.size() == 0) {
            return;
        }
        byte[] btPushFixs = new byte[pushFix.size()];
        int i = 0;
        for (Integer num : pushFix) {
            // byteValue keeps only the low 8 bits: 200 becomes -56 and 256 becomes 0.
            btPushFixs[i++] = num.byteValue();
        }
        dispatcher.lastStatus = 36;
        // Send the request
        int packetLength = PacketEncoder.buildListPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, orderauxarray, orderauxarray.size(), btPushFixs.length, btPushFixs, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a list of code+market items (paged variant).
     *
     * @param dispatcher       the packet client
     * @param orderauxarray    list of code and market
     * @param pageId           the page id
     */
    public static void sendStockItemsWithPage(MarketDataDispatcher dispatcher, List<Security> orderauxarray, List<Integer> pushFix, int pageId) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        // The pageId fills the lastStatus slot, and dispatcher.lastStatus itself is left unchanged.
        DebugLog.logInfoWithTag(TAG, "[145,36]");

        dispatcher.setMainType(145);
        dispatcher.setChildType(36);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        if (pushFix == null || pushFix.size() == 0) {
            return;
        }
        byte[] btPushFixs = new byte[pushFix.size()];
        int i = 0;
        for (Integer num : pushFix) {
            btPushFixs[i++] = num.byteValue();
        }
        // Send the request
        int packetLength = PacketEncoder.buildListPacket(dispatcher.sessionId, dispatcher.recvState++,
                pageId, orderauxarray, orderauxarray.size(), btPushFixs.length, btPushFixs, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }
    /**
     * Send a stock-code request.
     *
     * @param dispatcher       the packet client
     * @param codeStringRequest the string-code request object
     */

    public static void sendListItems(MarketDataDispatcher dispatcher, List<StockCode> codeStringRequest, List<Integer> pushFix) {
        if (!isSessionReady(dispatcher) || codeStringRequest == null) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(12);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];

        // There are eight fixed fields, with the caller's fields appended from index 8. A pushFix
        // of size 3 gives an 11-byte array.
        byte[] btPushFixs = new byte[pushFix.size() + 8];
        btPushFixs[0] = 1;
        btPushFixs[1] = 9;
        btPushFixs[2] = 10;
        btPushFixs[3] = 11;
        btPushFixs[4] = 19;
        btPushFixs[5] = 22;
        btPushFixs[6] = 32;
        // Values above 127 are written as negative bytes: -68 is 188 unsigned.
        btPushFixs[7] = -68;
        int i = 8;
        for (Integer num : pushFix) {
            btPushFixs[i++] = num.byteValue();
        }
        dispatcher.lastStatus = 12;

        // This string is built only for the log line below.
        StringBuilder builder = new StringBuilder();
        for (StockCode one : codeStringRequest) {
            builder.append(one.toString());
        }

        DebugLog.logInfoWithTag(TAG, "[145,12]--->" +
                builder.toString() + "  fix:" + Arrays.toString(btPushFixs));

        // Send the request
        int packetLength = PacketEncoder.buildPairListPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, codeStringRequest, codeStringRequest.size(), btPushFixs.length, btPushFixs, btPushFixs.length, btPushFixs,
                packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send an Hybj request.
     *
     * @param dispatcher       the packet client
     * @param codeStringRequest the Hybj request bean
     */

    public static void sendHybjQuery(MarketDataDispatcher dispatcher, HybjBean codeStringRequest,List<Integer> pushFix) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(28);
        DebugLog.logInfoWithTag(TAG, "[145,28]");
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];

        // The layout is the same as the 145,12 request, eight fixed fields then the caller's,
        // except for the first entry.
        byte[] btPushFixs = new byte[pushFix.size() + 8];
        btPushFixs[0] = -93;
        btPushFixs[1] = 9;
        btPushFixs[2] = 10;
        btPushFixs[3] = 11;
        btPushFixs[4] = 19;
        btPushFixs[5] = 22;
        btPushFixs[6] = 32;
        btPushFixs[7] = -68;
        int i = 8;
        for (Integer num : pushFix) {
            btPushFixs[i++] = num.byteValue();
        }

        dispatcher.lastStatus = 28;
        // Send the request


        int length = PacketEncoder.buildHybjPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, codeStringRequest, btPushFixs.length, btPushFixs, btPushFixs.length,
                btPushFixs, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, length);

    }

    /**
     * Send an order-query request.
     *
     * @param dispatcher      the packet client
     * @param orderRequest    the order request bean
     */
    public static void sendOrderRequest(MarketDataDispatcher dispatcher, HistoryRequest orderRequest) {
        if (!isSessionReady(dispatcher) || orderRequest == null) {
            return;
        }
        dispatcher.setMainType(145);
        dispatcher.setChildType(16);
        byte[] packetBuffer = new byte[9000];
        DebugLog.logInfoWithTag(TAG, "[145,16]--->" + orderRequest.toString());
        dispatcher.lastStatus = 16;
        // recvState is pinned to 16 rather than incremented, so every order query carries the same
        // value.
        dispatcher.recvState = 16;
        int packetLength = PacketEncoder.buildBatchPacket(dispatcher.sessionId, dispatcher.recvState,
               dispatcher.lastStatus, orderRequest, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a sort-query (ranking) request.
     *
     * @param dispatcher       the packet client
     * @param extraRequest     the market, sort and range asked for
     * @param pageId           the page id
     * @param pushCArray       push data, may be null
     * @param pushFix          list of push fix
     */
    public static void sendSortQuery(MarketDataDispatcher dispatcher, HqPacket extraRequest,
                                     int pageId, byte[] pushCArray, byte[] pushFix) {
        if (!isSessionReady(dispatcher) || extraRequest == null) {
            return;
        }
        dispatcher.setMainType(145);
        dispatcher.setChildType(17);
        byte[] packetBuffer = new byte[9000];

        DebugLog.logInfoWithTag(TAG, "[145,17]--->pageId = " + pageId
                + ", market =" + extraRequest.market + ", stocktype = " + extraRequest.stockType + ", sorttype = " + extraRequest.sortType
                + ", start = " + extraRequest.startPos + ", num = " + extraRequest.num);
        // pageId goes into both fields unchanged, and there is no increment here.
        dispatcher.lastStatus = pageId;
        dispatcher.recvState = pageId;

        // A null pushCArray is passed with length 0, so the encoder never reads its length.
        // pushFix has no such guard.
        int packetLength = PacketEncoder.buildExtPacket(dispatcher.sessionId, dispatcher.recvState,
                dispatcher.lastStatus, extraRequest,
                pushFix.length, pushFix,
                (pushCArray == null ? 0 : pushCArray.length), pushCArray, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send an industry/sector block query.
     *
     * @param dispatcher  packet client
     * @param aux         industry/sector block request data
     */
    public static void sendBlockQuery(MarketDataDispatcher dispatcher, MainBoardRequest aux) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        if (aux == null) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(124);
        byte[] packBuffer = new byte[9000];

        DebugLog.logInfoWithTag(TAG, "[145,117]--->" + aux.toString());
        dispatcher.lastStatus = 124;

        // recvState is passed as is and is not incremented by this request.
        int packLength = PacketEncoder.buildStockPacket(dispatcher.sessionId, dispatcher.recvState,
              dispatcher.lastStatus,aux, packBuffer, 0);
       dispatcher.sendData(packBuffer, 0, packLength);
    }

    /**
     * Send a simple code+market query.
     *
     * @param dispatcher    packet client
     * @param code          stock code
     * @param market        market bytes
     */
    public static void sendCodeQuery(MarketDataDispatcher dispatcher, String code, byte[] market) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(11);
        DebugLog.logInfoWithTag(TAG, "[145,11]--->code:"
                + code + " market num:" + (market.length));
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];

       dispatcher.lastStatus = 11;
        // Send the request
        int packetLength = PacketEncoder.buildNamedPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, code, market, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a batch/subscribe query.
     *
     * @param dispatcher         the packet client
     * @param subscribeQuery     the subscribe query bean
     */
    public static void sendBatchQuery(MarketDataDispatcher dispatcher, BoardRequest subscribeQuery) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(24);
        // This array is the packet buffer; it is the one handed to sendData below.
        byte[] btPushFixs = new byte[9000];
        // Get a packet buffer and prepare it for sending
        dispatcher.lastStatus = subscribeQuery.columnCount;
        // This is a pre-increment before building, unlike the post-increment used elsewhere. From
        // 7, both the packet and the dispatcher end at 8.
        dispatcher.recvState++;
        DebugLog.logInfoWithTag(TAG, "[145, 24]--->" + subscribeQuery.toString());
        // Send the request
        int packetLength = PacketEncoder.buildSubscribePacket(dispatcher.sessionId, dispatcher.recvState,
                dispatcher.lastStatus, subscribeQuery.boardId,subscribeQuery.sortType, subscribeQuery.pushFlag,
                subscribeQuery.startPos, subscribeQuery.num,
                "", subscribeQuery.fields.length, subscribeQuery.fields, btPushFixs, 0);
        dispatcher.sendData(btPushFixs, 0, packetLength);
    }

    /**
     * Send a field-filter subscription request.
     *
     * @param dispatcher    the packet client
     * @param sortcolumn    the current sort column
     * @param pushFix       push fix list
     * @param state         whether to send the push fields (true: send; false: none)
     */
    public static void sendFieldFilter(MarketDataDispatcher dispatcher, StockListQuery sortcolumn,
                                       List<Integer> pushFix, boolean state) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        DebugLog.logInfoWithTag(TAG, "[145,27]");
        dispatcher.setMainType(145);
        dispatcher.setChildType(27);
        byte[] packetBuffer = new byte[9000];

        // There are ten fixed fields, with the caller's fields appended from index 10.
        byte[] btPushFixs = new byte[pushFix.size() + 10];
        btPushFixs[0] = -93;
        btPushFixs[1] = 9;
        btPushFixs[2] = 10;
        btPushFixs[3] = 11;
        btPushFixs[4] = 19;
        btPushFixs[5] = 31;
        btPushFixs[6] = 22;
        btPushFixs[7] = 32;
        btPushFixs[8] = -68;
        btPushFixs[9] = -86;
        int i = 10;

        for (Integer num : pushFix) {
            btPushFixs[i++] = num.byteValue();
        }
        dispatcher.lastStatus = 27;
        int length = PacketEncoder.buildPushPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, sortcolumn,
                state ? btPushFixs.length : 0, state ? btPushFixs : null,
                state ? btPushFixs.length : 0, state ? btPushFixs : null,
                packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, length);
    }

    /**
     * Send a simple status-code request.
     *
     * @param dispatcher  packet client
     * @param statusValue status value
     * @param pageId      page id
     */
    public static void sendIntQuery(MarketDataDispatcher dispatcher, int statusValue, int pageId) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "[145,26]");
        dispatcher.setMainType(145);
        dispatcher.setChildType(26);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // Send the request
        int packetLength = PacketEncoder.buildSimplePacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, statusValue, pageId, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Send a code+market request.
     *
     * @param client      packet client
     * @param market      market
     * @param code        stock code
     * @param pageId      page id
     */
    public static void sendZqdmQuery(MarketDataDispatcher client, int market, String code, int pageId) {
        if (!isSessionReady(client)) {
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        client.setMainType(145);
        client.setChildType(10);
        DebugLog.logInfoWithTag(TAG, "[145,10]--->zqdm:" + code + " market:" + market + " pageId:" + pageId);
        // Get a packet buffer and prepare it for sending
        byte[] packetBuffer = new byte[9000];
        // Data to push
        byte[] btPushFixs = new byte[]{
                1, 2, 3, 4, 5,
                7, 62, 75, 83, 84,
                9, 10, 30, 14, 15, 8, 27,29,18,17,23,16,20,19,
                -66, -67, 11, 74,76, 70, 71, -93, 64, 63,
                78,79, 60, 61, 72, 73, -73, -79, -96,6,
                -85, -84, -83, -82, -81, -80, -78, -77, -76, -75,-74,
                85, 83, 84,80,32,40,41,87,
                25,24,97,98,42,43,44,22,65
        };
        // Send the request
        int packetLength = PacketEncoder.buildStringPacket(client.sessionId, client.recvState++, pageId, market, code,
                btPushFixs.length, btPushFixs, btPushFixs.length, btPushFixs, packetBuffer, 0);
        client.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * The encoder sends this message itself, so no buffer or sendData call is needed here.
     */
    public static void sendQuoteRequest(PacketClient c, SelfGroupLoginInfo request) {
        if (!isSessionReady(c)) {
            return;
        }
        if (request == null) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "[145,153]--->" + request.toString());
        c.setMainType(145);
        c.setChildType(153);
        PacketEncoder.sendMessage(c, c.sessionId, c.recvState++, c.lastStatus, request);
    }


    /**
     * Send a full-market status query request.
     *
     * @param dispatcher  dispatcher that performs network operations
     * @param fsRequest   filter conditions
     */
    public static void sendBaseQuery(PacketClient dispatcher, QueryCondition fsRequest) {
        if (!isSessionReady(dispatcher)) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "[145,04]");
        dispatcher.setMainType(145);
        dispatcher.setChildType(4);
        byte[] packetBuffer = new byte[9000];

        dispatcher.lastStatus = 4;
        int packetLength = PacketEncoder.buildStatusPacket(dispatcher.sessionId, dispatcher.recvState++,
                dispatcher.lastStatus, fsRequest, packetBuffer, 0);
        dispatcher.sendData(packetBuffer, 0, packetLength);
    }

    /**
     * Detail (batch quote) query.
     *
     * @param dispatcher   dispatcher that performs network operations
     * @param fieldRequest code + market + required fields
     */
    public static void sendDetailQuery(MarketDataDispatcher dispatcher, QuoteFieldRequest fieldRequest) {
        if (!isSessionReady(dispatcher)) {
            return;
        }

        dispatcher.setMainType(145);
        dispatcher.setChildType(117);
        byte[] packBuffer = new byte[9000];

        dispatcher.lastStatus = 117;
        // This is a pre-increment, so the packet carries the new recvState: 4 becomes 5 in both
        // places.
        dispatcher.recvState++;
        DebugLog.logInfoWithTag(TAG, "[145,124]--->" + fieldRequest.toString());
        int packLength = PacketEncoder.buildMarketPacket(dispatcher.sessionId, dispatcher.recvState,
               dispatcher.lastStatus, fieldRequest, packBuffer, 0);
        dispatcher.sendData(packBuffer, 0, packLength);
    }

    /**
     * Checks whether a client is available.
     *
     * <p>If the client is null, the login manager is asked to reconnect.
     *
     * @return true when the client is not null.
     */
    private static boolean isSessionReady(PacketClient client) {
        // A null client asks the login manager to reconnect and sends nothing. Every public method
        // checks this first, so no request goes out on a null dispatcher.
        if (client != null) {
            return true;
        } else {
            LoginManager.getInstance().notifyReconnect();
            return false;
        }
    }
}
