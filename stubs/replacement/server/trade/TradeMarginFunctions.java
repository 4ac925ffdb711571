package replacement.server.trade;

/**
 * Hands the margin business types of the order pairs 3/0 and 5/0 to MarginFunctions. The server
 * registers the parts in name order, so this one comes after StockFunctions and
 * SubscriptionFunctions and wraps their order pairs.
 */
public class TradeMarginFunctions implements TradeFunctions {
    @Override
    public void register(TradeServer server) {
        MarginFunctions.orders(server);
    }
}
