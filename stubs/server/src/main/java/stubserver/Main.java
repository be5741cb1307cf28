/*
 * Stand-in for the app's servers: the program (build/server.sh runs it). It serves, on this machine,
 * the portal, each enterprise's chat server and its other hosts, the hosts the app fixes, the XMPP
 * server and the WebSocket signalling, answering from the state that data.json seeds.
 */
package stubserver;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;

/**
 * Usage: Main [data.json] (the address comes from XIAOHUI_SERVER, default http://127.0.0.1:8780/;
 * the XMPP server listens on the next port). Runs until ended.
 */
public final class Main {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** The XMPP server's port, which the portal names in each chat server's details. */
    public static int xmppPort;

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/server/data.json");
        State state = new State(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        String address = System.getenv().getOrDefault("XIAOHUI_SERVER", "http://127.0.0.1:8780/");
        int port = URI.create(address).getPort();
        xmppPort = port + 1;
        Http http = new Http(state);
        // Each part of the servers registers its calls here.
        Portal.register(http);
        Account.register(http);
        Workbench.register(http);
        Im.register(http);
        Meetings.register(http);
        Calls.register(http);
        Cloud.register(http);
        Wallet.register(http);
        Mail.register(http);
        Office.register(http);
        http.start(port);
        Office.seedAvatars(state, "http://127.0.0.1:" + http.port() + "/");
        Xmpp.start(state, xmppPort);
        System.out.println("HTTP (portal, chat servers, other hosts): http://127.0.0.1:" + http.port() + "/");
        System.out.println("XMPP: 127.0.0.1:" + xmppPort);
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Writes a line to the console, with the time. */
    public static synchronized void log(String line) {
        System.out.println(LocalTime.now().format(TIME) + " " + line);
        System.out.flush();
    }
}
