/*
 * Shows a list of quotes for several boards read from the app's ini configuration, with one board
 * per title tab and live data requested through a StockInfoPresenter. loadData schedules a
 * background read of the board list, column ids and push fields, and applyPageData then wires the
 * views, builds pushRequest for the selected board and makes the first request. Tab switches,
 * header sorting and scroll refresh all edit the shared pushRequest and send it again. Accepted
 * replies in onDetailLoaded are merged into rows and turned into cell groups on a worker thread
 * before being appended to the scroll view. The reconnect and visibility paths do nothing until
 * the first configuration load has created pushManager.
 */
package com.obnonia.wealth.hq.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.widget.HVScrollView;
import com.obnonia.wealth.hq.bean.BlockGroup;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.HqPacket;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.callback.QuoteCallback;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.QuoteFormatter;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.widget.HScrollTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSFragment extends BaseLazyFragment implements QuoteCallback {
    private static final String TAG = HSFragment.class.getSimpleName();

    @BindView(R.id.titleBar)
    HScrollTitleBar mTitleBar;
    @BindView(R.id.hvScrollView)
   HVScrollView mHvScrollView;

    /**
     * Created in applyPageData; until then onVisible and the reconnect handler skip their
     * requests.
     */
    private StockInfoPresenter pushManager = null;

    /**
     * Set in buildPageData and read again by readPushFields each time a request is sent.
     */
    private IniFile hqIniFile;
    /**
     * Market and type bytes of each board, indexed by tab position in the same order as the tab
     * names; selectedIndex picks the entry that goes into pushRequest.
     */
    private List<Byte> boardMarkets=new ArrayList<>();
    private List<Byte> boardMarketTypes=new ArrayList<>();
    private int selectedIndex = 0;
    /**
     * Column field ids in config order d1 to dn; buildStockRows makes one cell per id for each
     * security.
     */
    private List<Integer> fieldIds = new ArrayList<>();
    /**
     * Latest reply accepted by onDetailLoaded, read by the worker that builds the row cells.
     */
    private BatchResult stockData;
    /**
     * The securities of every row in list order. Each reply's items go in from its start
     * position, set or added as appendData places their rows, so a tapped row finds its stock.
     */
    private List<Security> rows = new ArrayList<>();
    /**
     * Set by loadData and onVisible and cleared by onInvisible.
     */
    private boolean isActive = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        // EventBus stays registered while the page is hidden, because onInvisible does not
        // unregister it, so this check keeps a reconnect from requesting data for a hidden page.
        if(isActive &&pushManager!=null){
            pushManager.requestStock(pushRequest, 5);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_hushen;
    }

    @Override
    public void loadData() {
        DebugLog.logInfoWithTag(TAG, "onFirstUserVisible");
        // Guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isActive=true;
        // The Handler posts to the Looper of the calling thread; after 500 ms it starts the
        // background config load, whose result reaches applyPageData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadConfigInBackground();
            }
        },500);

    }

    @Override
    public void onVisible() {
        isActive=true;
        // Before the first config load there is no presenter and no pushRequest, so nothing is
        // sent.
        if (pushManager == null) {
            return;
        }
        pushManager.register();
        // Re-sends pushRequest as it was last set, so the board, start position and sort survive
        // hiding and showing.
        pushManager.requestStock(pushRequest, 5);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        isActive=false;
        if (pushManager != null) {
            pushManager.unregister();
        }
    }

    /**
     * Carries the config read on the worker thread to applyPageData on the UI thread: tab names,
     * sortable header entries and push field bytes.
     */
    private class PageData {
        public List<String> stockNames = new ArrayList<>();
        public List<StockEntry> headers = new ArrayList<>();
        public byte[] pushFields;

        public void clear() {
            stockNames.clear();
            headers.clear();
        }
    }

    /**
     * Runs on the UI thread with the result of buildPageData, and needs at least one configured
     * board, since boardMarkets.get(selectedIndex) throws IndexOutOfBoundsException on an empty
     * list.
     */
    private void applyPageData(PageData data) {
        if (data == null) {
            return;
        }
        mTitleBar.setTabs(data.stockNames);
        mTitleBar.setOnItemClickListener(titleItemListener);
        mHvScrollView.setOnHeaderClickedListener(headerClickListener);
        mHvScrollView.setOnItemClickedListener(itemClickListener);
        mHvScrollView.setOnRefreshListener(refreshListener);
        mHvScrollView.setScrollFiledNum(3);
        mHvScrollView.setHeadGroupData(data.headers);
        mHvScrollView.setIsSupportSort(true);
        mHvScrollView.setIsShowFixTextView(true);

        // The first request asks for 30 rows of the selected board; startPos and sortType keep the
        // defaults of a new HqPacket.
        pushRequest = new HqPacket();
        pushRequest.market = boardMarkets.get(selectedIndex);
        pushRequest.stockType = boardMarketTypes.get(selectedIndex);
        pushRequest.num = 30;
        pushRequest.payload = data.pushFields;
        // This fragment is passed in as the QuoteCallback that onDetailLoaded implements.
        pushManager = new StockInfoPresenter(this);
        pushManager.register();
        pushManager.requestStock(pushRequest, 5);
    }

    public void loadConfigInBackground() {
        // doInThread builds PageData off the UI thread and doInUI hands it to applyPageData; the
        // inner load and show methods only forward these calls.
        new RxJavaUtils<PageData>().handleDataByThread(new RxScheduler<PageData>() {
            @Override
            public PageData doInThread() {
                return loadPageData();
            }

            @Override
            public void doInUI(PageData pageData) {
                showPageData(pageData);
            }

            public PageData loadPageData() {
                return buildPageData();
            }

            public void showPageData(PageData data) {
                applyPageData(data);
            }
        });
    }

    /**
     * Reads the ini file and fills both the returned PageData and the fragment's board lists and
     * fieldIds, which the UI side reads later.
     */
    private PageData buildPageData() {
        PageData data = new PageData();
        data.clear();

        hqIniFile = QlMobileApp.getInstance().getHqIniFile();
        //1,加载板块配置
        int blockNum = hqIniFile.getInt("hushen", "num", 0);
        // Each board is an entry c1 to cN in section hushen, a comma list whose fields 1, 2 and 3
        // are name, market and type; with num 0 no tabs are made. Market and type are cast to byte
        // and keep only the low 8 bits, so 300 becomes 44.
        for (int i = 0; i < blockNum; i++) {
            String blockKey = "c" + (i + 1);
            String blockValue = hqIniFile.getValue("hushen", blockKey, "");
            String blockName = StringUtil.getField(blockValue, 1, ',');
            int market = StringUtil.getIntField(blockValue, 2, ',');
            int stockType = StringUtil.getIntField(blockValue, 3, ',');
            DebugLog.logInfoWithTag(TAG, "name:" + blockName + "  market:" + market + "  marketType:" + stockType);
            data.stockNames.add(blockName);
            boardMarkets.add((byte) market);
            boardMarketTypes.add((byte) stockType);
        }

        //2，头布局
        int count = hqIniFile.getInt("hqfiled", "dn", 0);//字段个数
        int headNum = hqIniFile.getInt("hqfiled", "head", 0);
        // Cleared so that a rebuild starts the column ids from d1 again.
        fieldIds.clear();
        // The first head entries add only an id with no header entry, and the rest up to dn add
        // both. With head 2 and dn 6, fieldIds gets the six ids of d1 to d6 and headers gets four
        // entries, d3 to d6.
        for (int l = 0; l < headNum; l++) {
            String headKey = "d" + (l + 1);
            String filedField = hqIniFile.getValue("hqfiled", headKey, "");
            int seq = StringUtil.getIntField(filedField, 2, ',');//字段id
            fieldIds.add(seq);
        }

        // Starts at headNum so that no id is read twice; if dn is not above head, no headers are
        // made.
        for (int i = headNum; i < count; i++) {
            StockEntry sortEntry = new StockEntry();
            String filedKey = "d" + (i + 1);
            String filedField = hqIniFile.getValue("hqfiled", filedKey, "");
            String filedString = StringUtil.getField(filedField, 1, ',');
            sortEntry.name = filedString;
            int seq = StringUtil.getIntField(filedField, 2, ',');//字段id
            sortEntry.seq = seq;
            fieldIds.add(sortEntry.seq);
            DebugLog.logInfoWithTag(TAG, "name:" + sortEntry.name + "  filed:" + seq);
            data.headers.add(sortEntry);
        }

        //3，推送字段
        data.pushFields = readPushFields();
        return data;
    }

    /**
     * The push fields of "hqfiled". A missing field_push gives no fields; every comma-separated item
     * must be a decimal in -128..127, or Byte.parseByte throws NumberFormatException.
     */
    private byte[] readPushFields() {
        String pushReqIniFiled = hqIniFile.getValue("hqfiled", "field_push", "");
        // Splitting an empty string gives one empty item, which parseByte rejects, so an empty
        // value is mapped to no fields instead.
        String[] pushFiled = pushReqIniFiled.isEmpty() ? new String[0] : pushReqIniFiled.split(",");
        byte[] field = new byte[pushFiled.length];
        int i = 0;
        for (String pushfield : pushFiled) {
            field[i] = Byte.parseByte(pushfield);
            i++;
        }
        return field;
    }

    /**
     * The one request that every path edits and resends; the listeners create it if it is still
     * null.
     */
    private HqPacket pushRequest;

    private HScrollTitleBar.OnItemClickListener titleItemListener = new HScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Switching board drops the old rows so that the new board's reply fills them from
            // position 0.
            mHvScrollView.reset();
            rows.clear();
            selectedIndex = position;
            if (pushRequest == null) {
                pushRequest = new HqPacket();
            }
            pushRequest.market = boardMarkets.get(selectedIndex);
            pushRequest.stockType = boardMarketTypes.get(selectedIndex);
            pushRequest.num = 30;
            pushRequest.startPos = 0;
            // Takes the default sort from a fresh HqPacket, so a header sort from the previous
            // board is not carried over.
            pushRequest.sortType = new HqPacket().sortType;
            // Push fields are re-read from the config for every request.
            pushRequest.payload=readPushFields();
           pushManager.requestStock(pushRequest, 5);
        }
    };

    private HVScrollView.RefreshListener refreshListener = new HVScrollView.RefreshListener() {
        @Override
        public void onRefresh(int startPos, int requestNum, int sortField, int sortType) {
            if (pushRequest == null) {
                pushRequest = new HqPacket();
            }
            pushRequest.market = boardMarkets.get(selectedIndex);
            pushRequest.stockType = boardMarketTypes.get(selectedIndex);
            // The view's int values are narrowed, num and startPos to short and the sort type to
            // byte, so a startPos of 40000 would wrap to -25536.
            pushRequest.num = (short)requestNum;
            pushRequest.startPos = (short)startPos;
            pushRequest.sortType = (byte)SortTypeMapper.resolveSortType(sortField,sortType);

            pushRequest.payload=readPushFields();
            pushManager.requestStock(pushRequest, 5);
        }
    };

    private HVScrollView.HeaderClickListener headerClickListener = new HVScrollView.HeaderClickListener() {
        @Override
        public void onHeaderClick(int filed, int sortType, TextView clickTV) {
            if (pushRequest == null) {
                pushRequest = new HqPacket();
            }
            pushRequest.market = boardMarkets.get(selectedIndex);
            pushRequest.stockType = boardMarketTypes.get(selectedIndex);
            pushRequest.num = 30;
            // A new sort starts again from the first 30 rows, and rows is cleared so that the
            // reply refills it from position 0.
            pushRequest.startPos = 0;
            pushRequest.sortType=(byte) SortTypeMapper.resolveSortType(filed,sortType);
            rows.clear();

            pushRequest.payload=readPushFields();
           pushManager.requestStock(pushRequest, 5);
        }
    };
    private HVScrollView.ItemClickListener itemClickListener = new HVScrollView.ItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Empty until the first accepted onDetailLoaded result.
            if (position >= rows.size()) {
                return;
            }
            // The whole rows list goes to the navigator together with the tapped index.
            StockNavigator.openExploreList(context, rows, position);
        }
    };

    /**
     * 初始化数据
     */
    @Override
    public void onDetailLoaded(BatchResult result) {
        // Replies with any other totalCount change nothing.
        if (result.totalCount == 5) {
            this.stockData = result;
            // Each item goes to index page + i, overwriting a row already there and otherwise
            // being appended. With 30 rows held, a reply at page 30 with 30 items adds rows 30 to
            // 59, and a reply at page 0 overwrites rows 0 to 29; if page lies past the end, items
            // are appended at rows.size() instead.
            for (int i = 0; i < result.items.size(); i++) {
                if (rows.size() > result.page + i) {
                    rows.set(result.page + i, result.items.get(i));
                } else {
                    rows.add(result.items.get(i));
                }
            }
            // Cell groups are built on a worker thread from the stockData field and handed to the
            // scroll view on the UI thread.
            new RxJavaUtils<List<BlockGroup>>().handleDataByThread(new RxScheduler<List<BlockGroup>>() {
                @Override
                public List<BlockGroup> doInThread() {
                    return loadRows();
                }

                public List<BlockGroup> loadRows() {
                    List<BlockGroup> mPeroidRows = buildStockRows(stockData);
                    return mPeroidRows;
                }

                @Override
                public void doInUI(List<BlockGroup> blockGroups) {
                    showRows(blockGroups);
                }

                public void showRows(List<BlockGroup> mPeroidRows) {
                    mHvScrollView.appendData(mPeroidRows);
                }
            });
        }
    }


    /**
     * Makes one BlockGroup per security, holding one formatted cell per fieldIds entry in that
     * order, so 30 securities and 6 ids give 30 groups of 6 cells. Any totalCount other than 5
     * gives an empty list.
     */
    private List<BlockGroup> buildStockRows(BatchResult batchResult) {
        List<BlockGroup> mPeroidRows = new ArrayList<>();
        DebugLog.logInfoWithTag(TAG, "StockNum:" + batchResult.items.size());
        DebugLog.logInfoWithTag(TAG, "filedNum:" + fieldIds.size());
        if (batchResult.totalCount == 5) {
            for (Security stock : batchResult.items) {
                BlockGroup reqResultPkt = new BlockGroup();
                for (int f = 0; f < fieldIds.size(); f++) {
                    reqResultPkt.stocks.add(QuoteFormatter.buildItemView(getContext(), stock, fieldIds.get(f)));
                }
                mPeroidRows.add(reqResultPkt);
            }
        }
        return mPeroidRows;
    }
}
