/*
 * Stand-in for the two programs' backends, which cannot be had here: the kp5000 API (under
 * /app/), the help app's API (at the root), the AMap district web service and the upload store
 * (OSS puts and multipart uploads, served back by GET). A plain JVM program on the JDK's http
 * server and Gson; its store lives in memory (Store). Start it with
 * `java -cp <server jar>:<gson jar> backend.Server <port>`, or in-process through shared().
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import sun.misc.Unsafe;

public final class Server {

    /** Answers one call: a map (or bean) sent as JSON, or a Reply thrown for a failure envelope. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The setting that points both programs at a running server. */
    public static final String SETTING = "backend.url";

    static final Gson GSON = new Gson();
    private static final Map<String, Handler> KP = new HashMap<>();
    private static final Map<String, Handler> HELP = new HashMap<>();
    private static String shared;

    static {
        // One line a backend module; each file registers the calls of its module.
        KpMember.register();
        KpStart.register();
        KpPhotos.register();
        HelpLogin.register();
        District.register();
        HelpHome.register();
        HelpMember.register();
        KpWallet.register();
        KpMoneyBag.register();
        KpPhone.register();
        KpPosts.register();
        KpTopics.register();
        KpForums.register();
        KpContacts.register();
        HelpMap.register();
        HelpPublish.register();
        KpRedPackets.register();
        KpChat.register();
        HelpOrders.register();
        KpMe.register();
        HelpFamily.register();
        HelpAddress.register();
        HelpAlbums.register();
        HelpSignIn.register();
        HelpWallet.register();
        KpHometown.register();
        KpTasks.register();
        KpRelatives.register();
        KpRelativeRepeats.register();
        KpWorship.register();
        HelpCircle.register();
        HelpFans.register();
        HelpGiftBook.register();
        HelpCards.register();
        HelpBirthdays.register();
        HelpFestivals.register();
        HelpRedPackets.register();
        HelpSearch.register();
        KpStars.register();
        HelpDynamicPost.register();
        HelpRefunds.register();
        HelpVisitors.register();
        HelpFieldType.register();
        HelpMyDynamics.register();
        HelpSevenDays.register();
        HelpWalletDetails.register();
        HelpBlackList.register();
        HelpMessages.register();
        HelpPoint.register();
        KpCircles.register();
        HelpEstimates.register();
        HelpReports.register();
        HelpFriendRequests.register();
        HelpGroups.register();
        HelpGroupOwner.register();
        HelpAlbumMembers.register();
        HelpFamilyDynamics.register();
        KpBirthdays.register();
        HelpAccount.register();
        HelpFollowLists.register();
        HelpInvitationCode.register();
        HelpProfile.register();
        HelpArticles.register();
        HelpRelationRequests.register();
        HelpPhotos.register();
        AMapPlaces.register();
        HelpJobs.register();
        HelpQrcodes.register();
        HelpRenmai.register();
        KpCities.register();
        HelpComments.register();
        HelpMyHelp.register();
        HelpFiles.register();
    }

    private Server() {
    }

    /** A kp5000 call, by its path under /app/ (e.g. "api/mb/login.htm"). */
    static void kp(String path, Handler handler) {
        KP.put(path, handler);
    }

    /** A help-app call, by its path under the root (e.g. "api/login/mobileSmsLogin"). */
    static void help(String path, Handler handler) {
        HELP.put(path, handler);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/ (" + SETTING + ")");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            CALLS.incrementAndGet();
            try {
                serve(exchange);
            } finally {
                lastCall = System.nanoTime();
                CALLS.decrementAndGet();
            }
        });
        // Each exchange on a thread of its own: a connection whose request is slow to come in then
        // holds only that thread, not the one that takes the other calls.
        server.setExecutor(Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /**
     * One server a JVM, on a free port, for runs and tests in this process: started on the first
     * call, which also sets the setting to its address. A setting given from outside wins.
     */
    public static synchronized String shared() throws IOException {
        if (shared == null) {
            shared = System.getProperty(SETTING);
            if (shared == null) {
                shared = "http://127.0.0.1:" + start(0).getAddress().getPort() + "/";
                System.setProperty(SETTING, shared);
            }
        }
        return shared;
    }

    /** The calls being answered, and when the last one was (System.nanoTime). */
    private static final AtomicInteger CALLS = new AtomicInteger();
    private static volatile long lastCall;

    /**
     * Waits (five seconds at most) until no call has been answered for the given time: a test's
     * screens may still have calls out when it ends, and their answers are to land before the store
     * is emptied for the next test, not be refused in it with its fresh login.
     */
    public static void awaitQuiet(long millis) throws InterruptedException {
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end && (CALLS.get() > 0 || System.nanoTime() - lastCall < millis * 1_000_000L)) {
            Thread.sleep(20);
        }
    }

    private static final Unsafe UNSAFE;
    private static final long HEADERS_MAP;

    static {
        try {
            Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            UNSAFE = (Unsafe) unsafe.get(null);
            HEADERS_MAP = UNSAFE.objectFieldOffset(Headers.class.getDeclaredField("map"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json;charset=UTF-8";
        Map<String, String> headers = new HashMap<>();
        int status = 200;
        try {
            Request request = new Request(exchange);
            String path = request.path.substring(1);
            boolean kp = path.startsWith("app/");
            Handler handler = kp ? KP.get(path.substring(4)) : HELP.get(path);
            Object answer;
            // The handlers work on the store one call at a time.
            synchronized (KP) {
                if (handler != null) {
                    try {
                        answer = handler.handle(request);
                    } catch (Reply reply) {
                        answer = reply.envelope;
                    }
                } else if ((answer = FileStore.serve(request, headers)) == null) {
                    System.out.println("not served: " + request.path);
                    answer = kp ? Kp.fail(101, "not served") : Help.fail(409, "not served");
                }
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                body = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        headers.putIfAbsent("Content-Type", type);
        // Headers.set would write a name as "Content-type"; the OSS client looks the headers up by
        // their case ("Content-Type", "ETag"), so they go into the Headers' own map as spelled.
        @SuppressWarnings("unchecked")
        Map<String, List<String>> written = (Map<String, List<String>>) UNSAFE.getObject(exchange.getResponseHeaders(), HEADERS_MAP);
        headers.forEach((name, value) -> written.put(name, List.of(value)));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A failure answer, thrown from a handler: its envelope is sent as the call's answer. */
    static final class Reply extends RuntimeException {
        final Object envelope;

        Reply(Object envelope) {
            super(null, null, false, false);
            this.envelope = envelope;
        }
    }
}
