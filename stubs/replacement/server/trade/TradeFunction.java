package replacement.server.trade;

/** Answers one function pair (main/child) of the trade protocol; see TradeServer. */
public interface TradeFunction {
    Table handle(TradeRequest request) throws TradeError;
}
