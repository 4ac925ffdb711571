/*
 * Tracks whether a quote-server user is logged in and drives reconnection through an
 * HqLoginManager helper. Once register() subscribes this instance to the default EventBus, a
 * BooleanHolder(true) event starts a cert login unless one is already running; notifyReconnect
 * posts that event when needReconnect is set. Each helper callback clears the reconnecting flag
 * and unregisters the helper, then either resets failCount on success or counts a failure. A
 * MessageEvent result of -101 and the sticky Placeholder event both clear login state, which
 * setUserLogin mirrors into QlMobileApp.isHqUserLogin.
 */
package com.obnonia.wealth.hq.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.base.Placeholder;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.event.CodeItem;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.fendarel.QLTranJson;
import com.fendarel.RouterForJiaYin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginManager {
    
    private static final String TAG = "e";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile LoginManager instance = null;

	/**
	 * Read only by notifyReconnect and set only through setNeedReconnect.
	 */
	private boolean needReconnect = false;
	private boolean userLogin = false;
	private boolean registered = false;  // 注册事件
	/**
	 * True from the start of a cert login until one of the helper callbacks ends it, so further
	 * BooleanHolder(true) events are dropped in between.
	 */
	private boolean reconnecting = false;
	
	/**
	 * Counts consecutive failed reconnects; a success resets it to 0, and handleConnectFailure
	 * acts only when it reaches exactly 3.
	 */
	private int failCount = 0;
	
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null)
					instance = new LoginManager();
			}
		}
		return instance;
	}

	public LoginManager() {
		// The callbacks below share reconnecting and failCount with onEvent(BooleanHolder); each
		// one ends the attempt by unregistering the helper and clearing reconnecting.
		reconnectHelper = new HqLoginManager(new LoginCallback() {
            @Override
            public ClientInfo getUserInfo() {
                // Credentials are read back from the same UserPrefs keys that UserStore.saveUser
                // writes, so after the kick handler saves an empty ClientInfo these come back with
                // its default fields.
                ClientInfo userInfo = new ClientInfo();
                userInfo.channel = UserPrefs.getInstance().getValue("username");
                userInfo.appKey = UserPrefs.getInstance().getValue("userpwd");
                DebugLog.logInfoWithTag(TAG, "重连用户--->phone:" + userInfo.channel);
                return userInfo;
            }

            @Override
            public void LoginSuccess(LoginResult result) {
                DebugLog.logInfoWithTag(TAG, "重连成功并通知页面更新数据");
                QlMobileApp app = QlMobileApp.getInstance();
                // An empty mQl18User is replaced by a fixed guest label, so the posted CodeItem
                // text is that label followed by the success text.
                String user = TextUtils.isEmpty(app.mQl18User) ? "游客" : app.mQl18User;
                EventBus.getDefault().post(new CodeItem(user + "重连成功"));
                EventBus.getDefault().post(new NetReconnectEvent());
                reconnectHelper.unregister();
                reconnecting = false;
                failCount = 0;
                // The login flag is raised again only for a named user when getQsdm() is not
                // 10024; otherwise it keeps whatever value it had before the reconnect.
                if (!TextUtils.isEmpty(app.mQl18User) && app.getQsdm() != 10024) {
                    LoginManager.this.setUserLogin(true);
                }
            }

            @Override
            public void certFail() {
                reconnectHelper.unregister();
                reconnecting = false;
                // certFail and HqLoginFail take the same path: end the attempt, then count one
                // failure.
                handleConnectFailure();
            }

            @Override
            public void HqLoginFail(String msg) {
                reconnectHelper.unregister();
                reconnecting = false;
                handleConnectFailure();
            }
        });
	}

	public void setNeedReconnect(boolean reconnect) {
	    this.needReconnect = reconnect;
    }

	/**
	 * Keeps this field and the app-wide isHqUserLogin in step; every login-state change in this
	 * class goes through here.
	 */
	public void setUserLogin(boolean userLogin) {
	    this.userLogin = userLogin;
		QlMobileApp.getInstance().isHqUserLogin = userLogin;
    }

	public boolean isUserLogin() {
	    return userLogin;
    }

    /**
     * Either check prevents a second EventBus.register call, which EventBus rejects with an
     * exception for a subscriber that is already registered.
     */
    public void register() {
		// 如果EventBus已经注册 or 手动注册成功
		// 则不在注册
		if (!EventBus.getDefault().isRegistered(this) && !registered) {
			EventBus.getDefault().register(this);
			DebugLog.logInfoWithTag(TAG, "register");
			registered = true;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent msg) {
		if (msg == null) return;

		int rc = msg.getResult();
		int func = msg.getMainType();
		int id = msg.getSubType();
		int type = msg.getType();
		
		// A result code of -101 logs the user out of the quote session and clears
		// permissionsListStr; the error text is posted only when it is a non-empty String without
		// the timeout word.
		if (rc == -101) {
		    Object obj = msg.getData(); // errmsg
			setUserLogin(false);
		    QlMobileApp.getInstance().permissionsListStr = "";
		    if (obj instanceof String) {
		    	String errmsg = (String)obj;
		    	DebugLog.logErrorWithTag(TAG, "onEvent--->type:" + type + "--->[" + func + "," + id + "]" + "---->resultCode:" + rc);
				if (!TextUtils.isEmpty(errmsg) && !errmsg.contains("超时")) {
					EventBus.getDefault().post(new CodeItem(errmsg));
    			}
    		}
    	}
        
        // Push branch, skipped for -101 results; only main type 144 with sub type 53 is handled,
        // by flagging the self-stock list for refresh and resetting its local copy.
        if (type == 1 && rc != -101) {
        	if (func == 144) {
        		switch (id) {
        		case 53: { // PC自选股更新推送
        			DebugLog.logErrorWithTag(TAG, "---PC自选股更新[144,53]---");
        			SelfStockController.getInstance().setPendingRefresh(true);
        			SelfStockController.getInstance().resetLocal();
        			break;
        		}
        		}
        	}
        }
    }

	
	/**
	 * Sticky, so an event posted before register() still arrives once this instance subscribes;
	 * removing it stops it from firing again on later registrations.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(Placeholder event) {
	    DebugLog.logErrorWithTag(TAG, "---行情服务器踢除用户应答[144,12]---");
	    EventBus.getDefault().removeStickyEvent(Placeholder.class);
	    setUserLogin(false);
	    // Overwrites the saved credentials with an empty ClientInfo, so a later reconnect's
	    // getUserInfo reads back its default fields.
	    UserStore.saveUser(new ClientInfo());
	    QLTranJson json = new QLTranJson();
        json.setFrom("obnonia");
        json.setType("logout");
        QlMobileApp app = QlMobileApp.getInstance();
        if (app.mCertNet != null) {
            app.mCertNet.disconnect();
        }
        if (app.mHqNet != null) {
            app.mHqNet.disconnect();
        }
        // When getQsdm() is 10024 the logout message goes through RouterForJiaYin; otherwise a
        // sticky CodeItem(1) is posted for whichever subscriber registers next.
        if (app.getQsdm() == 10024) {
            RouterForJiaYin.getInstance().sendDataSyncToJiayin(json);
        } else {
            EventBus.getDefault().postSticky(new CodeItem(1));
        }
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BooleanHolder value) {
	    if (!value.getValue())
	        return;
	    // A false value, a reconnect already in progress or a missing helper all leave the state
	    // unchanged.
	    if (reconnecting || reconnectHelper == null)
	        return;
        DebugLog.logInfoWithTag(TAG, "开始重连 isUserLogin:" + userLogin);
        reconnecting = true;
        // register must run before startCertLogin begins the attempt.
        reconnectHelper.register();
        reconnectHelper.startCertLogin();
	}

	private HqLoginManager reconnectHelper;

	private void handleConnectFailure() {
	    // Because the check is != 3, only the third consecutive failure clears login and sends a
	    // "connectfail" message; later failures do nothing until a success resets the count.
	    failCount++;
	    if (failCount != 3) {// 第三次失败时处理
	        return;
	    }
	    setUserLogin(false);
        QLTranJson json = new QLTranJson();
        json.setFrom("obnonia");
        json.setType("connectfail");
        RouterForJiaYin.getInstance().sendDataSyncToJiayin(json);    
    }

	
	/**
	 * Reads the same "userLoginStatus" and "ql18user" keys that saveLoginState writes; a null
	 * bundle changes nothing.
	 */
	public void restoreLoginState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            setUserLogin(savedInstanceState.getBoolean("userLoginStatus"));
            QlMobileApp.getInstance().mQl18User = savedInstanceState.getString("ql18user");
        }
    }

    public void saveLoginState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("userLoginStatus", isUserLogin());
            outState.putString("ql18user", QlMobileApp.getInstance().mQl18User);
        }
    }

    /**
     * The posted event is handled by onEvent(BooleanHolder) only if register() has already
     * subscribed this instance.
     */
    public void notifyReconnect() {
        if (needReconnect) {
            EventBus.getDefault().post(new BooleanHolder(true));
        }
    }

}
