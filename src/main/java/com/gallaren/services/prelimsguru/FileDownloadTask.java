/*
 * Runs LaunchActivity.downloadFile on a background thread with a URL and two further strings, and
 * shows a toast at the start and at the end when an Activity was given. doInBackground returns
 * args[2] when the download reports success. It returns null on failure or on any exception, such
 * as a malformed URL or too few arguments, and onPostExecute turns that null into the failure
 * message.
 */
package com.gallaren.services.prelimsguru;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.net.URL;

class FileDownloadTask extends AsyncTask<String, Integer, String> {
    private Activity activity;
    public FileDownloadTask(Activity activity) {
        this.activity = activity;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null) {
            Toast.makeText(activity, "File download started.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected String doInBackground(String... args) {
        try {
            String urlToDownload = args[0];
            URL url = new URL(urlToDownload);
            // The file name on success; null tells the post-execute step that it failed.
            if (LaunchActivity.downloadFile(url, args[1], args[2])) {
                return args[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    protected void onProgressUpdate(Integer... progress) {

    }
    @Override
    protected void onPostExecute(String fileName) {
        Log.d("ANDRO_ASYNC","done downloading zip file");
        if (activity != null) {
            Toast.makeText(activity, fileName != null ? "Download finished." : "Download failed.", Toast.LENGTH_LONG).show();
        }
    }
}
