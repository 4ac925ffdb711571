package replacement.server.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broker's stock-pledge repo functions : 5/144 the
 * term a contract runs (1037) and its rate (1062), 5/145 the pledge items of a stock (183 code, 1191 available,
 * 1111 conversion rate, 1835 agreed price, 1190 the most an initial trade lends), 5/149 the account's pledge
 * contracts as the add and repurchase screens parse them, 5/148 the same contracts as the pledge pages' list rows
 * read them (183 code, 184 name, 190 shareholder account, 1183 and 193 the contract), 3/92 a pledge order (field 22 shares of field 183; the shares leave the available
 * quantity and a contract is opened; with field 1183 naming an open contract, field 22 shares top
 * it up, no shares repurchase it, and field 402 "YJLXCX" only asks the repurchase's interest),
 * 5/146 a contract's guarantee ratio (field 1183), 3/53 cancel a contract (field 193: cash and shares go back).
 */
public class PledgeFunctions implements TradeFunctions {
    static final double RATE = 0.065;
    static final int TERM = 365;
    static final double RATIO = 0.5;

    static class Contract {
        String no;
        int market;
        String code;
        String name;
        long quantity;
        double amount;
        boolean open = true;
    }

    private final Map<String, List<Contract>> contracts = new HashMap<>();
    private int nextNo = 1000;

    synchronized List<Contract> of(Accounts.Account a) {
        List<Contract> l = contracts.get(a.id);
        if (l == null) {
            l = new ArrayList<>();
            contracts.put(a.id, l);
        }
        return l;
    }

    @Override
    public void register(TradeServer server) {
        server.register(5, 144, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                // the term a contract runs (1037, its days as 3/92's interest answer counts them in 1004) and its rate (1062)
                return new Table().row().put(1037, TERM + "天").put(1062, String.valueOf(RATE));
            }
        });
        server.register(5, 145, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (Accounts.Holding h : a.holdings) {
                    if (r.get(183).isEmpty() || r.get(183).equals(h.code)) {
                        t.row().put(183, h.code).put(1190, Table.money(h.cost * h.available * RATIO)).put(1191, h.available)
                                .put(1835, Table.money(h.cost)).put(1111, String.valueOf(RATIO))
                                .put(1556, "质押率" + (int) (RATIO * 100) + "%");
                    }
                }
                return t;
            }
        });
        server.register(5, 149, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (PledgeFunctions.this) {
                    for (Contract c : of(a)) {
                        if (!c.open) {
                            continue;
                        }
                        t.row().put(183, StockFunctions.holder(a, c.market)).put(184, c.code).put(1177, c.name).put(22, c.market)
                                .put(1183, c.no).put(1185, "初始交易").put(190, "20991231")
                                .put(1008, Table.money(c.amount)).put(1569, c.quantity).put(417, c.no)
                                .put(1112, String.valueOf(RATE)).put(1564, String.valueOf(RATIO)).put(402, "").put(193, c.no);
                    }
                }
                return t;
            }
        });
        server.register(5, 148, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (PledgeFunctions.this) {
                    for (Contract c : of(a)) {
                        if (c.open) {
                            t.row().put(193, c.no).put(1183, c.no).put(183, c.code).put(184, c.name).put(190, StockFunctions.holder(a, c.market))
                                    .put(1569, c.quantity).put(1008, Table.money(c.amount));
                        }
                    }
                }
                return t;
            }
        });
        server.register(3, 92, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                synchronized (PledgeFunctions.this) {
                    String no = r.get(1183);
                    for (Contract c : of(a)) {
                        if (c.open && c.no.equals(no) && r.getInt(22) > 0) {
                            Accounts.Holding h = a.holding(c.market, c.code);
                            if (h == null || h.available < r.getInt(22)) {
                                throw new TradeError("可质押数量不足");
                            }
                            h.available -= r.getInt(22);
                            c.quantity += r.getInt(22);
                            return reply(c, "补充质押已提交");
                        }
                        if (c.open && c.no.equals(no) && "YJLXCX".equals(r.get(402))) {
                            return new Table().row().put(1190, Table.money(c.amount))
                                    .put(1197, Table.money(c.amount * (1 + RATE))).put(1198, "3.85")
                                    .put(1062, String.valueOf(RATE)).put(1004, TERM).put(1196, Table.money(c.amount * RATE));
                        }
                        if (c.open && c.no.equals(no)) {
                            if (a.available() < c.amount * (1 + RATE)) {
                                throw new TradeError("可用资金不足，不能购回");
                            }
                            c.open = false;
                            a.balance -= c.amount * (1 + RATE);
                            Accounts.Holding h = a.holding(c.market, c.code);
                            if (h != null) {
                                h.available += c.quantity;
                            }
                            return reply(c, "购回委托已提交");
                        }
                    }
                    String code = r.get(183);
                    long qty = r.getInt(22);
                    Accounts.Holding h = null;
                    for (Accounts.Holding x : a.holdings) {
                        if (x.code.equals(code)) {
                            h = x;
                        }
                    }
                    if (h == null) {
                        throw new TradeError("证券代码不存在");
                    }
                    if (qty <= 0 || qty > h.available) {
                        throw new TradeError("可质押数量不足");
                    }
                    Contract c = new Contract();
                    c.no = String.valueOf(++nextNo);
                    c.market = h.market;
                    c.code = h.code;
                    c.name = h.name;
                    c.quantity = qty;
                    c.amount = Math.floor(h.cost * qty * RATIO);
                    h.available -= qty;
                    a.balance += c.amount;
                    of(a).add(c);
                    return reply(c, "质押委托已提交");
                }
            }
        });
        server.register(5, 146, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Contract c = open(r.requireAccount(), r.get(1183));
                Accounts.Holding h = r.account.holding(c.market, c.code);
                double value = c.quantity * (h != null ? h.cost : 0);
                return new Table().row().put(1186, Math.round(value * 100 / c.amount) + "%");
            }
        });
        server.register(3, 53, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                synchronized (PledgeFunctions.this) {
                    Contract c = open(a, r.get(193));
                    if (a.available() < c.amount) {
                        throw new TradeError("可用资金不足，不能撤单");
                    }
                    c.open = false;
                    a.balance -= c.amount;
                    Accounts.Holding h = a.holding(c.market, c.code);
                    if (h != null) {
                        h.available += c.quantity;
                    }
                    return new Table().row().put(559, c.no).put(193, "撤单已提交");
                }
            }
        });
    }

    synchronized Contract open(Accounts.Account a, String no) throws TradeError {
        for (Contract c : of(a)) {
            if (c.open && c.no.equals(no)) {
                return c;
            }
        }
        throw new TradeError("合同不存在或已了结");
    }

    static Table reply(Contract c, String text) {
        return new Table().row().put(559, c.no).put(193, text).put(1190, c.no).put(1062, c.name)
                .put(1004, c.quantity).put(1196, Table.money(c.amount))
                .put(1197, new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()))
                .put(1198, new java.text.SimpleDateFormat("HHmmss").format(new java.util.Date()));
    }
}
