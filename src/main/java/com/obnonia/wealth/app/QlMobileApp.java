/*
 * Process-wide holder for the application's shared state: the context, parsed .cfg asset files,
 * connection objects for quotes, alerts, certification and trading, login flags and cached market
 * data. init must run first with the Application context. It stores the context and runs the
 * start-up steps in order, ending with registering LoginTimeoutTracker, which reads
 * isNewTradeLogin and qsdm from this object. Each init*Net method copies an address list into an
 * array and hands it to a new connection object. getMIniFile and its siblings parse config assets
 * lazily and keep the result.
 */
package com.obnonia.wealth.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.net.NetworkChangedReceiver;
import com.obnonia.wealth.common.net.MarketDataDispatcher;
import com.obnonia.wealth.common.net.NewTradeNet;
import com.obnonia.wealth.common.net.OptionNet;
import com.obnonia.wealth.common.net.MarginNet;
import com.obnonia.wealth.common.net.StockNet;
import com.obnonia.wealth.common.net.ServerMessageNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FileHelper;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.SecurityTriple;
import com.obnonia.wealth.hq.bean.TradeRecord;
import com.obnonia.wealth.hq.bean.jsonbean.TMenu;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.trade.common.bean.TradeQueryData;
import com.obnonia.wealth.tradenew.common.bean.GroupAccount;
import com.obnonia.wealth.tradenew.common.bean.ItemInfo;
import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class QlMobileApp{
	private final static String TAG = QlMobileApp.class.getSimpleName();

	public static byte queryCodeType;

	private Context mContext;
	private NetworkChangedReceiver mNetReceiver;

	private boolean IsDebug = false;
	private boolean IsSDK = false;
	private boolean IsProduct = false;

	/**
	 * Activities added here are finished and removed by clearActivityList, which ExitApp calls.
	 */
	public List<Activity> mActivityList = new ArrayList<Activity>();
	/**
	 * Asset name read by getMIniFile(). setCfg can change it, and isProduct checks it for
	 * "product".
	 */
	private String CONFIGPATH = "qlmobile_jiayin.cfg";// .cfg文件
	private String HQ_CFG_PATH = "hq_jiayin.cfg";

	
	public IniFile mIniFile;
	public OptionNet mTradeOptionNet;// 期权交易网络操
	public StockNet mTradeStockNet;
	public MarginNet mTradeRzrqNet;// 融资融券网络交易

	public NewTradeNet mTradeNewNet;        // 一账通

	public MarketDataDispatcher mHqNet;// 行情
	public MarketDataDispatcher mHqNet1; // 高级行情
	public com.obnonia.wealth.common.net.NetEventHandler mCertNet;// 认证
	public ServerMessageNet mWarningNet;// 预警

	public TradeQueryData optionAccountInfo = new TradeQueryData();
	public TradeQueryData stockAccountInfo = new TradeQueryData();
	public TradeQueryData rzrqAccountInfo = new TradeQueryData();// 融资融券账号信息
	public TradeQueryData newsAccountInfo = new TradeQueryData();// 一账通账号信息
	public List<ItemInfo> loginedInfos = new ArrayList<ItemInfo>();
	public boolean isClearTradePwd = false;
	public boolean logout = false;// 是否退出帐号

	// 行情菜单
	public TMenu mTMenu = new TMenu();

	// 券商代码
	public int qsdm = -1;

	public FileHelper mSavaFileUtils;// 文件收藏器
	public PrefsHelper spUtils;//sp
	public com.obnonia.wealth.trade.common.helper.TradeConfig configManager;//tradeconfig工具

	// 账号是否开通了子账号
	public boolean hasChildAccount;
	public List<GroupAccount> mGroupAccounts;

	//一账通 相关 是否在登陆的状态
	public boolean isHqUserLogin = false;

	public String permissionsListStr = "";

	/**
	 * A ConcurrentHashMap, so reads and writes from different threads need no outside locking.
	 */
	public Map<Integer, TradeConfig.Section> tradeMarketPermMap = new ConcurrentHashMap<Integer, TradeConfig.Section>();

	// 删除委托排队权限
	public boolean isHasQueuePerm = false;

	public String mPassport = "";
	public String IMEI = "NoPermissionGetIMEI";

	public String yybCode = " ";

	public String qsTradeFile;// 交易的qsfile

	public String verifiAccount;

	public boolean isTradeOptionLogin = false;
	public boolean isTradeStockLogin = false;
	public boolean isTradeRzrqLogin = false;
	/**
	 * Read by LoginTimeoutTracker on every pause and every timer tick. While it is false, no idle
	 * time is counted and no timeout event is posted.
	 */
	public boolean isNewTradeLogin = false;
	public boolean isQuickTradeDialogShowed = false;
	public boolean isFristEnterAfterLogin = false;

	public int COUNTQQ = 0;
	public int COUNTGP = 0;
	public int COUNTRZRQ = 0;
	public int loginWay = 0;

	public List<Security> mHq12Infos = new ArrayList<Security>(); // 一二级市场股票数据缓存

	public List<Security> mStockInfos = new ArrayList<Security>(); // 待查询沪港通的数据
	public  List<SecurityTriple> mStockInfoAHs = new ArrayList<SecurityTriple>(); //用于显示AH股的个股数据
	public ArrayList<TradeRecord> mKLineInfo = new ArrayList<TradeRecord>();
	/**
	 * Overwritten by every createHqNet call, so it holds the addresses of the most recently
	 * created quote connection, whichever field that was stored in.
	 */
	public String[] mAddress_hq;// 行情地址
	public String[] mAddress_warning;// 预警地址
	public String[] mAddress_stock;// 股票交易

	public int mAddrNum_hq;
	public int mAddrNum_warning;
	public int mAddrNum_stock;

	public String mNickName;
	public String mHeadImgUrl;

	public String mQl18User;// 用户信息用于登陆
	/** 是否显示交易界面 **/
	public boolean isShowTradeMainView = true;
	/** 融资融券主界面是否显示 **/
	public boolean isShowRzrqMainView = true;

	public int tradeTypeViewPosition = 0;

	//是否是直接跳转快速交易界面的下单
	public boolean isQuickOrder = false;
	public boolean isTradePopBackStack = false;

	public FieldTable mMdbfnew;

	private static QlMobileApp mQlMobileApp;

	private QlMobileApp() {
	    mMdbfnew = new FieldTable();
	};

	/**
	 * Filled on first use by getHqIniFile and getPledgedIniFile.
	 */
	private IniFile mHqIniFile = null;
	private IniFile mPledgedIniFile = null;

	/**
	 * Creates the single instance lazily on the first call. Apart from their initializers, fields
	 * stay unset until init runs.
	 */
	public static QlMobileApp getInstance() {
		if (mQlMobileApp == null) {
			mQlMobileApp = new QlMobileApp();
		}
		return mQlMobileApp;
	}

	/**
	 * Must receive the Application context: initNeedTime casts it to Application when registering
	 * the tracker. Receivers, assets and preferences use it later.
	 */
	public void init(Context context) {
		mContext = context;
		initNeedTime();
	}

	/**
	 * 启动过程中需要加载的内容
	 */
	public void initNeedTime() {
		//初始化realm
		Realm.init(mContext);
		MultiDex.install(mContext);
		//广播信息监听
		registerNetListener(mContext);
		//初始化换肤
		SkinManager.getInstance().init(mContext);
		SkinManager.getInstance().load();
		//修改字体
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/digital.ttf")
				.setFontAttrId(com.obnonia.wealth.R.attr.fontPath)
				.build()
		);

		//实例化configManager
		initConfigManager();

		// UserPrefs opens its storage lazily with this context, so it has to be set before any
		// UserPrefs read or write.
		UserPrefs.getInstance().setContext(mContext);

		setVmPolicyBuilder();

		// Registered last, after the config helpers exist. The tracker's constructor fetches this
		// same singleton.
		LoginTimeoutTracker.register((Application) mContext);
	}

	private void setVmPolicyBuilder() {
		// An empty builder installs a VM policy with no checks enabled, replacing any policy set
		// earlier in the process.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.build());
	}

	private void registerNetListener(Context mContext) {
		DebugLog.logInfoWithTag(TAG, "开始注册网络广播");
		mNetReceiver = new NetworkChangedReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// Listens for the connectivity-change broadcast. The receiver stays registered until
		// ExitApp unregisters it.
		intentfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mContext.registerReceiver(mNetReceiver, intentfilter);
	}

	private void unregisterNetListener(Context mContext){
		// The null check covers an exit before registration, because unregistering a receiver that
		// was never registered throws.
		if(mNetReceiver != null)
		mContext.unregisterReceiver(mNetReceiver);
	}

	public void initConfigManager() {
		// These helpers all depend on mContext, so this must run after init has stored it.
		mSavaFileUtils = new FileHelper(mContext);
		spUtils = PrefsHelper.getInstance(mContext);
		configManager = com.obnonia.wealth.trade.common.helper.TradeConfig.getInstance(mContext);
	}

	public void IsPrintLog(boolean b) {
		IsDebug = b;
	}

	public boolean getIsDebug() {
		return IsDebug;
	}

	/**
	 * SDK的参数赋值
	 *
	 * @param b
	 */
	public void SetOpenSdk(boolean b) {
		IsSDK = b;
	}

	public boolean getIsOpenSdk() {
		return IsSDK;
	}

	public void setCfg(String cfgname) {
		DebugLog.logInfoWithTag(TAG, "cfgname:" + cfgname);
		CONFIGPATH = cfgname;
	}

	/**
	 * 获取当前运行的.cfg文件
	 */
	public String getCfgName() {
		return CONFIGPATH;
	}

	/**
	 * 设置hq配置文件
	 *
	 * @param name
	 */
	public void setHqCfg(String name) {
		HQ_CFG_PATH = name;
	}

	public IniFile getMIniFile() {
		// Parsed once, on the first call. A later setCfg does not replace the cached file.
		if (mIniFile == null) {
			mIniFile = getMIniFile(CONFIGPATH);
		}
		return mIniFile;
	}

	public IniFile getMIniFile(String filepath) {
		// Reads and parses the asset on every call with no caching; callers that want reuse go
		// through the cached getters.
		IniFile file = new IniFile();
		file.parse(file.readAsset(mContext, filepath));
		return file;
	}

	public IniFile getHqIniFile() {
		// Follows the same lazy pattern, so setHqCfg only matters before the first call.
		if (mHqIniFile == null) {
			mHqIniFile = getMIniFile(HQ_CFG_PATH);
		}
		return mHqIniFile;
	}

	public IniFile getPledgedIniFile() {
		if (mPledgedIniFile == null) {
			mPledgedIniFile = getMIniFile("pledged.cfg");
		}
		return mPledgedIniFile;
	}

	/**
	 * 认证网络连接对象创建
	 *
	 * @param addrList
	 */
	public void initCertNet(List<String> addrList) {
		// A null or empty list leaves mCertNet as it was; otherwise a new object replaces any
		// earlier one.
		if (addrList == null || addrList.size() == 0) {
			return;
		}
		mCertNet = new com.obnonia.wealth.common.net.NetEventHandler();
		int nowz = 0;
		String[] addr = new String[addrList.size()];
		for (String ip : addrList) {
			addr[nowz++] = ip;
		}
		mCertNet.setAddresses(addr, addr.length);
	}

	/**
	 * 创建行情地址
	 *
	 * @param addrList
	 */
	public MarketDataDispatcher createHqNet(List<String> addrList) {
		// Returns null instead of a connection when there are no addresses, so callers must check
		// the result.
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logErrorWithTag(TAG, "======无行情连接地址========");
			return null;
		}
		MarketDataDispatcher stockNet = new MarketDataDispatcher();
		mAddrNum_hq = addrList.size();
		mAddress_hq = new String[mAddrNum_hq];
		int i = 0;
		for (String ip : addrList) {
			DebugLog.logInfoWithTag(TAG, "行情连接地址--->" + ip);
			mAddress_hq[i] = ip;
			i++;
		}
		stockNet.setAddresses(mAddress_hq, mAddrNum_hq);
		return stockNet;
	}

	/**
	 * 预警连接地址初始化
	 *
	 * @param addrList
	 */
	public void initWarningNet(List<String> addrList) {
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logErrorWithTag(TAG, "===========无预警连接地址===========");
			return;
		}
		DebugLog.logInfoWithTag(TAG, "初始‘预警’连接");
		// Built only once: later calls with different addresses keep the first connection and its
		// addresses.
		if (mWarningNet == null) {
			mWarningNet = new ServerMessageNet();
			mAddrNum_warning = addrList.size();
			mAddress_warning = new String[mAddrNum_warning];
			int i = 0;
			for (String ip : addrList) {
				mAddress_warning[i] = ip;
				i++;
			}
			mWarningNet.setAddresses(mAddress_warning, mAddrNum_warning);
		}
	}

	public void initStockTradeNetNew(List<String> addrList) {
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logError("=========无股票交易连接地址========");
			return;
		}
		mTradeStockNet = new StockNet(this);
		// An address saved under "switch_addr_trade" narrows the list to that one entry when it
		// matches (see matchAddrList), so mAddrNum_stock can be 1.
		String switchTradeAddr = spUtils.getString("switch_addr_trade");
		addrList = matchAddrList(addrList, switchTradeAddr);
		mAddrNum_stock = addrList.size();

		mAddress_stock = new String[mAddrNum_stock];
		int i = 0;
		for (String ip : addrList) {
			DebugLog.logInfoWithTag(TAG, "股票交易地址---->" + ip);
			mAddress_stock[i] = ip;
			i++;
		}
		mTradeStockNet.setAddresses(mAddress_stock, addrList.size());
	}

	public void initOptionTradeNet(List<String> addrList) {
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logErrorWithTag(TAG, "=========无期权交易连接地址========");
			return;
		}
		// Each call replaces the option trade connection. The address array is local and not kept
		// on this object.
		mTradeOptionNet = new OptionNet(this);
		int addr_len = addrList.size();
		String[] addrs = new String[addr_len];
		int i = 0;
		for (String ip : addrList) {
			DebugLog.logInfoWithTag(TAG, "期权交易地址---->" + ip);
			addrs[i] = ip;
			i++;
		}
		mTradeOptionNet.setAddresses(addrs, addrs.length);
	}

	public void initRzrqTradeNet(List<String> addrList) {
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logErrorWithTag(TAG, "=========无融资融券交易连接地址========");
			return;
		}
		mTradeRzrqNet = new MarginNet(this);
		int addr_len = addrList.size();
		String[] addrs = new String[addr_len];
		int i = 0;
		for (String ip : addrList) {
			DebugLog.logInfoWithTag(TAG, "融资融券交易地址---->" + ip);
			addrs[i] = ip;
			i++;
		}
		mTradeRzrqNet.setAddresses(addrs, addrs.length);
	}

	public void initNewTradeNet(List<String> addrList) {
		if (addrList == null || addrList.size() == 0) {
			DebugLog.logError("=========无融资融券交易连接地址========");
			return;
		}
		mTradeNewNet = new NewTradeNet(this);
		int addr_len = addrList.size();
		String[] addrs = new String[addr_len];
		int i = 0;
		for (String ip : addrList) {
			DebugLog.logInfo("融资融券交易地址---->" + ip);
			addrs[i] = ip;
			i++;
		}
		mTradeNewNet.setAddresses(addrs, addrs.length);
	}

	public void clearActivityList() {
		// Finishes every tracked activity, then empties the list so finished activities are no
		// longer held.
		for (Activity act : mActivityList) {
			act.finish();
		}
		mActivityList.clear();
	}

	/**
	 * 如果交易地址不变，则正常返回；如果交易地址改变，判断能否在原有可用地址中找到，如果能，则返回此地址，如果找不到，返回全部可用地址
	 */
	public List<String> matchAddrList(List<String> netAddrList,String switchTradeAddr){
		// Matches by substring in either direction and stops at the first hit. Example: a list
		// a:1, b:2 with saved value b gives just b:2. An empty saved value, or no match, returns
		// the original list object itself.
		List<String> backList = new ArrayList<String>();
		if(!TextUtils.isEmpty(switchTradeAddr))
		for (String tempAddr : netAddrList) {
			if (tempAddr.contains(switchTradeAddr)
					|| switchTradeAddr.contains(tempAddr)) {
				backList.add(tempAddr);
				break;
			}
		}

		if (backList.size() == 0) {
			return netAddrList;
		} else {
			return backList;
		}
	}



	public void ExitApp() {
		// Unregisters the receiver and finishes the tracked activities before ending the process
		// with System.exit(0).
		unregisterNetListener(mContext);
		clearActivityList();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public Context getContext() {
		return mContext;
	}

	private boolean lastLoginState;

	public void setLastLoginState(boolean currentState) {
		lastLoginState = currentState;
	}

	public boolean getLastLoginState() {
		return lastLoginState;
	}

	/**
	 * 需要恢复的数据
	 * 
	 * @param savedInstanceState
	 */
	public void restoreCache(Bundle savedInstanceState) {
		// The key "ql18user" must match saveCacheInRecycle. A null bundle leaves mQl18User
		// unchanged.
		if (savedInstanceState != null) {
			mQl18User = savedInstanceState.getString("ql18user");
		}
	}

	/**
	 * 需要缓存的数据
	 */
	public void saveCacheInRecycle(Bundle outState) {
		if (outState != null) {
			outState.putString("ql18user", mQl18User);
		}
	}

	/**
	 * 获取券商代码
	 */

	public int getQsdm() {
		// A config without broker.code leaves qsdm at -1, so the lookup repeats on every call.
		if (qsdm == -1) {
			qsdm = getMIniFile().getInt("broker", "code", -1);
		}
		return qsdm;
	}

	public void clearUser() {
		// 清除登录的用户
		mQl18User = "";
        // Clears both the stored user name and the login state held by LoginManager.
        LoginManager.getInstance().setUserLogin(false);
	}

	public boolean isProduct() {
		// True only when a config name is set and contains "product", e.g. "qlmobile_product.cfg".
		// The default name gives false.
		return !TextUtils.isEmpty(CONFIGPATH)
				&& CONFIGPATH.contains("product");
	}

}
