package replacement.server.trade;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the broker trade server's stock-account services, beside the
 * basics in StockFunctions: the trade home's notices (5/46 IPO won, 1/35 and 1/41 risk test),
 * the buy pre-check (6/1; without a code, the warrants held), today's and history order/deal queries (5/3 to 5/6, the pairs
 * trade_server.ini names), bank transfers (8/0, 8/1, 8/3, 8/5, 8/6), the risk questionnaire
 * (1/36, 1/37, 1/40, 1/34), protocols (1/67, 1/53), account services (1/16 password, 1/32 and
 * 1/33 customer data, 1/61 and 1/60 reserved text), the special-order cancel (6/16) and the
 * login checks (146/207 SMS code, 146/205 token, 146/253 phone activation).
 * Fields are the ids the app's handlers read.
 */
public class StockTradeFunctions implements TradeFunctions {
    /** Per fund account: bank balance, transfers, reserved text, risk level, signed protocols. */
    static class Extra {
        /** What each bank account holds at first. */
        static final double BANK_AT_FIRST = 200000.00;
        double bank = BANK_AT_FIRST;
        /** The balances at the banks of the further fund accounts (by bank code), each as much as the main bank's at first. */
        final Map<String, Double> banks = new HashMap<>();
        final java.util.List<String[]> transfers = new java.util.ArrayList<>();
        String reserve = "";
        /** The fund password once changed (1/16 with 94 = 2); until then it is the trade password. */
        String fundPassword;

        /** Adds a transfer to the history (8/5) and gives its serial number. */
        String record(String what, double amount) {
            String no = String.valueOf(transfers.size() + 1);
            transfers.add(new String[]{no, what, Table.money(amount),
                    new SimpleDateFormat("yyyyMMdd HHmmss").format(new java.util.Date())});
            return no;
        }

        final Map<String, String> protocols = new HashMap<>();
        /** Points of the last risk questionnaire. */
        String score = "";
    }

    private final Map<String, Extra> extras = new HashMap<>();

    /** The questionnaire: text, "1" if several options may be picked, then "option=points". */
    static final String[][] PAPER = {
            {"您的投资经验？", "0", "3年以上=40", "1至3年=20", "1年以下=0"},
            {"您能承受的亏损？", "0", "20%以上=40", "10%至20%=20", "10%以内=0"},
            {"您投资过哪些品种？", "1", "股票=10", "基金=5", "债券=5"}};

    private static String option(int q, int o) {
        return (char) ('A' + o - 2) + ". " + PAPER[q][o].split("=")[0];
    }

    /**
     * The points of the answers: "question:option[,option...];" per question (1/40, 1/34), for
     * 1/34 page 507 the options' digits and for 505 their texts, "," after each question; 1-based.
     */
    private static int score(String answers, String page) throws TradeError {
        String[] parts = answers.split(page.equals("505") || page.equals("507") ? "," : ";");
        int score = 0;
        for (int q = 0; q < PAPER.length; q++) {
            String part = q < parts.length ? parts[q] : "";
            if (!page.equals("505") && !page.equals("507")) {
                part = part.startsWith((q + 1) + ":") ? part.substring(part.indexOf(':') + 1) : "";
            }
            int picked = 0;
            for (int o = 2; o < PAPER[q].length; o++) {
                String digit = String.valueOf(o - 1);
                if (page.equals("505") ? part.contains(option(q, o))
                        : page.equals("507") ? part.contains(digit) : Arrays.asList(part.split(",")).contains(digit)) {
                    score += Integer.parseInt(PAPER[q][o].split("=")[1]);
                    picked++;
                }
            }
            if (picked == 0 || picked > 1 && !"1".equals(PAPER[q][1])) {
                throw new TradeError("第" + (q + 1) + "题答案不正确，请完成全部题目");
            }
        }
        return score;
    }

    private String fundPassword(Accounts.Account a) {
        return extra(a).fundPassword != null ? extra(a).fundPassword : a.password;
    }

    private Extra extra(Accounts.Account a) {
        Extra e = extras.get(a.id);
        if (e == null) {
            e = new Extra();
            extras.put(a.id, e);
        }
        return e;
    }

    /** The customer's fund account of that number: the main one (balance in the account) or a further one. */
    private static Accounts.Fund fund(Accounts.Account a, String id) {
        if (a.id.equals(id)) {
            Accounts.Fund main = new Accounts.Fund();
            main.id = a.id;
            return main;
        }
        for (Accounts.Fund f : a.funds) {
            if (f.id.equals(id)) {
                return f;
            }
        }
        return null;
    }

    private static void move(Accounts.Account a, Accounts.Fund f, double amount) {
        if (f.id.equals(a.id)) {
            a.balance += amount;
        } else {
            f.balance += amount;
        }
    }

    private static String date(int addYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, addYears);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Override
    public void register(TradeServer server) {
        server.register(5, 46, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                for (String[] w : r.requireAccount().won) {
                    t.row().put(183, w[0]).put(184, w[1]).put(22, w[2]);
                }
                return t;
            }
        });
        TradeFunction risk = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                return new Table().row().put(563, a.riskLevel)
                        .put(564, a.riskExpiry.isEmpty() ? date(1) : a.riskExpiry).put(246, extra(a).score);
            }
        };
        server.register(1, 35, risk);
        server.register(1, 41, risk);
        server.register(6, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (r.get(183).isEmpty()) { // the warrant page's list (fun_3): warrants held, priced as 6/0 prices them
                    Table t = new Table();
                    for (Accounts.Holding h : a.holdings) {
                        replacement.server.Market.Stock w = r.market.get(h.market, h.code);
                        if (w != null && w.kind == 4) {
                            t.row().put(183, h.code).put(184, h.name).put(185, Table.money(w.price)).put(212, h.available);
                        }
                    }
                    return t;
                }
                replacement.server.Market.Stock s = StockFunctions.stock(r);
                // a risk-warning stock (ST in its name) asks for protocol 1 (风险警示板) signed for its
                // market first: 433 = 2 makes the buy page show 559 and offer the protocol page
                boolean warn = s.name.contains("ST") && !extra(a).protocols.containsKey("1:" + s.market);
                return new Table().row().put(433, warn ? 2 : 0).put(183, r.get(183))
                        .put(559, warn ? s.name + "为风险警示股票，请先签署风险警示板协议" : "");
            }
        });
        server.register(5, 3, orders(false));
        server.register(5, 5, orders(true));
        server.register(5, 4, deals(false));
        server.register(5, 6, deals(true));

        // bank transfers: 8/0 banks, 8/1 transfer (200: 1 bank to securities, 0 back; 936 amount; 391 the bank),
        // 8/3 bank balance, 8/5 history (with 936: what each bank can take), 8/6 between the customer's fund accounts (148 out, 201 in)
        server.register(8, 0, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table().row().put(383, "9558").put(386, "中国工商银行").put(200, "人民币")
                        .put(201, a.id).put(148, "6222000012345678");
                for (Accounts.Fund f : a.funds) {
                    t.row().put(383, f.bankCode).put(386, f.bankName).put(200, "人民币").put(201, f.id);
                }
                return t;
            }
        });
        server.register(8, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Extra e = extra(a);
                double amount = r.getDouble(936);
                if (amount <= 0) {
                    throw new TradeError("转账金额不正确");
                }
                // the bank picked (391, a code of the 8/0 list) and the fund account it pays into: the main one's
                // 9558, else a further fund account's, each with its own bank balance
                Accounts.Fund f = null;
                for (Accounts.Fund x : a.funds) {
                    if (x.bankCode.equals(r.get(391))) {
                        f = x;
                    }
                }
                double bank = f == null ? e.bank : e.banks.getOrDefault(f.bankCode, Extra.BANK_AT_FIRST);
                boolean in = "1".equals(r.get(200));
                if (in) {
                    if (amount > bank) {
                        throw new TradeError("银行余额不足");
                    }
                    bank -= amount;
                } else {
                    if (amount > (f == null ? a.available() : f.balance)) {
                        throw new TradeError("可取资金不足");
                    }
                    bank += amount;
                }
                move(a, f == null ? fund(a, a.id) : f, in ? amount : -amount);
                if (f == null) {
                    e.bank = bank;
                } else {
                    e.banks.put(f.bankCode, bank);
                }
                String no = e.record(in ? "银行转证券" : "证券转银行", amount);
                return new Table().row().put(388, no).put(559, "转账已受理，流水号：" + no);
            }
        });
        server.register(8, 3, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Extra e = extra(r.requireAccount());
                // the stock screens read 388 as the query's serial number (its answer, the balance, in the
                // history 8/5), the option bank screen (BankYanFragment) reads the balance from 391
                return new Table().row().put(388, e.record("查询银行余额", e.bank)).put(391, Table.money(e.bank));
            }
        });
        server.register(8, 5, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Extra e = extra(a);
                Table t = new Table();
                if (r.has(936)) {
                    // the transfer screens' query (936, RequestBuilder.buildOrderAmount): per bank of 8/0 its
                    // code (383), fund account (201), name (1437), currency (216) and what can be transferred (210)
                    t.row().put(383, "9558").put(201, a.id).put(1437, "中国工商银行").put(216, "人民币").put(210, Table.money(a.available()));
                    for (Accounts.Fund f : a.funds) {
                        t.row().put(383, f.bankCode).put(201, f.id).put(1437, f.bankName).put(216, "人民币").put(210, Table.money(f.balance));
                    }
                    return t;
                }
                for (String[] x : e.transfers) {
                    t.row().put(383, x[0]).put(210, x[1]).put(216, "人民币").put(201, x[3])
                            .put(386, "成功").put(1437, "中国工商银行").put(384, x[2]);
                }
                return t;
            }
        });
        server.register(8, 6, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (!fundPassword(a).equals(r.get(385))) {
                    throw new TradeError("资金密码错误");
                }
                Accounts.Fund out = fund(a, r.get(148));
                Accounts.Fund in = fund(a, r.get(201));
                if (out == null || in == null || out.id.equals(in.id)) {
                    throw new TradeError("资金账号不存在");
                }
                double amount = r.getDouble(936);
                double available = out.id.equals(a.id) ? a.available() : out.balance;
                if (amount <= 0 || amount > available) {
                    throw new TradeError(amount <= 0 ? "转账金额不正确" : "可取资金不足");
                }
                move(a, out, -amount);
                move(a, in, amount);
                Extra e = extra(a);
                String outNo = e.record("转出至" + in.id, amount);
                String inNo = e.record("转入自" + out.id, amount);
                // 918 and 919: the serial numbers of the paying and the receiving side
                return new Table().row().put(918, outNo).put(919, inNo);
            }
        });

        // risk questionnaire (PAPER): 1/36 lists it (890 = 1: question rows, 1291 = 1, then their
        // options; else the questions alone: 682 no., 683 "1" = several choices, 684 no., 685 text),
        // 1/37 the options (682 question, 686 letter, 687 text, 688 points); 1/40 and 1/34 score
        // the answers (558) and set the level: 696 level, 246 score, 1165 valid until
        server.register(1, 36, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                boolean withOptions = "1".equals(r.get(890));
                Table t = new Table();
                for (int q = 0; q < PAPER.length; q++) {
                    String no = String.valueOf(q + 1);
                    t.row().put(682, no).put(683, PAPER[q][1]).put(684, no).put(685, PAPER[q][0]).put(1291, "1");
                    for (int o = 2; withOptions && o < PAPER[q].length; o++) {
                        t.row().put(682, no).put(685, option(q, o)).put(1291, "0");
                    }
                }
                return t;
            }
        });
        server.register(1, 37, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (int q = 0; q < PAPER.length; q++) {
                    for (int o = 2; o < PAPER[q].length; o++) {
                        t.row().put(682, q + 1).put(686, String.valueOf((char) ('A' + o - 2)))
                                .put(687, option(q, o)).put(688, PAPER[q][o].split("=")[1]);
                    }
                }
                return t;
            }
        });
        TradeFunction riskSubmit = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                int score = score(r.get(558), r.get(562));
                a.riskLevel = String.valueOf(Math.min(5, score / 20 + 1));
                a.riskExpiry = date(2);
                extra(a).score = String.valueOf(score);
                return new Table().row().put(696, a.riskLevel).put(246, score).put(1165, a.riskExpiry)
                        .put(559, "风险测评成功");
            }
        };
        server.register(1, 40, riskSubmit);
        server.register(1, 34, riskSubmit);

        // protocols: 1/67 states per shareholder (1290 protocol id; 22 state, 24 market, 142 its
        // name); 1/53 signs (553 protocol id, 22 market, 190 = 1) or closes
        server.register(1, 67, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Extra e = extra(a);
                Table t = new Table();
                for (Accounts.Shareholder s : a.shareholders) {
                    String key = r.get(1290) + ":" + s.market;
                    t.row().put(24, s.market).put(22, e.protocols.containsKey(key) ? "1" : "0")
                            .put(190, s.account).put(553, r.get(1290)).put(142, s.marketName);
                }
                return t;
            }
        });
        server.register(1, 53, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Extra e = extra(a);
                String key = r.get(553) + ":" + r.get(22);
                if ("1".equals(r.get(190))) {
                    e.protocols.put(key, "1");
                } else {
                    e.protocols.remove(key);
                }
                return new Table().row().put(559, "协议状态已更新");
            }
        });

        // account services
        server.register(1, 16, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Extra e = extra(a);
                boolean fund = "2".equals(r.get(94)); // 94: 1 trade password, 2 fund password
                if (!(fund ? fundPassword(a) : a.password).equals(r.get(90))) {
                    throw new TradeError("原密码错误");
                }
                if (r.get(91).isEmpty()) {
                    throw new TradeError("新密码不能为空");
                }
                if (fund) {
                    e.fundPassword = r.get(91);
                } else {
                    a.password = r.get(91);
                }
                return new Table().row().put(559, "密码修改成功");
            }
        });
        server.register(1, 32, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table().row().put(148, a.id).put(23, a.name).put(20, a.branch)
                        .put(563, a.riskLevel).put(564, a.riskExpiry.isEmpty() ? date(1) : a.riskExpiry).put(150, a.name).put(161, a.customer[0]);
                // 152 mobile, 176 address, 257 post code: the account's customer data (C)
                return t.put(152, a.customer[4]).put(176, a.customer[1]).put(257, a.customer[2]);
            }
        });
        server.register(1, 33, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (!a.name.equals(r.get(150)) || !a.customer[0].equals(r.get(161))) {
                    throw new TradeError("客户姓名或身份证号不符");
                }
                a.customer[4] = r.get(152);
                a.customer[1] = r.get(176);
                a.customer[2] = r.get(257);
                return new Table().row().put(559, "客户资料修改成功");
            }
        });
        server.register(1, 61, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                return new Table().row().put(559, extra(r.requireAccount()).reserve);
            }
        });
        server.register(1, 60, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                extra(r.requireAccount()).reserve = r.get(614);
                return new Table().row().put(559, "预留信息已修改");
            }
        });
        server.register(6, 16, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Accounts.Order o = r.accounts.cancel(a, r.getInt(183));
                return new Table().row().put(347, o.code).put(190, Table.money(o.price))
                        .put(22, o.quantity).put(187, o.no);
            }
        });

        // login checks (field packages): 146/207 sends a one-time login code (60) to the phone of
        // the fund account (22) whose password (2) is right; the login (54 = 5) takes it once
        server.register(146, 207, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.accounts.accounts.get(r.get(22));
                if (a == null || !a.password.equals(r.get(2))) {
                    throw new TradeError("资金账号或交易密码错误");
                }
                if (a.loginCode == null) { // a code not yet used is sent again
                    a.loginCode = String.format("%06d", new java.util.Random().nextInt(1000000));
                }
                return new Table().row().put(60, a.loginCode).put(21, a.loginCode);
            }
        });
        // token synchronisation: two consecutive token values (60, 61) of the fund account (22);
        // the login screen shows field 0 (KoulingPresenter)
        server.register(146, 205, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                if (!r.accounts.accounts.containsKey(r.get(22))) {
                    throw new TradeError("资金账号不存在");
                }
                if (r.get(60).isEmpty() || r.get(60).equals(r.get(61))) {
                    throw new TradeError("口令同步失败");
                }
                return new Table().row().put(60, "0").put(0, "口令同步成功");
            }
        });
        // phone activation: 20 = the phone; the code "sent" to it (its last six digits) comes back
        // in 21, which the app compares with what the user types
        server.register(146, 253, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                String phone = r.get(20);
                if (!phone.matches("1\\d{10}")) {
                    throw new TradeError("手机号码不正确");
                }
                return new Table().row().put(21, phone.substring(5));
            }
        });
    }

    /** Today's (5/3) or history (5/5, 229/230 date range) orders. */
    private TradeFunction orders(final boolean history) {
        return new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String today = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                Table t = new Table();
                for (Accounts.Order o : a.orders) {
                    if (history ? !within(o.date, r) : !today.equals(o.date)) {
                        continue;
                    }
                    t.row().put(229, o.date).put(230, o.time).put(183, o.code).put(184, o.name)
                            .put(219, o.kind.length() > 1 ? o.kind : o.side == 1 ? "买入" : "卖出").put(185, Table.money(o.price))
                            .put(22, o.quantity).put(211, o.filled).put(220, o.status()).put(193, o.no);
                }
                return t;
            }
        };
    }

    /** Today's (5/4) or history (5/6) deals. */
    private TradeFunction deals(final boolean history) {
        return new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String today = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
                Table t = new Table();
                for (Accounts.Deal d : a.deals) {
                    if (history ? !within(d.date, r) : !today.equals(d.date)) {
                        continue;
                    }
                    t.row().put(229, d.date).put(230, d.time).put(183, d.code).put(184, d.name)
                            .put(219, d.side == 1 ? "买入" : "卖出").put(185, Table.money(d.price))
                            .put(211, d.quantity).put(193, d.orderNo);
                }
                return t;
            }
        };
    }

    private static boolean within(String date, TradeRequest r) {
        String from = r.get(229);
        String to = r.get(230);
        return (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0);
    }
}
