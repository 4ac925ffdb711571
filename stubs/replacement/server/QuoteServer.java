package replacement.server;

import com.obnonia.net.ByteUtil2;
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
 * binary layouts PacketParser reads. Requests name stocks by market + code and ask for field tags;
 * answers list the tags they carry: 9 market, 0xA code, 0xB kind, 0xC name, 0x13 decimals and
 * lot, 1 previous close, 2 open, 3 high, 4 low, 5 latest price, 6 volume (lots), 7 amount (yuan).
 * Prices travel as integers scaled by 10^decimals. Unknown codes are refused (error frame).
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
            ByteUtil2.writeShort(t, 0, (short) v);
            write(t, 0, 2);
            return this;
        }

        Out i(long v) {
            byte[] t = new byte[4];
            ByteUtil2.writeInt(t, 0, (int) v);
            write(t, 0, 4);
            return this;
        }

        Out l(long v) {
            byte[] t = new byte[8];
            ByteUtil2.writeLong(t, 0, v);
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

        Out tags(byte[] tags) {
            b(tags.length);
            write(tags, 0, tags.length);
            return this;
        }
    }

    static long scaled(double v, int decimals) {
        return Math.round(v * Math.pow(10, decimals));
    }

    static void quote(Out o, Market.Stock s, byte[] tags) {
        int d = s.decimals();
        for (byte t : tags) {
            switch (t) {
                case 9: o.b(s.market); break;
                case 0xA: o.text(s.code, 8); break;
                case 0xB: o.b(s.kind | (s.market == Market.OPTION && s.name.contains("沽") ? 0x80 : 0)); break; // bit 7: a put
                case 0xC: o.text(s.name, 16); break;
                case 0x13: o.b(d).s(s.market == Market.OPTION ? 10000 : 100); break;
                case 1: o.i(scaled(s.prevClose, d)); break;
                case 2: o.i(scaled(s.open, d)); break;
                case 3: o.i(scaled(s.high, d)); break;
                case 4: o.i(scaled(s.low, d)); break;
                case 5: o.i(scaled(s.price, d)); break;
                case 6: o.l(s.volume / 100); break;
                case 7: o.l(Math.round(s.amount)); break;
                default: throw new IllegalArgumentException("tag " + t);
            }
        }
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

    /** The one expiry of the market's options. */
    static final int EXPIRY = 20250326;

    /**
     * Options on an underlying, by strike: an option's name is its underlying's name, 购 (call) or
     * 沽 (put), the month and the strike in thousandths. direction 0 calls, 1 puts, -1 both, else none.
     */
    private List<Market.Stock> options(Market.Stock underlying, int direction) {
        List<Market.Stock> list = new ArrayList<>();
        for (Market.Stock s : market.inMarket(Market.OPTION)) {
            boolean put = s.name.contains("沽");
            if (underlying != null && s.name.startsWith(underlying.name + (put ? "沽" : "购"))
                    && (direction == -1 || direction == (put ? 1 : 0))) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Market.Stock>() {
            @Override
            public int compare(Market.Stock a, Market.Stock b) {
                return Integer.compare(strike(a), strike(b));
            }
        });
        return list;
    }

    private static int strike(Market.Stock option) {
        return Integer.parseInt(option.name.replaceAll("^.*\\D", ""));
    }

    /** A plate by code, or by the number of its code ("475" names BK0475). */
    private Market.Stock plate(String id) {
        Market.Stock p = market.get(Market.PLATE, id);
        return p == null && id.matches("\\d+") ? market.get(Market.PLATE, String.format("BK%04d", Integer.parseInt(id))) : p;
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
            case 5: { // code dictionary of a market
                List<Market.Stock> list = market.inMarket(req[1]);
                o.b(0).b(req[1]).at(19).s(list.size()).s(list.size()).tags(new byte[]{3, 1, 5});
                for (Market.Stock s : list) {
                    o.text(s.code, 8).text(s.name, 16).b(s.kind);
                }
                break;
            }
            case 10: { // one stock
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.tags(QUOTE_TAGS);
                quote(o, s, QUOTE_TAGS);
                break;
            }
            case 11: { // code or name search
                String key = text(req, 0, 8);
                List<Market.Stock> found = new ArrayList<>();
                for (Market.Stock s : market.stocks.values()) {
                    if (key.length() > 0 && (s.code.startsWith(key) || s.name.contains(key))) {
                        found.add(s);
                    }
                }
                o.b(found.size()).b(0);
                for (Market.Stock s : found) {
                    o.b(s.market).text(s.code, 8).b(s.kind).text(s.name, 16);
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
                o.s(list.size()).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 17: { // a market sorted, one page
                List<Market.Stock> all = ranked(req[0] & 0xff, req[1], req[2] & 0xff);
                List<Market.Stock> list = page(all, ByteUtil2.readShort(req, 3), ByteUtil2.readShort(req, 5));
                o.at(3).s(all.size()).s(ByteUtil2.readShort(req, 3)).s(list.size()).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 117: { // a market sorted (QuoteFieldRequest)
                List<Market.Stock> all = ranked(req[2] & 0xff, req[3], req[4] & 0xff);
                List<Market.Stock> list = page(all, ByteUtil2.readShort(req, 5), ByteUtil2.readShort(req, 7));
                o.b(req[0]).b(req[1]).at(5).s(all.size()).s(ByteUtil2.readShort(req, 5)).s(list.size())
                        .at(32).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 124: { // members of a plate (MainBoardRequest)
                Market.Stock plate = plate(text(req, 2, 8));
                if (plate == null) {
                    session.error(h, "板块不存在", false);
                    return;
                }
                List<Market.Stock> list = page(plate.members, ByteUtil2.readShort(req, 11), ByteUtil2.readShort(req, 13));
                o.b(req[0]).b(req[1]).text(plate.code, 8).b(0).s(plate.members.size()).s(0).s(list.size())
                        .at(32).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 24: { // members of a plate, paged
                Market.Stock plate = plate(text(req, 0, 8));
                List<Market.Stock> members = sorted(plate != null ? new ArrayList<>(plate.members) : new ArrayList<Market.Stock>(), req[8] & 0xff);
                List<Market.Stock> list = page(members, ByteUtil2.readShort(req, 9), ByteUtil2.readShort(req, 11));
                o.at(9).s(members.size()).s(ByteUtil2.readShort(req, 9)).s(list.size()).at(55).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 27:
            case 28:
            case 37: { // a market's stocks in one list; 27: an underlying's options of one expiry (T-quote), 28: its calls (0), puts (1) or all, sorted and paged (screener)
                List<Market.Stock> list = h.childType == 37 ? ranked(req[0])
                        : options(stockAt(req, 0, 1), h.childType == 28 ? req[9] : ByteUtil2.readInt(req, 10) == EXPIRY ? -1 : 2);
                int total = list.size();
                if (h.childType == 28) {
                    list = page(sorted(list, req[14] & 0xff), ByteUtil2.readShort(req, 15), ByteUtil2.readShort(req, 17));
                }
                o.b(req[0]).text("", 8);
                if (h.childType == 27) {
                    o.at(10).i(0).s(list.size()).at(18).s(list.size());
                } else if (h.childType == 28) {
                    o.at(15).s(total).at(19).s(list.size());
                } else {
                    o.at(10).s(list.size());
                }
                o.at(32).tags(QUOTE_TAGS);
                for (Market.Stock s : list) {
                    quote(o, s, QUOTE_TAGS);
                }
                break;
            }
            case 26: { // underlyings of the market's options, one row per expiry
                List<Market.Stock> list = new ArrayList<>();
                for (Market.Stock u : ranked(0)) {
                    if ((u.market == Market.SH || u.market == Market.SZ) && !options(u, -1).isEmpty()) {
                        list.add(u);
                    }
                }
                o.s(0).s(list.size()).s(list.size()).at(16);
                for (Market.Stock s : list) {
                    o.b(s.market).text(s.code, 8).i(EXPIRY);
                }
                break;
            }
            case 33: { // minute trend
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.b(s.market).text(s.code, 8).s(0).s(s.trend.size()).tags(new byte[]{0x14, 1, 3, 4});
                int last = 0;
                for (double[] p : s.trend) {
                    o.s((int) p[0] - last).i(scaled(p[1], s.decimals())).l((long) p[2]).l((long) p[3]);
                    last = (int) p[0];
                }
                break;
            }
            case 32: { // daily K-line
                Market.Stock s = stockAt(req, 9, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                int num = ByteUtil2.readShort(req, 19);
                List<double[]> bars = s.kline.subList(num > 0 ? Math.max(0, s.kline.size() - num) : 0, s.kline.size());
                o.text(s.code, 8).b(s.market).b(0).b(0).s(bars.size()).at(21).tags(new byte[]{1, 2, 3, 4, 5, 6, 7});
                int d = s.decimals();
                for (double[] k : bars) {
                    o.i((long) k[0]).i(scaled(k[1], d)).i(scaled(k[2], d)).i(scaled(k[3], d)).i(scaled(k[4], d))
                            .l((long) k[5]).l((long) k[6]);
                }
                break;
            }
            case 16: { // ex-rights records of one stock: none in this market
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.text(s.code, 8).b(s.market).s(0);
                break;
            }
            case 14: { // ticks (from the minute trend)
                Market.Stock s = stockAt(req, 0, 1);
                if (s == null) {
                    session.error(h, "证券代码不存在", false);
                    return;
                }
                o.text(s.code, 8).b(s.market).s(s.trend.size());
                long lastTime = 0, lastPrice = 0;
                for (double[] p : s.trend) {
                    long time = ((int) p[0] / 60) * 10000 + ((int) p[0] % 60) * 100;
                    long price = scaled(p[1], s.decimals());
                    o.i(time - lastTime).i(price - lastPrice).b(price >= lastPrice ? 1 : 2).l((long) p[2] / 100).i(1).b(0).i(time);
                    lastTime = time;
                    lastPrice = price;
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
                o.at(2).s(all.size()).s(req[2] & 0xff).s(list.size()).at(32).tags(QUOTE_TAGS).tags(QUOTE_TAGS).tags(new byte[]{1});
                for (Market.Stock[] ah : list) {
                    quote(o, ah[0], QUOTE_TAGS);
                    quote(o, ah[1], QUOTE_TAGS);
                    o.i(Math.round(ah[0].price / ah[1].price * 10000));
                }
                break;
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
