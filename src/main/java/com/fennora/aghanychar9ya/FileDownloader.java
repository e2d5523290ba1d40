/*
 * Runs as an IntentService: each download request is taken from the queue in turn and handled by
 * onHandleIntent on one worker thread, while onStartCommand sees every intent on the main thread
 * as it arrives. That split lets a CANCEL set cancelledUri while a download is still inside its
 * read loop. onHandleIntent builds each broadcast with broadcast() and, on success, with
 * broadcastDownloaded().
 */
package com.fennora.aghanychar9ya;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads FROM_URI to TO_PATH, one request after another on the worker thread, and reports
 * DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR as broadcasts carrying FROM_URI. CANCEL is
 * acted on from onStartCommand, while the download it stops is still running.
 */
public class FileDownloader extends IntentService {

    /**
     * FROM_URI of the last CANCEL; the running download of that URI stops at its next block.
     */
    private volatile String cancelledUri;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Runs on the main thread for every intent before it is queued, so a CANCEL takes effect at
     * once rather than after the running download finishes.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.fennora.aghanychar9ya.FileDownloader.action.CANCEL".equals(intent.getAction()))
            cancelledUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");
        // CANCEL is still queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only download requests carry no action, so a CANCEL that reaches the queue ends here.
        if (intent == null || intent.getAction() != null)
            return;
        String fromUri = intent.getStringExtra("com.fennora.aghanychar9ya.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.fennora.aghanychar9ya.extra.TO_PATH");
        String accept = intent.getStringExtra("com.fennora.aghanychar9ya.extra.ACCEPT_HEADER");
        boolean autoPlay = intent.getBooleanExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", false);
        ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.fennora.aghanychar9ya.extra.UNACCEPTABLE_MIME_TYPES");
        File file = new File(toPath);
        // Clearing the field here means only a CANCEL for this URI that arrives after this point
        // stops this run. A CANCEL from an earlier request does not.
        cancelledUri = null;

        // Without OVERWRITE an existing file is kept and counts as downloaded.
        if (file.exists() && !intent.getBooleanExtra("com.fennora.aghanychar9ya.extra.OVERWRITE", false)) {
            broadcastDownloaded(fromUri, toPath, autoPlay);
            return;
        }
        sendBroadcast(broadcast("DOWNLOADING", fromUri).putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", toPath));

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            if (accept != null)
                connection.setRequestProperty("Accept", accept);
            // Any code other than 200 fails, so a 206 or 304 reply is an error too. A 404 gives
            // the message "HTTP 404 Not Found".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            String type = connection.getContentType();
            // Matching is by prefix, so an entry "text/html" rejects a content type of "text/html;
            // charset=UTF-8".
            if (type != null && unacceptable != null)
                for (String mimeType : unacceptable)
                    if (type.startsWith(mimeType))
                        throw new IOException("Unacceptable content type " + type);

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The cancel check comes before each read of up to 8192 bytes, so a cancel stops
                // the copy within one block.
                while (!fromUri.equals(cancelledUri) && (n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                out.close();
                in.close();
            }
            // The check is repeated after the streams close, so a cancel that came during the last
            // block still deletes the file and reports CANCELLED.
            if (fromUri.equals(cancelledUri)) {
                file.delete();
                sendBroadcast(broadcast("CANCELLED", fromUri));
            } else {
                broadcastDownloaded(fromUri, toPath, autoPlay);
            }
        } catch (IOException e) {
            // A partial file is not left behind.
            file.delete();
            // The message is the exception's toString, such as "java.io.IOException: HTTP 404 Not
            // Found".
            sendBroadcast(broadcast("ERROR", fromUri).putExtra("com.fennora.aghanychar9ya.extra.ERROR_MESSAGE", e.toString()));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void broadcastDownloaded(String fromUri, String toPath, boolean autoPlay) {
        sendBroadcast(broadcast("DOWNLOADED", fromUri).putExtra("com.fennora.aghanychar9ya.extra.TO_PATH", toPath)
                .putExtra("com.fennora.aghanychar9ya.extra.AUTOPLAY", autoPlay));
    }

    private Intent broadcast(String what, String fromUri) {
        // The action is the prefix plus the event, for example
        // "com.fennora.aghanychar9ya.FileDownloader.broadcast.DOWNLOADED". FROM_URI is added so
        // receivers can tell downloads apart.
        Intent intent = new Intent("com.fennora.aghanychar9ya.FileDownloader.broadcast." + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.fennora.aghanychar9ya.extra.FROM_URI", fromUri);
        return intent;
    }
}
