package com.dalnetec.gassteward;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.view.View;

import com.dalnetec.gassteward.utility.ServiceUrlUtility;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in platform server (stubs/server/server.js) once for the test JVM, unless one
 * already listens where the app's server_url points, and resets its in-memory state.
 */
public final class StandInServer {

    private static Process process;

    private StandInServer() {
    }

    /** The app's setting, without its trailing slash. */
    public static String url() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        return url.substring(0, url.length() - 1);
    }

    public static synchronized void start() throws Exception {
        if (!listening()) {
            ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js");
            builder.environment().put("PORT", String.valueOf(new URL(url()).getPort()));
            process = builder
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
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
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

    /** The stand-in's state as GET /stub/state shows it. */
    public static JSONObject state() throws Exception {
        try (InputStream in = new URL(url() + "/stub/state").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("returnData");
        }
    }

    /** Points the app at a port where nothing listens, or back at the stand-in. */
    public static void offline(boolean off) {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ServiceUrlUtility.saveServerUrl(app, off ? "http://127.0.0.1:1/" : url() + "/");
        app.reGetUrl();
    }

    /** Taps v while nothing listens where the app points, waits for the network error, points back. */
    public static void tapOffline(View v) {
        offline(true);
        v.performClick();
        Screens.waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        offline(false);
    }

    private static boolean listening() throws IOException {
        try (Socket s = new Socket("127.0.0.1", new URL(url()).getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
