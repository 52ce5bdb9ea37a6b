// Stand-in for the app's servers (the *.example hosts, checkip.amazonaws.com, pastebin.com and
// R.string.urlServer), which cannot be reached here. The run maps those names to 127.0.0.1
// (-Djdk.net.hosts.file, made by setup.sh) and trusts this server's certificate
// (-Djavax.net.ssl.trustStore). JDK only: com.sun.net.httpserver.
//
// A request for host H and path P with query Q is answered with the first file that exists of
// <data>/H/P?Q, <data>/H/P, <data>/P?Q, <data>/P ('/' in Q is written %2F; a path ending in '/'
// reads the file "index" there, e.g. <data>/checkip.amazonaws.com/index); else 404. A file
// <data>/H/.down makes every request to H answer 500. Every request is appended as one line
// "METHOD HOST/PATH?QUERY [BODY]" (raw, as sent) to <data>/received.log.
//
// Formats the app's code reads (examples in stubs/server/data; text answers end without a newline):
//   parametros.php      appId#interstitialId#bannerId#rewardedId#x (SplashActivity, prefs "1".."5")
//   banrevtv1           "0,<url>" opens the ban screen, anything else goes on (SplashActivity); politicaapp is
//                       read the same way by the push service, and as the policy page's URL by AcercaDeActivity
//   grupofacebook, grupotelegram, pastebin.com/raw/0zq1TAku   a URL as text
//   ws_JSONConsultarMsg.php   texts split on '!': [1] movies toast, [2] series toast
//   ultron_wsapp/ws_JSONConsultarPeliculas.php   {"peliculasLink":[{id_tvpeliculas,nombre_tvpeliculas,
//                                                 img_tvpeliculas,nombre_genero}]}
//   ultron_wsapp/ws_JSONConsultarSeries.php      {"seriesLink":[{id_serie,nombre_serie,img_serie,nombre_genero,
//                                                 sinopsis_serie}]}
//   ultron_wsapp/ws_JSONConsultarEventosDeportivos.php  {"eventosDeportivos":[{id_ed,local,logol,visita,logov,
//                                                 fecha_ed,hora_ed,fase_ed,idcanal_ed,urlref_ed,fondo_deporte}]}
//   ultron_wsapp/ws_JSONConsultarTvCanalesAdult.php  {"tvCanales":[{id_ch,nombre_ch,img_ch,genero_ch,
//                                                 nombre_genero,url_ch}]}
//   ultron_wsapp/wsJSONConsultarTvCanalesC.php   {"tvCanalesC":[{id_ch,nombre_ch,img_ch}]}
//   wsapp/ws_JSONConsultarTvCanalesUrltest.php   records "aes(link)-userAgent-type-cast" joined by '!'
//                       (ChannelAdapter2, key "REPLACE_WITH_KEY"; type 8 = web player, cast 0 = no cast)
//   ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php   the same records (ChannelAdapter3, key "AES_KEY_PLACEHOLDER")
//   s0.streamhost.example/ultron_wsapp/ws_JSONConsultarTvCanalesUrltest.php   aes("link¿userAgent")
//                       (PlayerKotlinActivity, st=1, key "YOUR_16_CHAR_KEY")
//   ultron_wsapp/ws_JSONConsultarTvCanalesUrlMultiple.php   records "aes(link)-userAgent-idch-name-channel link"
//                       joined by '!' (EventAdapter, key "Q(UtT-ujJ7JwW5ng")
//   pastebin.com/raw/<id>   {"link":..,"headers":"Name,value,Name,value","UserAgent":..} (links containing "pastebin")
//   stk.php, log.php, linkcaido.php, bot/botSender.php   answers the code ignores; received.log has the call
//   game.php            a page for the player's WebView
//   aes(x) = Base64 of AES/ECB/PKCS5Padding, key = the key's UTF-8 bytes cut or zero-padded to 16.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server implements HttpHandler {

    private final File dataDir;
    private HttpServer http;
    private HttpsServer https;

    private Server(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Serves dataDir over HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, with the key pair of
     * the keystore named by the system property server.keystore (password "changeit").
     */
    public static Server start(File dataDir) throws Exception {
        Server server = new Server(dataDir);
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("server.keystore")), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.http.createContext("/", server);
        server.http.start();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.https.createContext("/", server);
        server.https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        URI uri = exchange.getRequestURI();
        String path = uri.getRawPath();
        String query = uri.getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        String line = exchange.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query);
        if (!body.isEmpty()) {
            line += " " + body.replace("\r", "\\r").replace("\n", "\\n");
        }
        log(line);

        int status = 404;
        byte[] answer = null;
        File file = null;
        if (!host.contains("..") && !host.contains("/") && !path.contains("..")) {
            if (new File(dataDir, host + "/.down").exists()) {
                status = 500;
            } else {
                file = find(host, path, query);
            }
        }
        if (file != null) {
            status = 200;
            answer = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        }
        exchange.sendResponseHeaders(status, answer == null || answer.length == 0 ? -1 : answer.length);
        if (answer != null && answer.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
        }
        exchange.close();
    }

    private File find(String host, String path, String query) {
        String name = path.substring(1);
        if (name.isEmpty() || name.endsWith("/")) {
            name += "index";
        }
        String withQuery = query == null ? null : name + "?" + query.replace("/", "%2F");
        String[] candidates = {
                withQuery == null || host.isEmpty() ? null : host + "/" + withQuery,
                host.isEmpty() ? null : host + "/" + name,
                withQuery,
                name
        };
        for (String candidate : candidates) {
            if (candidate != null) {
                File file = new File(dataDir, candidate);
                if (file.isFile()) {
                    return file;
                }
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "text/plain; charset=utf-8";
    }

    private synchronized void log(String line) throws IOException {
        Files.write(new File(dataDir, "received.log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Runs the server by hand: args[0] is the data folder (needs -Dserver.keystore=...). */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("Serving " + args[0] + " on 127.0.0.1:80 and 127.0.0.1:443");
    }
}
