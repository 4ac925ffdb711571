package com.obnonia.wealth.main;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.net.NetEventHandler;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import obnonia.qlmobile.newdongfang.hk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 6, station switching: automatic by default; manual lets the user pick each station. */
@RunWith(RobolectricTestRunner.class)
public class QLMainStationActivityTest {
    /** The app's cfg is cached on the QlMobileApp singleton; read the app's own one again. */
    @Before
    public void readTheAppCfg() {
        com.obnonia.wealth.app.QlMobileApp.getInstance().mIniFile = null;
    }


    @Test
    public void manualModePicksTheCertStationAndReconnectsToIt() {
        QlMobileApp app = QlMobileApp.getInstance();
        app.spUtils.putBoolean("mains_station_switch", true);
        app.initCertNet(Arrays.asList("127.0.0.2:19144|旧站"));
        NetEventHandler before = app.mCertNet;
        QLMainStationActivity station = Robolectric.buildActivity(QLMainStationActivity.class).setup().get();
        TextView cert = (TextView) station.findViewById(R.id.tv_cert);
        assertEquals(station.getString(R.string.ql_auto_connected), cert.getText().toString());

        station.findViewById(R.id.iv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.spUtils.getBoolean("mains_station_switch", true));
        assertEquals(station.getString(R.string.ql_unset), cert.getText().toString());

        station.findViewById(R.id.rl_cert).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) picker.findViewById(R.id.lv_chose);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:19144|本地", app.spUtils.getString("switch_addr_cert"));
        assertEquals("本地", cert.getText().toString());
        assertNotSame(before, app.mCertNet);
    }
}
