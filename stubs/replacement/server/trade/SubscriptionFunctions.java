package replacement.server.trade;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stands in for the broker's IPO subscription functions : 5/47 today's new
 * issues, 5/31 the account's Shanghai and Shenzhen quotas, 3/91 IPO priority (of the account's
 * subscription to field 183), and 3/0 orders on a new-issue code (a subscription is recorded as a
 * waiting buy that freezes no cash; business type 2 on an allotment won gives up shares of it
 * (StockIpoAbandonFragment); LOF business types go to LofFunctions.order; any other code
 * goes on to the stock order function). Registered after StockFunctions (names sort).
 */
public class SubscriptionFunctions implements TradeFunctions {

    /** market|code|name|price|max quantity|unit. */
    static final String[][] ISSUES = {
            {"1", "732001", "申购一号", "12.35", "10000", "1000"},
            {"2", "301001", "深申二号", "25.80", "5000", "500"},
    };
    /** The quota per market (shares), from the account's market value. */
    static final long SH_QUOTA = 8000;
    static final long SZ_QUOTA = 6000;

    /** Subscription numbers, apart from the stock orders' numbers. */
    static final java.util.concurrent.atomic.AtomicInteger NEXT_NO = new java.util.concurrent.atomic.AtomicInteger(900000);

    static String[] issue(String code) {
        for (String[] i : ISSUES) {
            if (i[1].equals(code)) {
                return i;
            }
        }
        return null;
    }

    @Override
    public void register(TradeServer server) {
        server.register(5, 47, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                for (String[] i : ISSUES) {
                    t.row().put(22, i[0]).put(183, i[1]).put(184, i[2]).put(1509, i[3]).put(299, i[4])
                            .put(350, today).put(825, "可申购");
                }
                return t;
            }
        });
        server.register(5, 31, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(22, 1).put(187, SH_QUOTA).row().put(22, 2).put(187, SZ_QUOTA);
            }
        });
        server.register(3, 91, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                boolean subscribed = false;
                synchronized (r.accounts) {
                    for (Accounts.Order o : a.orders) {
                        subscribed |= o.code.equals(r.get(183)) && issue(o.code) != null && !o.cancelled;
                    }
                }
                if (!subscribed) {
                    throw new TradeError("无此申购委托");
                }
                int priority = r.getInt(22);
                if (priority < 1 || priority > 256) {
                    throw new TradeError("优先级须为1-256");
                }
                return new Table().row().put(559, "设置成功");
            }
        });
        final TradeFunction stockOrder = server.function(3, 0);
        server.register(3, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table lof = LofFunctions.order(r);
                if (lof != null) {
                    return lof;
                }
                Accounts.Account who = r.requireAccount();
                synchronized (r.accounts) {
                    for (String[] w : who.won) {
                        // business type 2 on an allotment won gives up that many of its shares
                        if ("2".equals(r.get(219)) && w[0].equals(r.get(183))) {
                            long give = r.getInt(22);
                            if (give <= 0 || give > Long.parseLong(w[2])) {
                                throw new TradeError("放弃数量须在1-" + w[2] + "之间");
                            }
                            w[2] = String.valueOf(Long.parseLong(w[2]) - give);
                            return new Table().row().put(193, NEXT_NO.incrementAndGet()).put(559, "放弃认购已提交");
                        }
                    }
                }
                String[] i = issue(r.get(183));
                if (i == null) {
                    if (stockOrder == null) {
                        throw new TradeError("证券代码不存在");
                    }
                    return stockOrder.handle(r);
                }
                Accounts.Account a = r.requireAccount();
                long qty = r.getInt(22);
                long unit = Long.parseLong(i[5]);
                long quota = "1".equals(i[0]) ? SH_QUOTA : SZ_QUOTA;
                if (qty <= 0 || qty % unit != 0) {
                    throw new TradeError("申购数量须为" + unit + "的整数倍");
                }
                if (qty > Math.min(quota, Long.parseLong(i[4]))) {
                    throw new TradeError("超出可申购额度");
                }
                Accounts.Order o = new Accounts.Order();
                synchronized (r.accounts) {
                    o.no = NEXT_NO.incrementAndGet();
                    o.market = Integer.parseInt(i[0]);
                    o.code = i[1];
                    o.name = i[2];
                    o.side = 1;
                    o.price = Double.parseDouble(i[3]);
                    o.quantity = qty;
                    Date now = new Date();
                    o.date = new SimpleDateFormat("yyyyMMdd").format(now);
                    o.time = new SimpleDateFormat("HHmmss").format(now);
                    a.orders.add(o);
                }
                return new Table().row().put(193, o.no).put(559, "申购已提交，合同号：" + o.no);
            }
        });
    }
}
