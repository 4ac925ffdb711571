/*
 * Lists brokers for the user to pick and opens the new trade login activity for the chosen one.
 * initViews builds the list and adapter, then reads arguments and asks StockJobberListLoader to
 * parse a fixed config file; the result arrives in onBeanLoaded, which stores the group and fills
 * the adapter. A tap on a row sends that row's file names, with the "canback" and "needsend"
 * arguments, to NewTradeLoginActivity. Back navigation pops this fragment's manager's back stack
 * from the back icon, the back key, or a FragmentBackEvent or CodeEvent received while paused and
 * acted on at the next onResume; all of these require canBack except the icon.
 */
package com.obnonia.wealth.tradenew.login;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.tradenew.common.adapter.TraderSelectAdapter;
import com.obnonia.wealth.tradenew.common.bean.Group;
import com.obnonia.wealth.tradenew.common.bean.FragmentBackEvent;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.handler.StockJobberListLoader;
import com.obnonia.wealth.tradenew.common.listener.SingleBeanCallback;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

public class TradeQsChooseFragment extends BaseFragment
        implements SingleBeanCallback {
    private static final String TAG = TradeQsChooseFragment.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_account)
    RelativeLayout rlAccount;

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private StockJobberListLoader presenter;
    TraderSelectAdapter adapter;
    private String configFileName;
    private boolean canBack;
    private int needSend;
    /**
     * Set by the two event handlers and consumed once in onResume, so the pop happens when the
     * fragment is resumed rather than inside the event call.
     */
    private boolean pendingBack = false;
    /**
     * Null until onBeanLoaded receives a group with non-null items.
     */
    Group qsInfo;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_chooseqs;
    }

    @Override
    protected void initViews() {

        mTvTitle.setText(R.string.qschoose);
        mIvSearch.setVisibility(View.INVISIBLE);
        configFileName = "trade_server0.json";

        presenter = new StockJobberListLoader(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new TraderSelectAdapter(context);
        adapter.setListener(new TraderSelectAdapter.OnTraderSelectListener() {
            @Override
            public void onTraderSelected(int position) {
                // 跳转到登录界面去
                String tradeFile = "";
                String cfgFile = "";
                // A tap before the list loads or with an out-of-range position leaves both names
                // empty, yet the activity is still started; with two items, position 2 fails the
                // check.
                if (qsInfo!=null&&qsInfo.items!=null&&position >= 0 && position < qsInfo.items.size()) {

                    tradeFile=qsInfo.items.get(position).tradeFileName;
                    cfgFile=qsInfo.items.get(position).cfgFileName;
                }


                Intent intent = new Intent(getContext(), NewTradeLoginActivity.class);
                intent.putExtra("fragment_can_back", canBack);
                intent.putExtra("needsend", needSend);
                intent.putExtra("qschoose_first_show", true);
                intent.putExtra("title_type", 3);
                // The item's cfgFileName goes to cfgfile and its tradeFileName to tradefile.
                intent.putExtra("cfgfile", cfgFile);
                intent.putExtra("tradefile", tradeFile);
                getContext().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(adapter);

        // Runs after the adapter is set, so the loader's result has an adapter to fill; it needs
        // the arguments bundle, which every caller in TradeOutFragment supplies.
        readArguments();
    }

    private void readArguments() {
        // A missing "canback" reads as false, which hides the back icon and disables the back key
        // and event pops.
        canBack = getArguments().getBoolean("canback");
        needSend = getArguments().getInt("needsend", 0);
        mIvBack.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
        presenter.parseStockJobbers(context, configFileName);
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);

        // The list is refreshed when the flag passed in is false.
        if (!visible) {
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        goBack();
    }

    private void goBack() {
        // Pops the manager that holds this fragment; with canBack false it was placed by replace
        // without a back stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here but unregistered only in onDestroy, so events reaching a paused fragment
        // can still set pendingBack.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A back request from a FragmentBackEvent or CodeEvent runs here.
        if (pendingBack) {
            pendingBack = false;
            goBack();
        }
        setupBackKeyListener();
    }

    private void setupBackKeyListener() {
        // The root view must be focusable and focused to receive key events through the listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of back is consumed when canBack is true; the key-down and every
                // other key return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && canBack) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FragmentBackEvent event) {
        if (canBack) {
            pendingBack = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeEvent event) {
        if (canBack) {
            pendingBack = true;
        }
    }

    @Override
    public void onBeanLoaded(Group group) {
        // A null group or null items is ignored, keeping any list already shown.
        if (group == null || group.items == null) {
            return;
        }
        qsInfo = group;
        adapter.setTraders((ArrayList) qsInfo.items);
        adapter.notifyDataSetChanged();
    }

}
