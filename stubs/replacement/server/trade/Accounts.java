package replacement.server.trade;

import replacement.server.Market;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trade accounts of the replacement trade server (data/accounts.txt): cash, shareholder
 * accounts, holdings, orders and deals. Orders change them through order() and cancel(); function
 * handlers read and change them under the Accounts lock (synchronized on the instance).
 */
public class Accounts {

    public static class Shareholder {
        public int market;
        public String account;
        public String marketName;
    }

    public static class Holding {
        public int market;
        public String code;
        public String name;
        public long quantity;
        public long available;
        public double cost;
        /** The HK Connect shareholder account it was bought through (null: its market's). */
        public String holder;
    }

    public static class Order {
        public int no;
        public int market;
        public String code;
        public String name;
        /** 1 buy, 2 sell. */
        public int side;
        public double price;
        public long quantity;
        public long filled;
        public boolean cancelled;
        /** The market-order kind (field 190), "" for a limit order, 基金分拆/基金合并 for a LOF split or merge. */
        public String kind = "";
        public String date;
        public String time;
        /** The HK Connect shareholder account it went through (null: its market's). */
        public String holder;

        public boolean pending() {
            return !cancelled && filled < quantity;
        }

        public String status() {
            return cancelled ? "已撤" : filled >= quantity ? "已成" : filled > 0 ? "部成" : "已报";
        }
    }

    public static class Deal {
        public int no;
        public int orderNo;
        public int market;
        public String code;
        public String name;
        public int side;
        public double price;
        public long quantity;
        public String date;
        public String time;
    }

    /** A further fund account of a customer, paid in and out through its own bank. */
    public static class Fund {
        public String id;
        public String bankCode;
        public String bankName;
        public double balance;
    }

    public static class Account {
        public String id;
        public String password;
        public String name;
        public String branch;
        public double balance;
        public double frozen;
        public final List<Shareholder> shareholders = new ArrayList<>();
        public final List<Holding> holdings = new ArrayList<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Deal> deals = new ArrayList<>();
        /** New-issue allotments won: code, name, quantity. */
        public final List<String[]> won = new ArrayList<>();
        /** Further fund accounts (the account itself is the main one, at bank 9558). */
        public final List<Fund> funds = new ArrayList<>();
        public String riskLevel = "3";
        /** Customer data the login answers (28-33): ID number, address, post code, e-mail, mobile, phone. */
        public String[] customer = {"", "", "", "", "", ""};
        /** yyyyMMdd, or "" for a year from today. */
        public String riskExpiry = "";
        /** The unified-account login's second verification (V): type 1959 and flag 1960, or "". */
        public String verifyType = "";
        public String verifyFlag = "";
        /** The one-time login code that 146/207 last sent, or null. */
        public String loginCode;

        public double available() {
            return balance - frozen;
        }

        public Holding holding(int market, String code) {
            for (Holding h : holdings) {
                if (h.market == market && h.code.equals(code)) {
                    return h;
                }
            }
            return null;
        }

        public Shareholder shareholder(int market) {
            for (Shareholder s : shareholders) {
                if (s.market == market) {
                    return s;
                }
            }
            return null;
        }

        public Order order(int no) {
            for (Order o : orders) {
                if (o.no == no) {
                    return o;
                }
            }
            return null;
        }

        public double marketValue(Market market) {
            double v = 0;
            for (Holding h : holdings) {
                Market.Stock s = market.get(h.market, h.code);
                v += h.quantity * (s != null ? s.price : h.cost);
            }
            return v;
        }
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Market market;
    int nextNo = 1000;

    public Accounts(Market market) {
        this.market = market;
    }

    public static Accounts load(Market market) {
        Accounts a = new Accounts(market);
        for (String[] f : Market.read("accounts.txt")) {
            Account acc = a.accounts.get(f[1]);
            switch (f[0]) {
                case "A":
                    acc = new Account();
                    acc.id = f[1];
                    acc.password = f[2];
                    acc.name = f[3];
                    acc.branch = f[4];
                    acc.balance = Double.parseDouble(f[5]);
                    a.accounts.put(acc.id, acc);
                    break;
                case "H":
                    Shareholder s = new Shareholder();
                    s.market = Integer.parseInt(f[2]);
                    s.account = f[3];
                    s.marketName = f[4];
                    acc.shareholders.add(s);
                    break;
                case "P":
                    Holding h = new Holding();
                    h.market = Integer.parseInt(f[2]);
                    h.code = f[3];
                    h.name = a.nameOf(h.market, h.code);
                    h.quantity = h.available = Long.parseLong(f[4]);
                    h.cost = Double.parseDouble(f[5]);
                    acc.holdings.add(h);
                    break;
                case "O":
                    Order o = new Order();
                    o.no = Integer.parseInt(f[2]);
                    o.market = Integer.parseInt(f[3]);
                    o.code = f[4];
                    o.name = a.nameOf(o.market, o.code);
                    o.side = Integer.parseInt(f[5]);
                    o.price = Double.parseDouble(f[6]);
                    o.quantity = Long.parseLong(f[7]);
                    o.filled = Long.parseLong(f[8]);
                    o.date = f[9];
                    o.time = f[10];
                    acc.orders.add(o);
                    if (o.filled > 0) {
                        a.addDeal(acc, o, o.filled, o.price);
                    }
                    if (o.pending() && o.side == 1) {
                        acc.frozen += o.price * (o.quantity - o.filled);
                    }
                    break;
                case "W":
                    acc.won.add(new String[]{f[2], f[3], f[4]});
                    break;
                case "C":
                    acc.customer = java.util.Arrays.copyOfRange(f, 2, 8);
                    break;
                case "F":
                    Fund fund = new Fund();
                    fund.id = f[2];
                    fund.bankCode = f[3];
                    fund.bankName = f[4];
                    fund.balance = Double.parseDouble(f[5]);
                    acc.funds.add(fund);
                    break;
                case "R":
                    acc.riskLevel = f[2];
                    acc.riskExpiry = f[3];
                    break;
                case "V":
                    acc.verifyType = f[2];
                    acc.verifyFlag = f.length > 3 ? f[3] : "";
                    break;
                default:
                    break;
            }
        }
        return a;
    }

    private String nameOf(int market, String code) {
        Market.Stock s = this.market.get(market, code);
        return s != null ? s.name : code;
    }

    private void addDeal(Account acc, Order o, long qty, double price) {
        Deal d = new Deal();
        d.no = ++nextNo;
        d.orderNo = o.no;
        d.market = o.market;
        d.code = o.code;
        d.name = o.name;
        d.side = o.side;
        d.price = price;
        d.quantity = qty;
        d.date = o.date;
        d.time = o.time;
        acc.deals.add(d);
    }

    /**
     * Places an order. A buy at or above the current price, or a sell at or below it, fills at
     * once at the current price; any other order waits (a buy freezes its cash). Refuses an
     * unknown code, a non-positive quantity or price, too little cash or too few shares.
     */
    public synchronized Order order(Account acc, int marketId, String code, int side, double price, long qty)
            throws TradeError {
        Market.Stock s = marketId > 0 ? market.get(marketId, code) : market.find(code);
        if (s == null) {
            throw new TradeError("证券代码不存在");
        }
        if (qty <= 0 || price <= 0) {
            throw new TradeError("委托数量或价格不正确");
        }
        if (side == 1 && price * qty > acc.available()) {
            throw new TradeError("可用资金不足");
        }
        Holding h = acc.holding(s.market, s.code);
        if (side == 2 && (h == null || h.available < qty)) {
            throw new TradeError("可卖数量不足");
        }
        Order o = new Order();
        o.no = ++nextNo;
        o.market = s.market;
        o.code = s.code;
        o.name = s.name;
        o.side = side;
        o.price = price;
        o.quantity = qty;
        Date now = new Date();
        o.date = new SimpleDateFormat("yyyyMMdd").format(now);
        o.time = new SimpleDateFormat("HHmmss").format(now);
        acc.orders.add(o);
        boolean fills = side == 1 ? price >= s.price : price <= s.price;
        if (fills) {
            fill(acc, o, s.price);
        } else if (side == 1) {
            acc.frozen += price * qty;
        } else {
            h.available -= qty;
        }
        return o;
    }

    private void fill(Account acc, Order o, double price) {
        long qty = o.quantity - o.filled;
        o.filled = o.quantity;
        Holding h = acc.holding(o.market, o.code);
        if (o.side == 1) {
            acc.balance -= price * qty;
            if (h == null) {
                h = new Holding();
                h.market = o.market;
                h.code = o.code;
                h.name = o.name;
                acc.holdings.add(h);
            }
            h.cost = (h.cost * h.quantity + price * qty) / (h.quantity + qty);
            h.quantity += qty;
            h.available += qty;
        } else {
            acc.balance += price * qty;
            h.quantity -= qty;
            h.available = Math.min(h.available, h.quantity);
            if (h.quantity == 0) {
                acc.holdings.remove(h);
            }
        }
        addDeal(acc, o, qty, price);
    }

    /** Cancels a waiting order and releases what it held; refuses an unknown or finished one. */
    public synchronized Order cancel(Account acc, int orderNo) throws TradeError {
        Order o = acc.order(orderNo);
        if (o == null) {
            throw new TradeError("委托不存在");
        }
        if (!o.pending()) {
            throw new TradeError("该委托不能撤单");
        }
        o.cancelled = true;
        long rest = o.quantity - o.filled;
        if (o.side == 1) {
            acc.frozen -= o.price * rest;
        } else {
            Holding h = acc.holding(o.market, o.code);
            if (h != null) {
                h.available += rest;
            }
        }
        return o;
    }
}
