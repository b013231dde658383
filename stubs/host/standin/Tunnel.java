// Stand-in for the HTTPS hosts the code names outright (buildbot.libretro.com): a proxy that answers CONNECT by
// tunnelling to an HTTPS copy of the stand-in server, whose certificate (stubs/data/standin-tls.p12) the JVM trusts.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Tunnel {
    private Tunnel() {}

    /** Starts the HTTPS server and the proxy before it; returns the proxy's port. */
    static int start(ExecutorService threads) throws Exception {
        String keys = StandInServer.data("standin-tls.p12").getAbsolutePath();
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", StandInServer::handle);
        https.setExecutor(threads);
        https.start();
        System.setProperty("javax.net.ssl.trustStore", keys);
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");

        ServerSocket proxy = new ServerSocket(0, 50, loopback);
        threads.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    threads.execute(() -> connect(client, https.getAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return proxy.getLocalPort();
    }

    /** Reads the CONNECT request's head, answers it, then carries the bytes both ways. */
    private static void connect(Socket client, InetSocketAddress https) {
        try (client; Socket server = new Socket(https.getAddress(), https.getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0) return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> copy(server, client));
            back.setDaemon(true);
            back.start();
            copy(client, server);
            back.join();
        } catch (IOException | InterruptedException ignored) {
            // the client or the server went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
            // the other side closed
        }
    }
}
