package replacement.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The small market the replacement quote and trade servers share, read from data/market.txt,
 * trend.txt, kline.txt and plates.txt beside this class. Prices are in yuan; volumes in shares.
 */
public class Market {
    public static final int SH = 1, SZ = 2, HK = 3, PLATE = 9, OPTION = 18;

    public static class Stock {
        public int market;
        public String code;
        public String name;
        public int kind;
        public double prevClose, open, high, low, price;
        public long volume;
        public double amount;
        public final List<double[]> trend = new ArrayList<>();   // minute, price, volume, amount
        public final List<double[]> kline = new ArrayList<>();   // date, open, high, low, close, volume, amount
        public final List<Stock> members = new ArrayList<>();    // plate members
        public final List<double[]> bids = new ArrayList<>();    // order book, best first: price, volume
        public final List<double[]> asks = new ArrayList<>();
        public final List<int[]> bidQueue = new ArrayList<>();   // per level: orders in lots (HK: broker numbers)
        public final List<int[]> askQueue = new ArrayList<>();
        public final List<double[]> exRights = new ArrayList<>(); // date, bonus, rights, rights price, cash, transfer

        public double change() {
            return price - prevClose;
        }

        public double changeRate() {
            return prevClose == 0 ? 0 : (price - prevClose) * 100 / prevClose;
        }

        /** Price step: 0.001 for funds and options, else 0.01. */
        public int decimals() {
            return kind == 5 || kind == 18 ? 3 : 2;
        }
    }

    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    /** HK brokers: first and last seat number, name. */
    public final List<String[]> brokers = new ArrayList<>();

    public static Market load() {
        Market m = new Market();
        for (String[] f : read("market.txt")) {
            Stock s = new Stock();
            s.market = Integer.parseInt(f[0]);
            s.code = f[1];
            s.name = f[2];
            s.kind = Integer.parseInt(f[3]);
            s.prevClose = Double.parseDouble(f[4]);
            s.open = Double.parseDouble(f[5]);
            s.high = Double.parseDouble(f[6]);
            s.low = Double.parseDouble(f[7]);
            s.price = Double.parseDouble(f[8]);
            s.volume = Long.parseLong(f[9]);
            s.amount = Double.parseDouble(f[10]);
            m.stocks.put(s.market + ":" + s.code, s);
        }
        for (String[] f : read("trend.txt")) {
            Stock s = m.get(Integer.parseInt(f[0]), f[1]);
            if (s != null) {
                s.trend.add(numbers(f, 2));
            }
        }
        for (String[] f : read("kline.txt")) {
            Stock s = m.get(Integer.parseInt(f[0]), f[1]);
            if (s != null) {
                s.kline.add(numbers(f, 2));
            }
        }
        for (String[] f : read("plates.txt")) {
            Stock plate = m.get(Integer.parseInt(f[0]), f[1]);
            Stock member = m.get(Integer.parseInt(f[2]), f[3]);
            if (plate != null && member != null) {
                plate.members.add(member);
            }
        }
        for (String[] f : read("book.txt")) {
            Stock s = m.get(Integer.parseInt(f[0]), f[1]);
            if (s != null) {
                boolean bid = f[2].equals("B");
                (bid ? s.bids : s.asks).add(new double[]{Double.parseDouble(f[3]), Double.parseDouble(f[4])});
                String[] q = f.length > 5 && f[5].length() > 0 ? f[5].split(" ") : new String[0];
                int[] queue = new int[q.length];
                for (int i = 0; i < q.length; i++) {
                    queue[i] = Integer.parseInt(q[i]);
                }
                (bid ? s.bidQueue : s.askQueue).add(queue);
            }
        }
        m.brokers.addAll(read("brokers.txt"));
        for (String[] f : read("exrights.txt")) {
            Stock s = m.get(Integer.parseInt(f[0]), f[1]);
            if (s != null) {
                s.exRights.add(numbers(f, 2));
            }
        }
        return m;
    }

    public Stock get(int market, String code) {
        return stocks.get(market + ":" + code);
    }

    /** The security with this code in any market, a stock before an index or plate of the same code; or null. */
    public Stock find(String code) {
        Stock found = null;
        for (Stock s : stocks.values()) {
            if (s.code.equals(code) && (found == null || found.kind == 1 || found.kind == 9)) {
                found = s;
            }
        }
        return found;
    }

    public List<Stock> inMarket(int market) {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.market == market) {
                list.add(s);
            }
        }
        return list;
    }

    private static double[] numbers(String[] f, int from) {
        double[] d = new double[f.length - from];
        for (int i = from; i < f.length; i++) {
            d[i - from] = Double.parseDouble(f[i]);
        }
        return d;
    }

    /** The '|'-separated lines of data/NAME, without blank and '#' lines. */
    public static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = Market.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, FrameServer.UTF8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
