/*
 * Checks the IPO subscription fragment through its own callbacks rather than by touch. Each test
 * feeds issues built by issue() into onStocksLoaded. It then either applies the two market quotas
 * with onAmountUpdated, or drives ItemClickListener with separate plus and minus views paired with
 * an EditText that holds the typed amount. open() attaches the fragment to a running activity
 * first, so both paths run against a created fragment.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.R;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** IPO subscription: the Shanghai and Shenzhen quotas cap each issue; plus and minus step by its unit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockIpoRulesTest {
    private FragmentActivity activity;
    private StockIPOFragment fragment;

    /**
     * A null unit leaves the item's own default unit in place; the plus-and-minus test relies on
     * this to show the fallback step.
     */
    private static IpoItem issue(int market, String max, String unit) {
        IpoItem item = new IpoItem();
        item.marketType = market;
        item.maxEntrustAmount = max;
        if (unit != null) {
            item.unit = unit;
        }
        return item;
    }

    @Before
    public void open() {
        SkinManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = StockIPOFragment.newInstance(121);
        // commitNow runs the transaction at once, so the fragment is created and attached before
        // any test calls into it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void quotaCapsEachIssueByItsMarket() {
        IpoItem sh = issue(1, "10000", "1000");
        IpoItem sz = issue(2, "2000", "500");
        IpoItem none = issue(2, "0", "500");
        fragment.onStocksLoaded(new ArrayList<>(Arrays.asList(sh, sz, none)));
        // The first quota applies to market 1 and the second to market 2. sh's cap of 10000 is cut
        // to 5000, and its amount is filled with that 5000. sz keeps 2000 because its own cap is
        // below the 3000 quota. The issue whose cap is 0 stays unchecked, with an empty amount.
        fragment.onAmountUpdated("5000", "3000");

        assertEquals("5000", sh.maxEntrustAmount);
        assertEquals("2000", sz.maxEntrustAmount);
        assertTrue(sh.checked && sz.checked);
        assertFalse(none.checked);
        assertEquals("5000", sh.amount);
        assertEquals("", none.amount);
    }

    @Test
    public void plusAndMinusStepByTheUnit() {
        IpoItem sh = issue(1, "10000", "1000");
        IpoItem noUnit = issue(2, "5000", null);
        fragment.onStocksLoaded(new ArrayList<>(Arrays.asList(sh, noUnit)));
        View plus = new View(activity);
        plus.setId(R.id.tv_ipo_amount_plus);
        View minus = new View(activity);
        minus.setId(R.id.tv_ipo_amount_lower);
        EditText edit = new EditText(activity);

        edit.setText("2000");
        // The listener reads the typed text, 2000, and adds sh's unit of 1000, giving 3000.
        fragment.new ItemClickListener(0, edit).onClick(plus);
        assertEquals("3000", sh.amount);
        edit.setText("500");
        // 500 minus the unit of 1000 would be -500, but the amount stops at 0.
        fragment.new ItemClickListener(0, edit).onClick(minus);
        assertEquals("0", sh.amount);
        edit.setText("");
        // With no unit set and empty text, the count starts from 0 and steps by 100, giving 100.
        fragment.new ItemClickListener(1, edit).onClick(plus);
        assertEquals("100", noUnit.amount);
    }
}
