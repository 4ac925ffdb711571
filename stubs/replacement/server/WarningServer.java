package replacement.server;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.PacketHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the warning (预警) server, main type 150, which keeps the users' price alerts:
 * [150,20] stores an alert (field 1 user, 36 the alert text: the settings page's JSON, whose "code"
 * names the stock; field 9 carries the stock's name, the key when the text names no code), [150,21] answers the
 * alert kept for the stock named in field 36 ("MID:…,MTP:…,CODE:…") in field 36, [150,2] lists
 * a user's alerts (one row each, field 36), [150,4] deletes the alert of stock 8, [150,11]
 * records the push id (29). Answers carry their message in field 15 (a refusal too: the app takes an error frame for a
 * broken link).
 */
public class WarningServer extends FrameServer {
    private static final Pattern CODE = Pattern.compile("\"code\"\\s*:\\s*\"([^\"]*)\"");
    /** user → stock code → alert text. */
    private final Map<String, Map<String, String>> alerts = new LinkedHashMap<>();

    @Override
    protected synchronized void handle(Session session, PacketHeader h, byte[] body, int len) throws IOException {
        if (h.mainType != 150) {
            session.error(h, "不支持的请求", false);
            return;
        }
        PackageAssembler req = new PackageAssembler();
        req.parse(body, 0, len);
        String user = req.getString(1);
        Map<String, String> mine = alerts.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            alerts.put(user, mine);
        }
        PackageAssembler ans = new PackageAssembler();
        switch (h.childType) {
            case 20:
                if (req.getString(9).trim().length() == 0) { // a code the market lacks has no name: refused in an
                    ans.putString(15, "证券代码不能为空"); // ordinary reply (an error frame closes the app's link)
                    break;
                }
                Matcher named = CODE.matcher(req.getString(36));
                mine.put(named.find() ? named.group(1) : req.getString(9).trim(), req.getString(36));
                ans.putString(15, "预警设置成功");
                break;
            case 21: {
                String code = valueOf(req.getString(36), "CODE");
                String alert = mine.get(code);
                ans.putString(36, alert != null ? alert : "");
                ans.putString(15, alert != null ? "" : "未设置预警");
                break;
            }
            case 2: {
                List<String> codes = new ArrayList<>(mine.keySet());
                for (int i = 0; i < codes.size(); i++) {
                    if (i > 0) {
                        ans.appendRow();
                    }
                    ans.putString(36, mine.get(codes.get(i)));
                }
                break;
            }
            case 4:
                ans.putString(15, mine.remove(req.getString(8).trim()) != null ? "预警已删除" : "未设置预警");
                break;
            case 11:
                ans.putString(15, req.getString(29).length() > 0 ? "注册成功" : "注册失败");
                break;
            default:
                session.error(h, "不支持的请求", false);
                return;
        }
        byte[] out = ans.toBytes();
        session.reply(h, out, out.length, false, false);
    }

    /** The value of key in "K1:v1,K2:v2". */
    static String valueOf(String text, String key) {
        for (String item : text.split(",")) {
            int colon = item.indexOf(':');
            if (colon > 0 && item.substring(0, colon).trim().equals(key)) {
                return item.substring(colon + 1).trim();
            }
        }
        return "";
    }
}
