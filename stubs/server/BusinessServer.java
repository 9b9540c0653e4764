package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * REPLACEMENT (not the real business server): a small HTTP server on 127.0.0.1 that answers the
 * app's business calls from the data set of stubs/server/business-data.txt (read from the working
 * directory, the project root) and the registrations, deletions and memos sent to it.
 *
 * Paths (GET or POST; reqComm, reqSecu, reqBody from the query or a form body):
 * /app/ver (JSON), /app/login, /app/IF_GB_003 ... /app/IF_GB_016 (no IF_GB_001, 002). Replies are
 * text/plain in EUC-KR.
 *
 * Start it with {@link #start(int)} (port 0 takes a free port) or from the command line:
 * {@code java server.BusinessServer [port]} (default 18080).
 */
public class BusinessServer {

    public static final String DATA_FILE = "stubs/server/business-data.txt";
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer http;
    private final ServerState state;
    private volatile String emptyPath;

    private BusinessServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
    }

    /** Loads the data file afresh and serves it on 127.0.0.1 at the port. */
    public static BusinessServer start(int port) throws IOException {
        Path file = Paths.get(DATA_FILE);
        ServerState state = ServerState.load(file);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BusinessServer server = new BusinessServer(http, state);
        http.createContext("/app/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, to which the paths above are appended. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The version number the version check gives from now on. */
    public void setVersion(int version) {
        state.setVersion(version);
    }

    /** From now on answers the path given (such as "/app/IF_GB_015") with an empty reply, as a failing server. */
    public void answerEmpty(String path) {
        emptyPath = path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals(emptyPath)) {
            send(exchange, 200, "text/plain; charset=EUC-KR", new byte[0]);
            return;
        }
        String params = body.contains("reqComm=") || body.contains("reqBody=") ? body : query == null ? "" : query;
        Wire.Request req = Wire.parseRequest(params);
        String reply;
        switch (path) {
            case "/app/ver":
                send(exchange, 200, "application/json; charset=UTF-8", state.versionJson().getBytes(StandardCharsets.UTF_8));
                return;
            case "/app/login":
                reply = state.login(req);
                break;
            case "/app/IF_GB_003":
                reply = state.products(req);
                break;
            case "/app/IF_GB_004":
                reply = state.businesses(req);
                break;
            case "/app/IF_GB_005":
                reply = state.register(req, false);
                break;
            case "/app/IF_GB_006":
                reply = state.deleteTags(req);
                break;
            case "/app/IF_GB_007":
                reply = state.salesInquiry(req);
                break;
            case "/app/IF_GB_008":
                reply = state.deleteRegistrations(req);
                break;
            case "/app/IF_GB_009":
                reply = state.register(req, true);
                break;
            case "/app/IF_GB_010":
                reply = state.closing(req);
                break;
            case "/app/IF_GB_011":
                reply = state.businessDay(req);
                break;
            case "/app/IF_GB_012":
                reply = state.saveMemo(req);
                break;
            case "/app/IF_GB_013":
                reply = state.dayTotals(req);
                break;
            case "/app/IF_GB_014":
                reply = state.trackTag(req);
                break;
            case "/app/IF_GB_015":
                reply = state.trackSerial(req);
                break;
            case "/app/IF_GB_016":
                reply = state.productsOfTags(req);
                break;
            default:
                send(exchange, 404, "text/plain; charset=EUC-KR", new byte[0]);
                return;
        }
        send(exchange, 200, "text/plain; charset=EUC-KR", reply.getBytes(Wire.EUC_KR));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        BusinessServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Business server replacement on " + server.url());
        Thread.currentThread().join();
    }
}
