/*
 * Keeps each account's margin state only in memory, created on first use with the same fixed debt,
 * owed shares and contract for every account, so it reflects no real credit history.
 */
package replacement.server.trade;

import replacement.server.Market;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stands in for the broker's margin (credit) account functions. Each
 * account carries a cash debt (融资负债, starting at 20000 yuan) and securities owed (融券负债,
 * starting at 200 shares of 600000):
 * 7/4 credit assets (463 cash that can repay, 465 debt, 471 maintenance ratio), 7/19 repay cash
 * (515 amount; answers 515 = the sum repaid), 7/20 return securities from holdings (183 code,
 * 22 quantity), 7/21 collateral transfer (501: 1 from the holdings into the credit account's
 * collateral, 2 back), 7/35 the holdings that can be moved in (5/1 with 501 = 2: the collateral,
 * which can be moved back), 7/40 vote (183 stock, 1099 meeting, 185 motion of VoteFunctions'
 * meetings, on a held stock), 7/22 debt contracts (699 number), 7/51 contract priority (700),
 * 7/56 contract extension (six months). The margin business types of the order pairs (field 219:
 * 186/187 collateral buy/sell, 48 margin buy, 49 short sell, 50 buy to return, 51 sell to repay)
 * are handled by {@link #orders} once the stock order pairs are registered (TradeMarginFunctions).
 */
public class MarginFunctions implements TradeFunctions {
    static final double START_DEBT = 20000;
    /** Credit line for margin buys (yuan). */
    static final double CREDIT_LINE = 200000;

    static class Credit {
        double debt = START_DEBT;
        final Map<String, Long> owed = new LinkedHashMap<>();
        /** Shares moved from the holdings into the credit account as collateral, by code. */
        final Map<String, Long> collateral = new LinkedHashMap<>();

        /** Votes: stock, meeting, motion, opinion, plan, relation. */
        final List<String[]> votes = new ArrayList<>();
        /** Debt contracts: number, code, sum, debt date, priority, expiry (yyyyMMdd). */
        final List<String[]> contracts = new ArrayList<>();

        Credit() {
            owed.put("600000", 200L);
            // Every new credit account gets this same hard-coded contract, whose sum is
            // START_DEBT, whatever the account has actually borrowed.
            contracts.add(new String[]{"HT0001", "600000", Table.money(START_DEBT), "20250106", "1", "20250705"});
        }

        String[] contract(String no) throws TradeError {
            for (String[] c : contracts) {
                if (c[0].equals(no)) {
                    return c;
                }
            }
            throw new TradeError("合约编号不存在");
        }
    }

    private int transfers = 800000;
    /**
     * The map has weak keys, so an account's credit state lasts only while that Accounts.Account
     * object is still referenced, and nothing is saved anywhere.
     */
    private static final Map<Accounts.Account, Credit> CREDITS = new WeakHashMap<>();

    static Credit credit(Accounts.Account a) {
        synchronized (CREDITS) {
            Credit c = CREDITS.get(a);
            if (c == null) {
                c = new Credit();
                CREDITS.put(a, c);
            }
            return c;
        }
    }

    @Override
    public void register(TradeServer server) {
        server.register(7, 4, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                double assets = a.balance + a.marketValue(r.market);
                double d = credit(a).debt;
                // The maintenance ratio here is derived only from cash plus market value over the
                // cash debt. The owed shares are left out, so with the starting debt of 20000 and
                // assets of 50000 it shows 250%.
                return new Table().row().put(463, Table.money(Math.max(a.available(), 0))).put(465, Table.money(d))
                        .put(471, d > 0 ? Table.money(assets / d * 100) + "%" : "-");
            }
        });
        server.register(7, 19, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                double amount = r.getDouble(515);
                if (amount <= 0 || amount > a.available()) {
                    throw new TradeError("还款金额不正确或可用资金不足");
                }
                Credit c = credit(a);
                amount = Math.min(amount, c.debt);
                a.balance -= amount;
                c.debt -= amount;
                return new Table().row().put(515, Table.money(amount));
            }
        });
        server.register(7, 20, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = StockFunctions.stock(r);
                Credit c = credit(a);
                Long owed = c.owed.get(s.code);
                Accounts.Holding h = a.holding(s.market, s.code);
                long qty = Math.min((long) r.getDouble(22), owed == null ? 0 : owed);
                if (qty <= 0 || h == null || h.available < qty) {
                    throw new TradeError("无可还融券负债或可用数量不足");
                }
                h.quantity -= qty;
                h.available -= qty;
                if (h.quantity == 0) {
                    a.holdings.remove(h);
                }
                c.owed.put(s.code, owed - qty);
                return new Table().row().put(559, "还券成功，数量" + qty);
            }
        });
        server.register(7, 35, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                for (Accounts.Holding h : r.requireAccount().holdings) {
                    t.row().put(22, h.market).put(183, h.code).put(184, h.name).put(212, h.available);
                }
                return t;
            }
        });
        server.register(7, 21, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = r.market.find(r.get(183));
                long qty = (long) r.getDouble(22);
                if (s == null || qty <= 0) {
                    throw new TradeError("证券代码或划转数量不正确");
                }
                Credit c = credit(a);
                Long held = c.collateral.get(s.code);
                Accounts.Holding h = a.holding(s.market, s.code);
                boolean in = !"2".equals(r.get(501));
                if (in ? h == null || h.available < qty : held == null || held < qty) {
                    throw new TradeError("可划转数量不足");
                }
                if (h == null) {
                    h = new Accounts.Holding();
                    h.market = s.market;
                    h.code = s.code;
                    h.name = s.name;
                    a.holdings.add(h);
                }
                long move = in ? -qty : qty;
                h.quantity += move;
                h.available += move;
                if (h.quantity == 0) {
                    a.holdings.remove(h);
                }
                c.collateral.put(s.code, (held == null ? 0 : held) - move);
                return new Table().row().put(193, ++transfers).put(559, "划转委托已提交");
            }
        });
        server.register(7, 40, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String stock = r.get(183);
                boolean known = false;
                for (String[] m : VoteFunctions.MOTIONS) {
                    known |= m[0].equals(stock) && m[1].equals(r.get(1099)) && m[2].equals(r.get(185));
                }
                if (!known) {
                    throw new TradeError("议案不存在：" + r.get(185));
                }
                if (a.holding(r.getInt(360), stock) == null) {
                    throw new TradeError("未持有该证券，不能投票");
                }
                credit(a).votes.add(new String[]{stock, r.get(1099), r.get(185), r.get(351), r.get(1698), r.get(352)});
                return new Table().row().put(193, ++transfers).put(559, "投票已提交");
            }
        });
        server.register(7, 22, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                for (String[] c : credit(r.requireAccount()).contracts) {
                    Market.Stock s = r.market.find(c[1]);
                    t.row().put(699, c[0]).put(183, c[1]).put(22, s != null ? s.market : 0).put(465, c[2])
                            .put(901, c[3]).put(700, c[4]).put(1704, c[5]);
                }
                return t;
            }
        });
        server.register(7, 51, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                String[] c = credit(r.requireAccount()).contract(r.get(699));
                int priority = r.getInt(700);
                if (priority < 1 || priority > 99) {
                    throw new TradeError("偿还优先级须为1-99");
                }
                c[4] = String.valueOf(priority);
                return new Table().row().put(193, ++transfers).put(559, "合约优先级已设置");
            }
        });
        server.register(7, 56, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                String[] c = credit(r.requireAccount()).contract(r.get(699));
                java.util.Calendar expiry = java.util.Calendar.getInstance();
                try {
                    expiry.setTime(new java.text.SimpleDateFormat("yyyyMMdd").parse(c[5]));
                } catch (java.text.ParseException e) {
                    throw new TradeError("合约到期日不正确");
                }
                expiry.add(java.util.Calendar.MONTH, 6);
                c[5] = new java.text.SimpleDateFormat("yyyyMMdd").format(expiry.getTime());
                return new Table().row().put(193, ++transfers).put(559, "展期申请已提交");
            }
        });
    }

    /**
     * Wraps the stock order (3/0) and maximum quantity (5/0) pairs with the margin business types,
     * and the holdings (5/1) with the collateral list.
     */
    static void orders(TradeServer server) {
        final TradeFunction order = server.function(3, 0);
        final TradeFunction max = server.function(5, 0);
        final TradeFunction holdings = server.function(5, 1);
        server.register(5, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                if (!"2".equals(r.get(501))) {
                    return holdings.handle(r);
                }
                Table t = new Table();
                for (Map.Entry<String, Long> e : credit(r.requireAccount()).collateral.entrySet()) {
                    Market.Stock s = r.market.find(e.getKey());
                    t.row().put(22, s != null ? s.market : 0).put(183, e.getKey())
                            .put(184, s != null ? s.name : e.getKey()).put(212, e.getValue());
                }
                return t;
            }
        });
        server.register(3, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                int type = r.getInt(219);
                if (type != 186 && type != 187 && (type < 48 || type > 51)) {
                    return order.handle(r);
                }
                Accounts.Account a = r.requireAccount();
                Market.Stock s = StockFunctions.stock(r);
                long qty = (long) r.getDouble(22);
                double price = r.getDouble(185);
                Credit c = credit(a);
                Accounts.Holding held = a.holding(s.market, s.code);
                if (type == 48) {
                    // margin buy: the broker lends the cash
                    double lent = price * qty;
                    if (qty <= 0 || c.debt + lent > CREDIT_LINE) {
                        throw new TradeError("融资额度不足");
                    }
                    a.balance += lent;
                    c.debt += lent;
                } else if (type == 49) {
                    // short sell: the broker lends the shares, within the credit line that 5/0 offers them from
                    if (qty <= 0) {
                        throw new TradeError("委托数量不正确");
                    }
                    if (c.debt + price * qty > CREDIT_LINE) {
                        throw new TradeError("融券额度不足");
                    }
                    if (held == null) {
                        held = new Accounts.Holding();
                        held.market = s.market;
                        held.code = s.code;
                        held.name = s.name;
                        a.holdings.add(held);
                    }
                    held.quantity += qty;
                    held.available += qty;
                    Long owed = c.owed.get(s.code);
                    c.owed.put(s.code, (owed == null ? 0 : owed) + qty);
                } else if (type == 50) {
                    Long owed = c.owed.get(s.code);
                    if (owed == null || owed < qty) {
                        throw new TradeError("超出应还融券数量");
                    }
                }
                int side = type == 186 || type == 48 || type == 50 ? 1 : 2;
                Accounts.Order o;
                try {
                    o = r.accounts.order(a, s.market, s.code, side, price, qty);
                } catch (TradeError e) {
                    if (type == 48) {
                        a.balance -= price * qty;
                        c.debt -= price * qty;
                    } else if (type == 49) {
                        held.quantity -= qty;
                        held.available -= qty;
                        c.owed.put(s.code, c.owed.get(s.code) - qty);
                    }
                    throw e;
                }
                if (o.filled == o.quantity && type == 51) {
                    double repaid = Math.min(c.debt, price * qty);
                    c.debt -= repaid;
                    a.balance -= repaid;
                } else if (o.filled == o.quantity && type == 50) {
                    Accounts.Holding h = a.holding(s.market, s.code);
                    h.quantity -= qty;
                    h.available -= qty;
                    if (h.quantity == 0) {
                        a.holdings.remove(h);
                    }
                    c.owed.put(s.code, c.owed.get(s.code) - qty);
                }
                return new Table().row().put(193, o.no).put(559, "委托已提交，合同号：" + o.no);
            }
        });
        server.register(5, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                int type = r.getInt(219);
                if (type != 48 && type != 49 && type != 51 && type != 187) {
                    return max.handle(r);
                }
                Accounts.Account a = r.requireAccount();
                Market.Stock s = StockFunctions.stock(r);
                Accounts.Holding h = a.holding(s.market, s.code);
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : s.price;
                long n = type == 51 || type == 187 ? (h != null ? h.available : 0)
                        : (long) ((CREDIT_LINE - credit(a).debt) / price / 100) * 100;
                return new Table().row().put(187, Math.max(n, 0)).put(183, s.code);
            }
        });
    }
}
