/*
 * Hosts the watchlist screen: it reads the watchlist groups from self.cfg, shows either a list
 * child or a grid child fragment in fl_content, and requests the selected group's quotes page
 * through a SelfStockHandler that calls back into onQuoteLoaded. Each result is turned into a
 * PositionItem tagged with the group code and posted on the EventBus, and the first 20 securities
 * are cached in preferences so that a later LoadSelfFailedEvent can replay them. Paging position
 * and sort type are kept separately for the list and grid styles and are updated by SortParams
 * events or group changes. The bus subscription and the requester only run while the fragment is
 * visible: refresh() starts them on resume or unhide, and stops them when hidden or paused.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.adapter.CommonRecyclerAdapter;
import com.base.adapter.RecyclerHolder;
import com.google.gson.Gson;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.common.widget.popup.ActionPopupWindow;
import com.obnonia.wealth.hq.activity.QLEditSelfActivity2;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.QuoteFieldRequest;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockCode;
import com.obnonia.wealth.hq.bean.StockInfo;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.chart.SelfStockHandler;
import com.obnonia.wealth.hq.event.LoadSelfFailedEvent;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.event.PositionItem;
import com.obnonia.wealth.hq.event.SortParams;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.obnonia.wealth.hq.helper.SelfStockList;
import com.obnonia.wealth.hq.widget.IndexHeadView;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class SelfCodeMainFragment extends BaseFragment implements DataCallback {
    private static final String TAG = SelfCodeMainFragment.class.getSimpleName();
    @BindView(R.id.fl_title)
    FrameLayout flTitle;
    @BindView(R.id.indexHeadView)
    IndexHeadView mIndexHeadView;
    @BindView(R.id.addSelf)
    FrameLayout mAddSelf;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_self_list)
    TextView tvSelfList;
    @BindView(R.id.tv_self_grid)
    TextView tvSelfGrid;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_add_self)
    TextView tvAddSelf;
    /**
     * Adapter position of the highlighted group in the popup; set by GroupClickListener and
     * compared with each holder's position when a row is bound.
     */
    private int selectedGroupIndex;
    /**
     * Chooses which child fragment is shown, which field table is requested and which start
     * position and sort type are used.
     */
    private boolean isListStyle = true;
    private ActionPopupWindow groupPopupWindow = null;
    private List<StockInfo> groupList = new ArrayList<>();
    private CommonRecyclerAdapter<StockInfo> groupAdapter;
    private StockInfo selectedGroup;
    /**
     * Per-style paging offsets and sort types, so switching style resumes where that style left
     * off; only requestStockList reads them.
     */
    private short listStartPos;
    private short gridStartPos;
    private byte listSortType;
    private byte gridSortType;
    private SelfStockHandler dataRequester = null;
    private SelfCodeListFragment listFragment = null;
    private SelfCodeGridFragment gridFragment = null;
    /**
     * Tracked alongside EventBus.isRegistered so register and unregister each run once even when
     * refresh() is called repeatedly.
     */
    private boolean isEventBusRegistered = false;
    /**
     * Lets updateIndexHead call refresh() on the head view the first time and start() on later
     * calls.
     */
    private boolean isFirstLoad = true;
    /**
     * One-shot flag: set by a pending SortParams event or by a group change, then copied into the
     * next unloaded result's PositionItem.selected and cleared.
     */
    private boolean needScrollReset = false;

    /**
     * Runs on the main thread after a reconnect; does the same controller reset as refresh() but
     * leaves the bus, requester and views alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//网络重连
    public void onEvent(NetReconnectEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (!isHidden()) {
            // Logged-in users get resetLocal(); guests get buildUploadState() instead.
            if (QlMobileApp.getInstance().isHqUserLogin) {
                SelfStockController.getInstance().resetLocal();
            } else {
                SelfStockController.getInstance().buildUploadState();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_selfcode_main;
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Child fragments are read back from the bundle under the keys onSaveInstanceState writes.
        // This lets switchFragment reuse them instead of creating second copies.
        super.restoreState(savedInstanceState);
        if (savedInstanceState != null) {
            DebugLog.logInfoWithTag(TAG, "不重新创建子fragment");
            listFragment = (SelfCodeListFragment) getFragmentManager().getFragment(savedInstanceState, "selflistfragment");
            gridFragment = (SelfCodeGridFragment) getFragmentManager().getFragment(savedInstanceState, "selfgridfragment");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // A child is saved only when it isAdded(). Otherwise the restored field stays null
        // and a new instance is created.
        if (listFragment != null && listFragment.isAdded()) {
            this.getFragmentManager().putFragment(bundle, "selflistfragment", listFragment);
        }
        if (gridFragment != null && gridFragment.isAdded())
            this.getFragmentManager().putFragment(bundle, "selfgridfragment", gridFragment);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void initViews() {
        // Both offsets start at 0 here unless the instance is reused, so this log shows the
        // initial value for the current style.
        DebugLog.logInfoWithTag(TAG, "initData--->lastStartPos:" + (isListStyle ? listStartPos : gridStartPos));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "isshowback" argument leaves the back icon as it is in the layout; false
            // hides it.
            boolean isShow = bundle.getBoolean("isshowback");
            ivBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        // Groups must load first: they set selectedGroup and the title, and the index head reads
        // the group's market.
        loadGroups();
        switchFragment();
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        getActivity().finish();
    }

    @OnClick(R.id.bt_edit_selfcode)
    public void editSelfCode() {
        if (DeviceUtils.isNetworkAvailable(context)) {
            Intent intent = new Intent(getActivity(), QLEditSelfActivity2.class);
            // selectedGroup is null when self.cfg lists no groups, and the extra is then null too.
            intent.putExtra("self_code_group_item", selectedGroup);
            startActivity(intent);
        } else {
            showToast(getString(R.string.txt_no_network));
        }
    }

    @OnClick(R.id.iv_search)
    public void searchStock() {
        if (!DeviceUtils.isNetworkAvailable(context)) {
            showToast(getString(R.string.no_network_tip));
            return;
        }
        NavigationUtils.openSearchCode(context);
    }

    @OnClick(R.id.btn_login)
    public void ClickLoginHq() {
        NavigationUtils.openHqLogin(context);
    }

    @OnClick(R.id.tv_add_self)
    public void ClickAddSelf() {
        if (DeviceUtils.isNetworkAvailable(context)) {
            startActivity(new Intent(getActivity(), QLSearchCodeActivity.class));
        } else {
            Toast.makeText(context, getString(R.string.txt_no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh() checks isHidden() itself, so a hidden fragment that resumes still unregisters
        // instead of registering.
        refresh();
        DebugLog.logInfoWithTag(TAG, "onResume--->lastStartPos:" +
                (isListStyle ? listStartPos : gridStartPos));
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logInfoWithTag(TAG, "onPause--->lastStartPos:" +
                (isListStyle ? listStartPos : gridStartPos));
        // Paired with refresh(): the bus subscription and data requester stop whenever the
        // fragment leaves the foreground.
        unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.refresh();
    }

    /**
     * This runs on resume and on every hidden-state change. While isHidden(), the bus and the data
     * requester are stopped instead of started.
     */
    private void refresh() {
        // When visible, it subscribes, resets or rebuilds the controller state depending on login,
        // then re-skins the add icon, the login button and the style buttons.
        if (!isHidden()) {
            registerEventBus();
            if (QlMobileApp.getInstance().isHqUserLogin) {
                SelfStockController.getInstance().resetLocal();
            } else {
                SelfStockController.getInstance().buildUploadState();
            }
            // isWhiteSkin() true picks the plain "add" icon, otherwise the "add_black" variant.
            boolean isDarkMode = SkinManager.getInstance().isWhiteSkin();
            TextViewDrawables.setDrawables(context, tvAddSelf, 0,
                    isDarkMode ? R.mipmap.add : R.mipmap.add_black,
                    0, 0);
            // The login button is hidden when already logged in, or when qsdm equals 10024; it is
            // shown in every other case.
            btnLogin.setVisibility(QlMobileApp.getInstance().isHqUserLogin ?
                    View.GONE : (QlMobileApp.getInstance().qsdm == 10024 ? View.GONE : View.VISIBLE));
            updateStyleButtons();
        } else {
            unregisterEventBus();
        }
    }


    private void registerEventBus() {
        // Both checks must agree before registering, which avoids the exception EventBus throws on
        // a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this) && !isEventBusRegistered) {
            EventBus.getDefault().register(this);
            isEventBusRegistered = true;
        }
        // The requester is created once, with this fragment as its DataCallback, but register() is
        // called on every visible refresh.
        if (dataRequester == null)
            dataRequester = new SelfStockHandler(this);
        dataRequester.register();
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this) && isEventBusRegistered) {
            EventBus.getDefault().unregister(this);
            isEventBusRegistered = false;
        }
        if (dataRequester != null)
            dataRequester.unregister();
    }

    /**
     * Rebuilds groupList from the "grouplist" section of self.cfg: "num" gives the count and keys
     * c1..cN hold comma-separated entries, field 1 being the name and field 2 the market code.
     * Each group's code is its 1-based index, so num=3 yields codes 1, 2 and 3. With num=0 the
     * list stays empty, selectedGroup stays null and later quote requests do nothing.
     */
    private void loadGroups() {
        groupList.clear();
        IniFile hqIniFile = QlMobileApp.getInstance().getMIniFile("self.cfg");
        int num = hqIniFile.getInt("grouplist", "num", 0);
        for (int i = 0; i < num; i++) {
            String info = hqIniFile.getValue("grouplist", "c" + (i + 1), "");
            StockInfo si = new StockInfo();
            si.stockName = StringUtil.getField(info, 1, ',');
            si.marketCode = StringUtil.getIntField(info, 2, ',');
            si.code = i + 1;
            groupList.add(si);
        }
        // The first group becomes the default selection; selectedGroupIndex keeps its default of
        // 0, which matches it.
        if (groupList.size() > 0) {
            tvTitle.setText(groupList.get(0).stockName);
            this.selectedGroup = groupList.get(0);
        }
        updateIndexHead();
    }

    @OnClick(R.id.fl_title)
    public void changeSelfclassify() {
        // The popup and its adapter are built once, lazily; later taps only rebind rows so the
        // highlight follows selectedGroupIndex.
        if (groupPopupWindow == null) {
            groupPopupWindow = new ActionPopupWindow.ActionPopupWindowBuilder(context)
                    .setView(R.layout.ql_view_popupwindow_recycleview)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackgroundAlpha(1f).setViewListener(new ActionPopupWindow.OnItemClickListener() {
                        @Override
                        public void bindContentView(View contentView, int pos) {
                            RecyclerView rvList = (RecyclerView) contentView.findViewById(R.id.recyclerView);
                            // Groups are laid out four per row; the adapter is built inside
                            // bindContentView, so it exists only after the popup has created its
                            // content.
                            rvList.setLayoutManager(new GridLayoutManager(context, 4));
                            groupAdapter = new CommonRecyclerAdapter<StockInfo>(context, R.layout.ql_item_popupwindow_textview) {
                                @Override
                                protected void convert(RecyclerHolder holder, StockInfo name) {
                                    holder.setText(R.id.tv_label, name.stockName);
                                    // The selected group is colored qlColorBasic and all others
                                    // qlColorTextmain.
                                    holder.setTextColor(R.id.tv_label,
                                            SkinManager.getInstance().getColor(holder.getPosition() == selectedGroupIndex ?
                                                    R.color.qlColorBasic : R.color.qlColorTextmain));
                                    // A fresh listener carrying this row's group and position is
                                    // attached on every bind.
                                    holder.getView(R.id.tv_label)
                                            .setOnClickListener(new GroupClickListener(name, holder.getPosition()));
                                }
                            };
                            rvList.setAdapter(groupAdapter);
                            groupAdapter.setData(groupList);
                        }
                    })
                    .setOutsideTouchable(true).create();
        } else {
            if (groupAdapter != null)
                groupAdapter.notifyDataSetChanged();
        }
        groupPopupWindow.showAsDropDown(flTitle);
    }

    /**
     * Picks the index head title, then starts it. A nonzero "flag" in the hq ini section forces
     * the title: 1 is the 沪深 head, 2 the 港股 head, 3 the 美股 head. Any other value, 0 included,
     * falls back to the group's market, where 2 gives the 港股 head, 3 the 美股 head and anything else
     * the 沪深 head. For example, with flag 0 and a group whose market is 3, the 美股 head is shown.
     */
    private void updateIndexHead() {
        if (mIndexHeadView == null)
            return;
        if (selectedGroup != null) {
            int market = SelfStockController.getInstance().getGroupMarket(selectedGroup.code);
            int indexTyp = QlMobileApp.getInstance().getHqIniFile().
                    getInt("自选指数头部类型", "flag", 0);
            String title = "沪深指数头部";
            if (indexTyp == 1) {
                title = "沪深指数头部";
            } else if (indexTyp == 2) {
                title = "自选港股指数头部";
            } else if (indexTyp == 3) {
                title = "美股指数头部";
            } else {
                if (market == 2) {
                    title = "自选港股指数头部";
                } else if (market == 3) {
                    title = "美股指数头部";
                } else {
                    title = "沪深指数头部";
                }
            }
            mIndexHeadView.setData(title);
            if (isFirstLoad) {
                mIndexHeadView.refresh();
                isFirstLoad = false;
            } else {
                mIndexHeadView.start();
            }
        }
    }

    /**
     * Tapping the style that is already active does nothing, so no extra request is sent.
     */
    @OnClick(R.id.tv_self_list)
    public void changeListStyle() {
        if (this.isListStyle) {
            return;
        }
        this.isListStyle = true;
        refreshStyle();
    }

    @OnClick(R.id.tv_self_grid)
    public void changeGridStyle() {
        if (!this.isListStyle) {
            return;
        }
        this.isListStyle = false;
        refreshStyle();
    }

    /**
     * Order matters: buttons are redrawn, the matching child is shown, then a page is requested
     * with that style's own offset and sort.
     */
    private void refreshStyle() {
        updateStyleButtons();
        switchFragment();
        requestStockList();
    }

    /**
     * The active style gets the red icon and qlColorBasic text, the other gets gray and
     * qlColorSecondText; each icon has a _black variant used when isWhiteSkin() is false.
     */
    private void updateStyleButtons() {
        boolean isDarkMode = SkinManager.getInstance().isWhiteSkin();
        if (isDarkMode) {
            TextViewDrawables.setDrawables(context, tvSelfList,
                    this.isListStyle ? R.mipmap.ic_self_list_red
                            : R.mipmap.ic_self_list_gray,
                    0, 0, 0);
            TextViewDrawables.setDrawables(context, tvSelfGrid,
                    this.isListStyle ? R.mipmap.ic_self_grid_gray
                            : R.mipmap.ic_self_grid_red,
                    0, 0, 0);
        } else {
            TextViewDrawables.setDrawables(context, tvSelfList,
                    this.isListStyle ? R.mipmap.ic_self_list_red_black
                            : R.mipmap.ic_self_list_gray_black,
                    0, 0, 0);
            TextViewDrawables.setDrawables(context, tvSelfGrid,
                    this.isListStyle ? R.mipmap.ic_self_grid_gray_black
                            : R.mipmap.ic_self_grid_red_black,
                    0, 0, 0);
        }
        tvSelfList.setTextColor(SkinManager.getInstance().getColor(this.isListStyle ?
                R.color.qlColorBasic : R.color.qlColorSecondText));
        tvSelfGrid.setTextColor(SkinManager.getInstance().getColor(this.isListStyle ?
                R.color.qlColorSecondText : R.color.qlColorBasic));
    }

    /**
     * Both children are created lazily, unless restoreState brought them back. The inactive one is
     * hidden rather than removed, and the active one is shown if already added or added into
     * fl_content otherwise.
     */
    private void switchFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (gridFragment == null) {
            gridFragment = SelfCodeGridFragment.newInstance();
        }
        if (listFragment == null) {
            listFragment = SelfCodeListFragment.newInstance();
        }
        if (this.isListStyle) {
            if (gridFragment.isAdded()) {
                transaction.hide(gridFragment);
            }
            if (listFragment.isAdded()) {
                transaction.show(listFragment);
            } else {
                transaction.add(R.id.fl_content, listFragment);
            }
        } else {
            if (listFragment.isAdded()) {
                transaction.hide(listFragment);
            }
            if (gridFragment.isAdded()) {
                transaction.show(gridFragment);
            } else {
                transaction.add(R.id.fl_content, gridFragment);
            }
        }
        transaction.commit();
    }

    private void hideFragments() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Only children currently added are queued for removal in this transaction.
        if (null != listFragment && listFragment.isAdded()) {
            transaction.remove(listFragment);
        }
        if (null != gridFragment && gridFragment.isAdded()) {
            transaction.remove(gridFragment);
        }
    }

    /**
     * Ignored while hidden. A start position of -1 means "keep the offset but subtract deleted
     * rows". For example, offset 10 with 4 deletions gives 6, while 15 deletions would give -5,
     * which is clamped to 0. A sort type of -1 keeps the previous sort. Only the current style's
     * fields change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SortParams updateEvent) {
        if (isHidden() || updateEvent == null) return;
        DebugLog.logInfoWithTag(TAG, "ServerUpdateSelfEvent--->lastStartPos:" +
                (isListStyle ? listStartPos : gridStartPos) + " updateEvent:" + updateEvent.toString());
        // The group's market may have changed, so the head title is recomputed before the new page
        // is requested.
        updateIndexHead();
        needScrollReset = updateEvent.isPending();
        if (isListStyle) {
            if (updateEvent.getStartPos() != -1) {
                listStartPos = updateEvent.getStartPos();
            } else {
                listStartPos -= updateEvent.getDelCount();
                if (listStartPos < 0) {
                    listStartPos = 0;
                }
            }
            if (updateEvent.getSortType() != -1) {
                listSortType = updateEvent.getSortType();
            }
        } else {
            if (updateEvent.getStartPos() != -1) {
                gridStartPos = updateEvent.getStartPos();
            } else {
                gridStartPos -= updateEvent.getDelCount();
                if (gridStartPos < 0) {
                    gridStartPos = 0;
                }
            }
            if (updateEvent.getSortType() != -1) {
                gridSortType = updateEvent.getSortType();
            }
        }
        DebugLog.logInfoWithTag(TAG, "ServerUpdateSelfEvent--->opered lastStartPos:" +
                (isListStyle ? listStartPos : gridStartPos) + " updateEvent:" + updateEvent.toString());
        requestStockList();
    }

    /**
     * Does nothing without a selected group. It asks for 30 rows from the current style's offset
     * and sort, with secondNo 1 for list and 2 for grid, and takes stockType from the group's
     * marketCode narrowed to a byte. The list style asks for a longer field table than the grid
     * style.
     */
    private void requestStockList() {
        if (this.selectedGroup == null) return;
        QuoteFieldRequest request = new QuoteFieldRequest();
        request.mainNo = 5;
        request.secondNo = (byte) (isListStyle ? 1 : 2);
        request.market = 101;
        request.stockType = (byte) this.selectedGroup.marketCode;
        if (isListStyle) {
            request.filed = new byte[]{32, 1, 10, 5, 17, 23, 6, 15, 24, 26, 14, 18, 72, 73, 40, 62, 75, 16, 25, 9, 19, 2, 7, 13,
                    11, 111, 80, 3, 4, 20};
        } else {
            request.filed = new byte[]{32, 9, 10, 11, 19, 1, 5, 23, 24, 17, 20, 3, 4, 18};
        }
        request.num = 30;
        request.sortType = isListStyle ? listSortType : gridSortType;
        request.startPos = isListStyle ? listStartPos : gridStartPos;
        dataRequester.sendStockList(request);
    }

    @Override
    public void onQuoteLoaded(BatchResult data) {
        // Results with any sortField other than 5 are dropped, as are nulls.
        if (data == null || data.sortField != 5) return;
        PositionItem posItem = new PositionItem(data);
        // Only results not flagged as loaded update the empty state, consume needScrollReset and
        // refresh the offline cache.
        if (!data.loaded) {
            // The argument is true when the page has rows, which shows the content and style
            // buttons and hides the add prompt.
            updateEmptyState(data.items.size() > 0);
            posItem.selected = needScrollReset;
            if (needScrollReset) {
                needScrollReset = false;
            }
            saveLocalSelf(data);
        }
        // Without a selected group nothing is posted, because the PositionItem must carry the
        // group code as its position.
        if (this.selectedGroup == null) return;
        posItem.position = this.selectedGroup.code;
        EventBus.getDefault().post(posItem);
    }

    /**
     * True shows fl_content and both style toggles and hides the add prompt; false does the
     * reverse and also queues removal of the child fragments.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (mAddSelf == null || flContent == null) return;
        mAddSelf.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            hideFragments();
        }
        flContent.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvSelfList.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvSelfGrid.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * On a failed request the cached snapshot from saveLocalSelf is replayed so the screen is not
     * left blank.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadSelfFailedEvent loadFailedEvent) {
        DebugLog.logErrorWithTag(TAG, "[145,153]请求失败加载本地自选");
        loadLocalSelf();
    }

    /**
     * Stores at most the first 20 securities (name, code and typeCode) as JSON under
     * "fail_local_self". Empty results return early, so an empty page never overwrites an earlier
     * snapshot.
     */
    private void saveLocalSelf(BatchResult data) {
        if (null == data || data.items.size() == 0) return;
        SelfStockList localSelf = new SelfStockList();
        int count = 0;
        for (Security security : data.items) {
            // For example, a 30-row page stores 20 rows and a 12-row page stores all 12.
            if (count == 20) {
                break;
            }
            StockCode stockCode = new StockCode();
            stockCode.name = security.name;
            stockCode.code = security.code;
            stockCode.market = security.typeCode;
            localSelf.stocks.add(stockCode);
            count++;
        }
        PrefsHelper.getInstance(context).putString("fail_local_self", new Gson().toJson(localSelf));
    }

    /**
     * Rebuilds a BatchResult from the cached JSON and follows the same posting path as
     * onQuoteLoaded, without touching the cache. With no cache it returns without changing the
     * view.
     */
    private void loadLocalSelf() {
        String localSelf = PrefsHelper.getInstance(context).getString("fail_local_self");
        if (TextUtils.isEmpty(localSelf)) {
            return;
        }
        SelfStockList selfStocks = new Gson().fromJson(localSelf, SelfStockList.class);
        BatchResult data = new BatchResult();
        // pageIndex is the row count, capped at 30; a cache written by saveLocalSelf holds at most
        // 20 rows, so 20 rows give pageIndex 20.
        data.pageIndex = selfStocks.stocks.size() > 30 ? 30 : selfStocks.stocks.size();
        // sortField 5 and a sortOrder matching the request's secondNo make the replay look like a
        // live page for the current style.
        data.sortField = 5;
        data.sortOrder = (byte) (this.isListStyle ? 1 : 2);
        int count = 0;
        for (StockCode stockCode : selfStocks.stocks) {
            if (count >= 30) {
                break;
            }
            Security security = new Security();
            security.name = stockCode.name;
            security.code = stockCode.code;
            security.typeCode = stockCode.market;
            data.items.add(security);
            count++;
        }
        PositionItem posItem = new PositionItem(data);
        // A fresh BatchResult is never marked loaded here, so the empty state is always updated
        // and any pending scroll reset is consumed.
        if (!data.loaded) {
            updateEmptyState(data.items.size() > 0);
            posItem.selected = needScrollReset;
            if (needScrollReset) {
                needScrollReset = false;
            }
        }
        if (this.selectedGroup == null) return;
        posItem.position = this.selectedGroup.code;
        EventBus.getDefault().post(posItem);
    }

    /**
     * Bound to one popup row; on tap it records the group and its position, then reloads only if
     * the title shows a different group name.
     */
    private class GroupClickListener implements View.OnClickListener {
        private StockInfo group;
        private int index;

        public GroupClickListener(StockInfo subItem, int pos) {
            this.group = subItem;
            this.index = pos;
        }

        @Override
        public void onClick(View view) {
            // Selection and index are stored before the null check, so a null group still clears
            // selectedGroup.
            SelfCodeMainFragment.this.selectedGroup = group;
            SelfCodeMainFragment.this.selectedGroupIndex = index;
            if (group == null) {
                return;
            }
            groupPopupWindow.dismiss();
            // Tapping the group already in the title only closes the popup; no request is sent.
            if (TextUtils.equals(tvTitle.getText().toString(), group.stockName)) {
                return;
            }
            tvTitle.setText(group.stockName);
            // A new group starts from the top: the current style's offset goes to 0 and the next
            // result is marked for a scroll reset. The other style's offset is kept.
            needScrollReset = true;
            if (isListStyle) {
                listStartPos = 0;
            } else {
                gridStartPos = 0;
            }
            // The page is requested before the head is updated, and both read the newly selected
            // group.
            requestStockList();
            updateIndexHead();
        }
    }
}
