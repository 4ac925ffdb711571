package replacement.server.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the broker's online shareholder voting (the margin account's
 * 7/40 goes through MarginFunctions): 5/131 the meetings (183 stock, 1162 meeting, 1518 title, 22
 * market), the online-vote page's list; 5/132 the motions of a meeting (field 183 the stock), 3/89
 * the votes (one row per motion: 183 stock, 1162 meeting, 1159 motion, 1185 choice or count; a blank
 * row is skipped; 193 answers how many were recorded). A motion
 * "n.00" heads a group (ordinary motions, or candidates voted cumulatively) and carries no vote itself. Votes for
 * a stock without a meeting, or for an unknown motion, are refused.
 */
public class VoteFunctions implements TradeFunctions {
    /** stock|meeting|motion|title|kind. */
    static final String[][] MOTIONS = {
            {"600000", "2025001", "1.00", "普通议案", "普通投票"},
            {"600000", "2025001", "1.01", "关于2024年度报告的议案", "普通投票"},
            {"600000", "2025001", "2.00", "关于选举董事的议案", "累计投票"},
            {"600000", "2025001", "2.01", "选举张某为董事", "累计投票"},
            {"600000", "2025001", "2.02", "选举李某为董事", "累计投票"},
    };

    /** stock|meeting|title. */
    static final String[][] MEETINGS = {{"600000", "2025001", "浦发银行2024年年度股东大会"}};

    final Map<String, List<String[]>> cast = new HashMap<>();

    @Override
    public void register(TradeServer server) {
        server.register(5, 131, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                r.requireAccount();
                Table t = new Table();
                for (String[] m : MEETINGS) {
                    t.row().put(183, m[0]).put(1162, m[1]).put(1518, m[2]).put(22, 1);
                }
                return t;
            }
        });
        server.register(5, 132, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                Table t = new Table();
                for (String[] m : MOTIONS) {
                    if (m[0].equals(r.get(183))) {
                        Accounts.Holding h = a.holding(1, m[0]);
                        t.row().put(183, m[0]).put(1162, m[1]).put(1159, m[2]).put(1163, m[3]).put(1426, m[4])
                                .put(1160, h != null ? h.quantity : 0).put(1161, "未投票").put(22, 1);
                    }
                }
                if (t.rows.isEmpty()) {
                    throw new TradeError("该证券无待投票的股东大会");
                }
                return t;
            }
        });
        server.register(3, 89, new TradeFunction() {
            @Override
            public Table handle(TradeRequest r) throws TradeError {
                Accounts.Account a = r.requireAccount();
                List<String[]> votes = new ArrayList<>();
                for (int i = 0; i < r.rows(); i++) { // one row per motion; a blank row is skipped
                    String stock = r.get(i, 183);
                    String motion = r.get(i, 1159);
                    boolean known = false;
                    for (String[] m : MOTIONS) {
                        known |= m[0].equals(stock) && m[1].equals(r.get(i, 1162)) && m[2].equals(motion);
                    }
                    if (!known && !motion.isEmpty()) {
                        throw new TradeError("议案不存在：" + motion);
                    }
                    if (known) {
                        votes.add(new String[]{stock, motion, r.get(i, 1185)});
                    }
                }
                if (votes.isEmpty()) {
                    throw new TradeError("没有可投票的议案");
                }
                synchronized (cast) {
                    cast.put(a.id, votes);
                }
                return new Table().row().put(193, votes.size()).put(559, "投票已提交");
            }
        });
    }
}
