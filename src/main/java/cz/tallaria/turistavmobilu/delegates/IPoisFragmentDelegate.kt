/*
 * Contract through which a loaded POI list, possibly null, reaches a fragment.
 */
package cz.tallaria.turistavmobilu.delegates

import cz.tallaria.turistavmobilu.dto.PoiDto

interface IPoisFragmentDelegate {
    fun poisDidLoad(pois: List<PoiDto>?)
}
