package cz.tallaria.turistavmobilu.tool;

import cz.tallaria.turistavmobilu.network.TuristaServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpTool {

    /**
     * Gets url with params as its query and returns the body of the answer, or null when the
     * download fails. The url goes to the server that the turista.server setting names, when it is
     * set. params may be null.
     */
    public static String httpGet(String url, Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(TuristaServer.serverUrl(url + query)).openConnection();
            try {
                if (connection.getResponseCode() >= 400) {
                    return null;
                }
                return read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Posts json to url and returns the body of the answer. The url goes to the server that the
     * turista.server setting names, when it is set. An answer with an error status throws.
     */
    public static String httpPostJSON(String url, JSONObject json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(TuristaServer.serverUrl(url)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            out.close();

            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
