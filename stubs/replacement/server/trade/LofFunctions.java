package replacement.server.trade;

/**
 * Stands in for the broker's LOF split and merge functions (trade part 2, job 3; LOF
 * subscription and redemption go through the 3/0 order): 3/24 the shares that can be split or
 * merged (field 183 the fund), 3/20 the split or merge (field 22 shares, refused above them; the
 * shares leave the available quantity until the split or merge is done).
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
                synchronized (r.accounts) {
                    if (q <= 0 || q > held(a, r.get(183))) {
                        throw new TradeError("可分拆合并数量不足");
                    }
                    for (Accounts.Holding h : a.holdings) {
                        if (h.code.equals(r.get(183))) {
                            h.available -= q;
                        }
                    }
                }
                return new Table().row().put(193, SubscriptionFunctions.NEXT_NO.incrementAndGet()).put(559, "委托已提交");
            }
        });
    }
}
