// Stand-in for the translations site: serves text_LANG.yml files from a folder on a loopback port and answers 404
// for anything else. The JVM reaches it as its HTTP proxy, so the plug-in's own address stays as it is.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

public final class TranslationSite {
    private TranslationSite() {
    }

    public static HttpServer start(final File folder) throws IOException {
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(folder, name);
            if (name.matches("text_[A-Za-z0-9_-]+\\.yml") && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        site.start();
        System.setProperty("http.proxyHost", site.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        return site;
    }
}
