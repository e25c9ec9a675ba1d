// Stand-in for the job-board server behind jobboard.example and api.example: a small working replacement
// on com.sun.net.httpserver and Gson. Its jobs come from stubs/jobboard/jobs.json and the /cnk lists from
// src/main/assets/cnk (paths from the project's root); users, saved jobs and saved searches are kept in
// memory. Plain http serves the search and the lists; account data goes over https alone, with a
// self-signed certificate for both hosts in target/jobboard.p12 (made once with the JDK's keytool), reached
// through a CONNECT proxy. Tests start it on 127.0.0.1, point http.proxyHost/http.proxyPort at getPort(),
// https.proxyHost/https.proxyPort at getTlsProxyPort() and javax.net.ssl.trustStore at KEY_STORE.
// Alone: java jobboard.JobBoardServer PORT (README).
package jobboard;

import com.belmenix.anyjobs.Md5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class JobBoardServer {
    static final int PAGE_SIZE = 10;
    public static final String KEY_STORE = "target/jobboard.p12";
    public static final String KEY_STORE_PASSWORD = "jobboard";

    private final Gson gson = new Gson();
    private final List<Map<String, Object>> jobs;
    private final Map<String, Account> accounts = new HashMap<>();
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tlsProxy;

    static class Account {
        int id;
        String email;
        String androidToken = UUID.randomUUID().toString();
        List<Map<String, Object>> savedJobs = new ArrayList<>();
        List<Map<String, String>> savedSearches = new ArrayList<>();
    }

    public JobBoardServer(int port) throws IOException {
        jobs = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/jobboard/jobs.json")), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tlsProxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::acceptTunnels).start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getTlsProxyPort() {
        return tlsProxy.getLocalPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        tlsServer.stop(0);
        tlsProxy.close();
    }

    public static void main(String[] args) throws IOException {
        JobBoardServer jobBoard = new JobBoardServer(Integer.parseInt(args[0]));
        System.out.println("Job board listening on 127.0.0.1:" + jobBoard.getPort() + ", https proxy on 127.0.0.1:"
                + jobBoard.getTlsProxyPort() + ", certificate in " + KEY_STORE);
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        try {
            if (!Files.exists(Paths.get(KEY_STORE))) {
                Files.createDirectories(Paths.get(KEY_STORE).getParent());
                new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                        "-keystore", KEY_STORE, "-storetype", "PKCS12", "-storepass", KEY_STORE_PASSWORD, "-alias", "jobboard",
                        "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=jobboard.example",
                        "-ext", "SAN=dns:jobboard.example,dns:api.example").inheritIO().start().waitFor();
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The https proxy: answers each CONNECT and joins the client to the TLS server. */
    private void acceptTunnels() {
        while (!tlsProxy.isClosed()) {
            try {
                Socket client = tlsProxy.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException closed) {
            }
        }
    }

    private void tunnel(Socket client) {
        try (Socket socket = client; Socket tls = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = socket.getInputStream();
            // the CONNECT request ends with a blank line
            for (int lineEnds = 0, b; lineEnds < 4 && (b = in.read()) >= 0; ) {
                lineEnds = b == '\r' || b == '\n' ? lineEnds + 1 : 0;
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException gone) {
                }
            });
            up.start();
            tls.getInputStream().transferTo(socket.getOutputStream());
            socket.shutdownOutput();
            up.join();
        } catch (IOException | InterruptedException gone) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        // over plain http only the search and the lists are answered
        boolean answered = exchange instanceof HttpsExchange || path.equals("/search") || path.equals("/cnk");
        byte[] answer;
        int status = 200;
        synchronized (this) {
            switch (answered ? path : "") {
                case "/user/login": answer = json(login(params)); break;
                case "/user/getsavedjobs": answer = json(savedJobs(params)); break;
                case "/user/getsavedsearches": answer = json(savedSearches(params)); break;
                case "/search/savejob": answer = json(saveJob(params)); break;
                case "/search/save": answer = json(saveSearch(params)); break;
                case "/search": answer = json(search(params)); break;
                case "/cnk": answer = Files.readAllBytes(Paths.get("src/main/assets/cnk")); break;
                default: status = 404; answer = json(status("not_found"));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(answer);
        }
    }

    private Map<String, Object> login(Map<String, String> params) {
        String name = params.get("name");
        String email = params.get("email");
        String sex = params.get("sex");
        if (name == null || email == null || sex == null
                || !Md5Util.md5(name + email + sex + Md5Util.md5(email + "||" + name)).equals(params.get("check"))) {
            return status("failure");
        }
        Account account = accounts.get(email);
        if (account == null) {
            account = new Account();
            account.id = accounts.size() + 1;
            account.email = email;
            accounts.put(email, account);
        }
        Map<String, Object> answer = status("success");
        answer.put("id", account.id);
        answer.put("name", name);
        answer.put("email", email);
        answer.put("androidToken", account.androidToken);
        return answer;
    }

    /** The account that userid, email and token name together, or null. */
    private Account account(Map<String, String> params) {
        Account account = accounts.get(params.get("email"));
        if (account == null || !String.valueOf(account.id).equals(params.get("userid"))
                || !account.androidToken.equals(params.get("token"))) {
            return null;
        }
        return account;
    }

    private Map<String, Object> savedJobs(Map<String, String> params) {
        Account account = account(params);
        if (account == null) {
            return status("failure");
        }
        Map<String, Object> answer = status("success");
        answer.put("total", account.savedJobs.size());
        answer.put("jobs", account.savedJobs);
        return answer;
    }

    private Map<String, Object> savedSearches(Map<String, String> params) {
        Account account = account(params);
        if (account == null) {
            return status("failure");
        }
        Map<String, Object> answer = status("success");
        answer.put("total", account.savedSearches.size());
        answer.put("searches", account.savedSearches);
        return answer;
    }

    private Map<String, Object> saveJob(Map<String, String> params) {
        Account account = account(params);
        if (account == null) {
            return status("failure");
        }
        for (Map<String, Object> job : account.savedJobs) {
            if (job.get("id").equals(params.get("jobid"))) {
                return status("already_saved");
            }
        }
        for (Map<String, Object> job : jobs) {
            if (job.get("id").equals(params.get("jobid"))) {
                account.savedJobs.add(job);
                return status("success");
            }
        }
        return status("failure");
    }

    private Map<String, Object> saveSearch(Map<String, String> params) {
        Account account = account(params);
        if (account == null || params.get("keywords") == null) {
            return status("failure");
        }
        Map<String, String> search = new LinkedHashMap<>();
        search.put("keywords", params.get("keywords"));
        search.put("locations", params.getOrDefault("locations", ""));
        boolean saved = account.savedSearches.contains(search);
        if (!saved) {
            account.savedSearches.add(search);
        }
        Map<String, Object> answer = status(saved ? "already_saved" : "success");
        answer.putAll(search);
        return answer;
    }

    /** Jobs whose title or skills hold one of the keywords, in one of the locations (any, when none is given). */
    private Map<String, Object> search(Map<String, String> params) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> job : jobs) {
            if (matches(params.get("keywords"), job.get("title") + " " + job.get("skills"))
                    && (terms(params.get("locations")).isEmpty() || matches(params.get("locations"), (String) job.get("location")))) {
                found.add(job);
            }
        }
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        List<Map<String, Object>> onPage = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                Math.min(found.size(), page * PAGE_SIZE));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("jobs", onPage);
        answer.put("totalJobsFound", found.size());
        answer.put("jobsOnPage", onPage.size());
        return answer;
    }

    private static boolean matches(String commaJoined, String text) {
        for (String term : terms(commaJoined)) {
            if (text.toLowerCase().contains(term)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> terms(String commaJoined) {
        List<String> terms = new ArrayList<>();
        for (String term : (commaJoined == null ? "" : commaJoined).split(",")) {
            if (term.trim().length() > 0) {
                terms.add(term.trim().toLowerCase());
            }
        }
        return terms;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static Map<String, Object> status(String requestStatus) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("requestStatus", requestStatus);
        return answer;
    }

    private byte[] json(Object answer) {
        return gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }
}
