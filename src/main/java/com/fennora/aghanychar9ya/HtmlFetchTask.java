package com.fennora.aghanychar9ya;

import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reads the status of a live stream from the SHOUTcast-style status page on the stream's host and
 * port (/7.html), whose body is one line: current listeners, stream status, peak listeners, max
 * listeners, unique listeners, bitrate, song title. The listener gets the LoadResult; on failure it
 * gets onError with the stream URI as given and then LoadResult.empty().
 */
final class HtmlFetchTask extends LoadTask2<String, LoadResult> {
    /** The server answered without a status page. */
    static final int ERROR_NO_STATUS_PAGE = -1;
    /** The server could not be reached or read. */
    static final int ERROR_IO = -2;
    /** The stream URI or the status page could not be parsed. */
    static final int ERROR_BAD_STATUS_PAGE = -3;

    // Such servers hand the status page to browsers only.
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android)";
    private static final int TIMEOUT_MILLIS = 15000;

    private final LoadListener listener;
    private String streamUri;
    private int error;

    HtmlFetchTask(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected LoadResult doInBackground(String... uris) {
        streamUri = uris[0];
        try {
            URL stream = new URL(streamUri);
            URL page = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html");
            HttpURLConnection connection = (HttpURLConnection) page.openConnection();
            try {
                connection.setRequestProperty("User-Agent", USER_AGENT);
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = ERROR_NO_STATUS_PAGE;
                    return null;
                }
                StringBuilder html = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    html.append(line).append('\n');
                }
                // The song title may hold commas itself, so it takes the rest of the line.
                String[] fields = Html.fromHtml(html.toString()).toString().trim().split(",", 7);
                if (fields.length < 7) {
                    error = ERROR_BAD_STATUS_PAGE;
                    return null;
                }
                return new LoadResult(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                        Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                        Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6].trim());
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException | NumberFormatException e) {
            error = ERROR_BAD_STATUS_PAGE;
        } catch (IOException e) {
            error = ERROR_IO;
        }
        return null;
    }

    @Override
    protected void onPostExecute(LoadResult result) {
        if (result == null) {
            listener.onError(streamUri, error);
            // The listeners leave the progress dialog to onLoaded, so the info shows without metadata.
            result = LoadResult.empty();
        }
        listener.onLoaded(result);
    }
}
