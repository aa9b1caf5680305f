package cz.tallaria.turistavmobilu.task;

import cz.tallaria.turistavmobilu.tool.Result;

/**
 * Callbacks for an upload task: progress in percent, then either a result or an error.
 */
public interface OnUploadListener {
    /**
     * Upload task progress in percents.
     *
     * @param percent
     */
    public void onProgress(int percent);

    /**
     * Result is available, return it.
     * @param result
     */
    public void onResultAvailable(Object result);

    /**
     * There was an error while retrieving the result.
     * @param result
     */
    public void onResultCrash(Result result);

}
