package cz.tallaria.turistavmobilu.task;

import cz.tallaria.turistavmobilu.tool.Result;

/**
 * Interface for returning resulting object after async task finishes.
 */
public interface OnResultListener {
	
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
