/*
 * Shows a ranking list as expandable groups, where each group is a board and its children are the
 * first ten securities returned by one of two quote requests. loadMenuConfig must run first: it
 * reads an INI section into MenuBean groups, attaches the adapter, expands group 0 and records
 * each group's sixth config field in mChildGroupIndex. A click on a group header, or a call to
 * refresh, sends the request for each expanded group through requestGroup, which picks the 124 or
 * 117 handler by the group's endIndex. Results come back through onQuoteLoaded and onQuoteUpdated,
 * which find the group through mChildGroupIndex, replace its children and redraw.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.MenuBean;
import com.obnonia.wealth.hq.callback.DataCallback;
import com.obnonia.wealth.hq.callback.ResultCallback;
import com.obnonia.wealth.hq.chart.SelfStockHandler;
import com.obnonia.wealth.hq.chart.StockQueryHandler;
import com.obnonia.wealth.hq.helper.SortTypeMapper;
import com.obnonia.wealth.hq.helper.QuoteTextBinder;
import com.obnonia.wealth.hq.helper.StockNavigator;
import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class RankExpangListView extends ExpandableListView implements DataCallback, ResultCallback {
    private static final String LOG_TAG = "RankExpangListView";
    private com.base.adapter.BaseExpandableAdapter2<MenuBean, Security> mAdapter;
    private Context mContext;
    /**
     * Maps the sixth field of each "cN" config line, which is also the request's secondNo, to its
     * group index. A later line with the same value overwrites an earlier one, and get on an
     * unknown key yields 0.
     */
    private SparseIntArray mChildGroupIndex = new SparseIntArray();
    private SelfStockHandler mHq117Requester;
    private StockQueryHandler mHq124Requester;
    /**
     * Positions of expanded groups, kept in step with header clicks so that refresh requests only
     * those groups. It holds no duplicates because both the add and the remove check contains
     * first.
     */
    private List<Integer> mExpandedGroups = new ArrayList<>();

    public RankExpangListView(Context context) {
        super(context);
        init(context);
    }

    public RankExpangListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // loadMenuConfig opens group 0 with expandGroup, which does not pass through the click
        // listener, so position 0 is recorded here up front.
        mExpandedGroups.add(0);
        setupListeners();
    }

    private void setupListeners() {
        // Group rows use ql_item_label and child rows use ql_item_list_info. The children of group
        // i are that group's mExploreList, so replacing that list and notifying is enough to
        // redraw its rows.
        mAdapter = new com.base.adapter.BaseExpandableAdapter2<MenuBean, Security>(mContext, R.layout.ql_item_label,
                R.layout.ql_item_list_info) {

            @Override
            protected void convertGroup(boolean isExpanded, com.base.adapter.ViewHolder holder, Object label) {
                bindGroup(isExpanded, holder, (MenuBean) label);
            }

            @Override
            protected void convertChild(boolean isExpanded, com.base.adapter.ViewHolder holder, Object child) {
                bindChild(isExpanded, holder, (Security) child);
            }

            @Override
            protected List<Security> getChildren(int i) {
                return ((MenuBean) getGroupItem(i)).mExploreList;
            }

            protected void bindGroup(boolean isExpand, com.base.adapter.ViewHolder holder, final MenuBean mCfgInfo) {
                // bind title
                ((TextView) holder.getView(R.id.tv_label)).setText(mCfgInfo.label);
                // The arrow and "more" icons come in white and black variants, chosen by the
                // group's isDefaultSkin flag, which refreshSkin resets on every group.
                int downCursor = mCfgInfo.isDefaultSkin
                        ? R.mipmap.redarrow_down_white
                        : R.mipmap.redarrow_down_black;
                int rightCursor = mCfgInfo.isDefaultSkin
                        ? R.mipmap.redarrow_right_white
                        : R.mipmap.redarrow_right_black;
                holder.setImageResource(R.id.iv_expand, isExpand ? downCursor : rightCursor);
                holder.setImageResource(R.id.iv_more, mCfgInfo.isDefaultSkin
                        ? R.mipmap.see_more_white
                        : R.mipmap.see_more_black);
                // The "more" icon opens the full list for the group's mCfgInfo, which
                // loadMenuConfig fills with a name, start and end index, type and count.
                holder.setOnClickListener(R.id.iv_more, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NavigationUtils.openStockListByMarket(RankExpangListView.this.mContext, mCfgInfo.mCfgInfo);
                    }
                });
            }

            protected void bindChild(boolean isLastChild, com.base.adapter.ViewHolder holder, Security mExplore) {
                // A null child is skipped without binding, and an empty name or code on a
                // placeholder Security is shown as "--".
                if (mExplore == null) {
                    return;
                }
                holder.setText(R.id.tv_zqmc, TextUtils.isEmpty(mExplore.name) ? "--" : mExplore.name);
                holder.setText(R.id.tv_zqdm, TextUtils.isEmpty(mExplore.code) ? "--" : mExplore.code);
                TextView lastpriceView = (TextView) holder.getView(R.id.tv_now);
                QuoteTextBinder.setLastPrice(RankExpangListView.this.getContext(), lastpriceView, mExplore);
                TextView showValue = (TextView) holder.getView(R.id.tv_showValue);
                // The last column's formatter depends on the group's type, which bindValueView
                // looks up using holder.getPosition() as the group position.
                bindValueView(showValue, mExplore, holder.getPosition());
            }

        };
        setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expansion is toggled by hand here, and the listener returns true, so
                // ExpandableListView's default toggle does not run a second time.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                    if (mExpandedGroups.contains(groupPosition)) {
                        // The cast makes List.remove(Object) run. Without it, remove(int) would
                        // treat the position as an index: removing position 2 from [0, 2] would
                        // throw instead of leaving [0].
                        mExpandedGroups.remove((Integer) groupPosition);
                    }
                } else {
                    // The false argument expands the group without animation.
                    parent.expandGroup(groupPosition, false);
                    if (!mExpandedGroups.contains(groupPosition)) {
                        mExpandedGroups.add(groupPosition);
                    }
                }
                // Data is requested only for a group that is now expanded and has its mCfgInfo
                // set, so collapsing a group sends nothing.
                if (parent.isGroupExpanded(groupPosition)) {
                    MenuBean group = (MenuBean) mAdapter.getGroup(groupPosition);
                    if (group != null && group.mCfgInfo != null) {
                        requestGroup(group);
                    }
                }
                return true;
            }

        });
        setOnChildClickListener(mChildClickListener);
    }

    /**
     * Reads section configLabel of the quote INI file: "num" groups, a shared "main_no", a
     * comma-separated byte list "field_push" and a "child" name, then one "cN" line per group for
     * N from 1 to num. Every group starts with the same ten blank Security placeholders, so ten
     * rows show before any data arrives.
     */
    public void loadMenuConfig(String configLabel) {
        List<MenuBean> groups = new ArrayList<MenuBean>();
        IniFile iniFile = QlMobileApp.getInstance().getHqIniFile();
        List<Security> exploreList = new ArrayList<Security>();
        for (int i = 0; i < 10; i++) {
            exploreList.add(new Security());
        }
        int itemNum = iniFile.getInt(configLabel, "num", 0);
        // main_no is narrowed to a byte, so a value outside -128..127 wraps.
        byte mainNoTem = (byte) iniFile.getInt(configLabel, "main_no", 0);
        String fieldPushStr = iniFile.getValue(configLabel, "field_push", "");
        // A missing field_push gives no fields; each entry must parse as a byte (-128..127), or
        // Byte.parseByte throws NumberFormatException.
        String[] temStr = fieldPushStr.isEmpty() ? new String[0] : fieldPushStr.split(",");
        byte[] fieldPush = new byte[temStr.length];
        int i = 0;
        for (String s : temStr) {
            fieldPush[i++] = Byte.parseByte(s);
        }
        String childLabel = iniFile.getValue(configLabel, "child", "");
        boolean isDefaultSkin = SkinManager.getInstance().isWhiteSkin();
        for (int j = 0; j < itemNum; j++) {
            MenuBean menuBean = new MenuBean();
            menuBean.isDefaultSkin = isDefaultSkin;
            menuBean.mExploreList.clear();
            menuBean.mExploreList.addAll(exploreList);
            // Each line is split on commas into label, startIndex, endIndex, type, a descending
            // flag and a sixth number. For example, "Board,7,-24,15,0,3" fills the 124 bean with
            // boardId "7", secondNo 3 and market 3, and sets count to 2 because the flag is 0.
            String line = iniFile.getValue(configLabel, "c" + (j + 1), "");
            String label = StringUtil.getField(line, 1, ',');
            int startIndex = StringUtil.getIntField(line, 2, ',');
            // The value is narrowed to a byte before the -24 test, so a configured 232 also wraps
            // to -24 and selects the 124 request.
            byte endIndex = (byte) StringUtil.getIntField(line, 3, ',');
            int type = StringUtil.getIntField(line, 4, ',');
            // Any non-zero fifth field counts as descending. The flag feeds the sort type mapping
            // and sets mCfgInfo.count to 1, against 2 for ascending.
            boolean isDown = StringUtil.getIntField(line, 5, ',') == 0 ? false : true;
            byte sortOrder = (byte) SortTypeMapper.mapSortType(type, isDown);

            int mainNo = StringUtil.getIntField(line, 6, ',');

            mChildGroupIndex.put(mainNo, j);
            if (endIndex == -24) {
                menuBean.label = label;
                menuBean.mHq124Bean.mainNo = mainNoTem;
                menuBean.mHq124Bean.secondNo = (byte) mainNo;
                menuBean.mHq124Bean.boardId = String.valueOf(startIndex);
                menuBean.mHq124Bean.sortType = sortOrder;
                menuBean.mHq124Bean.fields = fieldPush;
                menuBean.mHq124Bean.market = mainNo;
                menuBean.mHq124Bean.num = 10;
                menuBean.mHq124Bean.startPos = 0;
                // For this section, the last two characters of the label are cut off to form the
                // list name. A label shorter than two characters would make substring throw.
                if (TextUtils.equals(configLabel, "美股排行")) {
                    menuBean.mCfgInfo.name = label.substring(0, label.length() - 2);
                } else {
                    menuBean.mCfgInfo.name = label;
                }
            } else {
                menuBean.label = label;
                menuBean.mHq117Bean.mainNo = mainNoTem;
                menuBean.mHq117Bean.secondNo = (byte) mainNo;
                menuBean.mHq117Bean.market = (byte) startIndex;
                menuBean.mHq117Bean.stockType = (byte) endIndex;
                menuBean.mHq117Bean.sortType = sortOrder;
                menuBean.mHq117Bean.filed = fieldPush;
                menuBean.mHq117Bean.num = 10;
                // The same two-character trim applies when startIndex is 0x10. Other 117 groups
                // take the section's "child" value as their list name.
                if (startIndex == 0x10) {
                    menuBean.mCfgInfo.name = label.substring(0, label.length() - 2);
                } else {
                    menuBean.mCfgInfo.name = childLabel;
                }
            }
            menuBean.mCfgInfo.startIndex = startIndex;
            menuBean.mCfgInfo.endIndex = endIndex;
            menuBean.mCfgInfo.type = type;
            menuBean.mCfgInfo.count = isDown ? 1 : 2;
            groups.add(menuBean);
        }
        // The adapter is attached here rather than in setupListeners, so the list shows no groups
        // until a config is loaded. All groups are then replaced in one setData call.
        setAdapter(mAdapter);
        mAdapter.setData(groups);
        // Opens the first group without requesting its data, which matches the 0 seeded into
        // mExpandedGroups.
        expandGroup(0);
    }

    /**
     * Picks the value column's formatter from the group's mCfgInfo.type. For example, 0x0F uses
     * setPercentChange and forces the main text colour. A type not listed here leaves the view as
     * it was previously bound.
     */
    private void bindValueView(TextView showValue, Security mExplore, int groupPosition) {
        MenuBean data = (MenuBean) mAdapter.getGroup(groupPosition);
        switch (data.mCfgInfo.type) {
            case 0x0E:
                QuoteTextBinder.setVolumeText(getContext(), showValue, mExplore);
                break;
            case 0x0F:
                QuoteTextBinder.setPercentChange(showValue, mExplore);
                showValue.setTextColor(
                        SkinManager.getInstance().getColor(R.color.qlColorTextmain));
                break;
            case 0x6F:
                QuoteTextBinder.setChangeColor(showValue, mExplore);
                break;
            case 0x1A:
                QuoteTextBinder.setSwingRate(getContext(), showValue, mExplore);
                break;
            case 0x17:
                QuoteTextBinder.setChangeRate(getContext(), showValue, mExplore);
                break;
            case 0x07:
                QuoteTextBinder.setTurnoverText(showValue, mExplore);
                showValue.setTextColor(
                        SkinManager.getInstance().getColor(R.color.qlColorTextmain));
                break;
        }
    }

    /**
     * Skin flags are refreshed even when offline. With a network, each recorded expanded group is
     * requested, or group 0 when none is recorded.
     */
    public void refresh() {
        refreshSkin();
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (mExpandedGroups.size() > 0) {
            for (int i = 0; i < mExpandedGroups.size(); i++) {
                MenuBean data = (MenuBean) mAdapter.getGroup(mExpandedGroups.get(i));
                requestGroup(data);
            }
        } else {
            MenuBean data = (MenuBean) mAdapter.getGroup(0);
            requestGroup(data);
        }
    }

    /**
     * Requesters are created lazily with this view as the callback for both, and are registered
     * (again) before each send.
     */
    private void requestGroup(MenuBean data) {
        if (data == null) {
            return;
        }
        if (mHq117Requester == null) {
            mHq117Requester = new SelfStockHandler(this);
        }
        if (mHq124Requester == null) {
            mHq124Requester = new StockQueryHandler(this);
        }
        // Both requesters are registered again before every send, even if cancelRequests ran
        // earlier.
        resumeRequests();
        // endIndex -24 marks the groups that loadMenuConfig built with mHq124Bean; all other
        // groups carry a filled mHq117Bean.
        if (data.mCfgInfo.endIndex == -24) {
            DebugLog.logInfoWithTag(LOG_TAG, "开始请求[145,124]");
            mHq124Requester.sendStockQuery(data.mHq124Bean);
        } else {
            DebugLog.logInfoWithTag(LOG_TAG, "开始请求[145,117]--->涨幅榜");
            mHq117Requester.sendStockList(data.mHq117Bean);
        }
    }

    /**
     * 刷新每一个Group View的皮肤
     */
    public void refreshSkin() {
        boolean isDefaultSkin = SkinManager.getInstance().isWhiteSkin();
        DebugLog.logInfoWithTag(LOG_TAG, "isDefaultSkin:" + isDefaultSkin);
        for (MenuBean group : mAdapter.getData()) {
            group.isDefaultSkin = isDefaultSkin;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters whichever requesters exist. They stay allocated, and the next requestGroup or
     * resumeRequests registers them again.
     */
    public void cancelRequests() {
        if (mHq117Requester != null) {
            mHq117Requester.unregister();
        }
        if (mHq124Requester != null) {
            mHq124Requester.unregister();
        }
    }

    public void resumeRequests() {
        if (mHq117Requester != null) {
            mHq117Requester.register();
        }
        if (mHq124Requester != null) {
            mHq124Requester.register();
        }
    }

    /**
     * Result of a 117 list request. The group is looked up by the reply's sortOrder and accepted
     * only if sortField and sortOrder equal that group's 117 mainNo and secondNo and exactly ten
     * items arrived, matching num 10. A missing key yields group 0, so these checks are what turn
     * away replies for other groups.
     */
    @Override
    public void onQuoteLoaded(BatchResult mExploreList) {
        try {
            int groupPosition = mChildGroupIndex.get(mExploreList.sortOrder);
            DebugLog.logInfoWithTag(LOG_TAG, "groupPosition:" + groupPosition);
            MenuBean item = (MenuBean) mAdapter.getGroup(groupPosition);
            if (item == null
                    || mExploreList.sortField != item.mHq117Bean.mainNo
                    || mExploreList.sortOrder != item.mHq117Bean.secondNo
                    || mExploreList.items.size() != 10) {
                return;
            }

            if (groupPosition != -1) {
                // Replaces the children in place. The adapter reads mExploreList directly, so
                // notifyDataSetChanged is enough to redraw the new rows.
                mAdapter.getGroupItem(groupPosition).mExploreList.clear();
                mAdapter.getGroupItem(groupPosition).mExploreList.addAll(mExploreList.items);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast or a null field, is only logged and never
            // reaches the caller.
            DebugLog.logErrorWithTag(LOG_TAG, e.toString());
        }
    }

    /**
     * Same flow as onQuoteLoaded, but the reply is matched against the group's 124 request bean.
     */
    @Override
    public void onQuoteUpdated(BatchResult mExploreList) {
        try {
            int groupPosition = mChildGroupIndex.get(mExploreList.sortOrder);
            DebugLog.logInfoWithTag(LOG_TAG, "groupPosition:" + groupPosition);
            MenuBean item = (MenuBean) mAdapter.getGroup(groupPosition);
            if (item == null
                    || mExploreList.sortField != item.mHq124Bean.mainNo
                    || mExploreList.sortOrder != item.mHq124Bean.secondNo
                    || mExploreList.items.size() != 10) {
                return;
            }
            if (groupPosition != -1) {
                mAdapter.getGroupItem(groupPosition).mExploreList.clear();
                mAdapter.getGroupItem(groupPosition).mExploreList.addAll(mExploreList.items);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(LOG_TAG, e.toString());
        }
    }

    /**
     * Opens the detail screen for the tapped group and row. For a group whose label contains "主力",
     * two indicator preferences are also stored: type 4 and a label. Returning false leaves the
     * click unconsumed.
     */
    private OnChildClickListener mChildClickListener = new OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            MenuBean menuBean = mAdapter.getGroupItem(groupPosition);
            StockNavigator.openStockDetail(mContext, menuBean, childPosition);
            QlMobileApp mainApp = QlMobileApp.getInstance();
            if (menuBean.label.contains("主力")) {
                mainApp.spUtils.putInt("indic_type", 4);
                mainApp.spUtils.putString("indic_lable", "\u4e3b\u529b");
            }
            return false;
        }
    };

}
