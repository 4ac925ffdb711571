package replacement.server;

import replacement.server.trade.TradeServer;

import java.io.IOException;

/**
 * Starts the replacement cert, quote, trade and warning servers on 127.0.0.1, the cert server
 * handing out the addresses of the others. Ports: arguments "cert quote trade warning" (0 = a
 * free port), by default 19144, 19145, 19146 and 19150, the ports the app's cfg assets name.
 *
 * <pre>java -cp target/classes:… replacement.server.Servers [cert quote trade warning]</pre>
 */
public class Servers {
    public static final int CERT = 19144, QUOTE = 19145, TRADE = 19146, WARNING = 19150;

    public final CertServer cert = new CertServer();
    public final QuoteServer quote = new QuoteServer();
    public final TradeServer trade = new TradeServer();
    public final WarningServer warning = new WarningServer();

    /** Starts all four; returns this with their ports known through port(). */
    public Servers start(int certPort, int quotePort, int tradePort, int warningPort) throws IOException {
        int q = quote.start(quotePort);
        int t = trade.start(tradePort);
        int w = warning.start(warningPort);
        for (CertServer c : new CertServer[]{cert, quote}) {
            c.setAddress(CertServer.QUOTE, "127.0.0.1:" + q);
            c.setAddress(CertServer.TRADE, "127.0.0.1:" + t);
            c.setAddress(CertServer.WARNING, "127.0.0.1:" + w);
        }
        int c = cert.start(certPort);
        cert.setAddress(CertServer.CERT, "127.0.0.1:" + c);
        quote.setAddress(CertServer.CERT, "127.0.0.1:" + c);
        return this;
    }

    public void stop() {
        cert.stop();
        quote.stop();
        trade.stop();
        warning.stop();
    }

    public static void main(String[] args) throws Exception {
        int[] ports = {CERT, QUOTE, TRADE, WARNING};
        for (int i = 0; i < args.length && i < 4; i++) {
            ports[i] = Integer.parseInt(args[i]);
        }
        Servers s = new Servers().start(ports[0], ports[1], ports[2], ports[3]);
        System.out.println("cert 127.0.0.1:" + s.cert.port() + "  quote 127.0.0.1:" + s.quote.port()
                + "  trade 127.0.0.1:" + s.trade.port() + "  warning 127.0.0.1:" + s.warning.port());
        Thread.currentThread().join();
    }
}
