package replacement.server.trade;

/** A refusal: the trade server sends its message as an error frame (the app shows it). */
public class TradeError extends Exception {
    public TradeError(String message) {
        super(message);
    }
}
