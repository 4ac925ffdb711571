package replacement.server;

import com.obnonia.net.CryptoCodec;
import com.obnonia.net.LzwCodec;
import com.obnonia.net.PacketCodec;
import com.obnonia.net.PacketHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the framing half of the app's servers (cert, quote, warning, trade): a TCP server
 * on 127.0.0.1 that reads the app's 16-byte frames (com.obnonia.net.PacketCodec), decrypts and
 * expands their bodies with the app's own CryptoCodec and LzwCodec, hands each to handle(), and
 * writes the answers back framed the same way. start(0) picks a free port; tests run it in-process.
 */
public abstract class FrameServer {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    private static final AtomicInteger SESSIONS = new AtomicInteger(0x1000);

    private ServerSocket serverSocket;
    private volatile boolean running;

    /** One connection: its session id, key and whatever the server keeps for it. */
    public class Session {
        public final int sessionId = SESSIONS.incrementAndGet();
        public byte[] key;
        public Object state;
        final Socket socket;
        final OutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /**
         * Sends body[0, len) as the answer to request: same types, tag and serial. crypt 1 encrypts
         * it with key (or, when key is null, with CryptoCodec.key); table marks a FieldTable body.
         * Bodies that LZW makes smaller go compressed.
         */
        public void reply(PacketHeader request, byte[] body, int len, boolean crypt, boolean table) throws IOException {
            send(request.mainType, request.childType, request.tag, request.serial, body, len, crypt, table, false);
        }

        /** An error answer: the text (zero-terminated), with the error flag set. */
        public void error(PacketHeader request, String text, boolean crypt) throws IOException {
            byte[] t = text.getBytes(UTF8);
            byte[] body = Arrays.copyOf(t, t.length + 1);
            send(request.mainType, request.childType, request.tag, request.serial, body, body.length, crypt, false, true);
        }

        public synchronized void send(int mainType, int childType, int tag, int serial, byte[] body, int len,
                                      boolean crypt, boolean table, boolean error) throws IOException {
            PacketHeader h = new PacketHeader();
            h.mainType = (short) mainType;
            h.childType = (short) childType;
            h.tag = (byte) tag;
            h.serial = (short) serial;
            h.sessionId = sessionId;
            h.flags = (byte) (table ? 1 : 0);
            h.errorFlag = (byte) (error ? 1 : 0);
            h.packageNum = 1;
            byte[] payload = Arrays.copyOf(body, len);
            if (len > 16 && len <= 8192) {
                byte[] zipped = new byte[len + 64];
                int n = new LzwCodec().compress(payload, len, zipped, zipped.length);
                if (n > 0 && n < len) {
                    payload = Arrays.copyOf(zipped, n);
                    h.zipFlag = 1;
                }
            }
            if (crypt) {
                byte[] enc = new byte[payload.length + 32];
                int n = CryptoCodec.encrypt(payload, 0, payload.length, enc, 0, enc.length, key != null ? key : CryptoCodec.key);
                payload = Arrays.copyOf(enc, n);
                h.cryptFlag = 1;
            }
            h.packageSize = payload.length;
            byte[] frame = new byte[16 + payload.length];
            PacketCodec.writeHeader(h, frame, 0);
            System.arraycopy(payload, 0, frame, 16, payload.length);
            out.write(frame);
            out.flush();
        }

        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /**
     * Called for each frame other than a heartbeat (main type 0, answered with an empty frame), with
     * the plain body in body[0, len). A session's frames arrive one after another on its own thread.
     */
    protected abstract void handle(Session session, PacketHeader header, byte[] body, int len) throws IOException;

    /** Key to decrypt an encrypted frame of this session. */
    protected byte[] keyFor(Session session, PacketHeader header) {
        return session.key != null ? session.key : CryptoCodec.key;
    }

    /** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, getClass().getSimpleName() + "-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, getClass().getSimpleName() + "-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            Session session = new Session(socket);
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[PacketCodec.MAX_BODY + 16];
            int have = 0;
            while (running) {
                int n = in.read(buf, have, buf.length - have);
                if (n < 0) {
                    break;
                }
                have += n;
                while (true) {
                    PacketHeader h = new PacketHeader();
                    int frame = PacketCodec.checkHeader(buf, have, h);
                    if (frame < 0) {
                        session.close();
                        return;
                    }
                    if (frame == 0) {
                        break;
                    }
                    byte[] body = Arrays.copyOfRange(buf, 16, frame);
                    int len = body.length;
                    if (h.cryptFlag == 1) {
                        len = CryptoCodec.decrypt(body, 0, len, body, 0, len, keyFor(session, h));
                    }
                    if (len >= 0 && h.zipFlag == 1) {
                        byte[] out = new byte[80000];
                        byte[] in2 = Arrays.copyOf(body, len + 100);
                        len = new LzwCodec().decompress(in2, len, out, out.length);
                        body = out;
                    }
                    System.arraycopy(buf, frame, buf, 0, have - frame);
                    have -= frame;
                    if (len < 0) {
                        session.error(h, "数据有误", false);
                    } else if (h.mainType == 0) {
                        session.send(0, 0, h.tag, h.serial, new byte[0], 0, false, false, false);
                    } else {
                        handle(session, h, body, len);
                    }
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
