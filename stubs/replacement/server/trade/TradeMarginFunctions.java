package replacement.server.trade;

/**
 * Hands the margin business types of the order pairs 3/0 and 5/0, and the collateral list on 5/1,
 * to MarginFunctions, and answers the option account's transfer list (8/4) with the bank transfer
 * history (8/5). TradeServer registers it after StockFunctions, StockTradeFunctions and
 * SubscriptionFunctions, whose pairs it wraps.
 */
public class TradeMarginFunctions implements TradeFunctions {
    @Override
    public void register(TradeServer server) {
        MarginFunctions.orders(server);
        server.register(8, 4, server.function(8, 5));
    }
}
