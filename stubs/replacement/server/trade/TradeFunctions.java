package replacement.server.trade;

/**
 * A set of function pairs one part of the app needs. TradeServer finds every class named
 * replacement.server.trade.*Functions that implements this (public, no-argument constructor)
 * and calls register() once at start.
 */
public interface TradeFunctions {
    void register(TradeServer server);
}
