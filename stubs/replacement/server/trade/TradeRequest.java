package replacement.server.trade;

import com.obnonia.net.FieldTable;
import com.obnonia.net.PackageAssembler;

import replacement.server.Market;

/** One function request as a handler sees it: its pair, its fields and the session's account. */
public class TradeRequest {
    public final int main;
    public final int child;
    /** The logged-in account of the session, or null before 146/1. */
    public final Accounts.Account account;
    public final Accounts accounts;
    public final Market market;
    private final FieldTable table;
    private final PackageAssembler fields;

    TradeRequest(int main, int child, Accounts.Account account, Accounts accounts, Market market,
                 FieldTable table, PackageAssembler fields) {
        this.main = main;
        this.child = child;
        this.account = account;
        this.accounts = accounts;
        this.market = market;
        this.table = table;
        this.fields = fields;
    }

    /** Field `id` of the request (its first record), or "" when absent. */
    public String get(int id) {
        return get(0, id);
    }

    /** Whether the request (its first record) carries field `id`, even empty. */
    public boolean has(int id) {
        if (table != null) {
            for (int i = 0; i < table.getFieldCount(); i++) {
                if (table.getFieldId(i) == id) {
                    return true;
                }
            }
            return false;
        }
        return fields != null && fields.has(id);
    }

    /** Number of records (rows) of the request. */
    public int rows() {
        return table != null ? table.getRecordCount() : fields != null ? Math.max(fields.getCount(), 1) : 0;
    }

    /** Field `id` of record `row`, or "" when absent. */
    public String get(int row, int id) {
        if (table != null) {
            table.seekRecord(row);
            return table.getFieldString(id).trim();
        }
        if (fields != null) {
            fields.moveTo(row);
            return fields.getString(id).trim();
        }
        return "";
    }

    public int getInt(int id) {
        try {
            return Integer.parseInt(get(id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDouble(int id) {
        try {
            return Double.parseDouble(get(id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The account, or a refusal when the session has not logged in. */
    public Accounts.Account requireAccount() throws TradeError {
        if (account == null) {
            throw new TradeError("001");
        }
        return account;
    }
}
