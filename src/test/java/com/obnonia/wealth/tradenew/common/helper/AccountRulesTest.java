/*
 * Checks the saved-login list and the trade password rules, all through the QlMobileApp singleton
 * and its preferences. LoginStore writes the list as JSON under "logined_account_info" and mirrors
 * it into app.loginedInfos. PasswordValidator checks format only. TradePasswordHelper reads
 * pwdChangeFlag and isNewTradeLogin from the singleton. Every test changes shared global state and
 * resets the parts that later tests rely on.
 */
package com.obnonia.wealth.tradenew.common.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.tradenew.common.activity.TradeChangeLoginPasswordActivity;
import com.obnonia.wealth.tradenew.common.bean.OrderInfo;
import com.obnonia.wealth.tradenew.common.jsonbean.SettingConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Saved logins (newest first, no duplicates) and the password rules of the trade login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {

    @Test
    public void savedLoginsAreDedupedNewestFirst() {
        QlMobileApp app = QlMobileApp.getInstance();
        // Points the app at real preferences backed by the Robolectric application, so the JSON
        // round trip is real.
        app.spUtils = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Seeds unreadable saved data: the saves must replace it, because only the three new
        // entries are read back afterwards.
        app.spUtils.putString("logined_account_info", "not json");
        // The singleton outlives single tests, so the in-memory list is emptied first.
        app.loginedInfos.clear();
        // The four saves as (name, last argument): A1/0, A1/1, B2/0, A1/0. Newest first with
        // duplicates dropped gives A1/0, B2/0, A1/1, so a duplicate is the same name with the same
        // last argument.
        LoginStore.saveLoginAccount(app, "f", "u", "A1", "x", "c", 0);
        LoginStore.saveLoginAccount(app, "f", "u", "A1", "x", "c", 1);
        LoginStore.saveLoginAccount(app, "f", "u", "B2", "x", "c", 0);
        LoginStore.saveLoginAccount(app, "f", "u", "A1", "x", "c", 0);

        List<OrderInfo> saved = new Gson().fromJson(app.spUtils.getString("logined_account_info"),
                new TypeToken<List<OrderInfo>>() {}.getType());
        assertEquals(3, saved.size());
        assertEquals("A1", saved.get(0).name);
        assertEquals(0, saved.get(0).sortOrder);
        assertEquals("B2", saved.get(1).name);
        assertEquals(1, saved.get(2).sortOrder);
        assertEquals(3, app.loginedInfos.size());
        assertEquals("A1", app.loginedInfos.get(0).title);
        assertEquals("B2", app.loginedInfos.get(1).title);

        // Both A1 entries go, whatever their sort order, so deletion matches by name alone.
        LoginStore.deleteAccount(app, "A1");
        saved = new Gson().fromJson(app.spUtils.getString("logined_account_info"),
                new TypeToken<List<OrderInfo>>() {}.getType());
        assertEquals(1, saved.size());
        assertEquals("B2", saved.get(0).name);
    }

    @Test
    public void passwordRules() {
        // Valid means 8 to 20 characters with both letters and digits. "abc1234" has 7 and the
        // 21-character string is one too long.
        assertTrue(PasswordValidator.isValidFormat("abc12345"));
        assertTrue(PasswordValidator.isValidFormat("A1234567890123456789"));
        assertFalse(PasswordValidator.isValidFormat("abc1234"));
        assertFalse(PasswordValidator.isValidFormat("A12345678901234567890"));
        assertFalse(PasswordValidator.isValidFormat("abcdefgh"));
        assertFalse(PasswordValidator.isValidFormat("12345678"));
        // The underscore is the only difference from the valid "abc12345", so only letters and
        // digits are allowed.
        assertFalse(PasswordValidator.isValidFormat("abc_12345"));
        assertFalse(PasswordValidator.isValidFormat(null));

        QlMobileApp app = QlMobileApp.getInstance();
        app.newsAccountInfo.info.pwdChangeFlag = 1;
        app.isNewTradeLogin = false;
        // hasTradeAccount is true while the singleton holds account info, whatever the login flag.
        assertTrue(TradePasswordHelper.hasTradeAccount());
        assertFalse(TradePasswordHelper.needsNewTradeLogin());
        app.isNewTradeLogin = true;
        // A new trade login is needed only when isNewTradeLogin is set and pwdChangeFlag is 1;
        // flag 0 turns it off again.
        assertTrue(TradePasswordHelper.needsNewTradeLogin());
        app.newsAccountInfo.info.pwdChangeFlag = 0;
        assertFalse(TradePasswordHelper.needsNewTradeLogin());
    }

    @Test
    public void forcedChangeOpensThePasswordRowOfTheBrokerConfig() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        QlMobileApp app = QlMobileApp.getInstance();
        app.qsdm = 0;
        app.newsAccountInfo.info.pwdChangeFlag = 0;
        // Flag 0 starts no activity.
        TradePasswordHelper.showChangePasswordIfNeeded(context);
        assertNull(Shadows.shadowOf(context).getNextStartedActivity());
        app.newsAccountInfo.info.pwdChangeFlag = 2;
        TradePasswordHelper.showChangePasswordIfNeeded(context);
        // The globals are reset before the assertions, so a failing assertion still leaves flag 0
        // and qsdm -1. The intent was already recorded at the call.
        app.newsAccountInfo.info.pwdChangeFlag = 0;
        app.qsdm = -1;
        Intent intent = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(TradeChangeLoginPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("isForceChange", 0));
        // The intent carries the "003" password row of broker 0's setting config as a
        // Serializable, together with its three sub-items.
        SettingConfigBean.SupportRowsBean row = (SettingConfigBean.SupportRowsBean) intent.getSerializableExtra("value");
        assertEquals("003", row.getId());
        assertEquals("修改登录密码", row.getName());
        assertEquals(3, row.getList().size());
    }
}
