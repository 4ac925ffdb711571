package com.obnonia.stock.jpush;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obnonia.stock.QLSplashActivity;
import com.obnonia.wealth.base.DialogActivity;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.WarningMsgEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: a custom price-alert message for a logged-in user opens DialogActivity while the
 * app is in front, and posts a notification that reopens the splash on the stock when it is not
 * (LoginTimeoutTracker tells which; it follows the first Application of the process, so this is
 * the only test of its class).
 */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    @Test
    public void customAlertOpensTheDialogInFrontAndNotifiesBehind() {
        Application app = RuntimeEnvironment.getApplication();
        UserPrefs.getInstance().putValue("username", "13800000001");
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "浦发银行 涨幅超过5%")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"code\":\"600000\",\"market\":1,\"markettype\":0,\"islongexcontent\":\"0\"}");
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        new JPushReceiver().onReceive(app, push);
        assertEquals(DialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        WarningMsgEvent alert = EventBus.getDefault().removeStickyEvent(WarningMsgEvent.class);
        assertEquals("600000", alert.code);
        assertEquals("浦发银行 涨幅超过5%", alert.message);

        screen.pause();
        new JPushReceiver().onReceive(app, push);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(QLSplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("600000", ((Security) tapped.getSerializableExtra("stock_info")).code);
    }
}
