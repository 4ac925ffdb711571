package replacement.server.trade;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the broker's open-end fund functions (trade part 2, job 2): 19/4 fund detail,
 * 19/0 subscribe (field 405 "10" or "12", field 22 yuan) or redeem ("11", field 22 shares) at the net value,
 * 19/1 cancel, 19/2 dividend mode, 19/3 convert, 19/7 open a fund account, 21/1 the account's
 * fund shares, 21/32 and 21/33 the fund companies. Unknown fund codes and amounts below the
 * minimum are refused.
 */
public class FundFunctions implements TradeFunctions {
    /** code|name|manager|net value|risk level|risk text|minimum subscription. */
    static final String[][] FUNDS = {
            {"000001", "华夏成长混合", "华夏基金", "1.2350", "3", "中风险", "1000"},
            {"110022", "易方达消费行业", "易方达基金", "3.5120", "4", "中高风险", "100"},
    };
    static final String[][] COMPANIES = {{"华夏基金", "01"}, {"易方达基金", "11"}};

    private final Map<String, Map<String, Double>> shares = new HashMap<>();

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
                        .put(208, "50亿").put(405, "0").put(439, held == null ? "0" : Table.money(held)).put(440, f[3]);
            }
        });
        server.register(19, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] f = fund(r.get(406));
                double amount = r.getDouble(22);
                double nav = Double.parseDouble(f[3]);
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
                }
                return new Table().row().put(193, System.currentTimeMillis() % 100000).put(559, "委托已提交");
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
        server.register(21, 32, companies);
        server.register(21, 33, companies);
        server.register(19, 1, ack("撤单已提交"));
        server.register(19, 2, ack("分红方式设置已提交"));
        server.register(19, 3, ack("转换委托已提交"));
        server.register(19, 7, ack("开户申请已提交"));
    }
}
