package replacement.server.trade;

/**
 * Hands the margin business types of the order pairs 3/0 and 5/0 to MarginFunctions, and answers
 * the option account's transfer list (8/4) with the bank transfer history (8/5). The server
 * registers the parts in name order, so this one comes after StockFunctions,
 * StockTradeFunctions and SubscriptionFunctions and wraps their pairs.
 */
public class TradeMarginFunctions implements TradeFunctions {
    @Override
    public void register(TradeServer server) {
        MarginFunctions.orders(server);
        server.register(8, 4, server.function(8, 5));
    }
}
