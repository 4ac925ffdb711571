/*
 * Shows a tabbed ranking screen whose tabs come from the app's ini section "沪深港通". Each cN entry
 * gives a tab title, board id and board name, and each board gets one HSGTFragment in a ViewPager.
 * A single HkRankPresenter serves the selected board: page changes and reconnects request through
 * getHKRankBean, and fragments ask for more rows through LoadMoreListener. Accepted results are
 * posted as sticky SelectionItem events tagged with the current boardId. The presenter is
 * registered in initViews and on every resume and unregistered on pause, and onDestroy clears the
 * sticky event.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.adapter.PageFragmentAdapter;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.callback.HkRankCallback;
import com.obnonia.wealth.hq.chart.HkRankPresenter;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.SelectionItem;
import com.obnonia.wealth.hq.fragment.HSGTFragment;
import com.obnonia.wealth.hq.widget.StockSubIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class QLHSGTListActivity extends BaseActivity implements HkRankCallback {

    private static final String TAG = QLHSGTListActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.indicator_view)
    StockSubIndicator indicatorView;
    @BindView(R.id.vp_view)
    ViewPager viewPager;


    /**
     * 块代码的请求
     */
    private HkRankPresenter presenter;

    /**
     * 当前选中的代码的boardId
     */
    private String boardId;
    /**
     * 添加在列表中的Hsgt栏目
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 栏目的数据自id的数据
     */
    private List<String> boardIds = new ArrayList<>();

    /**
     * Field bytes parsed from the section's field_push value and attached to every request.
     */
    private byte fieldPush[];

    /**
     * The current request: a fresh one replaces it on every page change, and the last load-more
     * request from a fragment replaces it too.
     */
    private BoardRequest hsgtRankRequest;

    /**
     * Set on each page change and cleared by the first accepted result, so only that first result
     * after a switch is marked selected.
     */
    private boolean boardChanged;
    /**
     * 记录是不是首次进入或者回到前台
     */
    private boolean firstResume = true;

    /**
     * 网络重连后重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (presenter != null) {
            // Resends for the current boardId; before a presenter exists it does nothing.
            presenter.requestHkRank();
        }
    }


    /**
     * 回到前台的时候要不要设置请求的
     */
    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 初始化
         */
        if (presenter == null) {
            presenter = new HkRankPresenter(this);
        }
        // Registers on every resume to match the unregister in onPause.
        presenter.register();
        /**
         * 如果不是首次进入应用就进行请求数据
         */
        if (!firstResume) {
            // Skipped on the first resume, because initViewPager already sent the first request
            // through onPageSelected(0).
            presenter.requestHkRank();
        }
        firstResume = false;
    }


    /**
     * 删除订阅
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_hsgt_list;
    }

    @Override
    protected void initViews() {
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        tvTitle.setText("沪深港通");
        /**
         * 初始化有关请求的数据
         */
        presenter = new HkRankPresenter(this);
        presenter.register();
        loadBoardsFromConfig("沪深港通");

        initViewPager();
    }

    /**
     * 加载配置文件的指定的栏目
     */
    private void loadBoardsFromConfig(String boardTitle) {
        // Clearing first keeps tabs from being duplicated if this runs more than once.
        fragments.clear();
        boardIds.clear();
        IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
        // A missing or zero num leaves no boards, but initViewPager selects page 0, so at least
        // one board is needed.
        int num  = iniFile.getInt(boardTitle, "num", 0);
        String names[] = new String[num];
        for (int i = 0; i <num ; i++) {
            int index = i + 1;
            String codeId = "c" + index;
            String boardIdValue = iniFile.getValue(boardTitle, codeId, "");
            // getField positions 1, 2 and 3 of the value give the tab title, board id and board
            // name.
            names[i] = StringUtil.getField(boardIdValue, 1, ',');
            String boardId  = StringUtil.getField(boardIdValue, 2, ',');
            String boardName  = StringUtil.getField(boardIdValue, 3, ',');
            // boardIds, fragments and the titles share one index, which onPageSelected relies on
            // to find the board for a page.
            boardIds.add(boardId);
           HSGTFragment fragment = HSGTFragment.newInstance(boardId,boardName);
            fragment.setLoadMoreListener(fragmentRankListener);
            fragments.add(fragment);
        }
        indicatorView.setTitles(names);

        // A missing field_push gives no fields; every comma-separated value must fit a byte
        // (-128..127), or parseByte throws. For example "1,5,9" gives {1, 5, 9}.
        String fildPush = iniFile.getValue(boardTitle, "field_push", "");
        String[] fildPushArray = fildPush.isEmpty() ? new String[0] : fildPush.split(",");
        int i = 0 ;
        fieldPush = new byte[fildPushArray.length];
        for (String field :fildPushArray) {
            fieldPush[i] = Byte.parseByte(field);
            i++;
        }
    }

    private void initViewPager() {
        PageFragmentAdapter fragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentAdapter);
        // Keeps every page alive; for example, 3 boards give a limit of 2.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Called directly because ViewPager does not report the page that is shown first; this
        // sets boardId and sends the first request.
        pageChangeListener.onPageSelected(0);

        indicatorView.setOnItemClickListener(indicatorClickListener);

    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.iv_search)
    public void searchCode() {
        startActivity(new Intent(context, QLSearchCodeActivity.class));
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicatorView.setScrollOffset(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // boardId is set before the request, so getHKRankBean builds it for the new board, and
            // the fresh BoardRequest drops the old board's paging.
            boardId = boardIds.get(position);
            DebugLog.logInfoWithTag(TAG, "onPageSelected--->mCurBoardId:" + boardId);

            indicatorView.setSelected(position);
            hsgtRankRequest = new BoardRequest();
            //分页变化，重新请求数据
            presenter.requestHkRank();
            boardChanged = true;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private StockSubIndicator.OnIndicatorClickListener indicatorClickListener = new StockSubIndicator.OnIndicatorClickListener() {
        @Override
        public void onItemClick(int position) {
            viewPager.setCurrentItem(position);
        }
    };
    /**
     *  滚动列表加载下一页数据
     */
    private HSGTFragment.LoadMoreListener fragmentRankListener = new HSGTFragment.LoadMoreListener() {
        @Override
        public void onLoadMore(BoardRequest request) {
            // Fills in board, fields and column count, sends the fragment's request directly, then
            // keeps it as the current request so getHKRankBean later builds on it.
            request.fields = fieldPush;
            request.boardId = boardId;
            request.columnCount = 1;
            presenter.requestHkRankBean(request);

            hsgtRankRequest = request;
        }

    };

    @Override
    public BoardRequest getHKRankBean() {
        if (hsgtRankRequest == null) {
            hsgtRankRequest = new BoardRequest();
        }
        // Overwrites board, column count, fields and row count on every call, so any num the
        // request carried is reset to 30.
        hsgtRankRequest.boardId = boardId;
        hsgtRankRequest.columnCount = 1;
        hsgtRankRequest.fields = fieldPush;
        hsgtRankRequest.num = 30;
        return hsgtRankRequest;
    }

    @Override
    public void onHkRankUpdated(BatchResult stockBatchResult) {
        //只处理类型为1且有数据的回调
        if (stockBatchResult == null || stockBatchResult.totalCount != 1 || stockBatchResult.items.size() == 0) {
            return;
        }
        SelectionItem item = new SelectionItem();
        item.code = boardId;
        item.info = stockBatchResult;
        // Only the first result after a board change is flagged as selected.
        item.selected = boardChanged;
        if (boardChanged) {
            boardChanged = false;
        }
        // Sticky posting lets a subscriber that registers later still receive the latest result.
        EventBus.getDefault().postSticky(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the last sticky result so no later subscriber receives it after this screen is
        // gone.
        EventBus.getDefault().removeStickyEvent(SelectionItem.class);
    }
}
