package replacement.server.trade;

import replacement.server.Market;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broker's option trade functions, on the option
 * contracts of the shared market (market 18; the app calls Shanghai options market 1):
 * 16/1 contract detail, 16/2 maximum quantity (a sell opens on margin), 16/3 order (a buy on a
 * short position or a sell on a long one closes it, anything else opens; an order at or through
 * the price fills at once), 16/4 cancel, 16/8 positions (of the contract in 736 when given),
 * 16/15 exercisable (long) positions, 16/11 cancellable orders, 16/49 and 16/50 today's orders
 * and deals (filled orders), 16/3 with field 219 = 39 exercise, 16/7 funds,
 * 16/17 lockable and 16/57 locked underlying (510xxx) shares, 16/5 lockable or unlockable
 * quantity, 16/6 lock or unlock (219 = 43 or 44), 16/20 auto-exercise setting (1751 = 3 deletes)
 * and 16/21 its list, and an empty list for 16/64.
 */
public class OptionFunctions implements TradeFunctions {
    static final int MULTIPLIER = 10000;
    /** Margin per contract for a short position: the premium plus a fixed share of the strike. */
    static final double MARGIN_RATE = 0.12;
    /** Field 219 of a lock (16/5, 16/6); 44 unlocks. */
    static final int LOCK = 43;
    /** Field 219 of an exercise order (16/3). */
    static final int EXERCISE = 39;

    static class Position {
        String code;
        String name;
        int direction;          // 0 long (right), 1 short (obligation)
        int covered;
        long quantity;
        long available;
        double cost;
        double margin;
    }

    static class OptionOrder {
        int no;
        String code;
        String name;
        int side;               // 1 buy, 2 sell
        int open;               // 1 open, 2 close
        double price;
        long quantity;
        long filled;
        boolean cancelled;
        String date;
        String time;
    }

    static class Book {
        final List<Position> positions = new ArrayList<>();
        final List<OptionOrder> orders = new ArrayList<>();
        /** Underlying shares locked for covered calls, by code. */
        final Map<String, Long> locked = new HashMap<>();
        /** Auto-exercise settings by contract: name, strategy type, strategy value, quantity, way. */
        final Map<String, String[]> autoExercise = new java.util.LinkedHashMap<>();

        Position position(String code, int direction) {
            for (Position p : positions) {
                if (p.code.equals(code) && p.direction == direction) {
                    return p;
                }
            }
            return null;
        }
    }

    private final Map<String, Book> books = new HashMap<>();
    private int nextNo = 700000;

    synchronized Book book(Accounts.Account a) {
        Book b = books.get(a.id);
        if (b == null) {
            b = new Book();
            books.put(a.id, b);
        }
        return b;
    }

    static Market.Stock contract(TradeRequest r) throws TradeError {
        Market.Stock s = r.market.get(Market.OPTION, r.get(736));
        if (s == null) {
            throw new TradeError("合约代码不存在");
        }
        return s;
    }

    /** "C" for a call (认购), "P" for a put (认沽), from the contract name. */
    static String type(Market.Stock s) {
        return s.name.contains("沽") ? "P" : "C";
    }

    /** The strike, from the last digits of the contract name (2800 is 2.800). */
    static double strike(Market.Stock s) {
        String digits = s.name.replaceAll("^.*?(\\d+)$", "$1");
        try {
            return Integer.parseInt(digits) / 1000.0;
        } catch (NumberFormatException e) {
            return s.prevClose;
        }
    }

    static double marginPerContract(Market.Stock s) {
        return (s.prevClose + strike(s) * MARGIN_RATE) * MULTIPLIER;
    }

    @Override
    public void register(TradeServer server) {
        server.register(16, 1, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Market.Stock s = contract(r);
                Market.Stock underlying = r.market.get(Market.SH, "510050");
                return new Table().row().put(736, s.code).put(737, s.name).put(22, 1).put(184, "上海期权")
                        .put(183, underlying != null ? underlying.code : "").put(347, type(s))
                        .put(1706, String.format(java.util.Locale.US, "%.3f", strike(s))).put(321, 0)
                        .put(1701, 0).put(1704, "20991231").put(1705, "20991231").put(317, MULTIPLIER)
                        .put(1714, "交易").put(1710, Table.money(marginPerContract(s)))
                        .put(1711, String.format(java.util.Locale.US, "%.4f", s.price)).put(1712, "0").put(1713, "0");
            }
        });
        server.register(16, 2, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                if (r.getInt(219) == EXERCISE) {
                    synchronized (OptionFunctions.this) {
                        Position p = book(a).position(r.get(736), 0);
                        return new Table().row().put(187, p != null ? p.available : 0);
                    }
                }
                Market.Stock s = r.market.get(Market.OPTION, r.get(736));
                double each = s == null ? MULTIPLIER : r.getInt(219) == 2 ? marginPerContract(s) : s.price * MULTIPLIER;
                return new Table().row().put(187, (long) (a.available() / Math.max(each, 1)));
            }
        });
        server.register(16, 3, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = contract(r);
                if (r.getInt(219) == EXERCISE) {
                    return exercise(r, a, s);
                }
                int side = r.getInt(219) == 2 ? 2 : 1;
                long qty = r.getInt(360);
                double price = r.getDouble(185) > 0 ? r.getDouble(185) : s.price;
                if (qty <= 0) {
                    throw new TradeError("委托数量不正确");
                }
                synchronized (OptionFunctions.this) {
                    Book b = book(a);
                    Position held = b.position(s.code, side == 1 ? 1 : 0);
                    OptionOrder o = new OptionOrder();
                    o.open = r.getInt(1750) == 2 ? 2 : 1; // the open (1) or close (2) flag the order sends
                    if (o.open == 2 && (held == null || held.available < qty)) {
                        throw new TradeError("可平仓数量不足");
                    }
                    if (o.open == 1 && side == 1 && price * qty * MULTIPLIER > a.available()) {
                        throw new TradeError("可用资金不足");
                    }
                    if (o.open == 1 && side == 2 && marginPerContract(s) * qty > a.available()) {
                        throw new TradeError("可用保证金不足");
                    }
                    o.no = ++nextNo;
                    o.code = s.code;
                    o.name = s.name;
                    o.side = side;
                    o.price = price;
                    o.quantity = qty;
                    Date now = new Date();
                    o.date = new SimpleDateFormat("yyyyMMdd").format(now);
                    o.time = new SimpleDateFormat("HHmmss").format(now);
                    b.orders.add(o);
                    // An order at or through the contract's last price fills in full at once at
                    // that last price, and any other order stays unfilled, because nothing here
                    // fills it later. On the exchange, orders are matched against other resting
                    // orders, so they can fill partly or fill later.
                    if (side == 1 ? price >= s.price : price <= s.price) {
                        fill(a, b, o, s);
                    } else if (o.open == 2) {
                        held.available -= qty;
                    }
                    return new Table().row().put(193, o.no).put(559, "委托已提交，委托号：" + o.no);
                }
            }
        });
        server.register(16, 4, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                int no = r.getInt(193);
                synchronized (OptionFunctions.this) {
                    Book b = book(a);
                    for (OptionOrder o : b.orders) {
                        if (o.no == no) {
                            if (o.cancelled || o.filled == o.quantity) {
                                throw new TradeError("该委托不能撤单");
                            }
                            o.cancelled = true;
                            Position held = b.position(o.code, o.side == 1 ? 1 : 0);
                            if (o.open == 2 && held != null) {
                                held.available += o.quantity - o.filled;
                            }
                            return new Table().row().put(193, o.no).put(559, "撤单已提交");
                        }
                    }
                }
                throw new TradeError("委托不存在");
            }
        });
        TradeFunction positions = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (OptionFunctions.this) {
                    for (Position p : book(a).positions) {
                        if (r.child == 15 && p.direction != 0 || !r.get(736).isEmpty() && !r.get(736).equals(p.code)) {
                            continue;
                        }
                        Market.Stock s = r.market.get(Market.OPTION, p.code);
                        double price = s != null ? s.price : p.cost;
                        double value = price * p.quantity * MULTIPLIER;
                        double profit = (price - p.cost) * p.quantity * MULTIPLIER * (p.direction == 0 ? 1 : -1);
                        t.row().put(736, p.code).put(737, p.name).put(22, 1).put(1032, p.direction)
                                .put(190, StockFunctions.holder(a, Market.SH)).put(212, p.quantity)
                                .put(1801, p.available).put(1751, p.covered).put(287, s != null ? type(s) : "C")
                                .put(192, String.format(java.util.Locale.US, "%.4f", price))
                                .put(285, String.format(java.util.Locale.US, "%.4f", p.cost))
                                .put(198, Table.money(profit)).put(210, "1").put(263, "上海期权")
                                .put(1752, "").put(1704, "20991231").put(1754, "").put(288, "")
                                .put(1755, p.direction == 0 ? "权利仓" : "义务仓").put(1793, Table.money(value));
                    }
                }
                return t;
            }
        };
        server.register(16, 8, positions);
        server.register(16, 15, positions);
        TradeFunction orders = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                boolean pendingOnly = r.child == 11;
                synchronized (OptionFunctions.this) {
                    for (OptionOrder o : book(a).orders) {
                        boolean pending = !o.cancelled && o.filled < o.quantity;
                        if (pendingOnly && !pending || r.child == 50 && o.filled == 0) {
                            continue;
                        }
                        t.row().put(193, o.no).put(736, o.code).put(737, o.name).put(22, 1).put(219, o.side)
                                .put(190, StockFunctions.holder(a, Market.SH)).put(183, "510050")
                                .put(1750, o.open).put(185, String.format(java.util.Locale.US, "%.4f", o.price))
                                .put(360, o.quantity).put(212, o.filled).put(237, o.date).put(238, o.time)
                                .put(220, o.cancelled ? "已撤" : pending ? "已报" : "已成")
                                .put(242, o.cancelled ? "已撤" : pending ? "已报" : "已成");
                    }
                }
                return t;
            }
        };
        server.register(16, 11, orders);
        server.register(16, 49, orders);
        server.register(16, 50, orders);
        server.register(16, 5, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                synchronized (OptionFunctions.this) {
                    return new Table().row().put(187, r.getInt(219) == LOCK ? lockable(a, r) : locked(a, r.get(183)));
                }
            }
        });
        server.register(16, 6, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                long qty = (long) r.getDouble(360);
                String code = r.get(183);
                synchronized (OptionFunctions.this) {
                    boolean lock = r.getInt(219) == LOCK;
                    if (qty <= 0 || qty > (lock ? lockable(a, r) : locked(a, code))) {
                        throw new TradeError(lock ? "可锁定数量不足" : "可解锁数量不足");
                    }
                    Accounts.Holding h = a.holding(r.getInt(22), code);
                    h.available += lock ? -qty : qty;
                    book(a).locked.put(code, locked(a, code) + (lock ? qty : -qty));
                    return new Table().row().put(193, ++nextNo).put(559, "委托已提交");
                }
            }
        });
        TradeFunction lockList = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (OptionFunctions.this) {
                    for (Accounts.Holding h : a.holdings) {
                        long locked = locked(a, h.code);
                        if (h.market == Market.SH && h.code.startsWith("510") && (r.child == 17 || locked > 0)) {
                            t.row().put(183, h.code).put(184, h.name).put(22, h.market).put(24, "上海")
                                    .put(190, StockFunctions.holder(a, h.market)).put(212, h.available)
                                    .put(1792, locked);
                        }
                    }
                }
                return t;
            }
        };
        server.register(16, 17, lockList);
        server.register(16, 57, lockList);
        TradeFunction empty = new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                return new Table();
            }
        };
        server.register(16, 7, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                return new Table().row().put(201, Table.money(a.balance + a.marketValue(r.market)))
                        .put(216, Table.money(a.available())).put(203, Table.money(a.frozen))
                        .put(212, Table.money(a.balance));
            }
        });
        server.register(16, 20, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Market.Stock s = contract(r);
                synchronized (OptionFunctions.this) {
                    Map<String, String[]> auto = book(a).autoExercise;
                    if (r.getInt(1751) == 3) {
                        if (auto.remove(s.code) == null) {
                            throw new TradeError("该合约未设置自动行权");
                        }
                    } else {
                        if (r.getDouble(1704) <= 0) {
                            throw new TradeError("协议数量不正确");
                        }
                        auto.put(s.code, new String[]{s.name, r.get(219), r.get(1750), r.get(1704), r.get(358)});
                    }
                    return new Table().row().put(193, ++nextNo).put(559, "设置成功");
                }
            }
        });
        server.register(16, 21, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                synchronized (OptionFunctions.this) {
                    for (Map.Entry<String, String[]> e : book(a).autoExercise.entrySet()) {
                        String[] v = e.getValue();
                        t.row().put(736, e.getKey()).put(737, v[0]).put(22, 1).put(219, v[1]).put(1750, v[2])
                                .put(1704, v[3]).put(358, v[4]).put(1751, "已设置");
                    }
                }
                return t;
            }
        });
        for (int child : new int[]{64}) {
            server.register(16, child, empty);
        }
    }

    long locked(Accounts.Account a, String code) {
        Long n = book(a).locked.get(code);
        return n == null ? 0 : n;
    }

    static long lockable(Accounts.Account a, TradeRequest r) {
        Accounts.Holding h = a.holding(r.getInt(22), r.get(183));
        return h != null ? h.available : 0;
    }

    /**
     * Exercises long contracts: a call pays the strike and takes the underlying (510050, market
     * 1), a put delivers the underlying and takes the strike.
     */
    private synchronized Table exercise(TradeRequest r, Accounts.Account a, Market.Stock s) throws TradeError {
        // This exercise is accepted whenever enough long contracts are available, and it settles
        // at once against cash and the 510050 holding, whatever the contract's underlying is.
        // Shanghai exchange options are European, so they can be exercised only on the expiry day,
        // and delivery is settled after that day.
        long qty = r.getInt(360);
        Position p = book(a).position(s.code, 0);
        if (qty <= 0 || p == null || p.available < qty) {
            throw new TradeError("可行权数量不足");
        }
        long shares = qty * MULTIPLIER;
        double cash = strike(s) * shares;
        Accounts.Holding h = a.holding(Market.SH, "510050");
        if ("C".equals(type(s))) {
            if (cash > a.available()) {
                throw new TradeError("可用资金不足");
            }
            if (h == null) {
                h = new Accounts.Holding();
                h.market = Market.SH;
                h.code = "510050";
                Market.Stock u = r.market.get(Market.SH, "510050");
                h.name = u != null ? u.name : "510050";
                a.holdings.add(h);
            }
            h.cost = (h.cost * h.quantity + cash) / (h.quantity + shares);
            h.quantity += shares;
            h.available += shares;
            a.balance -= cash;
        } else {
            if (h == null || h.available < shares) {
                throw new TradeError("标的证券可用数量不足");
            }
            h.quantity -= shares;
            h.available -= shares;
            a.balance += cash;
        }
        p.quantity -= qty;
        p.available -= qty;
        if (p.quantity == 0) {
            book(a).positions.remove(p);
        }
        return new Table().row().put(193, ++nextNo).put(559, "行权委托已提交，委托号：" + nextNo);
    }

    /** Fills an order at the contract's price, opening or closing the position. */
    private void fill(Accounts.Account a, Book b, OptionOrder o, Market.Stock s) {
        long qty = o.quantity - o.filled;
        o.filled = o.quantity;
        double cash = s.price * qty * MULTIPLIER;
        int direction = o.open == 1 ? (o.side == 1 ? 0 : 1) : (o.side == 1 ? 1 : 0);
        Position p = b.position(o.code, direction);
        if (o.open == 1) {
            if (p == null) {
                p = new Position();
                p.code = o.code;
                p.name = o.name;
                p.direction = direction;
                b.positions.add(p);
            }
            p.cost = (p.cost * p.quantity + s.price * qty) / (p.quantity + qty);
            p.quantity += qty;
            p.available += qty;
            if (direction == 0) {
                a.balance -= cash;
            } else {
                a.balance += cash;
                p.margin += marginPerContract(s) * qty;
                a.frozen += marginPerContract(s) * qty;
            }
        } else {
            p.quantity -= qty;
            p.available = Math.min(p.available, p.quantity);
            if (direction == 0) {
                a.balance += cash;
            } else {
                a.balance -= cash;
                double released = p.margin * qty / (p.quantity + qty);
                p.margin -= released;
                a.frozen -= released;
            }
            if (p.quantity == 0) {
                b.positions.remove(p);
            }
        }
    }
}
