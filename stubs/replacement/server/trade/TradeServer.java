package replacement.server.trade;

import com.obnonia.net.CryptoCodec;
import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;

import replacement.server.FrameServer;
import replacement.server.Market;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broker's trade server (StockNet, MarginNet, OptionNet, NewTradeNet).
 *
 * <p>Protocol: [146,0] key exchange (request encrypted with CryptoCodec.keyTable, field 21 = the
 * client's random text; the answer, encrypted with the key derived from it, carries field 21 = the
 * server's random text, from which both sides derive the session key), [146,1] login (field 24
 * fund account, or with 22 = market a shareholder account, field 7 password; answer = account
 * package + shareholder rows), then function pairs: FieldTable requests, FieldTable answers (table frames; for main type 146 a field package
 * instead), all encrypted with the session key and LZW-compressed when that helps. A refusal is an
 * error frame carrying its message.
 *
 * <p>API for the trade parts (add stubs/replacement/server/trade/&lt;Part&gt;Functions.java and
 * name it in findParts):
 * <pre>
 * public class MarginFunctions implements TradeFunctions {
 *     public void register(TradeServer server) {
 *         server.register(5, 2, new TradeFunction() {
 *             public Table handle(TradeRequest r) throws TradeError {
 *                 Accounts.Account a = r.requireAccount();          // cash, holdings, orders, deals
 *                 return new Table().row().put(200, "人民币").put(212, Table.money(a.balance));
 *             }
 *         });
 *     }
 * }
 * </pre>
 * r.get(id)/getInt/getDouble read the request's fields; r.market is the shared Market; r.accounts
 * .order(...)/cancel(...) place and cancel orders; throw new TradeError(text) to refuse. A later
 * register() of the same pair replaces the earlier one. Each part's pairs are answered on every
 * trade connection (stock, margin, option, unified).
 */
public class TradeServer extends FrameServer {
    private final Map<Integer, TradeFunction> functions = new HashMap<>();
    private final Map<String, String> lastLogins = new java.util.concurrent.ConcurrentHashMap<>();
    public final Market market;
    public final Accounts accounts;

    public TradeServer() {
        this(Market.load());
    }

    public TradeServer(Market market) {
        this.market = market;
        this.accounts = Accounts.load(market);
        for (TradeFunctions part : findParts()) {
            part.register(this);
        }
    }

    public synchronized void register(int main, int child, TradeFunction function) {
        functions.put(main << 16 | child, function);
    }

    public synchronized TradeFunction function(int main, int child) {
        return functions.get(main << 16 | child);
    }

    @Override
    protected byte[] keyFor(Session session, PacketHeader header) {
        if (header.mainType == 146 && header.childType == 0) {
            return CryptoCodec.keyTable;
        }
        if (header.mainType == 0x90 && (header.childType == 20 || header.childType == 21)) {
            return CryptoCodec.DEFAULT_KEY;
        }
        return session.key != null ? session.key : CryptoCodec.keyTable;
    }

    @Override
    protected void handle(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        if (h.mainType == 146 && h.childType == 0) {
            keyExchange(session, h, body, len);
            return;
        }
        if (session.key == null) {
            session.error(h, "001", false);
            return;
        }
        if (h.mainType == 146 && h.childType == 1) {
            login(session, h, body, len);
            return;
        }
        TradeFunction f = function(h.mainType, h.childType);
        if (f == null) {
            session.error(h, "功能暂不支持[" + h.mainType + "," + h.childType + "]", true);
            return;
        }
        FieldTable table = null;
        PackageAssembler fields = null;
        if (h.flags == 1) {
            table = new FieldTable();
            table.load(body, 0, len);
        } else {
            fields = new PackageAssembler();
            fields.parse(body, 0, len);
        }
        TradeRequest r = new TradeRequest(h.mainType, h.childType, (Accounts.Account) session.state,
                accounts, market, table, fields);
        Table answer;
        try {
            synchronized (accounts) {
                answer = f.handle(r);
            }
        } catch (TradeError e) {
            session.error(h, e.getMessage(), true);
            return;
        } catch (RuntimeException e) {
            session.error(h, "服务器处理失败", true);
            return;
        }
        if (answer == null) {
            answer = new Table();
        }
        if (h.mainType == 146) {
            byte[] bytes = answer.toPackage().toBytes();
            session.reply(h, bytes, bytes.length, true, false);
            return;
        }
        FieldTable t = answer.toFieldTable();
        byte[] out = new byte[80000];
        int n = t.exportTo(0, Math.max(t.getRecordCount(), 1), out, 0, out.length);
        session.reply(h, out, n, true, true);
    }

    private void keyExchange(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        PackageAssembler req = new PackageAssembler();
        req.parse(body, 0, len);
        byte[] clientRandom = req.getString(21).getBytes(UTF8);
        byte[] first = new byte[17];
        CryptoCodec.encrypt(clientRandom, clientRandom.length, first, 16);
        byte[] serverRandom = new byte[32];
        CryptoCodec.fillRandom(serverRandom, serverRandom.length);
        PackageAssembler answer = new PackageAssembler();
        answer.setField(21, serverRandom);
        byte[] bytes = answer.toBytes();
        session.key = first;
        session.reply(h, bytes, bytes.length, true, false);
        byte[] next = new byte[17];
        CryptoCodec.encrypt(serverRandom, serverRandom.length, next, 16);
        session.key = next;
        session.state = null;
    }

    /** 22, the account type chosen at login: 0 a fund account, else the market of shareholder account 24. */
    private Accounts.Account account(int market, String number) {
        if (market == 0) {
            return accounts.accounts.get(number);
        }
        for (Accounts.Account a : accounts.accounts.values()) {
            for (Accounts.Shareholder s : a.shareholders) {
                if (s.market == market && s.account.equals(number)) {
                    return a;
                }
            }
        }
        return null;
    }

    private void login(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        PackageAssembler req = new PackageAssembler();
        req.parse(body, 0, len);
        // the unified-account login (16 = its customer account) gives 22 a kind of its own
        String type = req.getString(16).isEmpty() ? req.getString(22).trim() : "";
        int market = type.isEmpty() ? 0 : Integer.parseInt(type);
        Accounts.Account a = account(market, req.getString(24).trim());
        if (a == null) {
            session.error(h, market == 0 ? "资金账号不存在" : "股东账号不存在", true);
            return;
        }
        if (!a.password.equals(req.getString(7))) {
            session.error(h, "交易密码错误", true);
            return;
        }
        // 54 = 5: a one-time code login; 55 must be the code that 146/207 last sent the account, used once
        if (req.getInt(54) == 5) {
            if (!req.getString(55).equals(a.loginCode)) {
                session.error(h, "一次性口令错误", true);
                return;
            }
            a.loginCode = null;
        }
        session.state = a;
        PackageAssembler info = new PackageAssembler();
        info.putString(1, a.id);
        info.putString(23, a.name);
        info.putString(20, a.branch);
        info.putString(2, Integer.toHexString(session.sessionId));
        info.putString(50, "0");
        // 1959, 1960: the second verification the account asks for after its login (type, flag)
        if (!a.verifyType.isEmpty()) {
            info.putString(1959, a.verifyType);
            info.putString(1960, a.verifyFlag);
        }
        // 57, 58: the account's previous login (this one, the first time), which the login echo shows
        String now = new java.text.SimpleDateFormat("yyyyMMdd HHmmss").format(new java.util.Date());
        String last = lastLogins.containsKey(a.id) ? lastLogins.get(a.id) : now;
        lastLogins.put(a.id, now);
        info.putString(57, last.substring(0, 8));
        info.putString(58, last.substring(9));
        for (int i = 0; i < 6; i++) { // 28-33: the customer data of accounts.txt (C)
            info.putString(28 + i, a.customer[i]);
        }
        PackageAssembler holders = new PackageAssembler();
        for (int i = 0; i < a.shareholders.size(); i++) {
            Accounts.Shareholder s = a.shareholders.get(i);
            if (i > 0) {
                holders.appendRow();
            }
            holders.putString(5, s.account);
            holders.putInt(7, s.market);
            holders.putInt(6, 0);
            holders.putString(4, s.marketName);
        }
        byte[] first = info.toBytes();
        byte[] second = holders.toBytes();
        byte[] both = new byte[first.length + second.length];
        System.arraycopy(first, 0, both, 0, first.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        session.reply(h, both, both.length, true, false);
    }

    /**
     * The trade parts in registration order: a part that wraps another's pair (Subscription and
     * TradeMargin around Stock's 3/0 and 5/0, TradeMargin around StockTrade's 8/5) comes after it.
     */
    private static List<TradeFunctions> findParts() {
        return Arrays.asList(new FundFunctions(), new HkConnectFunctions(), new LofFunctions(),
                new MarginFunctions(), new NeeqFunctions(), new NewTradeFunctions(), new OptionFunctions(),
                new PledgeFunctions(), new StockFunctions(), new StockTradeFunctions(),
                new SubscriptionFunctions(), new TradeMarginFunctions(), new VoteFunctions(),
                new WealthFunctions());
    }
}
