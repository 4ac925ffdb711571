package replacement.server.trade;

/**
 * Stands in for the broker's NEEQ (share-transfer system) agreed-trade functions (trade part 2,
 * job 5): 6/18 the transferable holdings, 3/32 agreed-price, mutual-quote, agreed-deal and
 * delisted-board orders (field 183 code, field 22 quantity; refused without a positive quantity),
 * 3/33 cancel.
 */
public class NeeqFunctions implements TradeFunctions {
    private int nextNo = 800000;

    @Override
    public void register(TradeServer server) {
        server.register(6, 18, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (Accounts.Holding h : a.holdings) {
                    t.row().put(183, h.code).put(184, h.name).put(212, h.available);
                }
                return t;
            }
        });
        server.register(3, 32, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                if (r.get(183).length() != 6) {
                    throw new TradeError("证券代码须为6位");
                }
                if (r.getInt(22) <= 0) {
                    throw new TradeError("委托数量不正确");
                }
                synchronized (NeeqFunctions.this) {
                    return new Table().row().put(193, ++nextNo).put(559, "委托已提交");
                }
            }
        });
        server.register(3, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(559, "撤单已提交");
            }
        });
    }
}
