package com.fennora.aghanychar9ya;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a cached file off the main thread, then hands the outcome to its FileOpenCallback on
 * the main thread.
 */
final class FileOpenTask extends AsyncTask<String, Void, Boolean> {

    private final FileOpenCallback callback;

    FileOpenTask(FileOpenCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        callback.onFileDeleted(deleted);
    }
}
