package com.obnonia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import replacement.server.Servers;

/** A cert login over the app's PacketClient against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertLoginTest {
    private final Servers servers = new Servers();

    static class Client extends PacketClient {
        final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        int lastChild;

        @Override
        public void onPacket(int code, int mainType, int childType) {
            lastChild = childType;
            replies.add(message);
        }

        @Override
        public void onError(int code, int mainType, int childType, String errMsg) {
            replies.add(code);
        }

        @Override
        public void onData(PacketHeader head, byte[] data, int size) {
            assemblePackage(data, size, head);
        }

        Object send(int main, int child, PackageAssembler request) throws InterruptedException {
            byte[] buf = new byte[1024];
            int len = request.exportTo(0, 1, buf, 16, buf.length - 16);
            sendData(buf, 0, PacketCodec.packHeader(main, child, 0, 0, 0, buf, 0, 16 + len, 1));
            return replies.poll(10, TimeUnit.SECONDS);
        }
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void certLoginHandsOutTheOtherServers() throws Exception {
        servers.start(0, 0, 0, 0);
        Client cert = new Client();
        cert.setAddresses(new String[]{"127.0.0.1:" + servers.cert.port() + "|本地认证|1"}, 1);
        PackageAssembler login = new PackageAssembler();
        login.putString(33, "13800000001");
        login.putString(23, "123456");
        Object reply = cert.send(144, 5, login);
        assertTrue(reply instanceof PackageAssembler);
        PackageAssembler answer = (PackageAssembler) reply;
        assertEquals("测试用户", answer.getString(81));
        String addresses = answer.getString(36);
        String quote = StringUtil.getValue(StringUtil.getField(addresses, 1, ';'), "addr1", '=', ',');
        assertEquals("127.0.0.1:" + servers.quote.port() + "|本地行情|1", quote);

        Client hq = new Client();
        hq.setAddresses(new String[]{quote}, 1);
        PackageAssembler hqLogin = new PackageAssembler();
        hqLogin.putString(20, "13800000001");
        PackageAssembler session = (PackageAssembler) hq.send(144, 7, hqLogin);
        assertTrue(session.getString(35).length() > 0);
        Client other = new Client();
        other.setAddresses(new String[]{quote}, 1);
        other.send(144, 7, hqLogin);
        assertTrue("the first session is told it was logged out", hq.replies.poll(10, TimeUnit.SECONDS) != null);
        assertEquals(12, hq.lastChild);
        hq.disconnect();
        other.disconnect();

        login.putString(23, "654321");
        assertEquals("a wrong password closes the connection", -101, cert.send(144, 5, login));
        cert.disconnect();
    }
}
