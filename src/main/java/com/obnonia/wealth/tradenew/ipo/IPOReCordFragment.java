/*
 * Shows the IPO subscription record as a sortable table and lets the user act on its rows.
 * initViews registers with EventBus and builds the sticky header from a column configuration
 * looked up through the ipo_history_protocol name. onResume then creates an IpoTablePresenter with
 * that configuration and requests the table. The presenter answers through the IpoListView
 * callbacks, which fill the table or show the empty view and show hint dialogs, and several of
 * those callbacks request the table again. Row actions either confirm and submit the row's order
 * through the presenter or open IPOTradeActivity.
 */
package com.obnonia.wealth.tradenew.ipo;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.tradenew.common.bean.ColumnTable;
import com.obnonia.wealth.tradenew.common.helper.TradeDisplayUtils;
import com.obnonia.wealth.tradenew.common.helper.TradePasswordHelper;
import com.obnonia.wealth.tradenew.common.jsonbean.JsonConfig;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.ipo.presenter.IpoTablePresenter;
import com.obnonia.wealth.tradenew.ipo.util.IpoBeanMapper;
import com.obnonia.wealth.tradenew.ipo.view.IpoListView;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;
import com.obnonia.wealth.tradenew.login.TradeReloginEvent;
import com.obnonia.wealth.tradenew.widget.MyHVListView;
import com.obnonia.wealth.tradenew.widget.MyStickyHeadView;
import com.obnonia.wealth.tradenew.widget.TradeHintDialog;
import com.obnonia.wealth.tradenew.widget.TradeListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 申购记录
 */
public class IPOReCordFragment extends BaseFragment implements IpoListView {

    private static final String TAG = "IPOReCordFragment";

    @BindView(R.id.StickyHeadView)
    MyStickyHeadView mStickyHeadView;


    @BindView(R.id.id_stickynavlayout_innerscrollview)
    MyHVListView mHVListView;

    @BindView(R.id.query_empty_iv)
    ImageView queryEmptyImageView;

    @BindView(R.id.query_empty_ll)
    View queryEmptyView;


    /**
     * This is replaced on every onResume, so later calls go to the newest instance; it is null
     * before the first onResume.
     */
    IpoTablePresenter presenter;
    /**
     * Set by loadProtocolConfig and null when the map has no entry for protocolKey; the same
     * object is given to both the header view and the presenter.
     */
    TableProtocolConfigBean tableConfig;
    String protocolKey;
    /**
     * The hint dialog that showDialog currently tracks, kept so that a new message replaces it
     * instead of stacking on top of it.
     */
    private TradeHintDialog dialog;

    /**
     * On reconnect the table is reloaded. presenter is null until onResume has run, so an event that
     * arrives earlier is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeReloginEvent event) {
        DebugLog.logInfoWithTag(TAG, "网络重连");
        if (presenter != null) {
            presenter.requestTable();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registers again after onStop has unregistered, and the check avoids a double
        // registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in initViews and onStart, and the check keeps a
        // repeated call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_ipo_record_frg;
    }

    @Override
    protected void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setupStickyHeadView();

    }

    @Override
    public void onResume() {
        super.onResume();
        // tableConfig must already have been loaded by setupStickyHeadView; if it has not, null is
        // passed to the presenter.
        presenter = new IpoTablePresenter(this, tableConfig, context);
        presenter.register();
        presenter.requestTable();
    }

    private void loadProtocolConfig() {
        // The protocol name is resolved first because it is both the key into the table protocol
        // map and a value passed to the header view.
        protocolKey = TradeDisplayUtils.getProtocolName("ipo_history_protocol");
        tableConfig = JsonConfig.getInstance().getTableProtocolMap().get(protocolKey);
    }

    private void setupStickyHeadView() {
        loadProtocolConfig();
        mStickyHeadView.setListViewAndTitle(tableConfig, mHVListView, false, MyStickyHeadView.defaultIndex, protocolKey);
        mStickyHeadView.setOnItemClickedListener(new MyStickyHeadView.ItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                ColumnTable columnTable = (ColumnTable) mStickyHeadView.adapter.getDisplayList().get(index);

            }
        });
        mStickyHeadView.setOnItemTrendClickListener(new TradeListAdapter.TradeRowListener() {
            @Override
            public void onEdit(ColumnTable data) {
                // The variable is final so the confirm listener submits the same order that the
                // dialog was opened for.
                final IPOOrder order = IpoBeanMapper.toOrder(data);
                new ConfirmDialog(context,
                        getString(R.string.disentrust_order_title),
                        getString(R.string.disentrust_order_msg),
                        getString(R.string.ql_ok),
                        getString(R.string.ql_cancel)).setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(View v, DialogInterface dialog, int which) {
                        // This uses whichever presenter is current when the user confirms, which
                        // may not be the one that existed when the dialog opened.
                        presenter.submitRow(order);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(View v, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).showDialog();

            }

            @Override
            public void onSell(ColumnTable data) {

            }

            @Override
            public void onBuy(ColumnTable data) {
                // When a new trade login is needed, the password prompt is shown and no trade
                // screen is opened.
                if (TradePasswordHelper.needsNewTradeLogin()) {
                    TradePasswordHelper.showChangePasswordIfNeeded(context);
                } else {
                    Intent it = new Intent(context, IPOTradeActivity.class);
                    IPOOrder order = IpoBeanMapper.toSimpleOrder(data);
                    // The row is sent as a simple-mapped IPOOrder under the key data, together
                    // with the flag ischangeorder set to 1.
                    it.putExtra("ischangeorder", 1);
                    it.putExtra("data", order);
                    context.startActivity(it);
                }
            }

            @Override
            public void onCancel(ColumnTable data) {

            }

            @Override
            public void onPositionChanged(int position) {

            }
        });
    }

    @Override
    public void showTradeList(List<ColumnTable> displayList) {
        // An empty list shows the empty view and leaves the header adapter's earlier rows
        // untouched, because setSortItems is not called.
        if (!displayList.isEmpty()) {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, false);
            mStickyHeadView.setSortItems(displayList);
        } else {
            TradeDisplayUtils.toggleEmptyView(mHVListView, queryEmptyView, queryEmptyImageView, true);
        }
    }

    @Override
    public void showError(String error) {
        showDialog(error, false);
    }

    @Override
    public void showEmpty() {
        // This is the success path: it marks the trade password for clearing, shows the disentrust
        // success message with needSendBroadCast set to true, and reloads the table.
        QlMobileApp.getInstance().isClearTradePwd = true;
        showDialog(getString(R.string.disentrust_success), true);
        presenter.requestTable();
    }

    @Override
    public void showHint(String hint) {
        showDialog(hint, false);
        presenter.requestTable();
        // The check compares the exact message text, so only the wrong order password message
        // leaves the clear flag unchanged, and every other hint sets it.
        if (!hint.equals("委托密码有误")) {
            QlMobileApp.getInstance().isClearTradePwd = true;
        }
    }

    private void showDialog(String message, final boolean needSendBroadCast) {
        // Exceptions thrown while closing or showing a dialog are swallowed, so a failure leaves
        // no dialog on screen and reports no error.
        try {
            // Any earlier dialog that is still visible is closed first, so only the newest message
            // is on screen and tracked.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog.dismiss();
                dialog = null;
            }
            dialog = new TradeHintDialog(context, message, "确定", needSendBroadCast, null);
            dialog.show();
        } catch (Exception e) {
        }
    }
}
