/*
 * Shows the order-entry header: the price-type selector, a hint icon and the current broker
 * account, and lets the user switch either one. refreshAccountInfo builds the account label from
 * the account list kept in app.spUtils and the broker config file named by app.qsTradeFile.
 * setQuotationinfo and setchangeOrderQuoType choose curQuoType and report it through
 * QuotationSwitchListener. Choosing a stored account that is already in app.loginedInfos starts a
 * login through TradeLoginController, and its callback runs switchAccount. Other accounts open
 * NewTradeLoginActivity instead.
 */
package com.obnonia.wealth.tradenew.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.grantland.widget.AutofitTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.ScreenUtils;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.Market;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.bean.Option;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;
import com.obnonia.wealth.tradenew.common.helper.LoginStore;
import com.obnonia.wealth.tradenew.common.helper.TradeClearHelper;
import com.obnonia.wealth.tradenew.common.helper.TradeTimeChecker;
import com.obnonia.wealth.tradenew.login.TradeLoginController;
import com.obnonia.wealth.tradenew.login.activity.NewTradeLoginActivity;
import com.obnonia.wealth.trade.login.LoginParams;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BuySellTopView extends LinearLayout implements View.OnClickListener, TradeLoginController.LoginStepListener {
    private Context context;
    private RelativeLayout priceLayout;

    /**
     * Held only so that release can close the controller's dialogs.
     */
    private TradeLoginController tradeLoginManager;

    // 报价类型切换菜单
    private OptionPopupWindow pricePopup;
    /**
     * Filled from the Market passed to setQuotationinfo, and also the list that the price popup
     * shows.
     */
    private List<Option> quoTypes = new ArrayList<>();
    /**
     * The price type reported to the listener, which can still be null if no branch of
     * setQuotationinfo has chosen one.
     */
    private Option curQuoType;

    private TextView titleView;
    private AutofitTextView priceView;
    private ImageView arrowView;
    private ImageView hintView;
    private LinearLayout accountLayout;
    private TextView accountNameView;
    private ImageView accountArrowView;

    private QuotationSwitchListener quotationSwitchListener;
    /**
     * Stays null until setQuotationinfo gets past the nt011/nt012 branch, and until then a tap on
     * the hint icon does nothing.
     */
    private Market quotation;

    private String qsTel;
    private String qsName;
    private String qsIcon;

    // 手机存储的所有账户信息
    private List<OrderInfo> accountList;
    // 弹出的账户切换菜单
    private AccountChoiceDialog accountPopup;
    /**
     * Position of the chosen account in accountList. switchAccount uses it to move that account to
     * the front.
     */
    private int selectedAccountIndex;
    /**
     * The account's unit field, which becomes app.qsTradeFile once the switch login completes.
     */
    private String tradeFile;
    /**
     * The account's subname field, passed to TradeLoginController.init as the config file.
     */
    private String cfgFile;
    private String tradeVersion;
    private QlMobileApp app;
    //是否需要切换账号
    private boolean accountSwitched = false;
    //登录回调时需要用到的账号信息
    private ItemInfo loginedInfo = null;

    // 报价类型切换菜单 和 账号切换菜单 是否可显示
    private boolean priceClickable = true;
    private boolean accountClickable = true;
    //隐藏下拉箭头
    private boolean hideHint = false;
    //是否是第一次加载
    private boolean firstLoad = true;

    /**
     * Only one hint dialog is kept, and showHintDialog closes a showing one before it creates the
     * next.
     */
    private TradeHintDialog alertDialog;
    // 上一次设置的cid
    private int lastType = -1;


    /**
     * Inflates the layout before it binds the listeners, because bindListeners needs the views
     * that initViews looks up.
     */
    public BuySellTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    public BuySellTopView(Context context) {
        this(context, null);
    }

    /**
     * Picks the day or night icons once, from the skin that is active at construction, so a later
     * skin change does not update them here.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        app = QlMobileApp.getInstance();
        int layoutId = R.layout.ql_view_buy_sell_top;
        LayoutInflater.from(context).inflate(layoutId, this, true);

        priceLayout = findViewById(R.id.rl_pb);
        titleView = findViewById(R.id.tv_pb_title);
        priceView = findViewById(R.id.tv_pb);
        arrowView = findViewById(R.id.iv_pb);
        hintView = findViewById(R.id.iv_hint);
        accountLayout = findViewById(R.id.ll_account);
        accountNameView = findViewById(R.id.tv_account);
        accountArrowView = findViewById(R.id.iv_account);

        boolean isDay = SkinManager.getInstance().isWhiteSkin();

        hintView.setImageResource(isDay ? R.mipmap.question_icon : R.mipmap.question_icon_night);
        arrowView.setImageResource(isDay ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night);
        accountArrowView.setImageResource(isDay ? R.mipmap.down_icon_small : R.mipmap.down_icon_small_night);

    }

    /**
     * The label is the broker name (cut to 6 characters) plus a masked account. For example,
     * "ABCDEFGH" with "12345678" gives "ABCDEF**5678". A 4-character-or-shorter account such as
     * "123" with the name "Alpha" gives "Alpha123", with no "**". If the JSON fails to parse,
     * accountList keeps its previous value, and null becomes an empty list.
     */
    public void refreshAccountInfo() {
        //设置账户名
        String json = app.spUtils.getString("logined_account_info");
        try {
            accountList = new Gson().fromJson(json, new TypeToken<List<OrderInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        //券商名称
        ConfigReader reader = new ConfigReader(context, app.qsTradeFile);
        qsName = reader.getString("stockjobber_info", "name", "");
        qsIcon = reader.getString("stockjobber_info", "icon", "");
        qsTel = reader.getString("stockjobber_info", "showservice_tel", "");
        tradeVersion = reader.getString("stockjobber_nomal", "ver", "20150215.01");

        String account;
        if (app.hasChildAccount) {
            account = app.newsAccountInfo.info.account;
        } else {
            // Gives "" when no accounts are stored, which leads to the short-account branch below.
            account = getUserAccount();
        }
        if (account.length() > 4) {
            String s = account.substring(account.length() - 4, account.length());
            if (qsName.length() > 6) {
                accountNameView.setText(qsName.substring(0, 6) + "**" + s);
            } else {
                accountNameView.setText(qsName + "**" + s);
            }
        } else {
            if (qsName.length() > 6) {
                accountNameView.setText(qsName.substring(0, 6) + "**" + account);
            } else {
                accountNameView.setText(qsName + account);
            }
        }
    }

    public String getQsName() {
        return qsName;
    }

    public String getQsIcon() {
        return qsIcon;
    }

    /**
     * The first stored account counts as the current one. switchAccount keeps this true by moving
     * the chosen account to index 0.
     */
    public String getUserAccount() {
        if (accountList == null || accountList.size() == 0) {
            return "";
        }
        return accountList.get(0).name;
    }

    /**
     * The cid values 0 and 9 are the only ones that re-pick a default price type. The default is
     * picked only when the previous cid (lastType, -1 at first) was neither 0 nor 9, so a later
     * refresh under 0 or 9 keeps the user's choice.
     */
    public void setQuotationinfo(Market quotationInfo, int cid, String userType) {
        if (quotationInfo == null) {
            return;
        }
        //nt011、nt012 类型直接改为限价盘,且不可更改
        if (userType.equals("nt011") || userType.equals("nt012")) {
            priceClickable = false;
            titleView.setVisibility(GONE);
            arrowView.setVisibility(GONE);
            hintView.setVisibility(GONE);
            priceView.setText("暗盘交易(16:15~18:30)");
            curQuoType = new Option("限价盘", 7);
            if (quotationSwitchListener != null) {
                quotationSwitchListener.onQuoTypeChanged(curQuoType);
            }
            return;
        }
        quotation = quotationInfo;
        titleView.setText(quotationInfo.title);
        quoTypes.clear();
        quoTypes.addAll(quotationInfo.quoTypes);
        // While hideHint is set, the price type is not re-chosen, although the listener is still
        // notified below.
        if (hideHint) {
            arrowView.setVisibility(INVISIBLE);
        } else {
            if (quoTypes.size() == 1) {
                priceClickable = false;
                curQuoType = quoTypes.get(0);
                priceView.setText(curQuoType.label);
                arrowView.setVisibility(INVISIBLE);
                firstLoad = false;
            } else if (quoTypes.size() > 1 && (cid == 0 || cid == 9)) {
                priceClickable = true;
                if (lastType != 0 && lastType != 9) {
                    // 根据是否在交易时段选择默认价格类型
                    if (TradeTimeChecker.isInTradeHours()) {
                        // When several entries share the value, the last match wins. If no entry
                        // has value 2 (or 3 below), the fallback after the loop takes the first
                        // entry, but only when curQuoType is still null.
                        for (Option quoType : quoTypes) {
                            if (quoType.value == 2) {
                                curQuoType = quoType;
                            }
                        }
                    } else {
                        for (Option quoType : quoTypes) {
                            if (quoType.value == 3) {
                                curQuoType = quoType;
                            }
                        }
                    }
                }
                if (curQuoType == null) {
                    curQuoType = quoTypes.get(0);
                }
                priceView.setText(curQuoType.label);
                arrowView.setVisibility(VISIBLE);
                // 首次加载时按精度设置字体大小
                if (firstLoad) {
                    firstLoad = false;
                    // Runs only once per view. Every branch that sets a label clears firstLoad, so
                    // later calls skip this step.
                    float precision = priceView.getPrecision();
                    priceView.setTextSize(precision);
                }
            }
        }

        // Stored after the selection so that the next call can tell whether cid has just changed
        // to 0 or 9.
        lastType = cid;
        if (quotationSwitchListener != null) {
            quotationSwitchListener.onQuoTypeChanged(curQuoType);
        }
    }

    public Option getCurQuoType() {
        return curQuoType;
    }

    /**
     * Code 9 selects the price type whose numeric value, as a string, equals item_code. For
     * example, item_code "3" selects the Option with value 3. If nothing matches, curQuoType is
     * left as it was. Any other code selects the first type. The listener is notified even when
     * quoTypes is empty.
     */
    public void setchangeOrderQuoType(int code, String item_code) {
        if (quoTypes != null && quoTypes.size() > 0) {
            if (code == 9) {
                //按被撤委托单的委托价格类型选择默认价格类型
                if (!TextUtils.isEmpty(item_code)) {
                    for (Option quoType : quoTypes) {
                        if (item_code.equals(String.valueOf(quoType.value))) {
                            curQuoType = quoType;
                            priceView.setText(curQuoType.label);
                            firstLoad = false;
                        }
                    }
                }
            } else {
                //默认选第一种报价方式
                curQuoType = quoTypes.get(0);
                priceView.setText(curQuoType.label);
                firstLoad = false;
            }
        }
        if (quotationSwitchListener != null) {
            quotationSwitchListener.onQuoTypeChanged(curQuoType);
        }
    }

    /**
     * Passing true locks both menus, hides the account arrow and makes the next setQuotationinfo
     * keep the price arrow invisible. Passing false unlocks them both again.
     */
    public void setIvHIntVisiable(boolean isVisiable) {
        hideHint = isVisiable;
        priceClickable = !isVisiable;
        accountClickable = !isVisiable;
        accountArrowView.setVisibility(isVisiable ? GONE : VISIBLE);
    }

    private void bindListeners() {
        priceLayout.setOnClickListener(this);
        hintView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_pb) {
            if (priceClickable) {
                showPricePopup();
            }
        } else if (id == R.id.iv_hint) {
            if (quotation == null || TextUtils.isEmpty(quotation.hint)) {
                return;
            }
            showHintDialog(quotation.hint);
        } else if (id == R.id.ll_account) {
            if (accountClickable) {
                showAccountPopup();
            }
        }

    }

    /**
     * The popup is rebuilt on every tap, is a third of the screen wide, and marks curQuoType as
     * selected. For this reason a null curQuoType shows nothing.
     */
    private void showPricePopup() {
        if (curQuoType == null) {
            return;
        }
        pricePopup = new OptionPopupWindow(context, ScreenUtils.getScreenWidth(context) / 3, new OptionPopupWindow.OptionSelectListener() {
            @Override
            public void onItemSelected(Option quoType) {
                curQuoType = quoType;
                priceView.setText(quoType.label);
                if (quotationSwitchListener != null) {
                    quotationSwitchListener.onQuoTypeChanged(curQuoType);
                }
            }
        });

        pricePopup.showItems(quoTypes, curQuoType);
        pricePopup.toggle(priceLayout);
    }

    private void showHintDialog(String hint) {
        // Any exception from creating or showing the dialog is caught here and the tap has no
        // effect.
        try {

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.cancel();
                alertDialog.dismiss();
                alertDialog = null;
            }

            alertDialog = new TradeHintDialog(context, hint, "关闭", false, null);

            alertDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * The first account is passed as the current one, in line with getUserAccount. Any earlier
     * dialog is dismissed before a new one replaces it.
     */
    private void showAccountPopup() {
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        if (accountPopup != null) {
            accountPopup.dismiss();
        }

        accountPopup = new AccountChoiceDialog(context, true);
        accountPopup.build().showAccounts(accountList, accountList.get(0).name);
        accountPopup.setListener(new AccountChoiceDialog.AccountChoiceListener() {
            @Override
            public void onAccountSelected(int position, OrderInfo account) {
                // 记录选中的账户位置
                selectedAccountIndex = position;
                accountSwitched = false;

                // 查找选中的账号是否已登录
                for (ItemInfo item : app.loginedInfos) {
                    // An account counts as logged in only when both the name and the level match
                    // (title equals name, level equals sortOrder).
                    if (item.title.equals(account.name) && item.level == account.sortOrder) {
                        tradeFile = account.unit;
                        cfgFile = account.subname;
                        accountSwitched = true;
                        loginedInfo = item;
                        break;
                    }
                }

                // The listener is reset before the switch login starts. The login result later
                // arrives through onLoginStep or onLoginCallback.
                if (accountSwitched) {
                    if (quotationSwitchListener != null) {
                        quotationSwitchListener.onQuoTypeReset();
                    }
                    //进行新交易帐号登录
                    startNewTradeLogin();
                } else {
                    Intent intent = new Intent(context, NewTradeLoginActivity.class);
                    intent.putExtra("title_type", 2);
                    intent.putExtra("needsend", 1);
                    intent.putExtra("user_account", account.name);
                    intent.putExtra("cfgfile", account.subname);
                    intent.putExtra("tradefile", account.unit);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onAddAccount() {
                // With qsdm 109, for example, the trade file passed is "trade_server109.json". No
                // screen opens when qsdm is 0.
                if (app.qsdm != 0) {
                    Intent intent = new Intent(context, NewTradeLoginActivity.class);
                    intent.putExtra("title_type", 1);
                    intent.putExtra("cfgfile", "");
                    intent.putExtra("needsend", 1);
                    intent.putExtra("tradefile", "trade_server" + app.qsdm + ".json");
                    context.startActivity(intent);
                }
            }

        });
        accountPopup.show();
    }

    /**
     * The command 66 given to init is the same value that onLoginCallback checks. The flag
     * isNewTradeLogin stays false until switchAccount sets it back to true.
     */
    private void startNewTradeLogin() {
        // login logined user
        app.isNewTradeLogin = false;
        tradeLoginManager = TradeLoginController.getInstance();
        tradeLoginManager.init(context, getLoginParams(), cfgFile, "", "", 66, "切换中...", this);
        tradeLoginManager.startLogin();
    }

    /**
     * Depends on loginedInfo, which is set only when a chosen account matched an entry in
     * app.loginedInfos.
     */
    private LoginParams getLoginParams() {
        LoginParams params = new LoginParams();
        params.account = loginedInfo.title;
        params.password = loginedInfo.password;
        params.text = loginedInfo.text;
        params.value = loginedInfo.value;
        params.level = loginedInfo.level;
        params.version = tradeVersion;
        params.loginFlag = 1;
        params.brokerCode = String.valueOf(app.qsdm);
        return params;
    }


    /**
     * The step number is ignored: any step report completes the account switch.
     */
    @Override
    public void onLoginStep(int step) {
        switchAccount();
    }

    /**
     * The selected account moves to the front, so [A, B, C] with index 2 becomes [C, A, B]. The
     * list is saved before refreshAccountInfo, because that method reads the list back from the
     * same key.
     */
    private void switchAccount() {
        app.isNewTradeLogin = true;
        app.qsTradeFile = tradeFile;
        accountSwitched = false;
        //已登录的账户中，现在登录状态的账户信息
        OrderInfo ac = accountList.get(selectedAccountIndex);
        //从列表中将现在登录账户信息删除，然后添加到最上面
        accountList.remove(selectedAccountIndex);
        accountList.add(0, ac);
        //再将已登录账户列表缓存到本地
        app.spUtils.putString("logined_account_info", new Gson().toJson(accountList));
        LoginStore.saveLoginedInfo(app,loginedInfo.title, loginedInfo.level);
        refreshAccountInfo();
        TradeClearHelper.postTradeEvent(1);
    }

    public void dismissPopups() {
        if (pricePopup != null && pricePopup.isShowing()) {
            pricePopup.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (accountPopup != null) {
            accountPopup.dismiss();
        }
    }

    /**
     * Only command 66, the one used by startNewTradeLogin, finishes a switch.
     */
    public void onLoginCallback(int cbCmd) {
        if (cbCmd == 66) {
            switchAccount();
        }
    }

    public void release() {
        if (tradeLoginManager != null) {
            tradeLoginManager.dismissTipDialogs();
            tradeLoginManager.dismissProgressDialog();
        }
    }

    public void setQuotationSwitchListener(QuotationSwitchListener listener) {
        quotationSwitchListener = listener;
    }

    /**
     * onQuoTypeChanged can receive null when no price type has been chosen yet. onQuoTypeReset
     * comes before a switch login to an account that is already logged in.
     */
    public interface QuotationSwitchListener {
        void onQuoTypeChanged(Option quoType);

        void onQuoTypeReset();
    }

}
