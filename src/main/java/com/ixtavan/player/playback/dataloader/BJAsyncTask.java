package com.ixtavan.player.playback.dataloader;

import android.os.AsyncTask;

/**
 * Background step then main-thread step (doInBackground, onPostExecute), on the platform AsyncTask.
 */
public abstract class BJAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
