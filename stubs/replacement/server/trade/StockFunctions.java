package replacement.server.trade;

import replacement.server.Market;

/**
 * The stock-trade basics of the trade home (fields as the app's handlers read them): 1/48
 * shareholder accounts, 5/2 balances, 5/1 holdings (212 available to sell, as the sell page
 * reads it; 213 held; 198 profit), 6/0 code lookup, 5/0 maximum quantity,
 * 3/0 order and 3/1 cancel (field 193 = order no; without it, and on 5/34, the list of cancellable orders, 219 买入 or 卖出).
 */
public class StockFunctions implements TradeFunctions {

    @Override
    public void register(TradeServer server) {
        server.register(1, 48, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                for (Accounts.Shareholder s : r.requireAccount().shareholders) {
                    t.row().put(22, s.market).put(24, s.marketName).put(190, s.account);
                }
                return t;
            }
        });
        server.register(5, 2, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                double value = a.marketValue(r.market);
                return new Table().row().put(200, "1").put(212, Table.money(a.balance))
                        .put(216, Table.money(a.available())).put(203, Table.money(a.frozen))
                        .put(202, Table.money(value)).put(201, Table.money(a.balance + value)).put(148, a.id);
            }
        });
        server.register(5, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (Accounts.Holding h : a.holdings) {
                    Market.Stock s = r.market.get(h.market, h.code);
                    double price = s != null ? s.price : h.cost;
                    t.row().put(183, h.code).put(184, h.name).put(22, h.market).put(190, h.holder != null ? h.holder : holder(a, h.market))
                            .put(212, h.available).put(213, h.quantity).put(216, Table.money(h.cost))
                            .put(217, Table.money(price)).put(218, Table.money(price * h.quantity))
                            .put(198, Table.money((price - h.cost) * h.quantity));
                }
                return t;
            }
        });
        server.register(6, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                if (!r.get(22).isEmpty()) { // the unified-account order book names the trade market
                    return NewTradeFunctions.orderBook(r);
                }
                Accounts.Account a = r.requireAccount();
                Market.Stock s = stock(r);
                Accounts.Holding h = a.holding(s.market, s.code);
                double limit = s.prevClose * (s.market == Market.HK ? 10 : 0.1);
                int market = s.market == Market.HK ? 12 : s.market; // an HK stock's trade market: 沪港通, as the app's 5-character codes
                return new Table().row().put(183, s.code).put(184, s.name).put(22, market)
                        .put(200, holder(a, market)).put(299, market)
                        .put(333, Table.money(s.price)).put(312, h != null ? h.available : 0)
                        .put(307, (long) (a.available() / s.price / 100) * 100).put(323, 100)
                        .put(348, Table.money(s.bids.isEmpty() ? 0 : s.bids.get(0)[0])) // a sale's prices: bid, last, close
                        .put(349, Table.money(s.price)).put(350, Table.money(s.prevClose))
                        .put(379, Table.money(Math.max(s.prevClose - limit, 0.01)) + "-" + Table.money(s.prevClose + limit));
            }
        });
        server.register(5, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = stock(r);
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : s.price;
                long max;
                if (side(r) == 2) {
                    Accounts.Holding h = a.holding(s.market, s.code);
                    max = h != null ? h.available : 0;
                } else {
                    max = (long) (a.available() / price / 100) * 100;
                }
                return new Table().row().put(187, max).put(183, s.code);
            }
        });
        server.register(3, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (r.get(219).matches("39|9|64")) {
                    return convert(r, a);
                }
                // a market order (190 = its kind, a letter) takes the current price
                double price = r.get(190).matches("[a-z]") ? stock(r).price : r.getDouble(185);
                Accounts.Order o = r.accounts.order(a, r.getInt(360), r.get(183), side(r), price,
                        (long) r.getDouble(22));
                o.kind = r.get(190);
                return new Table().row().put(193, o.no).put(559, "委托已提交，合同号：" + o.no);
            }
        });
        server.register(3, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                if (r.getInt(193) > 0) {
                    Accounts.Order o = r.accounts.cancel(a, r.getInt(193));
                    return t.row().put(193, o.no).put(559, "撤单已提交");
                }
                for (Accounts.Order o : a.orders) {
                    if (o.pending()) {
                        t.row().put(193, o.no).put(183, o.code).put(184, o.name).put(219, o.side == 1 ? "买入" : "卖出")
                                .put(185, Table.money(o.price)).put(22, o.quantity).put(211, o.filled)
                                .put(220, o.status()).put(229, o.date).put(230, o.time).put(190, o.holder != null ? o.holder : holder(a, o.market));
                    }
                }
                return t;
            }
        });
        server.register(5, 34, server.function(3, 1)); // the cancel page's list (fun_2): 3/1 without an order no
    }

    /**
     * Business types 39 (warrant exercise: one share a warrant at the exercise price 185), 9 (bond
     * conversion: 100 yuan face value a bond, at the share's current price) and 64 (bond put-back
     * at the price 185) take 22 of the holding of 183; exercise and conversion give the A share of
     * the market whose name begins as its name does.
     */
    static Table convert(TradeRequest r, Accounts.Account a) throws TradeError {
        Market.Stock from = stock(r);
        Accounts.Holding h = a.holding(from.market, from.code);
        long qty = (long) r.getDouble(22);
        if (h == null || qty <= 0 || h.available < qty) {
            throw new TradeError("可用数量不足");
        }
        String type = r.get(219);
        double price = r.getDouble(185);
        if (!type.equals("9") && price <= 0 || type.equals("39") && price * qty > a.available()) {
            throw new TradeError("价格不正确或可用资金不足");
        }
        Market.Stock to = null;
        for (Market.Stock s : r.market.inMarket(from.market)) {
            if (s.kind == 2 && s.name.startsWith(from.name.substring(0, 2))) {
                to = s;
            }
        }
        if (to == null && !type.equals("64")) {
            throw new TradeError("无对应的股票");
        }
        h.quantity -= qty;
        h.available -= qty;
        if (type.equals("64")) {
            a.balance += price * qty;
        } else {
            long shares = type.equals("39") ? qty : (long) (qty * 100 / to.price);
            double cost = type.equals("39") ? price * qty : qty * 100;
            a.balance -= type.equals("39") ? cost : 0;
            Accounts.Holding got = a.holding(to.market, to.code);
            if (got == null) {
                got = new Accounts.Holding();
                got.market = to.market;
                got.code = to.code;
                got.name = to.name;
                a.holdings.add(got);
            }
            got.cost = (got.cost * got.quantity + cost) / (got.quantity + shares);
            got.quantity += shares;
            got.available += shares;
        }
        return new Table().row().put(193, ++r.accounts.nextNo).put(559, "委托已受理");
    }

    static Market.Stock stock(TradeRequest r) throws TradeError {
        Market.Stock s = r.getInt(360) > 0 ? r.market.get(r.getInt(360), r.get(183)) : r.market.find(r.get(183));
        if (s == null) {
            throw new TradeError("证券代码不存在");
        }
        return s;
    }

    /** The account's shareholder account in that market, "" when it has none there. */
    static String holder(Accounts.Account a, int market) {
        Accounts.Shareholder s = a.shareholder(market);
        return s != null ? s.account : "";
    }

    /** 1 buy, 2 sell (field 219, "1"/"B" or "2"/"S"). */
    static int side(TradeRequest r) {
        String f = r.get(219);
        return f.equals("2") || f.equalsIgnoreCase("S") ? 2 : 1;
    }
}
