// Stand-in for the forecast servers that the app calls, which can't be had here: it serves HTTPS on
// port 443 of this machine, for every host name mapped there, from a JSON file of forecasts.
package forecastserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The data file is an array of forecasts in the feed's form and is read anew for each request:
 * GET /all answers the forecasts, GET / the cities of the forecasts, GET /{id} the forecast of the
 * city with that id (404 when there is none). A file that can't be read or parsed gives 500.
 * The certificate is the key in the javax.net.ssl.keyStore system property.
 */
public class ForecastServer {

    public static HttpsServer start(File data) throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        int status = 200;
        String body;
        try {
            JSONArray forecasts = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/all")) {
                body = forecasts.toString();
            } else if (path.equals("/")) {
                JSONArray cities = new JSONArray();
                for (int i = 0; i < forecasts.length(); i++) {
                    cities.put(forecasts.getJSONObject(i).getJSONObject("city"));
                }
                body = cities.toString();
            } else {
                body = null;
                for (int i = 0; i < forecasts.length() && body == null; i++) {
                    JSONObject forecast = forecasts.getJSONObject(i);
                    if (forecast.getJSONObject("city").getString("id").equals(path.substring(1))) {
                        body = forecast.toString();
                    }
                }
                if (body == null) {
                    status = 404;
                    body = "no city " + path.substring(1);
                }
            }
        } catch (IOException | JSONException e) {
            status = 500;
            body = "can't read " + data + ": " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
