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
        if (table != null) {
            table.seekFirst();
            return table.getFieldString(id).trim();
        }
        return fields != null ? fields.getString(id).trim() : "";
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
