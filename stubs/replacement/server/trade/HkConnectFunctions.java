package replacement.server.trade;

import replacement.server.Market;

/**
 * Stands in for the broker's Hong Kong Connect functions , on the shared
 * market's Hong Kong stocks (5-character codes), each Connect on its own account (184, else market 360: 12 沪港通, else 深港通):
 * 9/5 order check (maximum quantity; for a sale, 219 = 2, the shares available under that account), 9/0 order
 * (a buy or sell through the stock order book), 9/7 Hong Kong holdings, 9/2 that account's open Hong Kong orders (time 230 as hh:mm:ss, 219 买入 or 卖出), 9/1 cancel by order number 193, 9/21 stocks
 * with a vote (183 code, 137 notice, 1151 motion), 9/20 actions of a stock (1149), 9/17 vote (fields 1152-1154 the shares
 * for, against and abstaining, at most the holding; once per stock and notice 1151) and 9/16
 * declaration (field 22 shares, taken off the available holding).
 */
public class HkConnectFunctions implements TradeFunctions {

    static Market.Stock hk(TradeRequest r) throws TradeError {
        Market.Stock s = r.market.get(Market.HK, r.get(183));
        if (s == null) {
            throw new TradeError("港股通证券代码不存在");
        }
        return s;
    }

    private final java.util.Set<String> votes = new java.util.HashSet<>();

    static Accounts.Holding held(TradeRequest r) throws TradeError {
        Accounts.Holding h = r.requireAccount().holding(Market.HK, hk(r).code);
        if (h == null) {
            throw new TradeError("未持有该证券");
        }
        return h;
    }

    /** The Connect account a request goes through: its 184, else that of its market 360 (12 沪港通, else 深港通). */
    static String connect(TradeRequest r) throws TradeError {
        String holder = StockFunctions.holder(r.requireAccount(), r.getInt(360) == 12 ? 12 : Market.HK);
        for (Accounts.Shareholder h : r.account.shareholders) {
            holder = h.account.equals(r.get(184)) ? h.account : holder;
        }
        return holder;
    }

    /** The holding's shares if it is held under that Connect account (a holding with no holder is 深港通's), else none. */
    static long available(Accounts.Account a, Accounts.Holding h, String connect) {
        return h != null && connect.equals(h.holder != null ? h.holder : StockFunctions.holder(a, Market.HK)) ? h.available : 0;
    }

    static long shares(TradeRequest r, int id) {
        try {
            return Long.parseLong(r.get(id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void register(TradeServer server) {
        server.register(9, 5, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = hk(r);
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : s.price;
                if ("2".equals(r.get(219))) { // a sale: the shares available to sell under the request's Connect account
                    return new Table().row().put(187, available(a, a.holding(Market.HK, s.code), connect(r))).put(183, s.code);
                }
                return new Table().row().put(187, (long) (a.available() / price / 100) * 100).put(183, s.code);
            }
        });
        server.register(9, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = hk(r);
                int side = "2".equals(r.get(219)) || "S".equalsIgnoreCase(r.get(219)) ? 2 : 1;
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : s.price;
                long qty = r.getDouble(22) > 0 ? (long) r.getDouble(22) : r.getInt(212);
                // each Connect keeps its own account: a sale takes only the shares held under it
                String holder = connect(r);
                if (side == 2 && available(a, a.holding(Market.HK, s.code), holder) < qty) {
                    throw new TradeError("可卖数量不足");
                }
                Accounts.Order o = r.accounts.order(a, Market.HK, s.code, side, price, qty);
                o.holder = holder;
                if (side == 1 && o.filled > 0) { // a buy that waits holds nothing yet
                    a.holding(Market.HK, s.code).holder = o.holder;
                }
                return new Table().row().put(193, o.no).put(559, "委托已提交，合同号：" + o.no);
            }
        });
        server.register(9, 7, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (Accounts.Holding h : a.holdings) {
                    if (h.market == Market.HK) {
                        t.row().put(183, h.code).put(184, h.name).put(212, h.available);
                    }
                }
                return t;
            }
        });
        server.register(9, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Accounts.Order o = r.accounts.cancel(a, r.getInt(193));
                return new Table().row().put(193, o.no).put(559, "撤单已提交");
            }
        });
        server.register(9, 2, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                String connect = connect(r); // the page's Connect (its ini section's 360)
                for (Accounts.Order o : r.requireAccount().orders) {
                    if (o.market == Market.HK && o.pending() && connect.equals(o.holder != null ? o.holder : StockFunctions.holder(r.account, o.market))) {
                        t.row().put(183, o.code).put(230, o.time.replaceAll("(..)(..)(..)", "$1:$2:$3"))
                                .put(184, o.name).put(185, Table.money(o.price)).put(219, o.side == 1 ? "买入" : "卖出")
                                .put(22, o.quantity).put(220, o.status()).put(193, o.no).put(190, connect);
                    }
                }
                return t;
            }
        });
        server.register(9, 21, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (Market.Stock s : r.market.inMarket(Market.HK)) {
                    t.row().put(183, s.code).put(137, "2025001").put(1151, "1");
                }
                return t;
            }
        });
        server.register(9, 20, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Market.Stock s = hk(r);
                return new Table().row().put(22, Market.HK).put(183, s.code).put(1149, "供股");
            }
        });
        server.register(9, 17, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Holding h = held(r);
                if (shares(r, 1152) + shares(r, 1153) + shares(r, 1154) > h.quantity) {
                    throw new TradeError("投票数量超过持有数量");
                }
                synchronized (votes) {
                    if (!votes.add(r.account.id + h.code + r.get(1151))) {
                        throw new TradeError("该公告已投票");
                    }
                }
                return new Table().row().put(193, SubscriptionFunctions.NEXT_NO.incrementAndGet()).put(559, "投票已提交");
            }
        });
        server.register(9, 16, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Holding h = held(r);
                long qty = shares(r, 22);
                synchronized (r.accounts) {
                    if (qty <= 0 || qty > h.available) {
                        throw new TradeError("申报数量超过可用数量");
                    }
                    h.available -= qty;
                }
                return new Table().row().put(193, SubscriptionFunctions.NEXT_NO.incrementAndGet()).put(559, "申报已提交");
            }
        });
    }
}
