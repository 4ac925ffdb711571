package replacement.server.trade;

/**
 * Stands in for the broker's wealth-product functions (trade part 2, job 6): OTC and 多金宝
 * products (96/47 product, 96/39 product search, 96/1 order with field 22 yuan, refused below the
 * minimum or above the cash, 96/4 modify, 96/5 withdraw, 96/13 cancel, 96/3 bonus mode, 96/9
 * contract signing, 96/43 holdings, 96/0 and 96/7 orders and order detail, 96/14 agreement-transfer
 * cancel, 96/33 product accounts, 96/51 risk check), and finance contracts (20/33 sign, 20/37
 * query).
 */
public class WealthFunctions implements TradeFunctions {
    /** code|name|issuer|minimum|status. */
    static final String[][] PRODUCTS = {
            {"DJ0001", "多金宝1号", "华泰资管", "1000", "正常"},
            {"OTC001", "稳健理财30天", "本公司", "50000", "正常"},
    };

    final java.util.Map<String, java.util.Map<String, Double>> held = new java.util.HashMap<>();

    synchronized java.util.Map<String, Double> of(Accounts.Account a) {
        java.util.Map<String, Double> m = held.get(a.id);
        if (m == null) {
            m = new java.util.HashMap<>();
            held.put(a.id, m);
        }
        return m;
    }

    static String[] product(String code) throws TradeError {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        throw new TradeError("产品代码不存在");
    }

    static TradeFunction ack(final String text) {
        return new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(193, System.currentTimeMillis() % 100000).put(559, text)
                        .put(653, text).put(1061, text);
            }
        };
    }

    @Override
    public void register(TradeServer server) {
        TradeFunction productInfo = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] p : PRODUCTS) {
                    String code = r.get(1037).isEmpty() ? r.get(406) : r.get(1037);
                    if (code.isEmpty() || code.equals(p[0])) {
                        t.row().put(1037, p[0]).put(1177, p[1]).put(1174, p[1]).put(1203, p[0]).put(1139, p[3])
                                .put(535, p[2]).put(702, p[0]).put(1039, p[1]).put(1040, p[4]);
                    }
                }
                return t;
            }
        };
        server.register(96, 47, productInfo);
        server.register(96, 39, productInfo);
        server.register(96, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(1037).isEmpty() ? r.get(1203) : r.get(1037));
                double amount = r.getDouble(22);
                if (amount < Double.parseDouble(p[3])) {
                    throw new TradeError("低于起购金额" + p[3] + "元");
                }
                if (amount > a.available()) {
                    throw new TradeError("可用资金不足");
                }
                synchronized (WealthFunctions.this) {
                    a.balance -= amount;
                    Double h = of(a).get(p[0]);
                    of(a).put(p[0], (h == null ? 0 : h) + amount);
                }
                return new Table().row().put(1124, "委托已提交").put(1203, p[0]).put(1546, Table.money(amount))
                        .put(1547, p[1]).put(1548, "已报");
            }
        });
        server.register(96, 43, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (WealthFunctions.this) {
                    for (java.util.Map.Entry<String, Double> e : of(a).entrySet()) {
                        t.row().put(1174, product(e.getKey())[1]).put(1177, Table.money(e.getValue()));
                    }
                }
                return t;
            }
        });
        server.register(96, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                return new Table().row().put(1177, r.requireAccount().id);
            }
        });
        server.register(96, 51, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(265, "C3").put(558, "稳健型").put(1203, "20991231");
            }
        });
        server.register(96, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(256, "已开户");
            }
        });
        server.register(20, 37, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(656, "未签署").put(944, "理财产品合同");
            }
        });
        server.register(96, 4, ack("修改委托已提交"));
        server.register(96, 5, ack("撤回委托已提交"));
        server.register(96, 13, ack("撤单已提交"));
        server.register(96, 3, ack("分红方式已设置"));
        server.register(96, 9, ack("合同已签署"));
        server.register(96, 7, ack("委托详情"));
        server.register(96, 14, ack("撤单已提交"));
        server.register(20, 33, ack("合同已签署"));
    }
}
