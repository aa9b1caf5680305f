/*
 * Fills the old-endpoint half of a combined search. It either stores the search list in the shared
 * SearchContainer or records a failure. It then always calls SearchBothProcess, which checks
 * whether both halves have arrived.
 */
package cz.tallaria.turistavmobilu.network

import cz.tallaria.turistavmobilu.model.FulltextResponse
import cz.tallaria.turistavmobilu.model.SearchContainer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchBothOldCallback(
    val cont: SearchContainer,
    val process: SearchBothProcess
) : Callback<FulltextResponse> {
    override fun onFailure(call: Call<FulltextResponse>, t: Throwable) {
        cont.failures.add(t)
        process.process()
    }

    override fun onResponse(call: Call<FulltextResponse>, response: Response<FulltextResponse>) {
        val body = response.body()
        if (body != null) {
            // Written under the container's lock, the same lock SearchBothProcess holds while it
            // checks and delivers.
            synchronized(cont) {
                cont.oldSearchList = body.search
            }
        } else cont.failures.add(Throwable("Response body is null"))
        // Runs on both the success and the missing-body path, so every completion is evaluated.
        process.process()
    }
}
