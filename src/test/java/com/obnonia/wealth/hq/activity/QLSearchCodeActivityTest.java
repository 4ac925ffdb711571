package com.obnonia.wealth.hq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.obnonia.wealth.R;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.dict.DictManager;
import com.obnonia.wealth.hq.dict.StockDictItem;
import com.obnonia.wealth.hq.dict.StockDictResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The search job: a code typed on the search screen finds the stock in the saved dictionary. */
@RunWith(RobolectricTestRunner.class)
public class QLSearchCodeActivityTest {

    @Test
    public void typingACodeListsTheStock() throws Exception {
        StockDictResp dict = new StockDictResp();
        dict.market = 1;
        dict.md5Flag = "test";
        StockDictItem item = new StockDictItem();
        item.zqdm = "600000";
        item.zqmc = "浦发银行";
        item.market = 1;
        dict.mDictList.add(item);
        DictManager.getInstance().saveDict(dict);
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<QLSearchCodeActivity> controller =
                Robolectric.buildActivity(QLSearchCodeActivity.class).setup();
        QLSearchCodeActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_code)).setText("600000");
        ListView list = (ListView) activity.findViewById(R.id.lv_code);
        for (int i = 0; i < 60 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        Security found = (Security) list.getAdapter().getItem(0);
        assertEquals("600000", found.code);
        assertEquals("浦发银行", found.name);
        controller.pause().stop().destroy();
    }
}
