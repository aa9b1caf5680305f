/*
 * Collects AsyncTasks so one terminate call cancels every one not yet cancelled, then starts again
 * with an empty list.
 */
package cz.tallaria.turistavmobilu.tool;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskHolder {

    private List<AsyncTask> list = new ArrayList<>();

    public void add(AsyncTask task) {
        list.add(task);
    }

    public void terminate() {
        for (AsyncTask task : list) {
            if (task != null) {
                try {
                 if(!task.isCancelled()) {
                	 // true lets cancel interrupt the task's thread if its background work is
                	 // already running.
                	 task.cancel(true);
                 }   
                } catch (Exception e) {
                    Log.e("TaskHolder", "Could not terminate runnig tasks!", e);
                }
            }
        }
        list = new ArrayList<>();
    }
}
