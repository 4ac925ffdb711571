/*
 * Lists the finance products on the 理财合同签署 page and opens the second row's contracts. It then
 * builds a FinanceOrder by hand and sends it through the query and sign presenters. Both presenter
 * views write the shared outcome string. Each step clears it and waits, and the signature is sent
 * twice, so the second attempt meets the contract the first one signed.
 */
package com.obnonia.wealth.trade.stocktrade.finance.presenter;

import com.obnonia.wealth.Touch;
import static com.obnonia.wealth.trade.TradeSession.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.trade.TradeSession;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.helper.StockInfoDecoder;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceItem;
import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceOrder;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceQueryView;
import com.obnonia.wealth.trade.stocktrade.finance.view.FinanceSignView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.server.Servers;

/** Trade type 174: the finance products are listed (20/36); a product row shows its contracts (20/37) and signs them once (20/33). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class FinanceSignJobTest {
    private final Servers servers = new Servers();
    /**
     * Set by whichever view answers last; null means no answer yet.
     */
    private String outcome;

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void showsAndSignsTheProductContracts() throws Exception {
        TradeSession.loginStockForScreens(servers);
        // 理财合同签署 (174) lists the finance products; a tap names the product's contracts (558)
        Touch.tapRow(TradeSession.showMenuPage("menu_wealth", "理财合同签署", 2), 1);
        assertEquals("1、产品合同", TradeSession.dialogLine(1));
        // Two entries whose names carry OTC001 and 1, in the same order as the two numbers passed
        // with them to decodeFinanceInfo.
        List<StockEntry> row = new ArrayList<>();
        for (String value : new String[]{"OTC001", "1"}) {
            StockEntry entry = new StockEntry();
            entry.name = value;
            row.add(entry);
        }
        FinanceOrder order = StockInfoDecoder.decodeFinanceInfo(row, Arrays.asList(406, 699));

        FinanceQueryPresenter contracts = new FinanceQueryPresenter(new FinanceQueryView() {
            // Keeps only the first contract's name; an empty list would throw
            // IndexOutOfBoundsException here.
            public void showItems(List<FinanceItem> list) { outcome = list.get(0).name; }
            public void onError(String msg) { outcome = msg; }
        });
        contracts.register();
        contracts.queryItems(order);
        await("contracts", () -> outcome != null);
        assertEquals("稳健理财30天产品合同", outcome);

        FinanceSignPresenter sign = new FinanceSignPresenter(new FinanceSignView() {
            // An empty serial number maps to "", which fails the comparison with "signed".
            public void onSignSuccess(EntrustResult contract) { outcome = contract.serialNo.isEmpty() ? "" : "signed"; }
            public void onOrderError(String msg) { outcome = msg; }
        });
        sign.register();
        // The same order is signed twice in sequence: the first attempt must succeed and the
        // second must be refused because the contract is already signed, so the order of the
        // expectations matters.
        for (String expected : new String[]{"signed", "该产品合同已签署"}) {
            outcome = null;
            sign.requestSign(order);
            await("signature", () -> outcome != null);
            assertEquals(expected, outcome);
        }
    }
}
