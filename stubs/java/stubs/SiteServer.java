// Stand-in for the two web sites that the app reads, www.eskisehir.bel.tr and www.estram.com.tr,
// which can't be reached from here: a small HTTPS file server (JDK only) on this machine's
// loopback, port 443. It serves the file FOLDER/HOST/PATH (the query string included) and answers
// 404 for what the folder lacks. Its certificate (stubs/sites.p12) names both hosts and is the one
// in res/raw; -Djdk.net.hosts.file=stubs/hosts points the host names here. See README.
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SiteServer {
    public static final String SAMPLES = "stubs/sites";
    private static final char[] PASSWORD = "changeit".toCharArray();
    // Robolectric loads this class again in each sandbox: the running server is kept JVM-wide.
    private static final String RUNNING = "stubs.SiteServer";

    public static void main(String[] args) throws Exception {
        String folder = args.length > 0 ? args[0] : SAMPLES;
        start(folder);
        System.out.println("Serving " + folder + " on port 443");
    }

    public static synchronized void start(String folder) throws Exception {
        if (System.getProperties().get(RUNNING) != null)
            return;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/sites.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // SunJSSE breaks when its first use meets Conscrypt (which Robolectric puts first) in the
        // providers: it is warmed up with Conscrypt taken out, then Conscrypt is put back.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = -1;
        if (conscrypt != null) {
            Provider[] all = Security.getProviders();
            for (int i = 0; i < all.length; i++)
                if (all[i] == conscrypt)
                    position = i + 1;
            Security.removeProvider("Conscrypt");
        }
        try {
            ssl.createSSLEngine();
        } finally {
            if (position > 0)
                Security.insertProviderAt(conscrypt, position);
        }
        Path root = Paths.get(folder).toAbsolutePath().normalize();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath().substring(1) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            Path file = root.resolve(host).resolve(path).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static synchronized void stop() {
        Object server = System.getProperties().remove(RUNNING);
        if (server != null)
            ((HttpsServer) server).stop(0);
    }
}
