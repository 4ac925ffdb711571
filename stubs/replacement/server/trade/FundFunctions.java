package replacement.server.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the broker's open-end fund functions : 19/4 fund detail,
 * 19/0 subscribe (field 405 "10" or "12", field 22 yuan) or redeem ("11", field 22 shares) at the net value,
 * 19/1 cancel (field 193 an order number: the order is undone), 21/2 the orders not undone (fund
 * cancel page 135; 242 the fund account, 405 申购 or 赎回), 19/2 dividend mode (field 405,
 * read back by 19/4's field 405), 19/3 convert (field 412 the target fund, field 423 shares), 19/7
 * open a fund account (field 208 the company; a second one is refused), 21/1 the account's fund
 * shares, 21/32 the companies the account has opened, 21/33 the fund companies. Unknown fund codes
 * and amounts below the minimum are refused.
 */
public class FundFunctions implements TradeFunctions {
    /** code|name|manager|net value|risk level|risk text|minimum subscription. */
    static final String[][] FUNDS = {
            {"000001", "华夏成长混合", "华夏基金", "1.2350", "3", "中风险", "1000"},
            {"110022", "易方达消费行业", "易方达基金", "3.5120", "4", "中高风险", "100"},
    };
    static final String[][] COMPANIES = {{"华夏基金", "01"}, {"易方达基金", "11"}};

    private final Map<String, Map<String, Double>> shares = new HashMap<>();
    /** Per account: dividend mode by fund, opened companies, and orders (number → code|yuan|shares). */
    private final Map<String, String> modes = new HashMap<>();
    private final java.util.Set<String> opened = new java.util.HashSet<>();
    private final Map<Integer, Object[]> orders = new HashMap<>();
    private int nextNo = 700000;

    synchronized Map<String, Double> of(Accounts.Account a) {
        Map<String, Double> m = shares.get(a.id);
        if (m == null) {
            m = new HashMap<>();
            shares.put(a.id, m);
        }
        return m;
    }

    static String[] fund(String code) throws TradeError {
        for (String[] f : FUNDS) {
            if (f[0].equals(code)) {
                return f;
            }
        }
        throw new TradeError("基金代码不存在");
    }

    @Override
    public void register(TradeServer server) {
        server.register(19, 4, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] f = fund(r.get(406));
                Double held;
                synchronized (FundFunctions.this) {
                    held = of(a).get(f[0]);
                }
                return new Table().row().put(406, f[0]).put(407, f[1]).put(343, f[2]).put(261, f[3])
                        .put(429, f[4]).put(430, f[5]).put(433, f[6]).put(539, "100").put(209, "正常")
                        .put(208, "50亿").put(405, mode(a, f[0])).put(439, held == null ? "0" : Table.money(held)).put(440, f[3]);
            }
        });
        server.register(19, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] f = fund(r.get(406));
                double amount = r.getDouble(22);
                double nav = Double.parseDouble(f[3]);
                int no;
                synchronized (FundFunctions.this) {
                    Map<String, Double> m = of(a);
                    Double held = m.get(f[0]);
                    if ("11".equals(r.get(405)) || "2".equals(r.get(219))) {
                        if (amount <= 0 || held == null || held < amount) {
                            throw new TradeError("可赎回份额不足");
                        }
                        m.put(f[0], held - amount);
                        a.balance += amount * nav;
                    } else {
                        if (amount < Double.parseDouble(f[6])) {
                            throw new TradeError("低于最低申购金额" + f[6] + "元");
                        }
                        if (amount > a.available()) {
                            throw new TradeError("可用资金不足");
                        }
                        a.balance -= amount;
                        m.put(f[0], (held == null ? 0 : held) + amount / nav);
                    }
                    no = ++nextNo;
                    boolean redeem = "11".equals(r.get(405)) || "2".equals(r.get(219));
                    orders.put(no, new Object[]{a.id, f[0], redeem ? -amount * nav : amount, redeem ? -amount : amount / nav});
                }
                return new Table().row().put(193, no).put(559, "委托已提交");
            }
        });
        server.register(21, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (FundFunctions.this) {
                    for (Map.Entry<String, Double> e : of(a).entrySet()) {
                        t.row().put(406, e.getKey()).put(212, Table.money(e.getValue()));
                    }
                }
                return t;
            }
        });
        server.register(21, 2, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (FundFunctions.this) {
                    for (Map.Entry<Integer, Object[]> e : orders.entrySet()) {
                        Object[] o = e.getValue();
                        if (a.id.equals(o[0])) {
                            t.row().put(406, (String) o[1]).put(407, fund((String) o[1])[1])
                                    .put(22, Table.money((Double) o[3] < 0 ? -(Double) o[3] : (Double) o[2])).put(220, "已报").put(193, e.getKey()) // 22 as asked: yuan, or shares redeemed
                                    .put(242, fundAccount(a, (String) o[1])).put(405, (Double) o[3] < 0 ? "赎回" : "申购");
                        }
                    }
                }
                return t;
            }
        });
        TradeFunction companies = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] c : COMPANIES) {
                    t.row().put(208, c[0]).put(209, c[1]);
                }
                return t;
            }
        };
        server.register(21, 32, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (FundFunctions.this) {
                    for (String[] c : COMPANIES) {
                        if (opened.contains(a.id + c[0])) {
                            t.row().put(208, c[0]).put(209, c[1]);
                        }
                    }
                }
                return t;
            }
        });
        server.register(21, 33, companies);
        server.register(19, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                synchronized (FundFunctions.this) {
                    Object[] o = orders.get(r.getInt(193));
                    if (o == null || !a.id.equals(o[0])) {
                        throw new TradeError("委托不存在或已撤销");
                    }
                    orders.remove(r.getInt(193));
                    a.balance += (Double) o[2];
                    of(a).put((String) o[1], of(a).get(o[1]) - (Double) o[3]);
                }
                return new Table().row().put(193, r.get(193)).put(559, "撤单已提交");
            }
        });
        server.register(19, 2, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String code = fund(r.get(406))[0];
                if (!"0".equals(r.get(405)) && !"1".equals(r.get(405))) {
                    throw new TradeError("分红方式不正确");
                }
                synchronized (FundFunctions.this) {
                    modes.put(a.id + code, r.get(405));
                }
                return new Table().row().put(193, ++nextNo).put(559, "分红方式设置已提交");
            }
        });
        server.register(19, 3, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] from = fund(r.get(406));
                String[] to = fund(r.get(412));
                double qty = r.getDouble(423);
                synchronized (FundFunctions.this) {
                    Double held = of(a).get(from[0]);
                    if (qty <= 0 || held == null || held < qty) {
                        throw new TradeError("可转换份额不足");
                    }
                    Double target = of(a).get(to[0]);
                    of(a).put(from[0], held - qty);
                    of(a).put(to[0], (target == null ? 0 : target)
                            + qty * Double.parseDouble(from[3]) / Double.parseDouble(to[3]));
                    return new Table().row().put(193, ++nextNo).put(559, "转换委托已提交");
                }
            }
        });
        server.register(19, 7, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String company = null;
                for (String[] c : COMPANIES) {
                    if (c[0].equals(r.get(208))) {
                        company = c[0];
                    }
                }
                if (company == null) {
                    throw new TradeError("基金公司不存在");
                }
                synchronized (FundFunctions.this) {
                    if (!opened.add(a.id + company)) {
                        throw new TradeError("已开立该公司基金账户");
                    }
                }
                return new Table().row().put(193, ++nextNo).put(559, "开户申请已提交");
            }
        });
    }

    /** The account's fund account at the fund's company: the company code before the fund account number. */
    static String fundAccount(Accounts.Account a, String code) throws TradeError {
        for (String[] c : COMPANIES) {
            if (c[0].equals(fund(code)[2])) {
                return c[1] + a.id;
            }
        }
        return a.id;
    }

    synchronized String mode(Accounts.Account a, String code) {
        String m = modes.get(a.id + code);
        return m == null ? "1" : m;
    }
}
