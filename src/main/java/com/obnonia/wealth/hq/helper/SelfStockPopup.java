/*
 * A shared popup that sets which of eight watchlist groups a stock belongs to. load asks
 * SelfStockController for a ToggleState for each group id from 1 to 8, and it must run before
 * show, which does nothing unless exactly eight entries exist. Tapping a row toggles enabled and
 * marks changed against initialEnabled. OK sorts the changed rows into ids to add and ids to
 * remove, asks for confirmation if any are removed, then saveChanges updates the groups, shows a
 * toast and notifies the listener. dismiss clears the window, context and listener.
 */
package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obnonia.wealth.R;
import com.obnonia.wealth.common.util.TextViewDrawables;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.common.widget.popup.ActionPopupWindow;
import cn.feng.skin.manager.loader.SkinManager;
import com.fendarel.RouterForJiaYin;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股新增操作弹窗
 */
public class SelfStockPopup {
    private Context context;
    private ActionPopupWindow popupWindow = null;

    /**
     * The states are filled in the order of the ids 1 to 8 passed to checkStock, and the adapter
     * mutates them in place.
     */
    private List<ToggleState> entries; // 8个选项状态
    private String code; // 当前操作的股票代码
    private int market;
    /**
     * Both lists are cleared and rebuilt on every OK click from the changed entries.
     */
    private List<Integer> addIds = new ArrayList<>(); // 需要新增的分组id
    private List<Integer> removeIds = new ArrayList<>(); // 需要删除的分组id
    /**
     * editing is true when the stock is already in any group, and only the title depends on it.
     */
    private boolean editing = false; // 编辑状态开关

    private OnSavedListener listener = null;

    public static interface OnSavedListener {
        void onSaved();
    }

    private static SelfStockPopup instance;

    private SelfStockPopup() {

    }

    public static SelfStockPopup getInstance() {
        if (instance == null) {
            instance = new SelfStockPopup();
        }
        return instance;
    }

    /**
     * 加载8个状态选项
     */
    public void load(int market, String code) {
        this.market = market;
        this.code = code;
        SelfStockController stockController = SelfStockController.getInstance();
        entries = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            ToggleState state = stockController.checkStock(i, market, code);
            entries.add(state);
        }
        // This runs after the loop, so it acts on the state for id 1, and it repeats on every load
        // because entries is rebuilt each time.
        entries.get(0).activate();
        editing = stockController.isInAnyGroup(market, code);
    }

    /**
     * 显示弹窗
     */
    public void show(Context context, View view) {
        if (entries == null || entries.size() != 8) {
            return;
        }
        // The context is kept for the adapter, dialog and toast, and dismiss nulls it.
        this.context = context;
        //创建弹窗实例
        popupWindow = new ActionPopupWindow.ActionPopupWindowBuilder(this.context)
                .setView(R.layout.ql_view_popupwindow_oper_selfcode)
                .setWidthAndHeight((int) this.context.getResources().getDimension(R.dimen.self_oper_window_w), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(0.5f)
                .setViewListener(new ActionPopupWindow.OnItemClickListener() {
                    @Override
                    public void bindContentView(View itemView, int position) {
                        bindContent(itemView);
                    }
                })
                .setOutsideTouchable(false)
                .create();
        // A new window is built on every show, so the isShowing check applies to that fresh
        // window.
        popupWindow.setFocusable(true);
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
        // The window, context and listener are cleared even when nothing is showing, so a listener
        // must be set again before each use.
        popupWindow = null;
        context = null;
        listener = null;
    }

    /**
     * 绑定状态选项
     *
     * @param itemView 弹窗根布局
     */
    private void bindContent(View itemView) {
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_self_title);
        String title = editing ? "编辑自选股" : "添加自选股 ";
        tvTitle.setText(title);

        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        com.base.adapter.CommonRecyclerAdapter<ToggleState> adapter = new com.base.adapter.CommonRecyclerAdapter<ToggleState>(context,
                R.layout.ql_item_recyclerview_self_save_state) {
            @Override
            protected void convert(com.base.adapter.RecyclerHolder viewHomder, final ToggleState item) {
                final TextView tvLabel = (TextView) viewHomder.getView(R.id.tv_label);
                if (SkinManager.getInstance().isWhiteSkin()) {
                    TextViewDrawables.setDrawables(context, tvLabel,
                            item.enabled ? R.mipmap.cb_blue_check : R.mipmap.cb_blue, 0, 0, 0);
                } else {
                    TextViewDrawables.setDrawables(context, tvLabel,
                            item.enabled ? R.mipmap.cb_blue_check_black : R.mipmap.cb_blue_black, 0, 0, 0);
                }
                // Rows whose group held the stock when loaded get the "(已在该分组)" suffix, whatever
                // their current tick.
                tvLabel.setText(item.initialEnabled ? item.label + "  (已在该分组)" : item.label);
                tvLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.enabled = !item.enabled;
                        // Toggling twice resets changed. With initialEnabled true, one tap gives
                        // enabled false and changed true, and a second tap gives enabled true and
                        // changed false.
                        item.changed = item.initialEnabled != item.enabled;
                        // The rows are redrawn so the checkbox icon follows enabled.
                        notifyDataSetChanged();
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setData(entries);

        View btnOK = itemView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is recorded on every OK click, including one with no changes.
                RouterForJiaYin.getInstance().recordEventToNwd("event_addSelf", code);

                addIds.clear();
                removeIds.clear();
                for (ToggleState state : entries) {
                    if (state.changed && state.enabled) {
                        addIds.add(state.code);
                    } else if (state.changed && !state.enabled) {
                        removeIds.add(state.code);
                    }
                }
                // With nothing changed, the popup stays open and nothing is saved.
                if (addIds.size() == 0 && removeIds.size() == 0) {
                    return;
                }
                // Cancelling the dialog leaves the popup open with its current ticks.
                if (removeIds.size() > 0) { // 有取消，需要确认
                    new ConfirmDialog(context, "提示",
                            "去掉勾选，当前股票将从该分组中删除",
                            "确定",
                            "取消")
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onConfirm(View view, DialogInterface dialog, int which) {
                                    saveChanges();
                                    dismiss();
                                }

                                @Override
                                public void onCancel(View view, DialogInterface dialog, int which) {

                                }
                            }).showDialog();
                    return;
                }
                saveChanges();
                dismiss();
            }
        });
        View btnCancel = itemView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 保存勾选状态的改变
     */
    private void saveChanges() {
        // This guard repeats the OK check because the confirm dialog calls in separately.
        if (addIds.size() == 0 && removeIds.size() == 0) { // 新增和删除都没有
            return;
        }
        // The message names only the first group. With addIds [3,5] and removeIds [2], it is "已加入"
        // plus group 3's title plus "等分组". A removal message appears only when nothing was added.
        SelfStockController.getInstance().updateGroups(addIds, removeIds, market, code);
        String msg;
        if (addIds.size() == 1) {
            msg = "已加入" + SelfStockUtils.getGroupTitle(addIds.get(0));
        } else if (addIds.size() > 1) {
            msg = "已加入" + SelfStockUtils.getGroupTitle(addIds.get(0)) + "等分组";
        } else {
            if (removeIds.size() == 1) {
                msg = "已从" + SelfStockUtils.getGroupTitle(removeIds.get(0)) + "中删除";
            } else {
                msg = "已从" + SelfStockUtils.getGroupTitle(removeIds.get(0)) + "等中删除";
            }
        }
        // The context is still set here because both callers run saveChanges before dismiss.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        if (listener != null) {
            listener.onSaved();
        }
    }

    public void setOnSavedListener(OnSavedListener listener) {
        this.listener = listener;
    }

}
