package com.dalnetec.gassteward;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in platform server (stubs/server/server.js) once for the test JVM, unless one
 * already listens on 127.0.0.1:9002, and resets its in-memory state.
 */
public final class StandInServer {

    public static final String URL = "http://127.0.0.1:9002";
    private static Process process;

    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (!listening()) {
            process = new ProcessBuilder("node", "stubs/server/server.js")
                    .directory(new File(System.getProperty("user.dir")))
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/stand-in-server.log"))
                    .start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            for (int i = 0; i < 100 && !listening(); i++) {
                Thread.sleep(100);
            }
        }
        post("/stub/reset", "{}");
    }

    /** Posts JSON to the stand-in and returns the answer's status. */
    public static int post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 9002)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
