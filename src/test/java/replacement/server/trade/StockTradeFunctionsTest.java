package replacement.server.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obnonia.net.PackageAssembler;

import org.junit.Test;

import java.util.Map;

/**
 * The stock account's jobs as the replacement trade server answers them (the pairs the trade
 * screens send): an order shows in today's orders and moves cash and holdings, a cancel changes
 * its state, a bank transfer moves the balance.
 */
public class StockTradeFunctionsTest {
    private final TradeServer server = new TradeServer();
    private final Accounts.Account account = server.accounts.accounts.get("10000001");

    private Table call(int main, int child, Object... idValue) throws TradeError {
        PackageAssembler fields = new PackageAssembler();
        for (int i = 0; i < idValue.length; i += 2) {
            fields.putString((Integer) idValue[i], String.valueOf(idValue[i + 1]));
        }
        TradeRequest r = new TradeRequest(main, child, account, server.accounts, server.market, null, fields);
        return server.function(main, child).handle(r);
    }

    private Map<Integer, String> order(String no) throws TradeError {
        for (Map<Integer, String> row : call(5, 3).rows) {
            if (no.equals(row.get(193))) {
                return row;
            }
        }
        throw new AssertionError("order " + no + " not in today's orders");
    }

    private double available() throws TradeError {
        return Double.parseDouble(call(5, 2).rows.get(0).get(216));
    }

    private long holding(String code) throws TradeError {
        for (Map<Integer, String> row : call(5, 1).rows) {
            if (code.equals(row.get(183))) {
                return Long.parseLong(row.get(212));
            }
        }
        return 0;
    }

    @Test
    public void anOrderShowsInTodaysOrdersAndMovesCashAndHoldings() throws TradeError {
        double cash = available();
        // above the market price (10.20): fills at once at 10.20
        String no = call(3, 0, 360, 1, 183, "600000", 219, 1, 185, "11.00", 22, 100).rows.get(0).get(193);
        Map<Integer, String> row = order(no);
        assertEquals("600000", row.get(183));
        assertEquals("买入", row.get(219));
        assertEquals("已成", row.get(220));
        assertEquals(cash - 1020.00, available(), 0.001);
        assertEquals(1100, holding("600000"));
        assertEquals(1, call(5, 4).rows.size());
    }

    @Test
    public void aCancelChangesTheOrdersStateAndReleasesTheCash() throws TradeError {
        double cash = available();
        // below the market price: waits and freezes its cash
        String no = call(3, 0, 360, 1, 183, "600000", 219, 1, 185, "9.00", 22, 100).rows.get(0).get(193);
        assertEquals("已报", order(no).get(220));
        assertEquals(cash - 900.00, available(), 0.001);

        boolean listed = false;
        for (Map<Integer, String> pending : call(3, 1).rows) {
            listed |= no.equals(pending.get(193));
        }
        assertTrue(listed);
        call(3, 1, 193, no);
        assertEquals("已撤", order(no).get(220));
        assertEquals(cash, available(), 0.001);
        try {
            call(3, 1, 193, no);
            fail("a cancelled order was cancelled again");
        } catch (TradeError e) {
            assertEquals("该委托不能撤单", e.getMessage());
        }
    }

    @Test
    public void anOrderWithoutCashOrSharesIsRefused() {
        try {
            call(3, 0, 360, 1, 183, "600519", 219, 1, 185, "1900.00", 22, 1000);
            fail("bought beyond the cash");
        } catch (TradeError e) {
            assertEquals("可用资金不足", e.getMessage());
        }
        try {
            call(3, 0, 360, 1, 183, "600519", 219, 2, 185, "1800.00", 22, 100);
            fail("sold shares not held");
        } catch (TradeError e) {
            assertEquals("可卖数量不足", e.getMessage());
        }
    }

    @Test
    public void aBankTransferInRaisesTheBalance() throws TradeError {
        double cash = available();
        call(8, 1, 936, "1000.00", 200, 1);
        assertEquals(cash + 1000.00, available(), 0.001);
    }
}
