package replacement.server;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the cert (认证) server, main type 144, and the 144 part of the quote server:
 * [144,5] checks the user (field 33, else 67; password 23; no user = guest) and answers the addresses
 * of the other servers (field 36: "type=N,addr1=host:port|name|1;…", type 1 quote, 2 trade,
 * 6 cert, 7 warning) with passport 71, nickname 81, avatar 82 and user 85; [144,7] is the quote
 * login (35 permissions; the notices the main screen shows after the splash, empty unless set by
 * setLoginNotices: 38 first notice, 74 second notice, 28 update message, 46 update apk URL —
 * HqLoginManager → LoginResult → QLSplashActivity's LoginState → QLMainActivity); a second quote login
 * of the same user (field 20) pushes [144,12] (logged in elsewhere) to the earlier session;
 * [144,1] and [144,2] register the phone. Users come from data/users.txt; a user's own quote
 * rights there (49 = US) are added to the guest's in 35.
 */
public class CertServer extends FrameServer {
    public static final int QUOTE = 1, TRADE = 2, CERT = 6, WARNING = 7;
    private static final String[] NAMES = {"", "行情", "交易", "资讯", "", "", "认证", "预警"};

    private final Map<Integer, String> addresses = new LinkedHashMap<>();
    private final Map<String, String[]> users = java.util.Collections.synchronizedMap(new LinkedHashMap<String, String[]>());
    /** user → the session of its latest quote login ([144,7]). */
    private final Map<String, Session> quoteLogins = new LinkedHashMap<>();

    /** Fields 38, 74, 28 and 46 of the [144,7] answer. */
    private final String[] notices = {"", "", "", ""};

    public CertServer() {
        for (String[] f : Market.read("users.txt")) {
            users.put(f[0], f);
        }
    }

    /** The address ("host:port") this server hands out for a server type (1, 2, 6, 7). */
    public void setAddress(int type, String hostPort) {
        addresses.put(type, hostPort);
    }

    /** The notices the next quote logins answer (a text or an http URL each; "" = none). */
    public void setLoginNotices(String first, String second, String updateMessage, String updateUrl) {
        notices[0] = first;
        notices[1] = second;
        notices[2] = updateMessage;
        notices[3] = updateUrl;
    }

    @Override
    public synchronized int start(int port) throws IOException {
        int p = super.start(port);
        if (!addresses.containsKey(CERT)) {
            setAddress(CERT, "127.0.0.1:" + p);
        }
        return p;
    }

    @Override
    protected void handle(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        if (h.mainType != 144) {
            session.error(h, "不支持的请求", false);
            return;
        }
        PackageAssembler req = new PackageAssembler();
        req.parse(body, 0, len);
        PackageAssembler ans = new PackageAssembler();
        switch (h.childType) {
            case 1: // register a phone (field 33): a new user whose password is the phone's last six digits
            case 2: { // get the password of a registered phone
                String phone = req.getString(33).trim();
                synchronized (users) {
                    boolean known = users.containsKey(phone);
                    if (h.childType == 1 && !known) {
                        users.put(phone, new String[]{phone, phone.substring(phone.length() - 6), "", ""});
                    }
                    ans.putString(38, h.childType == 1 ? (known ? "该手机号已注册" : "注册成功,密码已通过短信发送")
                            : (known ? "密码已通过短信发送至" + phone : "该手机号未注册"));
                }
                break;
            }
            case 5: {
                String user = req.getString(33).trim();
                if (user.length() == 0) {
                    user = req.getString(67).trim();
                }
                String[] u = users.get(user);
                if (user.length() > 0 && (u == null || !u[1].equals(req.getString(23)))) {
                    session.error(h, "用户名或密码错误", false);
                    return;
                }
                ans.putString(36, addressList());
                ans.putString(71, u != null ? u[3] : "");
                ans.putString(81, u != null ? u[2] : "");
                ans.putString(82, "");
                ans.putString(85, user);
                break;
            }
            case 7: {
                String user = req.getString(33).trim();
                Session earlier;
                synchronized (quoteLogins) {
                    earlier = user.length() > 0 ? quoteLogins.put(user, session) : null;
                }
                if (earlier != null && earlier != session && !earlier.socket.isClosed()) {
                    earlier.send(144, 12, 0, 0, new byte[]{0}, 1, false, false, false);
                }
                ans.putString(38, notices[0]);
                ans.putString(74, notices[1]);
                ans.putString(28, notices[2]);
                ans.putString(46, notices[3]);
                String[] u = users.get(user);
                ans.putString(35, "1,2,3,4,5,9,18" + (u != null && u.length > 4 ? "," + u[4] : ""));
                break;
            }
            case 12:
                break;
            default:
                session.error(h, "不支持的请求", false);
                return;
        }
        byte[] out = ans.toBytes();
        session.reply(h, out, out.length, false, false);
    }

    private String addressList() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, String> e : addresses.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append("type=").append(e.getKey()).append(",addr1=").append(e.getValue())
                    .append('|').append("本地").append(NAMES[e.getKey()]).append("|1");
        }
        return sb.toString();
    }
}
