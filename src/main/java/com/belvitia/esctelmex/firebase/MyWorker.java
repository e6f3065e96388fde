/*
 * A WorkManager job that only logs a debug message and reports success, so no retry follows.
 */
package com.belvitia.esctelmex.firebase;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    public MyWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    /**
     * Worker runs this on a background thread, and returning success marks the work as finished.
     */
    @Override
    public Result doWork() {
        Log.d("MyWorker", "Performing long running task in scheduled job");
        // Indicate whether the task finished successfully with the Result
        return Result.success();
    }
}
