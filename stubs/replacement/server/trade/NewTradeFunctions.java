package replacement.server.trade;

import replacement.server.Market;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stands in for the unified-account (tradenew) functions of the broker's trade server: funds,
 * holdings and orders of the logged-in account, in the fields the tradenew handlers and the table
 * configs of trade_server0.json read. Markets are the trade market ids of the config: 9 Hong
 * Kong, 12 Shanghai (Stock Connect), 128 Shenzhen (Stock Connect); money types 4 HKD, 1 CNY.
 */
public class NewTradeFunctions implements TradeFunctions {

    /** Trade market id of a replacement market. */
    static int tradeMarket(int market) {
        return market == Market.HK ? 9 : market == Market.SH ? 12 : market == Market.SZ ? 128 : market;
    }

    /** Replacement market of a trade market id, 0 when unknown (the code decides). */
    static int quoteMarket(int tradeMarket) {
        return tradeMarket == 9 ? Market.HK : tradeMarket == 12 ? Market.SH : tradeMarket == 128 ? Market.SZ : 0;
    }

    static String moneyType(int market) {
        return market == Market.HK ? "4" : "1";
    }

    /** HKD per unit of a money type (4 HKD, 1 CNY, 2 USD). */
    static double hkdRate(String moneyType) {
        return "1".equals(moneyType) ? 1.08 : "2".equals(moneyType) ? 7.8 : 1;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static double price(TradeRequest r, Accounts.Holding h) {
        Market.Stock s = r.market.get(h.market, h.code);
        return s != null ? s.price : h.cost;
    }

    /** Status code of an order as EntrustUtils groups them: 2 waiting, 8 filled, 6 cancelled. */
    static String statusCode(Accounts.Order o) {
        return o.cancelled ? "6" : o.filled >= o.quantity ? "8" : "2";
    }

    /** The order a cancel or modify names: by order number (212, 193), else the latest waiting one of the code. */
    static Accounts.Order target(TradeRequest r, Accounts.Account a) throws TradeError {
        for (int id : new int[]{212, 193}) {
            String no = r.get(id);
            if (no.matches("\\d+")) {
                Accounts.Order o = a.order(Integer.parseInt(no));
                if (o != null) {
                    return o;
                }
            }
        }
        String code = r.get(183);
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Accounts.Order o = a.orders.get(i);
            if (o.pending() && (code.isEmpty() || o.code.equals(code) || String.valueOf(o.no).equals(code))) {
                return o;
            }
        }
        throw new TradeError("委托不存在");
    }

    /** Places the order of a buy/sell request: code 183, price 185, quantity 22 (or 360), market 360. */
    static Table place(TradeRequest r, int side) throws TradeError {
        Accounts.Account a = r.requireAccount();
        long qty = r.getInt(22) > 0 ? r.getInt(22) : (long) r.getDouble(360);
        int market = quoteMarket(r.getInt(360));
        Accounts.Order o = r.accounts.order(a, market, r.get(183), side, r.getDouble(185), qty);
        return new Table().row().put(193, o.no).put(196, o.status());
    }

    /**
     * 6/0 code lookup of the unified account (StockFunctions hands it over: its request names the
     * trade market in 22): code 183, name 184, trade market 22 and 200, last price 310, previous
     * close 350, sellable 312, price unit 313, lot 311, quote level 1898 (4: ten levels, Hong Kong;
     * 3: five levels) and the book: buy price/volume 323+2i/324+2i, sell 333+2i/334+2i (levels
     * 6-10 at 1900+2i and 1910+2i).
     */
    static Table orderBook(TradeRequest r) throws TradeError {
        Accounts.Account a = r.requireAccount();
        int market = r.getInt(22);
        Market.Stock s = r.market.get(quoteMarket(market), r.get(183));
        if (s == null) {
            throw new TradeError("证券代码不存在");
        }
        Accounts.Holding h = a.holding(s.market, s.code);
        Table t = new Table().row().put(183, s.code).put(184, s.name).put(22, market).put(200, market)
                .put(310, Table.money(s.price)).put(350, Table.money(s.prevClose))
                .put(312, h != null ? h.available : 0).put(311, 100).put(1898, market == 9 ? 4 : 3)
                .put(313, s.market == Market.HK && s.price < 1 || s.decimals() == 3 ? "0.001" : "0.01");
        for (int i = 0; i < 10; i++) {
            int buy = i < 5 ? 323 + 2 * i : 1900 + 2 * (i - 5), sell = i < 5 ? 333 + 2 * i : 1910 + 2 * (i - 5);
            double[] b = i < s.bids.size() ? s.bids.get(i) : new double[2];
            double[] k = i < s.asks.size() ? s.asks.get(i) : new double[2];
            t.put(buy, Table.money(b[0])).put(buy + 1, (long) b[1]).put(sell, Table.money(k[0])).put(sell + 1, (long) k[1]);
        }
        return t;
    }

    static Table orderRow(Table t, Accounts.Order o) {
        return t.row().put(183, o.code).put(184, o.name).put(22, tradeMarket(o.market)).put(212, o.no)
                .put(185, Table.money(o.price)).put(360, o.quantity).put(221, o.quantity - o.filled)
                .put(219, o.side).put(574, o.status()).put(1921, statusCode(o)).put(1538, o.date)
                .put(1539, o.time).put(193, o.name).put(1796, 0);
    }

    /** Whether a date (yyyyMMdd) lies in a history request's range: from 229 to 230, open when absent. */
    static boolean inRange(TradeRequest r, String date) {
        return (r.get(229).isEmpty() || date.compareTo(r.get(229)) >= 0)
                && (r.get(230).isEmpty() || date.compareTo(r.get(230)) <= 0);
    }

    static Table orders(TradeRequest r, boolean todayOnly, boolean pendingOnly) throws TradeError {
        Accounts.Account a = r.requireAccount();
        Table t = new Table();
        String today = today();
        for (Accounts.Order o : a.orders) {
            if ((todayOnly ? today.equals(o.date) : inRange(r, o.date)) && (!pendingOnly || o.pending())) {
                orderRow(t, o);
            }
        }
        return t;
    }

    static Table deals(TradeRequest r, boolean todayOnly) throws TradeError {
        Accounts.Account a = r.requireAccount();
        Table t = new Table();
        String today = today();
        for (Accounts.Deal d : a.deals) {
            if (todayOnly ? today.equals(d.date) : inRange(r, d.date)) {
                t.row().put(183, d.code).put(184, d.name).put(22, tradeMarket(d.market)).put(212, d.orderNo)
                        .put(185, Table.money(d.price)).put(360, d.quantity).put(219, d.side)
                        .put(1538, d.date).put(1539, d.time).put(193, d.side == 1 ? "买入成交" : "卖出成交");
            }
        }
        return t;
    }

    private interface Handler {
        Table handle(TradeRequest r) throws TradeError;
    }

    private static void on(TradeServer server, int main, int child, final Handler h) {
        server.register(main, child, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                return h.handle(r);
            }
        });
    }

    @Override
    public void register(TradeServer server) {
        // 37/5 funds of the home page (money_search_protocol), one row per money type: the cash is
        // held in HKD (4), each holding counts at its market price in its own money type; 1130 is
        // the money type's rate in HKD.
        on(server, 37, 5, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (String type : new String[]{"4", "1"}) {
                    double cash = "4".equals(type) ? 1 : 0;
                    double value = 0;
                    double profit = 0;
                    for (Accounts.Holding h : a.holdings) {
                        if (moneyType(h.market).equals(type)) {
                            value += price(r, h) * h.quantity;
                            profit += (price(r, h) - h.cost) * h.quantity;
                        }
                    }
                    t.row().put(200, type).put(201, Table.money(cash * a.balance))
                            .put(210, Table.money(cash * a.available())).put(212, Table.money(cash * a.available()))
                            .put(216, Table.money(cash * a.frozen)).put(633, Table.money(cash * a.balance + value))
                            .put(1129, Table.money(profit)).put(1130, String.format(java.util.Locale.US, "%.4f", hkdRate(type))).put(921, 0);
                }
                return t;
            }
        });
        // 37/3 exchange rate of money type 2002 in money type 2003 (2005 rate, 2006 mode 0 = as
        // is, 2007 unit).
        on(server, 37, 3, new Handler() {
            public Table handle(TradeRequest r) {
                return new Table().row().put(2005, String.format(java.util.Locale.US, "%.4f", hkdRate(r.get(2002)) / hkdRate(r.get(2003))))
                        .put(2006, 0).put(2007, 1);
            }
        });
        // 37/1 holdings (holdstock_protocol): 200 money type, 213 quantity, 212 available.
        on(server, 37, 1, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Table t = new Table();
                for (Accounts.Holding h : r.requireAccount().holdings) {
                    double p = price(r, h);
                    t.row().put(183, h.code).put(184, h.name).put(22, tradeMarket(h.market)).put(200, moneyType(h.market))
                            .put(212, h.available).put(213, h.quantity).put(1921, Table.money(h.cost))
                            .put(1922, Table.money(p)).put(1541, Table.money(p * h.quantity))
                            .put(1542, Table.money((p - h.cost) * h.quantity));
                }
                return t;
            }
        });
        // 37/2 cash of each money type (field 200 = money type).
        on(server, 37, 2, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (String type : new String[]{"4", "1"}) {
                    t.row().put(200, type).put(679, a.id).put(1931, Table.money(a.balance))
                            .put(1934, Table.money(a.balance)).put(1935, Table.money(a.available()))
                            .put(1920, Table.money(a.frozen)).put(1134, "4".equals(type) ? "港币" : "人民币");
                }
                return t;
            }
        });
        // 35/4 order receipt data (serial, contract, time); 35/9 order pre-check.
        on(server, 35, 4, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(212, today() + "0001").put(391, "HT" + today())
                        .put(187, new SimpleDateFormat("HHmmss").format(new Date()));
            }
        });
        on(server, 35, 9, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table();
            }
        });
        // Orders as TradeActionHandler sends them: Hong Kong 35/0 (35/17), markets 32-34 35/7;
        // side 219 (1 buy, 2 sell).
        for (final int child : new int[]{0, 17, 7}) {
            on(server, 35, child, new Handler() {
                public Table handle(TradeRequest r) throws TradeError {
                    return place(r, r.getInt(219) == 2 ? 2 : 1);
                }
            });
        }
        // 41/0 order of the Stock Connect markets (12, 128): side 219 (1 buy, 2 sell).
        on(server, 41, 0, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                return place(r, r.getInt(219) == 2 ? 2 : 1);
            }
        });
        // Cancel (35/1, 35/18; 3/0 is the stock trade's order, see StockFunctions).
        Handler cancel = new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Accounts.Order o = r.accounts.cancel(a, target(r, a).no);
                return new Table().row().put(193, o.no).put(196, o.status());
            }
        };
        on(server, 35, 1, cancel);
        on(server, 35, 18, cancel);
        // 35/2 (35/19) change order: the waiting order is cancelled and placed again with the new
        // price and quantity.
        Handler modify = new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Accounts.Order old = r.accounts.cancel(a, target(r, a).no);
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : old.price;
                long qty = r.getInt(22) > 0 ? r.getInt(22) : old.quantity - old.filled;
                Accounts.Order o = r.accounts.order(a, old.market, old.code, old.side, price, qty);
                return new Table().row().put(193, o.no).put(196, o.status());
            }
        };
        on(server, 35, 2, modify);
        on(server, 35, 19, modify);
        // 35/26 transfer: answered like an order receipt.
        on(server, 35, 26, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(193, today() + "26").put(196, "转仓已受理");
            }
        });
        // Orders and deals: today (35/10, 35/11), history (35/12, 35/13).
        on(server, 35, 10, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                return orders(r, true, false);
            }
        });
        on(server, 35, 11, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                return deals(r, true);
            }
        });
        on(server, 35, 12, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                return orders(r, false, false);
            }
        });
        on(server, 35, 13, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                return deals(r, false);
            }
        });
        // 35/14 money flow and 35/15 stock flow (their history pairs 35/16, 35/20 take the range
        // 229-230): one row per deal, its money type in 212 and 200 (the 币种 column 9991).
        for (final int child : new int[]{14, 15, 16, 20}) {
            on(server, 35, child, new Handler() {
                public Table handle(TradeRequest r) throws TradeError {
                    Table t = new Table();
                    for (Accounts.Deal d : r.requireAccount().deals) {
                        if (!inRange(r, d.date)) {
                            continue;
                        }
                        t.row().put(1538, d.date).put(193, d.side == 1 ? "证券买入" : "证券卖出").put(183, d.code)
                                .put(184, d.name).put(22, tradeMarket(d.market)).put(212, moneyType(d.market)).put(200, moneyType(d.market))
                                .put(360, child == 14 || child == 16 ? Table.money((d.side == 1 ? -1 : 1) * d.price * d.quantity)
                                        : String.valueOf((d.side == 1 ? 1 : -1) * d.quantity));
                    }
                    return t;
                }
            });
        }
        // 38/2 fee on price 185 x quantity 22: record 0 the total fee, record 1 the amount with fee
        // (576 label, 577 value): a buy's amount plus the fee, a sale's (side 219 = 2) less it.
        on(server, 38, 2, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                long qty = r.getInt(22);
                double amount = r.getDouble(185) * qty;
                double fee = Math.max(amount * 0.001, amount > 0 ? 5 : 0);
                return new Table().row().put(576, "总费用").put(577, Table.money(fee))
                        .row().put(576, "交易金额（含费用）").put(577, Table.money(r.getInt(219) == 2 ? amount - fee : amount + fee));
            }
        });
        registerIpo(server);
        registerVerification(server);
    }

    private static String inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** IPOs on offer: code, name, price, lot. */
    private static final String[][] IPOS = {{"09988", "新股甲", "10.00", "500"}, {"09989", "新股乙", "25.00", "200"}};

    /** 2019: the offer's prospectus, a page of the replacement HTTP server at the app's web address. */
    private static String prospectus(String code) {
        return System.getProperty("ql.http.redirect", "http://127.0.0.1:19180") + "/ipo/" + code + ".html";
    }

    private static String[] ipo(String code) throws TradeError {
        for (String[] i : IPOS) {
            if (i[0].equals(code)) {
                return i;
            }
        }
        throw new TradeError("新股代码不存在");
    }

    /** IPO applications of the session's accounts: code, lots, cancelled. */
    private final java.util.Map<String, java.util.List<String[]>> applications = new java.util.HashMap<>();

    private void registerIpo(TradeServer server) {
        // 37/33 IPO list (183 code, 184 name, 230 last day to apply as yyyy-MM-dd).
        on(server, 37, 33, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] i : IPOS) {
                    t.row().put(183, i[0]).put(184, i[1]).put(2018, i[1]).put(640, "1").put(22, 9)
                            .put(230, day(7)).put(185, i[2]).put(642, i[3]).put(2019, prospectus(i[0]));
                }
                return t;
            }
        });
        // 37/34 one IPO: fees, range, finance (read by IpoSubmitPresenter and IpoApplyPresenter),
        // the account's available HKD in 210 and the prospectus in 2019.
        on(server, 37, 34, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] i = ipo(r.get(183).isEmpty() ? IPOS[0][0] : r.get(183));
                return new Table().row().put(0x02c1, i[0]).put(0x02c2, i[1]).put(0x00d4, "4")
                        .put(0x02c4, "100.00").put(0x02c3, "50.00").put(0x00c8, i[3]).put(0x00c9, "100000")
                        .put(0x07e1, 1).put(0x0280, "90").put(230, inDays(7)).put(0x07E2, i[0])
                        .put(0x00b8, i[0]).put(0x0016, "1").put(0x0018, i[1]).put(0x00b7, i[1]).put(185, i[2])
                        .put(642, i[3]).put(210, Table.money(a.available())).put(2019, prospectus(i[0]));
            }
        });
        // 37/40 amounts that can be applied for (shares, money).
        on(server, 37, 40, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                String[] i = ipo(r.get(183).isEmpty() ? IPOS[0][0] : r.get(183));
                Table t = new Table();
                double price = Double.parseDouble(i[2]);
                int lot = Integer.parseInt(i[3]);
                for (int n = 1; n <= 5; n++) {
                    t.row().put(0x00b7, n * lot).put(0x0168, i[1]).put(0x01A1, Table.money(n * lot * price));
                }
                return t;
            }
        });
        // 37/48 finance rates.
        on(server, 37, 48, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(0x03a9, "90").put(0x03aa, "3.5%").row().put(0x03a9, "80").put(0x03aa, "3.0%");
            }
        });
        // 35/3 applies (code 183, shares 642); 35/5 changes the waiting application of the code.
        // The answer's 0x00c1 is the message the app shows, 0x07A9 the application number.
        on(server, 35, 3, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                String[] i = ipo(r.get(183));
                java.util.List<String[]> list = applications.get(a.id);
                if (list == null) {
                    list = new java.util.ArrayList<>();
                    applications.put(a.id, list);
                }
                list.add(new String[]{i[0], r.get(642).isEmpty() ? i[3] : r.get(642), ""});
                return new Table().row().put(0x00c1, "申购已提交").put(0x07A9, i[0] + list.size());
            }
        });
        on(server, 35, 5, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                java.util.List<String[]> list = applications.get(a.id);
                for (int n = 0; list != null && n < list.size(); n++) {
                    String[] app = list.get(n);
                    if (app[0].equals(r.get(183)) && app[2].isEmpty() && !r.get(642).isEmpty()) {
                        app[1] = r.get(642);
                        return new Table().row().put(0x00c1, "改单已提交").put(0x07A9, app[0] + (n + 1));
                    }
                }
                throw new TradeError("申购记录不存在");
            }
        });
        // 37/39 IPO records; 35/6 cancels one.
        on(server, 37, 39, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                java.util.List<String[]> list = applications.get(a.id);
                if (list != null) {
                    for (String[] app : list) {
                        String[] i = ipo(app[0]);
                        t.row().put(183, i[0]).put(184, i[1]).put(642, "9").put(22, "9").put(360, app[1])
                                .put(417, Table.money(Double.parseDouble(i[2]) * Double.parseDouble(app[1])))
                                .put(574, app[2].isEmpty() ? "已申购" : "已撤销").put(193, "1").put(638, "")
                                .put(569, "").put(570, "");
                    }
                }
                return t;
            }
        });
        on(server, 35, 6, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                java.util.List<String[]> list = applications.get(a.id);
                if (list != null) {
                    for (String[] app : list) {
                        if (app[0].equals(r.get(183)) && app[2].isEmpty()) {
                            app[2] = "cancelled";
                            return new Table().row().put(0x00c1, app[0]).put(0x07A9, "撤销成功");
                        }
                    }
                }
                throw new TradeError("申购记录不存在");
            }
        });
    }

    private void registerVerification(TradeServer server) {
        // 41/16 contacts for the second verification: account, phones (1963), mails (1981) and the
        // channels the account may use (1982).
        on(server, 41, 16, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                return new Table().row().put(1961, a.id).put(1963, "138****0001").put(1981, "z***@example.com")
                        .put(1982, "S,E");
            }
        });
        // 41/17 send a code (1961 status 1 = sent, 1969 remaining sends, 1968 serial of the code).
        on(server, 41, 17, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(1961, "1").put(1969, "4").put(1968, "0001");
            }
        });
        // 41/18 check the code (1968) sent under serial 1964: the replacement's code is 123456.
        on(server, 41, 18, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                if (!"0001".equals(r.get(1964)) || !"123456".equals(r.get(1968))) {
                    throw new TradeError("验证码错误");
                }
                return new Table().row().put(578, "1").put(579, "1").put(2060, "验证通过");
            }
        });
        // 41/19 bind status (1961 > 0 = bound) and 1/19 account check after a reconnect.
        on(server, 41, 19, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(1961, 1);
            }
        });
        on(server, 1, 19, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(1961, 1);
            }
        });
        // 41/20 password status before a 106 login goes on (2055 status 0 = nothing to change).
        on(server, 41, 20, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table().row().put(2055, 0).put(2056, "").put(2057, "");
            }
        });
        // 146/30 password change (25 "1" login password: old 20, new 21; else trade password: old
        // 22, new 23): the old one must match, then the new one is kept (one password an account).
        on(server, 146, 30, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                boolean login = "1".equals(r.get(25));
                String old = r.get(login ? 20 : 22);
                String pwd = r.get(login ? 21 : 23);
                if (!old.equals(a.password)) {
                    throw new TradeError("原密码错误");
                }
                if (pwd.isEmpty()) {
                    throw new TradeError("新密码不能为空");
                }
                a.password = pwd;
                return new Table().row().put(1, a.id);
            }
        });
        // 146/170 child accounts of a group login: one child, the account itself.
        on(server, 146, 170, new Handler() {
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                return new Table().row().put(22, a.id).put(23, a.name).put(83, 9).put(80, a.branch).put(81, 0)
                        .put(82, "").put(85, "").put(86, 0);
            }
        });
    }
}
