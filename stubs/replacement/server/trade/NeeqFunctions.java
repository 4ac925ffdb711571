package replacement.server.trade;

import replacement.server.Market;

/**
 * Stands in for the broker's NEEQ (share-transfer system) agreed-trade functions:
 * 6/18 the transferable holdings, or the quote of the code 183 when it names one (183, 184, 212 held, 217 price), 3/32 agreed-price, mutual-quote, agreed-deal and
 * delisted-board orders (field 183 a code of the NEEQ market 20 in market.txt, 185 price, 22 quantity, 219 the
 * business type: 133, 135 and 2 sell, the others buy; a buy freezes its cash, a sell its shares,
 * and the order waits for its counterparty), 3/33 cancel (field 193 the order number).
 */
public class NeeqFunctions implements TradeFunctions {
    /** The quote market of the NEEQ stocks (MarketCodes.getHqMarket). */
    static final int NEEQ = 20;

    @Override
    public void register(TradeServer server) {
        server.register(6, 18, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                if (!r.get(183).isEmpty()) { // the typed code's quote: code, name, price and the shares held
                    Market.Stock s = r.market.get(NEEQ, r.get(183)) != null ? r.market.get(NEEQ, r.get(183)) : r.market.find(r.get(183));
                    if (s == null) {
                        throw new TradeError("证券代码不存在");
                    }
                    Accounts.Holding h = a.holding(s.market, s.code);
                    return t.row().put(183, s.code).put(184, s.name).put(212, h != null ? h.available : 0).put(217, Table.money(s.price));
                }
                for (Accounts.Holding h : a.holdings) {
                    t.row().put(183, h.code).put(184, h.name).put(212, h.available);
                }
                return t;
            }
        });
        server.register(3, 32, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = r.market.get(NEEQ, r.get(183));
                if (s == null) {
                    throw new TradeError("证券代码不存在");
                }
                String name = s.name;
                long qty = (long) r.getDouble(22);
                double price = r.getDouble(185);
                if (qty <= 0 || price <= 0) {
                    throw new TradeError("委托数量或价格不正确");
                }
                boolean sell = "133".equals(r.get(219)) || "135".equals(r.get(219)) || "2".equals(r.get(219));
                Accounts.Order o = new Accounts.Order();
                synchronized (r.accounts) {
                    if (sell) {
                        Accounts.Holding h = a.holding(r.getInt(360), r.get(183));
                        if (h == null || h.available < qty) {
                            throw new TradeError("可卖数量不足");
                        }
                        h.available -= qty;
                    } else {
                        if (price * qty > a.available()) {
                            throw new TradeError("可用资金不足");
                        }
                        a.frozen += price * qty;
                    }
                    o.no = SubscriptionFunctions.NEXT_NO.incrementAndGet();
                    o.market = r.getInt(360);
                    o.holder = r.get(184); // the shareholder account it was placed with, which 3/1 lists
                    o.code = r.get(183);
                    o.name = name;
                    o.side = sell ? 2 : 1;
                    o.price = price;
                    o.quantity = qty;
                    java.util.Date now = new java.util.Date();
                    o.date = new java.text.SimpleDateFormat("yyyyMMdd").format(now);
                    o.time = new java.text.SimpleDateFormat("HHmmss").format(now);
                    a.orders.add(o);
                }
                return new Table().row().put(193, o.no).put(559, "委托已提交");
            }
        });
        server.register(3, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Order o = r.accounts.cancel(r.requireAccount(), r.getInt(193));
                return new Table().row().put(193, o.no).put(559, "撤单已提交");
            }
        });
    }
}
