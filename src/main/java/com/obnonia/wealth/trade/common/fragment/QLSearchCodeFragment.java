/*
 * Lets the user look up a security by code with an in-app keypad and hands the choice back through
 * EventBus. Each edit of the code field sends a search through the presenter, with request bytes
 * chosen by tradeType. onListLoaded filters the answer into results, which also feed the list
 * adapter. Tapping a row, or hiding the keypad, posts an OrderItem and pops this fragment off the
 * back stack. The presenter is registered in onResume and unregistered in onPause, so results
 * arrive only while the screen is in front.
 */
package com.obnonia.wealth.trade.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.adapter.BaseAdapter2;
import com.base.adapter.ViewHolder;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.callback.ListCallback;
import com.obnonia.wealth.hq.chart.RequestDictHandler;
import com.obnonia.wealth.hq.event.OrderItem;
import com.obnonia.wealth.hq.helper.KeyboardHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Info:股票搜索
 */
public class QLSearchCodeFragment extends BaseFragment implements ListCallback {
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.lv_code)
    ListView mLvCode;
    @BindView(R.id.tv_code_not_fund)
    TextView mTvCodeError;

    //展示框架
    private BaseFragment hostFragment;
    //软键盘
    private KeyboardHelper inputHelper;

    /**
     * Fed from results in onListLoaded; the click listener relies on its row order matching
     * results.
     */
    private BaseAdapter2<Security> resultAdapter;
    //搜索结果
    private List<Security> results = new ArrayList<>();
    private RequestDictHandler<QLSearchCodeFragment> searchPresenter;
    /**
     * Read from the "tradeType" argument in readTradeType and stays 0 when created by
     * newInstanceWithCode, which stores no type; it picks the search bytes and is passed on in
     * every OrderItem.
     */
    private int tradeType;

    /**
     * 创建搜索代码框架
     */
    public static QLSearchCodeFragment newInstanceWithCode(String securityCode) {
        QLSearchCodeFragment searchFragment = new QLSearchCodeFragment();
        // A null or empty code leaves the fragment with no arguments at all, so getArguments()
        // returns null and readTradeType keeps tradeType at 0.
        if (!TextUtils.isEmpty(securityCode)) {
            Bundle bundle = new Bundle();
            bundle.putString("stockCode", securityCode);
            searchFragment.setArguments(bundle);
        }
        return searchFragment;
    }

    /**
     * Unlike newInstanceWithCode, this always attaches a Bundle holding the type, even when the
     * code is empty.
     */
    public static QLSearchCodeFragment newInstanceWithTypeAndCode(String securityCode, int type) {
        QLSearchCodeFragment searchFragment = new QLSearchCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tradeType", type);
        if (!TextUtils.isEmpty(securityCode)) {
            bundle.putString("stockCode", securityCode);
        }

        searchFragment.setArguments(bundle);

        return searchFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_search_code;
    }

    @Override
    protected void initViews() {
        hostFragment = this;
        // Created before the keypad helper so the text watcher can send requests; it is registered
        // only later, in onResume.
        searchPresenter = new RequestDictHandler<QLSearchCodeFragment>(this);
        inputHelper = new KeyboardHelper(hostFragment, mEtCode, rootView);
        //禁用系统键盘
        inputHelper.disableSystemKeyboard();
        // The cursor stays visible although the system keyboard is off, and long-press is disabled
        // so no text-selection menu opens.
        mEtCode.setCursorVisible(true);
        mEtCode.setLongClickable(false);
        //显示自定义键盘
        inputHelper.showKeyboard();
        mEtCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputHelper == null) {
                    inputHelper = new KeyboardHelper(hostFragment, mEtCode, rootView);
                    //隐藏系统键盘
                    inputHelper.disableSystemKeyboard();
                    //显示自定义键盘
                    inputHelper.showKeyboard();

                } else {
                    //显示自定义键盘
                    inputHelper.showKeyboard();
                }
                // Returning false lets the EditText still process the touch, so the cursor moves
                // to where the user tapped.
                return false;
            }
        });
        // The posted OrderItem carries type byte 0 and an empty name, and the text is sent as
        // typed even when the search found nothing.
        inputHelper.setHideListener(new KeyboardHelper.OnHideListener() {
            @Override
            public void onHideRequested() {
                //键盘收起时发送当前输入的代码并关闭搜索界面
                EventBus.getDefault().post(new OrderItem(mEtCode.getText().toString(), (byte) 0,
                        "", tradeType));
                hideSearchPopup();
            }
        });
        mEtCode.addTextChangedListener(textWatcher);
        initResultList();
        // The type is read after the watcher is attached, so until this line tradeType is still 0.
        readTradeType();
    }

    /**
     * 隐藏搜索框
     */
    private void hideSearchPopup() {
        // Pops the back stack entry that showed this search, then clears the flag.
        getFragmentManager().popBackStack();
        isPopupShown = false;
    }

    /**
     * 读取交易类型
     */
    private void readTradeType() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // getInt returns 0 when the key is absent.
        tradeType = bundle.getInt("tradeType");
    }

    private void initResultList() {
        resultAdapter = new BaseAdapter2<Security>(getContext(),
                new int[]{
                        R.layout.ql_item_listview_selfcode //自选股页的列表项布局
                }) {
            @Override
            protected void convert(ViewHolder holder, Security security) {
                holder.setText(R.id.tv_zqdm, security.code);
                holder.setText(R.id.tv_zqmc, security.name);
            }
        };
        mLvCode.setAdapter(resultAdapter);
        mLvCode.setOnItemClickListener(itemClickListener);
        // Touching the result list hides the keypad; returning false keeps scrolling and item
        // clicks working.
        mLvCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputHelper.hideKeyboard();
                return false;
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes results directly, which holds only while the adapter shows the rows
            // in the same order.
            Security security = results.get(position);
            //将选中的股票发送出去
            EventBus.getDefault().post(new OrderItem(security.code, security.typeCode, security.name, tradeType));
            hideSearchPopup();
        }
    };

    @Override
    public void onListLoaded(List<Security> list) {
        // A null list keeps the previous results and the hint's current state.
        if (list == null) {
            return;
        }
        results.clear();
        // Rows whose subType is 1 or 7 are dropped; for example, an answer with subTypes 1, 3 and
        // 7 leaves one entry.
        for (final Security security : list) {
            if (security.subType != 1
                    && security.subType != 7) {
                results.add(security);
            }
        }

        resultAdapter.setData(results);

        // The not-found hint is updated only while the field has text; on empty text it keeps its
        // last visibility.
        if (!TextUtils.isEmpty(mEtCode.getText().toString())) {
            if (results.size() == 0) {
                // 没有搜索到任何代码时，显示提示
                mTvCodeError.setVisibility(View.VISIBLE);
            } else {
                mTvCodeError.setVisibility(View.GONE);
            }
        }
    }

    //输入监听
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int count, int add) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the text empties the list without sending a request.
            if (TextUtils.isEmpty(s.toString())) {
                resultAdapter.clear();
                return;
            }

            // These eight tradeType values search with the bytes {17}; any other value, including
            // the default 0, uses {1, 2, 20}. For example, 116 sends {17} and 0 sends {1, 2, 20}.
            if (tradeType == 113 || tradeType == 114
                    || tradeType == 117 || tradeType == 116
                    || tradeType == 191 || tradeType == 182
                    || tradeType == 185 || tradeType == 184) {
                byte[] sys = new byte[]{17};
                searchPresenter.sendRequestBytes(s.toString(), sys);
            } else {
                byte[] sys = new byte[]{1, 2, 20};
                searchPresenter.sendRequestBytes(s.toString(), sys);
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the two must stay paired.
        searchPresenter.register();
        initBackKeyListener();
    }

    private void initBackKeyListener() {
        // The root view must be focusable and focused to receive the back key; the listener is
        // reattached on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed and closes the search; the key-down and
                // every other key return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hideSearchPopup();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        searchPresenter.unregister();
    }

    public boolean isPopupShown = false;
}
