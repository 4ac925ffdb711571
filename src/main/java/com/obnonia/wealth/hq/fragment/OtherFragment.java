/*
 * Builds a two-level menu from the quote INI file and turns taps on its entries into screen
 * launches. initAdapter sets an empty row adapter on the list, then loadConfigInBackground runs
 * readGroups as the RxJavaUtils doInThread step and hands the result to the adapter and the groups
 * field in the doInUI step. Each row shows a group name above a grid of its DateRange items. A tap
 * picks the target activity from the item's endIndex, startIndex and name, and PermissionUtils
 * checks may stop it. The white-skin flag from SkinManager is copied into every group and item and
 * selects each cell's background drawable.
 */
package com.obnonia.wealth.hq.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.common.widget.ExpandGridView;
import com.obnonia.wealth.hq.activity.QLAHListActivity;
import com.obnonia.wealth.hq.activity.QLHKStockListActivity;
import com.obnonia.wealth.hq.activity.QLHSGTListActivity;
import com.obnonia.wealth.hq.activity.QLHybjActivity;
import com.obnonia.wealth.hq.activity.QLStockListActivity;
import com.obnonia.wealth.hq.activity.QLTxbjActivity;
import com.obnonia.wealth.hq.bean.DateRange;
import com.obnonia.wealth.hq.bean.GroupInfo;
import com.obnonia.wealth.hq.helper.PermissionUtils;
import com.fendarel.RouterForJiaYin;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 分类页面
 */

public class OtherFragment extends BaseLazyFragment {

    private final static String TAG = OtherFragment.class.getSimpleName();

    @BindView(R.id.listview)
    ListView mListView;

    /**
     * Set on the main thread to the list built by readGroups, the same list given to the adapter,
     * so applyDefaultSkin updates the adapter's objects in place.
     */
    private List<GroupInfo> groups = new ArrayList<>();
    /**
     * Null until initAdapter runs; applyDefaultSkin returns early while it is null.
     */
    private BaseAdapter2<GroupInfo> listAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_other;
    }

    @Override
    public void loadData() {
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_classify");
        // initAdapter also starts the config load, so the list fills only after readGroups
        // finishes.
        initAdapter();
    }

    @Override
    public void onVisible() {
        // The entry event is recorded on every return to the tab, and the flag from SkinManager.getInstance().isWhiteSkin() is
        // reapplied to all groups and items.
        RouterForJiaYin.getInstance().recordEventToNwd("event_entry_tab_classify");
        applyDefaultSkin();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Pairs with the entry event that loadData and onVisible record.
        RouterForJiaYin.getInstance().recordEventToNwd("event_exit_tab_classify");
    }

    /**
     * 应用默认或黑色皮肤
     */
    private void applyDefaultSkin(){
        if(listAdapter == null) {
            return;
        }

        boolean enabled = SkinManager.getInstance().isWhiteSkin();
        DebugLog.logInfoWithTag(TAG, "isDefaultSkin:" + enabled);

        // Until the load finishes, groups is still the initial empty list, so only the notify call
        // runs. The flags are written onto the same objects the adapters draw.
        // notifyDataSetChanged then makes each row rebuild its grid adapter, which reads
        // item.enabled again.
        for(GroupInfo group : groups) {
            group.enabled = enabled;
            for (DateRange item : group.items) {
                item.enabled = enabled;
            }
        }
        listAdapter.notifyDataSetChanged();

    }

    private void initAdapter(){
        // The adapter starts without data; showGroups supplies the rows later through setData.
        listAdapter = new BaseAdapter2<GroupInfo>(getContext(), new int[]{R.layout.ql_item_other}) {

            @Override
            protected void convert(ViewHolder holder, final GroupInfo group) {
                holder.setText(R.id.tv_label, group.name);
                ExpandGridView gridView = (ExpandGridView) holder.getView(R.id.gridView);
                // A fresh grid adapter is built every time a row is bound, backed directly by
                // group.items.
                BaseAdapter2<DateRange> gridAdapter = new BaseAdapter2<DateRange>(OtherFragment.this.getContext(), group.items, new int[]{R.layout.ql_item_gridview_textview}) {
                    @Override
                    protected void convert(ViewHolder holder, DateRange date) {
                        TextView view = (TextView) holder.getView(R.id.tv_label);
                        // INVISIBLE, not GONE, so a cell named 无 keeps its place in the grid and
                        // the other cells do not shift.
                        view.setVisibility(TextUtils.equals(date.name,"无")?View.INVISIBLE:View.VISIBLE);
                        view.setText(date.name);
                        // enabled true, meaning the white skin is on, picks the white selector;
                        // false picks the black one.
                        view.setBackgroundResource(date.enabled ? R.drawable.btn_other_white_selector : R.drawable.btn_other_black_selector);
                    }
                };
                gridView.setAdapter(gridAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // group is the row's final parameter, so position indexes the same list
                        // the grid adapter shows.
                        DateRange info = group.items.get(position);
                        Intent intent = new Intent();
                        // endIndex chooses the kind of screen: zero or more opens
                        // QLStockListActivity, -24 opens QLHKStockListActivity, and -1 opens one
                        // of four fixed screens. Any other negative value, such as -2, does
                        // nothing.
                        if (info.endIndex >= 0) {

                            // The two exact names also contain 香港, so they must be tested before
                            // the broader contains rule, or they would go through redirectIfNotHk
                            // instead of redirectHkPage. Whichever check applies, a true result
                            // ends the tap without opening a screen.
                            if (TextUtils.equals(info.name, "香港权证")
                                    ||TextUtils.equals(info.name, "香港牛熊")) {
                                if (PermissionUtils.redirectHkPage(OtherFragment.this.context)) return;
                            } else if (info.startIndex ==3
                                    || info.name.contains("香港")
                                    || info.name.contains("港股")
                                    || group.name.contains("港股市场")) {
                                if (PermissionUtils.redirectIfNotHk(OtherFragment.this.context)) return;
                            } else if (info.startIndex ==16) {
                                if (PermissionUtils.redirectIfNotUs(OtherFragment.this.context)) return;
                            }
                            intent.setClass(getActivity(), QLStockListActivity.class);
                            intent.putExtra("stockcfginfo", info);
                            startActivity(intent);
                        } else if (info.endIndex == -24) {
                            if (info.startIndex == 512 || info.startIndex == 513) {
                                // A result of 0 opens the login screen and stops, 1 stops without
                                // opening anything, and any other value falls through to open
                                // QLHKStockListActivity.
                                int res = PermissionUtils.checkUsAccess(OtherFragment.this.context);
                                if (res == 0) {
                                    NavigationUtils.openHqLogin(OtherFragment.this.context);
                                    return;
                                } else if (res == 1) {
                                    return;
                                }
                            }
                            intent.setClass(getActivity(), QLHKStockListActivity.class);
                            intent.putExtra("stockcfginfo", info);
                            startActivity(intent);
                        } else if (info.endIndex == -1) {
                            // This branch passes no extra. startIndex 26 is tested before the
                            // names, so it wins even if the name matches one of them.
                            if (info.startIndex == 26) {
                                intent.setClass(getActivity(), QLTxbjActivity.class);
                                startActivity(intent);
                            } else if(TextUtils.equals(info.name, "AH联动")){
                                intent.setClass(getActivity(), QLAHListActivity.class);
                                startActivity(intent);
                            }else if(TextUtils.equals(info.name, "沪深港通")){
                                intent.setClass(getActivity(), QLHSGTListActivity.class);
                                startActivity(intent);
                            } else {
                                intent.setClass(getActivity(), QLHybjActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

            }
        };
        // The adapter must be set before the load starts, since showGroups calls setData on it.
        mListView.setAdapter(listAdapter);

        loadConfigInBackground();
    }

    public void loadConfigInBackground(){
        // readGroups is the doInThread step and showGroups the doInUI step; the nested loadGroups
        // and showGroups only split those two stages.
        new RxJavaUtils().handleDataByThread(new RxScheduler() {

            @Override
            public Object doInThread() {
                return loadGroups();
            }

            @Override
            public void doInUI(Object object) {
                // doInUI receives doInThread's return value as a plain Object, so it is cast back
                // to the list readGroups built.
                showGroups((List<GroupInfo>)object);
            }

            public List<GroupInfo> loadGroups(){
                return readGroups();
            }

            public void showGroups(List<GroupInfo> groups) {
                OtherFragment.this.groups = groups;
                listAdapter.setData(groups);
            }

        });

    }

    /**
     * Section other holds num and keys c1 to cN, and field 1 of each value names a group. That
     * name is itself a section with its own num and c keys, whose values carry an item's name,
     * startIndex and endIndex in fields 1, 2 and 3. A missing num reads as 0 and gives an empty
     * list.
     */
    private List<GroupInfo> readGroups(){

        //默认, 黑色皮肤下需要为false
        boolean enabled = SkinManager.getInstance().isWhiteSkin();
        IniFile IniFile = QlMobileApp.getInstance().getHqIniFile();
        // A reload builds a new list, replacing the earlier groups instead of appending to them.
        List<GroupInfo> groups = new ArrayList<>();

        String section = "other";
        int num = IniFile.getInt(section, "num", 0);
        // With num 2 the loop reads keys c1 and c2, since key numbers start at i + 1.
        for(int i=0; i<num; i++){
            GroupInfo group = new GroupInfo();
            group.name = StringUtil.getField(IniFile.getValue(section, "c" + (i + 1), ""), 1, ',');
            group.enabled = enabled;

            String sectionGroup = group.name;
            int numGroup = IniFile.getInt(sectionGroup, "num", 0);
            for(int j=0; j<numGroup; j++){
                String value = IniFile.getValue(sectionGroup, "c" + (j + 1), "");
                DateRange item = new DateRange();
                item.name = StringUtil.getField(value, 1, ',');
                item.startIndex = StringUtil.getIntField(value, 2, ',');
                item.endIndex = StringUtil.getIntField(value, 3, ',');
                item.enabled = enabled;
                group.items.add(item);
            }
            groups.add(group);
        }

        return groups;
    }

}
