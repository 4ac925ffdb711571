package replacement.server.trade;

/**
 * Stands in for the broker's LOF functions : subscription and redemption
 * through the 3/0 order (see order()); 3/24 the shares that can be split or
 * merged (field 183 the fund), 3/20 the split (219 = 183) or merge (184) (field 22 shares, refused above them; the
 * shares leave the available quantity until the split or merge is done, a waiting order of that kind).
 */
public class LofFunctions implements TradeFunctions {

    static long held(Accounts.Account a, String code) {
        for (Accounts.Holding h : a.holdings) {
            if (h.code.equals(code)) {
                return h.available;
            }
        }
        return 0;
    }

    /**
     * A 3/0 order with business type (field 219) 171 subscribe or 173 initial subscription (field 22
     * yuan, for whole shares at the fund's price) or 172 redeem (field 22 shares) of fund 183;
     * null for any other order. SubscriptionFunctions' 3/0 sends it here.
     */
    static Table order(TradeRequest r) throws TradeError {
        String business = r.get(219);
        if (!business.equals("171") && !business.equals("172") && !business.equals("173")) {
            return null;
        }
        Accounts.Account a = r.requireAccount();
        replacement.server.Market.Stock fund = StockFunctions.stock(r);
        if (fund.kind != 5) { // a fund (market.txt kinds)
            throw new TradeError("非LOF基金代码");
        }
        double value = r.getDouble(22);
        synchronized (r.accounts) {
            Accounts.Holding h = a.holding(fund.market, fund.code);
            if (business.equals("172")) {
                if (value <= 0 || h == null || h.available < value) {
                    throw new TradeError("可赎回份额不足");
                }
                h.available -= (long) value;
                h.quantity -= (long) value;
                a.balance += (long) value * fund.price;
            } else {
                long shares = (long) (value / fund.price);
                if (shares <= 0 || value > a.available()) {
                    throw new TradeError(shares <= 0 ? "申购金额不足一份" : "可用资金不足");
                }
                if (h == null) {
                    h = new Accounts.Holding();
                    h.market = fund.market;
                    h.code = fund.code;
                    h.name = fund.name;
                    h.cost = fund.price;
                    a.holdings.add(h);
                }
                h.quantity += shares;
                h.available += shares;
                a.balance -= shares * fund.price;
            }
        }
        return new Table().row().put(193, SubscriptionFunctions.NEXT_NO.incrementAndGet()).put(559, "委托已提交");
    }

    @Override
    public void register(TradeServer server) {
        server.register(3, 24, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                long q = held(a, r.get(183));
                return new Table().row().put(906, q).put(907, q);
            }
        });
        server.register(3, 20, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                long q = r.getInt(22);
                String kind = r.get(219).equals("184") ? "基金合并" : r.get(219).equals("183") ? "基金分拆" : null;
                if (kind == null) {
                    throw new TradeError("委托类别不正确");
                }
                synchronized (r.accounts) {
                    if (q <= 0 || q > held(a, r.get(183))) {
                        throw new TradeError("可分拆合并数量不足");
                    }
                    Accounts.Order o = new Accounts.Order();
                    for (Accounts.Holding h : a.holdings) {
                        if (h.code.equals(r.get(183))) {
                            h.available -= q;
                            o.market = h.market;
                            o.name = h.name;
                        }
                    }
                    // the order waits (side 2: a cancel gives the shares back), listed under its kind
                    o.no = SubscriptionFunctions.NEXT_NO.incrementAndGet();
                    o.code = r.get(183);
                    o.side = 2;
                    o.quantity = q;
                    o.kind = kind;
                    o.date = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                    o.time = new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date());
                    a.orders.add(o);
                    return new Table().row().put(193, o.no).put(559, kind + "委托已提交");
                }
            }
        });
    }
}
