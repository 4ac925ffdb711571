package replacement.server;

import com.obnonia.net.ByteUtil;
import com.obnonia.net.MessageBuffer;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the quote (行情) server: the quote login and ready signal of main type 144 (see
 * CertServer) and the quote requests of main type 145, answered from the Market data files in the
 * binary layouts PacketParser reads. Requests name stocks by market + code and ask for field ids;
 * answers carry the ids asked for (field meanings as QuoteFormatter.buildItemView and the detail
 * views read them): 1 previous close, 2 open, 3 high, 4 low, 5 latest, 6 volume (shares), 7 amount
 * (fen), 9 market, 0xA code, 0xB kind, 0xC name, 0x11 change, 0x12 average price (4 decimals),
 * 0x13 decimals and lot, 0x14 trading sessions, 0x17 change rate, 0x18 amplitude, 0x19 volume
 * ratio (4 decimals), 0x1A order imbalance (percent, 2 decimals), 0x3E/0x4B volume traded at
 * falling/rising minutes, 0x46/0x47 limit up/down (an option's by the exchange's rule), 0x48/0x49 an option's bid/ask, 0x4A five levels (bids then asks), 0x4C ten levels
 * (bids then asks), 0x4E level-2 queue, 0x4F HK broker seats, 0x16 an option strike's unit and at-the-money mark, 0x57 lot, 0xBD an option's expiry date, 0x61/0x62 money flow; other
 * ids the client knows come as zeros of their size. Prices
 * travel as integers scaled by 10^decimals. An unknown code gets an empty quote [145,10] (other requests refuse it, error frame).
 */
public class QuoteServer extends CertServer {
    static final byte[] QUOTE_TAGS = {9, 0xA, 0xB, 0xC, 0x13, 1, 2, 3, 4, 5, 6, 7};
    private final Market market;
    /** user → self-stock code list and groups, as uploaded with [145,153]. */
    private final Map<String, String[]> selfStocks = new LinkedHashMap<>();

    public QuoteServer() {
        this(Market.load());
    }

    public QuoteServer(Market market) {
        this.market = market;
    }

    /** Little-endian writer for answer bodies. */
    static class Out extends ByteArrayOutputStream {
        Out b(int v) {
            write(v);
            return this;
        }

        Out s(int v) {
            byte[] t = new byte[2];
            ByteUtil.writeShort(t, 0, (short) v);
            write(t, 0, 2);
            return this;
        }

        Out i(long v) {
            byte[] t = new byte[4];
            ByteUtil.writeInt(t, 0, (int) v);
            write(t, 0, 4);
            return this;
        }

        Out l(long v) {
            byte[] t = new byte[8];
            ByteUtil.writeLong(t, 0, v);
            write(t, 0, 8);
            return this;
        }

        /** Text in a zero-padded field of width bytes. */
        Out text(String v, int width) {
            byte[] t = Arrays.copyOf(v.getBytes(UTF8), width);
            write(t, 0, width);
            return this;
        }

        /** Zero bytes up to position pos. */
        Out at(int pos) {
            while (size() < pos) {
                write(0);
            }
            return this;
        }

        /** Zero bytes as many as sizes names for field id t (none past its end). */
        Out zeros(int[] sizes, byte t) {
            int n = (t & 0xff) < sizes.length ? sizes[t & 0xff] : 0;
            write(new byte[n], 0, n);
            return this;
        }

        Out tags(byte[] tags) {
            b(tags.length);
            write(tags, 0, tags.length);
            return this;
        }
    }

    /** The version of a market's dictionary: the md5 of its codes, names and kinds. */
    static byte[] dictMd5(List<Market.Stock> list) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            for (Market.Stock s : list) {
                md.update((s.code + "|" + s.name + "|" + s.kind + "\n").getBytes(UTF8));
            }
            return md.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long scaled(double v, int decimals) {
        return Math.round(v * Math.pow(10, decimals));
    }

    void quote(Out o, Market.Stock s, byte[] tags) {
        int d = s.decimals();
        boolean limited = (s.market == Market.SH || s.market == Market.SZ) && (s.kind == 2 || s.kind == 5);
        for (byte t : tags) {
            switch (t) {
                case 9: o.b(s.market); break;
                case 0xA: o.text(s.code, 8); break;
                case 0xB: o.b(s.kind | (s.market == Market.OPTION && s.name.contains("沽") ? 0x80 : 0)); break; // bit 7: a put
                case 0xC: o.text(s.name, 16); break;
                case 0x1E: o.text(s.name, 32); break;
                case 0x20: o.text(s.name, 40); break;
                case 0x13: o.b(d).s(lot(s)); break;
                case 0x14: { // trading sessions, minutes of the day
                    if (s.market == 16) { // US: pre-market, regular and after-hours (the client shows the regular one)
                        o.b(3).s(240).s(570).s(570).s(960).s(960).s(1200);
                        break;
                    }
                    int[] m = s.market == Market.HK ? new int[]{570, 720, 780, 960} : new int[]{570, 690, 780, 900};
                    o.b(2).s(m[0]).s(m[1]).s(m[2]).s(m[3]).i(0);
                    break;
                }
                case 1: o.i(scaled(s.prevClose, d)); break;
                case 2: o.i(scaled(s.open, d)); break;
                case 3: o.i(scaled(s.high, d)); break;
                case 4: o.i(scaled(s.low, d)); break;
                case 5: o.i(scaled(s.price, d)); break;
                case 6: o.l(s.volume); break;
                case 7: o.l(Math.round(s.amount * 100)); break;
                case 0x11: o.i(scaled(s.price, d) - scaled(s.prevClose, d)); break;
                case 0x12: o.i(s.volume == 0 ? 0 : scaled(s.amount / s.volume, 4)); break;
                case 0x17: o.i(Math.round(s.changeRate() * 100)); break;
                case 0x18: o.i(s.prevClose == 0 ? 0 : Math.round((s.high - s.low) * 10000 / s.prevClose)); break;
                case 0x19: { // volume ratio: today's volume over the mean of the earlier days'
                    double sum = 0;
                    for (int i = 0; i < s.kline.size() - 1; i++) {
                        sum += s.kline.get(i)[5];
                    }
                    o.i(sum == 0 ? 0 : Math.round(s.volume * 10000.0 * (s.kline.size() - 1) / sum));
                    break;
                }
                case 0x1A: { // (bid volume - ask volume) / both, percent
                    double bid = 0, ask = 0;
                    for (double[] b : s.bids) bid += b[1];
                    for (double[] a : s.asks) ask += a[1];
                    o.i(bid + ask == 0 ? 0 : Math.round((bid - ask) * 10000 / (bid + ask)));
                    break;
                }
                case 0x3E: o.l(tickVolume(s, false)); break;
                case 0x4B: o.l(tickVolume(s, true)); break;
                case 0x46: o.i(limited ? scaled(s.prevClose * 1.1, d) : s.market == Market.OPTION ? scaled(s.prevClose + optionLimit(s), d) : 0); break;
                case 0x47: o.i(limited ? scaled(s.prevClose * 0.9, d) : s.market == Market.OPTION ? scaled(Math.max(s.prevClose - optionLimit(s), Math.pow(10, -d)), d) : 0); break;
                case 0x48: o.i(s.market == Market.OPTION && !s.bids.isEmpty() ? scaled(s.bids.get(0)[0], d) : 0); break; // an option's best bid
                case 0x49: o.i(s.market == Market.OPTION && !s.asks.isEmpty() ? scaled(s.asks.get(0)[0], d) : 0); break; // and best ask
                case 0x4A: levels(levels(o, s.bids, 5, d), s.asks, 5, d); break;
                case 0x4C: levels(levels(o, s.bids, 10, d), s.asks, 10, d); break;
                case 0x57: o.i(lot(s)); break;
                case (byte) 0xBD: o.i(s.market == Market.OPTION ? 20991231 : 0); break; // an option's expiry (yyyyMMdd), as the trade server's 16/1 and 16/8 give it
                case 0x61: // money flow in fen, by minute volume (≥1,000,000, ≥500,000, ≥100,000 shares, less): in, then out
                    for (long v : flows(s)) {
                        o.l(v);
                    }
                    break;
                case 0x62: { // net money flow of the four classes
                    long[] f = flows(s);
                    for (int i = 0; i < 4; i++) {
                        o.l(f[i] - f[i + 4]);
                    }
                    break;
                }
                case (byte) 0xBC: o.i(s.market == Market.OPTION ? strike(s) : 0); break; // exercise price
                case 0x16: o.b(s.market == Market.OPTION ? 'M' : 0).b(atTheMoney(s) ? 'H' : 0).i(0).s(0); break; // an option's strike unit (M: a standard contract, as all here are) and at-the-money mark
                case 0x4E: // level-2 queue at the best bid, then the best ask: price, lots, orders, each order's lots
                    if (s.market != Market.HK) {
                        queue(queue(o, s.bids, s.bidQueue, d), s.asks, s.askQueue, d);
                        break;
                    }
                    o.zeros(new int[]{28}, (byte) 0);
                    break;
                case 0x4F: // HK broker seats queued per level, bids then asks, levels ended by -1
                    seats(seats(o, s.market == Market.HK ? s.bidQueue : new ArrayList<int[]>()),
                            s.market == Market.HK ? s.askQueue : new ArrayList<int[]>());
                    break;
                default: o.write(new byte[size(t)], 0, size(t));
            }
        }
    }

    static int lot(Market.Stock s) {
        return s.market == Market.OPTION ? 10000 : 100;
    }

    /** Amount (fen) of the minutes whose price rose (0-3) or fell (4-7), by the minute's volume class. */
    static long[] flows(Market.Stock s) {
        long[] f = new long[8];
        double last = s.prevClose;
        for (double[] p : s.trend) {
            int size = p[2] >= 1000000 ? 0 : p[2] >= 500000 ? 1 : p[2] >= 100000 ? 2 : 3;
            if (p[1] != last) {
                f[size + (p[1] > last ? 0 : 4)] += Math.round(p[3] * 100);
            }
            last = p[1];
        }
        return f;
    }

    /** Volume of the minutes whose price rose (outer) or fell (inner) from the minute before. */
    static long tickVolume(Market.Stock s, boolean rising) {
        long v = 0;
        double last = s.prevClose;
        for (double[] p : s.trend) {
            if (p[1] != last && (p[1] > last) == rising) {
                v += (long) p[2];
            }
            last = p[1];
        }
        return v;
    }

    static Out queue(Out o, List<double[]> side, List<int[]> queues, int d) {
        int[] q = queues.isEmpty() ? new int[0] : queues.get(0);
        long lots = 0;
        for (int v : q) {
            lots += v;
        }
        o.i(side.isEmpty() ? 0 : scaled(side.get(0)[0], d)).i(lots).i(q.length).s(q.length);
        for (int v : q) {
            o.s(v);
        }
        return o;
    }

    static Out seats(Out o, List<int[]> levels) {
        int n = 0;
        for (int[] l : levels) {
            n += l.length + 1;
        }
        o.b(n);
        for (int[] l : levels) {
            for (int v : l) {
                o.s(v);
            }
            o.s(-1);
        }
        return o;
    }

    /** n price/volume levels of one side of the book, zeros past its end. */
    static Out levels(Out o, List<double[]> side, int n, int d) {
        for (int i = 0; i < n; i++) {
            double[] l = i < side.size() ? side.get(i) : new double[2];
            o.i(scaled(l[0], d)).l((long) l[1]);
        }
        return o;
    }

    /** Bytes PacketParser.decodeExtendedField takes for a field id (0 for ids it does not know). */
    static int size(int tag) {
        switch (tag & 0xff) {
            case 9: case 0xB: case 0xD: case 0x1B: case 0x1F: return 1;
            case 0x2A: case 0x2B: case 0x2C: return 2;
            case 0x13: return 3;
            case 6: case 7: case 8: case 0xA: case 0x16: case 0x1D: case 0x29: case 0x3C: case 0x3D: case 0x3E:
            case 0x4B: case 0x50: case 0x53: case 0x54: case 0x55: case 0x6F: return 8;
            case 0xAA: return 12;
            case 0x14: return 13;
            case 0x4F: return 2;
            case 0xC: case 0xA1: case 0xBE: return 16;
            case 0x3F: case 0xA0: return 21;
            case 0x40: return 22;
            case 0x41: return 24;
            case 0x4E: return 28;
            case 0x62: return 32;
            case 0x1E: return 32;
            case 0x20: return 40;
            case 0x61: return 64;
            case 0x4A: return 120;
            case 0x4C: return 240;
            case 1: case 2: case 3: case 4: case 5: case 0xE: case 0xF: case 0x10: case 0x11: case 0x12: case 0x17:
            case 0x18: case 0x19: case 0x1A: case 0x28: case 0x2E: case 0x46: case 0x47: case 0x48: case 0x49: case 0x57:
            case 0xA3: case 0xAB: case 0xAC: case 0xAD: case 0xAE: case 0xAF: case 0xB0: case 0xB1: case 0xB2: case 0xB3:
            case 0xB4: case 0xB5: case 0xB6: case 0xB7: case 0xBC: case 0xBD: return 4;
            default: return 0;
        }
    }

    /** Bytes PacketParser.decodeDetailField (trend) and decodeBlockField (K-line) take for ids below 0x20. */
    static final int[] TREND_SIZES = {0, 4, 4, 8, 8, 4, 4, 4, 4, 4, 4, 0, 0, 0, 4, 4, 4, 4, 4, 0, 2, 2, 8, 8, 8, 8, 0, 0, 0, 0, 0, 0};
    static final int[] KLINE_SIZES = {0, 4, 4, 4, 4, 4, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 4, 0, 0};

    /** The asked field ids, or the plain quote fields when a request names none. */
    static byte[] asked(byte[] req, int pos) {
        return req[pos] == 0 ? QUOTE_TAGS : fields(req, pos);
    }

    /**
     * Bars of a period (TradeOrder.stockType): 1 day, 2 week, 3 month from the daily K-line; 4, 6, 7, 5
     * = 5, 15, 30, 60 minutes from the minute trend, dated year<<20|month<<16|day<<11|hour<<6|minute
     * (DateUtils.formatYyyyMmDd) on the last daily bar's day. Each bar: date, open, high, low, close,
     * volume, amount.
     */
    static List<double[]> bars(Market.Stock s, int period) {
        if (period == 1) {
            return s.kline;
        }
        List<double[]> out = new ArrayList<>();
        int minutes = period == 4 ? 5 : period == 6 ? 15 : period == 7 ? 30 : 60;
        int day = s.kline.isEmpty() ? 20250106 : (int) s.kline.get(s.kline.size() - 1)[0];
        List<double[]> from = new ArrayList<>();
        if (period == 2 || period == 3) {
            from.addAll(s.kline);
        } else {
            for (double[] p : s.trend) {
                from.add(new double[]{p[0], p[1], p[1], p[1], p[1], p[2], p[3]});
            }
        }
        long key = -1;
        for (double[] b : from) {
            long k;
            double id = b[0];
            if (period == 2 || period == 3) {
                long days = java.time.LocalDate.of((int) b[0] / 10000, (int) b[0] / 100 % 100, (int) b[0] % 100).toEpochDay();
                k = period == 3 ? (long) b[0] / 100 : (days + 3) / 7; // weeks from Monday
            } else {
                k = ((long) b[0] - 570 + minutes - 1) / minutes;
                int end = (int) Math.min(900, 570 + k * minutes);
                id = ((day / 10000L) << 20) | ((day / 100 % 100L) << 16) | ((day % 100L) << 11) | ((end / 60L) << 6) | (end % 60);
            }
            double[] bar = out.isEmpty() ? null : out.get(out.size() - 1);
            if (k != key) {
                out.add(new double[]{id, b[1], b[2], b[3], b[4], b[5], b[6]});
            } else {
                bar[0] = id;
                bar[2] = Math.max(bar[2], b[2]);
                bar[3] = Math.min(bar[3], b[3]);
                bar[4] = b[4];
                bar[5] += b[5];
                bar[6] += b[6];
            }
            key = k;
        }
        return out;
    }

    /** The field ids a request asks for: a count byte at pos, then one id a byte. */
    static byte[] fields(byte[] req, int pos) {
        return Arrays.copyOfRange(req, pos + 1, pos + 1 + (req[pos] & 0xff));
    }

    private Market.Stock stockAt(byte[] body, int marketPos, int codePos) {
        return market.get(body[marketPos], text(body, codePos, 8));
    }

    static String text(byte[] body, int pos, int width) {
        int n = 0;
        while (n < width && pos + n < body.length && body[pos + n] != 0) {
            n++;
        }
        return new String(body, pos, n, UTF8).trim();
    }

    /** Stocks of a market (0 = all but plates), sorted by change rate, highest first. */
    private List<Market.Stock> ranked(int marketId) {
        List<Market.Stock> list = new ArrayList<>();
        for (Market.Stock s : market.stocks.values()) {
            if (marketId == 0 ? s.market != Market.PLATE : s.market == marketId) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Market.Stock>() {
            @Override
            public int compare(Market.Stock a, Market.Stock b) {
                return Double.compare(b.changeRate(), a.changeRate());
            }
        });
        return list;
    }

    /**
     * Stocks of a market (100 = Shanghai and Shenzhen) and kind, in the request's sort order: the low
     * seven bits name the column (1 change rate, 2 change, 3 latest, 6 volume, 7 amount, 15 previous
     * close, 16 high, 17 low, 24 open), 0x80 asks for highest first; 0 is change rate, highest first.
     */
    private List<Market.Stock> ranked(int marketId, int kind, int sortType) {
        List<Market.Stock> list = new ArrayList<>();
        for (Market.Stock s : ranked(marketId == 100 ? 0 : marketId)) {
            if (s.kind == kind && (marketId != 100 || s.market == Market.SH || s.market == Market.SZ)) {
                list.add(s);
            }
        }
        return sorted(list, sortType);
    }

    private static List<Market.Stock> sorted(List<Market.Stock> list, int sortType) {
        final int column = sortType & 0x7f;
        final int sign = (sortType & 0x80) != 0 ? -1 : 1;
        if (column != 0) {
            Collections.sort(list, new Comparator<Market.Stock>() {
                @Override
                public int compare(Market.Stock a, Market.Stock b) {
                    return sign * Double.compare(key(a, column), key(b, column));
                }
            });
        }
        return list;
    }

    /** The expiries of the market's options, one a month (an option's name gives its month). */
    static final int[] EXPIRY = {20250326, 20250423};

    /**
     * Options on an underlying, by expiry and strike: an option's name is its underlying's name, 购 (call) or
     * 沽 (put), the month and the strike in thousandths. direction 0 calls, 1 puts, -1 both, else none;
     * expiry one of EXPIRY, -1 any, else none.
     */
    private List<Market.Stock> options(Market.Stock underlying, int direction, int expiry) {
        List<Market.Stock> list = new ArrayList<>();
        for (Market.Stock s : market.inMarket(Market.OPTION)) {
            boolean put = s.name.contains("沽");
            if (underlying != null && s.name.startsWith(underlying.name + (put ? "沽" : "购"))
                    && (direction == -1 || direction == (put ? 1 : 0)) && (expiry == -1 || expiry == expiry(s))) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Market.Stock>() {
            @Override
            public int compare(Market.Stock a, Market.Stock b) {
                return expiry(a) != expiry(b) ? Integer.compare(expiry(a), expiry(b)) : Integer.compare(strike(a), strike(b));
            }
        });
        return list;
    }

    /** An option whose strike is its side's nearest of its month to the underlying's price. */
    private boolean atTheMoney(Market.Stock option) {
        for (Market.Stock u : market.stocks.values()) {
            List<Market.Stock> side = option.market == Market.OPTION ? options(u, option.name.contains("沽") ? 1 : 0, expiry(option)) : new ArrayList<Market.Stock>();
            Market.Stock near = side.isEmpty() ? null : side.get(0);
            for (Market.Stock o : side) {
                near = Math.abs(strike(o) - u.price * 1000) < Math.abs(strike(near) - u.price * 1000) ? o : near;
            }
            if (side.contains(option)) {
                return near == option;
            }
        }
        return false;
    }

    /**
     * An option's price limit, the exchange's rule on its underlying's previous close c and its strike k:
     * max(0.5% of c (a put: of k), 10% of min(2c - k (a put: 2k - c), c)).
     */
    private double optionLimit(Market.Stock option) {
        for (Market.Stock u : market.stocks.values()) {
            if (options(u, -1, -1).contains(option)) {
                double c = u.prevClose, k = strike(option) / 1000.0;
                boolean put = option.name.contains("沽");
                return Math.max((put ? k : c) * 0.005, Math.min(put ? 2 * k - c : 2 * c - k, c) * 0.1);
            }
        }
        return 0;
    }

    /**
     * Whether an option passes the screener's choices (-1: any): month 0-3 this month (the first EXPIRY's), the next, the
     * quarter month after that and the quarter after it; moneyness 0-2 deep, middle or shallow in the money, 3-5
     * shallow, middle or deep out of it (its strike the 1st, 2nd or a further strike of its month from the
     * underlying's price); activity 0-2 its volume in the top, middle or bottom third of its underlying's options.
     */
    private boolean screened(Market.Stock option, int month, int moneyness, int activity) {
        for (Market.Stock u : market.stocks.values()) {
            List<Market.Stock> all = options(u, -1, -1);
            if (all.contains(option)) {
                int b = EXPIRY[0] / 100 % 100, k = strike(option), p = (int) Math.round(u.price * 1000), rank = 0;
                int[] months = {b, b + 1, (b + 1) / 3 * 3 + 3, (b + 1) / 3 * 3 + 6};
                java.util.Set<Integer> steps = new java.util.HashSet<>();
                for (Market.Stock o : all) {
                    rank += o.volume > option.volume ? 1 : 0;
                    if (month(o) == month(option) && (k > p ? strike(o) > p && strike(o) <= k : strike(o) >= k && strike(o) <= p)) {
                        steps.add(strike(o));
                    }
                }
                int n = Math.min(steps.size(), 3);
                return (month < 0 || (months[month] - 1) % 12 + 1 == month(option))
                        && (moneyness < 0 || moneyness == ((option.name.contains("沽") ? k > p : k < p) ? 3 - n : 2 + n))
                        && (activity < 0 || activity == rank * 3 / all.size());
            }
        }
        return false;
    }

    private static int month(Market.Stock option) {
        return Integer.parseInt(option.name.replaceAll("^.*\\D(\\d+)月.*$", "$1"));
    }

    /** The expiry of an option's month, 0 if none is. */
    private static int expiry(Market.Stock option) {
        for (int e : EXPIRY) {
            if (e / 100 % 100 == month(option)) {
                return e;
            }
        }
        return 0;
    }

    private static int strike(Market.Stock option) {
        return Integer.parseInt(option.name.replaceAll("^.*\\D", ""));
    }

    /** A plate by code, or by the number of its code ("475" names 0475). */
    private Market.Stock plate(String id) {
        Market.Stock p = market.get(Market.PLATE, id);
        return p == null && id.matches("\\d+") ? market.get(Market.PLATE, String.format("%04d", Integer.parseInt(id))) : p;
    }

    private static double key(Market.Stock s, int column) {
        switch (column) {
            case 2: return s.change();
            case 3: return s.price;
            case 6: return s.volume;
            case 7: return s.amount;
            case 15: return s.prevClose;
            case 16: return s.high;
            case 17: return s.low;
            case 24: return s.open;
            default: return s.changeRate();
        }
    }

    private static <T> List<T> page(List<T> list, int start, int num) {
        int from = Math.max(0, Math.min(start, list.size()));
        int to = num < 0 ? list.size() : Math.min(list.size(), from + num);
        return list.subList(from, to);
    }

    /**
     * The stocks of a self-selected group of the session's user, as uploaded with [145,153]:
     * stockType 101-108 is group 1-8 ("MMcode" items, "group:count" pairs), any other all groups
     * without repeats; sorted as ranked() sorts (0 keeps the list's order).
     */
    private List<Market.Stock> selfGroup(FrameServer.Session session, int stockType, int sort) {
        String[] kept = selfStocks.get(session.state instanceof String ? (String) session.state : "");
        List<Market.Stock> list = new ArrayList<>();
        if (kept == null || kept[0].isEmpty()) {
            return list;
        }
        String[] items = kept[0].split(",");
        int from = 0, to = items.length;
        if (stockType >= 101 && stockType <= 108) {
            for (String pair : kept[1].split("\\|")) {
                String[] g = pair.split(":");
                int group = Integer.parseInt(g[0]), count = Integer.parseInt(g[1]);
                if (group < stockType - 100) {
                    from += count;
                } else if (group == stockType - 100) {
                    to = Math.min(items.length, from + count);
                }
            }
        }
        for (int i = from; i < to; i++) {
            Market.Stock s = market.get(Integer.parseInt(items[i].substring(0, 2)), items[i].substring(2));
            if (s != null && !list.contains(s)) {
                list.add(s);
            }
        }
        return sorted(list, sort);
    }

    @Override
    protected void handle(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        if (h.mainType == 144) {
            super.handle(session, h, body, len);
            return;
        }
        if (h.mainType != 145) {
            session.error(h, "不支持的请求", false);
            return;
        }
        byte[] req = Arrays.copyOf(body, Math.max(len, 64));
        Out o = new Out();
        switch (h.childType) {
            case 4: { // trading day of a market
                String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                o.b(req[1]).b(0).i(Integer.parseInt(today)).i(Integer.parseInt(today)).i(240);
                break;
            }
            case 5: { // code dictionary of a market, with its md5 (2..17); none when the request's md5 (2..17) is this one
                List<Market.Stock> list = market.inMarket(req[1]);
                byte[] md5 = dictMd5(list);
                if (Arrays.equals(md5, Arrays.copyOfRange(req, 2, 18))) {
                    list = new ArrayList<>(); // the app holds this dictionary already
                }
                o.b(0).b(req[1]).write(md5, 0, 16);
                o.at(19).s(list.size()).s(list.size()).tags(new byte[]{3, 1, 5});
                for (Market.Stock s : list) {
                    o.text(s.code, 8).text(s.name, 16).b(s.kind);
                }
                break;
            }
            case 10: { // one stock
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null && (req[0] == 17 || req[0] == 21)) { // the Connect order pages ask HK quotes as markets 17 and 21
                    s = market.get(Market.HK, text(req, 1, 8));
                }
                if (s == null) { // a code the market lacks: a quote of no fields (an error frame closes the app's link)
                    o.b(0);
                    break;
                }
                byte[] f = asked(req, 9);
                o.tags(f);
                quote(o, s, f);
                break;
            }
            case 11: { // code or name search in the listed markets; type 1/2 asks for 32/40-byte names
                String key = text(req, 0, 8);
                List<Byte> markets = new ArrayList<>();
                for (int i = 0; i < (req[9] & 0xff) && 10 + i < req.length; i++) {
                    markets.add(req[10 + i]);
                }
                List<Market.Stock> found = new ArrayList<>();
                for (Market.Stock s : market.stocks.values()) {
                    if (key.length() > 0 && (s.code.startsWith(key) || s.name.contains(key))
                            && (markets.isEmpty() || markets.contains((byte) s.market)
                            || s.market == Market.HK && (markets.contains((byte) 17) || markets.contains((byte) 21)))) { // HK Connect
                        found.add(s);
                    }
                }
                o.b(found.size()).b(0);
                for (Market.Stock s : found) {
                    o.b(s.market).text(s.code, 8).b(s.kind).text(s.name, req[8] == 1 ? 32 : req[8] == 2 ? 40 : 16);
                }
                break;
            }
            case 12:
            case 36: { // listed stocks
                int count = req[0] & 0xff;
                List<Market.Stock> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Market.Stock s = stockAt(req, 2 + i * 9, 3 + i * 9);
                    if (s != null) {
                        list.add(s);
                    }
                }
                byte[] f = asked(req, 2 + count * 9);
                o.s(list.size()).tags(f);
                for (Market.Stock s : list) {
                    quote(o, s, f);
                }
                break;
            }
            case 17: { // a market sorted, one page
                List<Market.Stock> all = ranked(req[0] & 0xff, req[1], req[2] & 0xff);
                List<Market.Stock> list = page(all, ByteUtil.readShort(req, 3), ByteUtil.readShort(req, 5));
                byte[] f = asked(req, 7);
                o.at(3).s(all.size()).s(ByteUtil.readShort(req, 3)).s(list.size()).tags(f);
                for (Market.Stock s : list) {
                    quote(o, s, f);
                }
                break;
            }
            case 117: { // a market sorted (QuoteFieldRequest); market 101: a self-selected group
                List<Market.Stock> all = (req[2] & 0xff) == 101 ? selfGroup(session, req[3] & 0xff, req[4] & 0xff) : ranked(req[2] & 0xff, req[3], req[4] & 0xff);
                List<Market.Stock> list = page(all, ByteUtil.readShort(req, 5), ByteUtil.readShort(req, 7));
                o.b(req[0]).b(req[1]).at(5).s(all.size()).s(ByteUtil.readShort(req, 5)).s(list.size())
                        .at(32).tags(asked(req, 32));
                for (Market.Stock s : list) {
                    quote(o, s, asked(req, 32));
                }
                break;
            }
            case 124: { // members of a plate (MainBoardRequest)
                Market.Stock plate = plate(text(req, 2, 8));
                if (plate == null) {
                    session.error(h, "板块不存在", false);
                    return;
                }
                List<Market.Stock> list = page(plate.members, ByteUtil.readShort(req, 11), ByteUtil.readShort(req, 13));
                o.b(req[0]).b(req[1]).text(plate.code, 8).b(0).s(plate.members.size()).s(0).s(list.size())
                        .at(32).tags(asked(req, 32));
                for (Market.Stock s : list) {
                    quote(o, s, asked(req, 32));
                }
                break;
            }
            case 24: { // members of a plate, paged
                Market.Stock plate = plate(text(req, 0, 8));
                List<Market.Stock> members = sorted(plate != null ? new ArrayList<>(plate.members) : new ArrayList<Market.Stock>(), req[8] & 0xff);
                List<Market.Stock> list = page(members, ByteUtil.readShort(req, 9), ByteUtil.readShort(req, 11));
                o.at(9).s(members.size()).s(ByteUtil.readShort(req, 9)).s(list.size()).at(55).tags(asked(req, 53));
                for (Market.Stock s : list) {
                    quote(o, s, asked(req, 53));
                }
                break;
            }
            case 27:
            case 28:
            case 37: { // 27: an underlying's options of one expiry (T-quote); 28: its calls (0), puts (1) or all of the chosen month, moneyness and activity (screened), sorted and paged (screener; no code: every underlying's); 37: the plates a stock belongs to
                List<Market.Stock> list = h.childType == 37 ? new ArrayList<Market.Stock>()
                        : options(stockAt(req, 0, 1), h.childType == 28 ? req[9] : -1, h.childType == 28 ? -1 : ByteUtil.readInt(req, 10));
                for (Market.Stock u : h.childType == 28 && text(req, 1, 8).isEmpty() ? ranked(0) : new ArrayList<Market.Stock>()) {
                    list.addAll(u.market == Market.SH || u.market == Market.SZ ? options(u, req[9], -1) : new ArrayList<Market.Stock>());
                }
                if (h.childType == 37) {
                    for (Market.Stock p : market.inMarket(Market.PLATE)) {
                        if (p.members.contains(stockAt(req, 0, 1))) {
                            list.add(p);
                        }
                    }
                }
                list.removeIf(s -> h.childType == 28 && !screened(s, req[10], req[11], req[12]));
                int total = list.size();
                if (h.childType == 28) {
                    list = page(sorted(list, req[14] & 0xff), ByteUtil.readShort(req, 15), ByteUtil.readShort(req, 17));
                }
                o.b(req[0]).text("", 8);
                if (h.childType == 27) {
                    o.at(10).i(0).s(list.size()).at(18).s(list.size());
                } else if (h.childType == 28) {
                    o.at(15).s(total).at(19).s(list.size());
                } else {
                    o.at(10).s(list.size());
                }
                o.at(32).tags(asked(req, 32));
                for (Market.Stock s : list) {
                    quote(o, s, asked(req, 32));
                }
                break;
            }
            case 26: { // underlyings of the market's options, one row per expiry
                List<Market.Stock> list = new ArrayList<>();
                List<Integer> expiries = new ArrayList<>();
                for (Market.Stock u : ranked(0)) {
                    for (int e : EXPIRY) {
                        if ((u.market == Market.SH || u.market == Market.SZ) && !options(u, -1, e).isEmpty()) {
                            list.add(u);
                            expiries.add(e);
                        }
                    }
                }
                o.s(0).s(list.size()).s(list.size()).at(16);
                for (int i = 0; i < list.size(); i++) {
                    o.b(list.get(i).market).text(list.get(i).code, 8).i(expiries.get(i));
                }
                break;
            }
            case 33: { // minute trend
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                byte[] f = fields(req, 11);
                o.b(s.market).text(s.code, 8).s(0).s(s.trend.size()).tags(f);
                int last = 0;
                double volume = 0, amount = 0, weighted = 0;
                for (double[] p : s.trend) {
                    volume += p[2];
                    amount += p[3];
                    weighted += p[1] * p[2];
                    for (byte t : f) {
                        switch (t) {
                            case 0x14: o.s((int) p[0] - last); break;
                            case 1: o.i(scaled(p[1], s.decimals())); break;
                            case 2: o.i(scaled((s.kind == 1 ? weighted : amount) / volume, 4)); break; // average price so far (an index's in points: its amount is in yuan)
                            case 3: o.l((long) p[2]); break;
                            case 4: o.l(Math.round(p[3] * 100)); break;
                            default: o.zeros(TREND_SIZES, t);
                        }
                    }
                    last = (int) p[0];
                }
                break;
            }
            case 32: { // K-line of a period (TradeOrder: market, code, mode, period, dates, count)
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                int end = ByteUtil.readInt(req, 15), num = ByteUtil.readShort(req, 19);
                List<double[]> bars = new ArrayList<>();
                for (double[] k : bars(s, req[10])) {
                    if (req[9] != 1 || k[0] <= end) {
                        bars.add(k);
                    }
                }
                bars = bars.subList(num > 0 ? Math.max(0, bars.size() - num) : 0, bars.size());
                byte[] f = fields(req, 21);
                o.text(s.code, 8).b(s.market).b(0).b(0).s(bars.size()).at(21).tags(f);
                int d = s.decimals();
                for (double[] k : bars) {
                    for (byte t : f) {
                        if (t >= 1 && t <= 5) {
                            o.i(t == 1 ? (long) k[0] : scaled(k[t - 1], d));
                        } else if (t == 6 || t == 7) {
                            o.l(Math.round(k[t - 1] * (t == 7 ? 100 : 1)));
                        } else {
                            o.zeros(KLINE_SIZES, t);
                        }
                    }
                }
                break;
            }
            case 16: { // ex-rights records of one stock (HoldingDetail, per 10 shares ×10000)
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.text(s.code, 8).b(s.market).s(s.exRights.size());
                for (double[] e : s.exRights) {
                    o.i((long) e[0]).i(Math.round(e[1] * 10000)).i(Math.round(e[2] * 10000)).i(scaled(e[3], 4))
                            .i(Math.round(e[4] * 10000)).i(Math.round(e[5] * 10000)).l(0).i(0).i(0).l(0);
                }
                break;
            }
            case 14: { // ticks (from the minute trend)
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.text(s.code, 8).b(s.market).s(s.trend.size());
                long lastTime = 0, lastPrice = 0, before = scaled(s.prevClose, s.decimals());
                for (double[] p : s.trend) { // seconds of the day, price, 0 up / 1 down / 2 level, amount, lots
                    long time = (long) p[0] * 60;
                    long price = scaled(p[1], s.decimals());
                    o.i(time - lastTime).i(price - lastPrice).b(price > before ? 0 : price < before ? 1 : 2)
                            .l(Math.round(p[3] * 100)).i(1).b(0).i((long) p[2] / lot(s));
                    lastTime = time;
                    lastPrice = before = price;
                }
                break;
            }
            case 21: { // stocks of a market with their lot and limits
                List<Market.Stock> list = market.inMarket(req[0] != 0 ? req[0] : Market.SH);
                o.s(list.size());
                for (Market.Stock s : list) {
                    o.b(s.market).text(s.code, 8).b(s.kind).b(s.decimals()).i(scaled(s.prevClose * 0.1, s.decimals()))
                            .i(100);
                }
                break;
            }
            case 38: { // A+H pairs (an H share and the Shanghai/Shenzhen stock of its name): A quote, H quote, A/H price ratio
                final List<Market.Stock[]> all = new ArrayList<>();
                for (Market.Stock hk : market.inMarket(Market.HK)) {
                    for (Market.Stock a : ranked(0)) {
                        if (a.name.equals(hk.name) && (a.market == Market.SH || a.market == Market.SZ)) {
                            all.add(new Market.Stock[]{a, hk});
                        }
                    }
                }
                final int sign = (req[1] & 0x80) != 0 ? -1 : 1; // sorted by the ratio (sort code 1), 0x80 highest first
                Collections.sort(all, new Comparator<Market.Stock[]>() {
                    @Override
                    public int compare(Market.Stock[] x, Market.Stock[] y) {
                        return sign * Double.compare(x[0].price / x[1].price, y[0].price / y[1].price);
                    }
                });
                List<Market.Stock[]> list = page(all, req[2] & 0xff, req[4] & 0xff);
                byte[] aTags = asked(req, 32), hTags = asked(req, 33 + (req[32] & 0xff));
                o.at(2).s(all.size()).s(req[2] & 0xff).s(list.size()).at(32).tags(aTags).tags(hTags).tags(new byte[]{1});
                for (Market.Stock[] ah : list) {
                    quote(o, ah[0], aTags);
                    quote(o, ah[1], hTags);
                    o.i(Math.round(ah[0].price / ah[1].price * 10000));
                }
                break;
            }
            case 6: { // HK broker names: up to date when the client's CRC (field 20) is ours, else sent as [145,7]
                PackageAssembler in = new PackageAssembler();
                in.parse(body, 0, len);
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                PackageAssembler names = new PackageAssembler();
                for (String[] b : market.brokers) {
                    if (crc.getValue() != 0) {
                        names.appendRow();
                    }
                    crc.update(String.join("|", b).getBytes(UTF8));
                    names.putString(22, b[0]);
                    names.putString(23, b[1]);
                    names.putString(24, b[2]);
                }
                String ours = String.valueOf(crc.getValue());
                boolean stale = !ours.equals(in.getString(20));
                PackageAssembler ans = new PackageAssembler();
                ans.putString(20, ours);
                ans.putInt(21, stale ? 1 : 0);
                byte[] out = ans.toBytes();
                session.reply(h, out, out.length, false, false);
                if (stale) {
                    out = names.toBytes();
                    session.send(145, 7, h.tag, h.serial, out, out.length, false, false, false);
                }
                return;
            }
            case 112: {
                PackageAssembler ans = new PackageAssembler();
                ans.putString(15, "");
                byte[] out = ans.toBytes();
                session.reply(h, out, out.length, false, false);
                return;
            }
            case 153: { // self-stock upload (action 2) or download (other)
                PackageAssembler in = new PackageAssembler();
                in.parse(body, 0, len);
                String user = in.getString(1);
                session.state = user; // the self-selected pages [145,117] of this session read this user's list
                String[] kept = selfStocks.get(user);
                int action = in.getInt(9);
                if (action == 2 || kept == null) {
                    kept = new String[]{in.getString(4), in.getString(12)};
                    selfStocks.put(user, kept);
                }
                MessageBuffer ans = new MessageBuffer();
                ans.putIntPair(1, action);
                ans.putString(2, user);
                String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
                ans.putDateTime(3, Integer.parseInt(now), 93000);
                ans.putIntPair(5, 0);
                ans.putString(4, kept[0]);
                ans.putString(12, kept[1]);
                byte[] out = new byte[ans.available() + 1];
                int n = ans.drainTo(out, 0, out.length);
                session.reply(h, out, n, false, false);
                return;
            }
            default:
                session.error(h, "不支持的请求", false);
                return;
        }
        byte[] out = o.toByteArray();
        session.reply(h, out, out.length, false, false);
    }
}
