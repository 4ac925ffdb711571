package replacement.server.trade;

/**
 * Stands in for the broker's margin-account functions that only the margin screens use (trade
 * part 3, jobs 1 to 3; orders, cancels, balances and holdings go through the shared stock
 * functions): 7/4 credit assets, 7/19 debt to repay, 7/20 repay with cash (field 185 yuan, refused
 * above the cash), 7/21 and 7/35 collateral transfer and its list, 7/40 vote, 7/51 contract
 * priority and 7/56 contract extension.
 */
public class MarginFunctions implements TradeFunctions {
    /** Outstanding margin debt per account (yuan); starts at a fixed sum. */
    final java.util.Map<String, Double> debt = new java.util.HashMap<>();

    synchronized double debt(Accounts.Account a) {
        Double d = debt.get(a.id);
        return d == null ? 20000 : d;
    }

    static TradeFunction ack(final String text) {
        return new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(193, System.currentTimeMillis() % 100000).put(559, text);
            }
        };
    }

    @Override
    public void register(TradeServer server) {
        server.register(7, 4, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                double assets = a.balance + a.marketValue(r.market);
                double d = debt(a);
                return new Table().row().put(463, Table.money(assets)).put(465, Table.money(d))
                        .put(471, d > 0 ? Table.money(assets / d * 100) + "%" : "-");
            }
        });
        server.register(7, 19, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                return new Table().row().put(515, Table.money(debt(r.requireAccount())));
            }
        });
        server.register(7, 20, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                double amount = r.getDouble(185) > 0 ? r.getDouble(185) : r.getDouble(22);
                synchronized (MarginFunctions.this) {
                    if (amount <= 0 || amount > a.available()) {
                        throw new TradeError("还款金额不正确或可用资金不足");
                    }
                    amount = Math.min(amount, debt(a));
                    a.balance -= amount;
                    debt.put(a.id, debt(a) - amount);
                }
                return new Table().row().put(559, "还款成功，金额" + Table.money(amount));
            }
        });
        server.register(7, 35, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (Accounts.Holding h : a.holdings) {
                    t.row().put(22, h.market).put(183, h.code).put(184, h.name).put(212, h.available);
                }
                return t;
            }
        });
        server.register(7, 21, ack("划转委托已提交"));
        server.register(7, 40, ack("投票已提交"));
        server.register(7, 51, ack("合约优先级已设置"));
        server.register(7, 56, ack("展期申请已提交"));
    }
}
