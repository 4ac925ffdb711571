/*
 * Simulates the broker's wealth-product and OTC functions in memory. Fixed product and issuer
 * tables answer the queries, while maps and sets on this instance, guarded by its lock, record
 * holdings, signed contracts, opened issuer accounts, bonus modes and subscriptions per account. A
 * subscription or a transfer buy takes cash from the account balance and adds to the holding, and
 * cancelling a subscription reverses both. A redemption lowers the holding but credits no cash.
 * Order, contract and account numbers all come from SubscriptionFunctions.NEXT_NO, and nothing
 * survives a restart.
 */
package replacement.server.trade;

/**
 * Stands in for the broker's wealth-product functions , OTC and 多金宝:
 * 96/47 a product (field 1177 code; answered with 1174 code, 1177 name and 1203 its issuer's code); 96/1 the order check of
 * product 1177 (1546 -4 until the account has signed the product contracts with 96/9 field 1205
 * "1", else 0; message 1124); 96/4 a subscription of field 185 yuan to product 1177, refused below
 * the minimum or above the cash; 96/13 cancels subscription 193 (the cash goes back); 96/3 the
 * bonus mode (field 404 "0" or "1") of a held product 1177; 96/7 an agreement-transfer order of
 * field 535 units (at 1 yuan) of product 1203, field 219 business 1055/1057/1059/1001 buy,
 * 1056/1058/1060/1002 sell; 96/51 the OTC issuers (1203 code, 265 name, 558 contract pages); 96/0
 * opens an account at issuer 1203 (once); 96/39 the accounts opened; 96/43 holdings (1174 code,
 * 1177 name, 212 the units held, as the holdings parser reads them, and 1203 code, which the product pages' list rows
 * fill the code from); 96/34 the subscriptions 96/13 can cancel (193 number, 1177 and 1203 code,
 * 185 yuan, 553 issuer); 96/33 the products that can be transferred (1177; with 553 issuer and 558
 * contract pages for the product contracts list); 96/5 redeems field 185 units of the held product
 * 1177 (they leave the holding; the cash comes later), refused above the holding; 96/4, 96/5 and 96/3 answer their order
 * number in 559, where the screens read it; 96/14 the units of product 1203 the cash buys at
 * price 185 (1061). Finance contracts: 20/36 the products (406 code, 407 name, 699 contract, 558
 * contract pages), 20/37 lists the contracts of product 406, 20/33 signs them (once).
 */
public class WealthFunctions implements TradeFunctions {
    /** code|name|issuer|minimum|status. */
    static final String[][] PRODUCTS = {
            {"DJ0001", "多金宝1号", "华泰资管", "1000", "正常"},
            {"OTC001", "稳健理财30天", "中信理财", "50000", "正常"},
    };

    final java.util.Map<String, java.util.Map<String, Double>> held = new java.util.HashMap<>();
    final java.util.Set<String> signed = new java.util.HashSet<>();
    /** OTC issuers: code|name|contract pages (title,,,url|...: the contract screen loads the url); accounts opened at them. */
    static final String[][] ORGANIZATIONS = {{"HT0001", "华泰资管", "柜台产品开户协议,,,file:///android_asset/otc_open.txt"}, {"ZX0002", "中信理财", "柜台产品开户协议,,,file:///android_asset/otc_open.txt"}};
    final java.util.Set<String> opened = new java.util.HashSet<>();
    final java.util.Map<String, String> bonusModes = new java.util.HashMap<>();
    /** Subscriptions by number: account id, product code, yuan. */
    final java.util.Map<Integer, Object[]> orders = new java.util.HashMap<>();

    synchronized java.util.Map<String, Double> of(Accounts.Account a) {
        java.util.Map<String, Double> m = held.get(a.id);
        if (m == null) {
            m = new java.util.HashMap<>();
            held.put(a.id, m);
        }
        return m;
    }

    /** The product contracts (558: title,,,url): 96/33 and 20/36 rows name them, 96/9 and 20/33 sign them. */
    static final String CONTRACTS = "产品合同,,,file:///android_asset/product_contract.txt";

    /** The code of the issuer named, "" for products of our own. */
    static String org(String name) {
        for (String[] o : ORGANIZATIONS) {
            if (o[1].equals(name)) {
                return o[0];
            }
        }
        return "";
    }

    static String[] product(String code) throws TradeError {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(code)) {
                return p;
            }
        }
        throw new TradeError("产品代码不存在");
    }

    @Override
    public void register(TradeServer server) {
        server.register(96, 47, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                String[] p = product(r.get(1177));
                return new Table().row().put(1174, p[0]).put(1177, p[1]).put(1139, p[3]).put(535, p[2]).put(1203, org(p[2]));
            }
        });
        server.register(96, 39, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (WealthFunctions.this) {
                    for (String[] o : ORGANIZATIONS) {
                        if (opened.contains(a.id + o[0]) && (r.get(1177).isEmpty() || r.get(1177).equals(o[0]))) {
                            t.row().put(1203, o[0]).put(1039, "OTC" + a.id).put(1040, a.name).put(702, "正常");
                        }
                    }
                }
                return t;
            }
        });
        server.register(96, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                product(r.get(1177));
                synchronized (WealthFunctions.this) {
                    return signed.contains(a.id) ? new Table().row().put(1546, 0).put(1124, "可以委托")
                            : new Table().row().put(1546, -4).put(1124, "请先签署产品合同");
                }
            }
        });
        server.register(96, 9, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (!"1".equals(r.get(1205))) {
                    throw new TradeError("未同意合同条款");
                }
                synchronized (WealthFunctions.this) {
                    signed.add(a.id);
                }
                return new Table().row().put(653, SubscriptionFunctions.NEXT_NO.incrementAndGet());
            }
        });
        server.register(96, 4, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(1177));
                double amount = r.getDouble(185);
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
                int no = SubscriptionFunctions.NEXT_NO.incrementAndGet();
                synchronized (WealthFunctions.this) {
                    orders.put(no, new Object[]{a.id, p[0], amount});
                }
                return new Table().row().put(559, no).put(193, no);
            }
        });
        server.register(96, 43, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (WealthFunctions.this) {
                    for (java.util.Map.Entry<String, Double> e : of(a).entrySet()) {
                        if (e.getValue() > 0) {
                            t.row().put(1174, e.getKey()).put(1177, product(e.getKey())[1]).put(1203, e.getKey())
                                    .put(212, Table.money(e.getValue()));
                        }
                    }
                }
                return t;
            }
        });
        server.register(96, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] p : PRODUCTS) {
                    t.row().put(1177, p[0]).put(553, org(p[2])).put(558, CONTRACTS);
                }
                return t;
            }
        });
        server.register(96, 51, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] o : ORGANIZATIONS) {
                    t.row().put(1203, o[0]).put(265, o[1]).put(558, o[2]);
                }
                return t;
            }
        });
        server.register(96, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String org = null;
                for (String[] o : ORGANIZATIONS) {
                    if (o[0].equals(r.get(1203))) {
                        org = o[0];
                    }
                }
                if (org == null) {
                    throw new TradeError("发行机构不存在");
                }
                synchronized (WealthFunctions.this) {
                    if (!opened.add(a.id + org)) {
                        throw new TradeError("该机构已开户");
                    }
                }
                return new Table().row().put(256, SubscriptionFunctions.NEXT_NO.incrementAndGet());
            }
        });
        server.register(20, 36, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] p : PRODUCTS) {
                    t.row().put(406, p[0]).put(407, p[1]).put(699, "HT" + p[0]).put(558, CONTRACTS);
                }
                return t;
            }
        });
        server.register(96, 34, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (WealthFunctions.this) {
                    for (java.util.Map.Entry<Integer, Object[]> e : new java.util.TreeMap<>(orders).entrySet()) {
                        if (a.id.equals(e.getValue()[0])) {
                            String code = (String) e.getValue()[1];
                            t.row().put(193, e.getKey()).put(1177, code).put(1203, code)
                                    .put(185, Table.money((Double) e.getValue()[2])).put(553, org(product(code)[2]));
                        }
                    }
                }
                return t;
            }
        });
        server.register(20, 37, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                String[] p = product(r.get(406));
                return new Table().row().put(944, "HT" + p[0]).put(656, p[1] + "产品合同");
            }
        });
        server.register(20, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(406));
                synchronized (WealthFunctions.this) {
                    if (!signed.add(a.id + p[0])) {
                        throw new TradeError("该产品合同已签署");
                    }
                }
                return new Table().row().put(653, SubscriptionFunctions.NEXT_NO.incrementAndGet());
            }
        });
        server.register(96, 5, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(1177));
                double amount = r.getDouble(185);
                synchronized (WealthFunctions.this) {
                    Double h = of(a).get(p[0]);
                    if (amount <= 0 || h == null || h < amount) {
                        throw new TradeError("可赎回份额不足");
                    }
                    of(a).put(p[0], h - amount);
                }
                return new Table().row().put(559, SubscriptionFunctions.NEXT_NO.incrementAndGet());
            }
        });
        server.register(96, 13, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                synchronized (WealthFunctions.this) {
                    Object[] o = orders.get(r.getInt(193));
                    if (o == null || !a.id.equals(o[0])) {
                        throw new TradeError("委托不存在或已撤销");
                    }
                    orders.remove(r.getInt(193));
                    a.balance += (Double) o[2];
                    of(a).put((String) o[1], of(a).get(o[1]) - (Double) o[2]);
                }
                return new Table().row().put(193, r.get(193)).put(559, "撤单已提交");
            }
        });
        server.register(96, 3, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(1177));
                if (!"0".equals(r.get(404)) && !"1".equals(r.get(404))) {
                    throw new TradeError("分红方式不正确");
                }
                synchronized (WealthFunctions.this) {
                    if (of(a).get(p[0]) == null) {
                        throw new TradeError("未持有该产品");
                    }
                    bonusModes.put(a.id + p[0], r.get(404));
                }
                return new Table().row().put(559, SubscriptionFunctions.NEXT_NO.incrementAndGet());
            }
        });
        server.register(96, 7, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] p = product(r.get(1203));
                double qty = r.getDouble(535);
                boolean buy = java.util.Arrays.asList("1055", "1057", "1059", "1001").contains(r.get(219));
                if (qty <= 0 || !buy && !java.util.Arrays.asList("1056", "1058", "1060", "1002").contains(r.get(219))) {
                    throw new TradeError("委托数量或业务类别不正确");
                }
                synchronized (WealthFunctions.this) {
                    Double h = of(a).get(p[0]);
                    if (buy && qty > a.available()) {
                        throw new TradeError("可用资金不足");
                    }
                    if (!buy && (h == null || h < qty)) {
                        throw new TradeError("可转让数量不足");
                    }
                    a.balance += buy ? -qty : qty;
                    of(a).put(p[0], (h == null ? 0 : h) + (buy ? qty : -qty));
                }
                return new Table().row().put(193, SubscriptionFunctions.NEXT_NO.incrementAndGet()).put(559, "委托已提交");
            }
        });
        server.register(96, 14, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                product(r.get(1203));
                double price = r.getDouble(185);
                return new Table().row().put(1061, price > 0 ? (long) Math.floor(a.available() / price) : 0);
            }
        });
    }
}
