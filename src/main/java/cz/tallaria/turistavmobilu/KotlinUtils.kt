/*
 * Links each banner to the city id of its matching action, then stores the banners in BannerData
 * and flags it as populated.
 */
package cz.tallaria.turistavmobilu

import cz.tallaria.turistavmobilu.dto.BannerDto
import cz.tallaria.turistavmobilu.model.Action

class KotlinUtils {
    companion object {
        @JvmStatic
        fun populateBannersWithActions(banners: List<BannerDto>?, actions: List<Action>?) {
            // If either list is null or empty, BannerData and its populated flag are left
            // untouched.
            if (banners?.isNotEmpty() == true && actions?.isNotEmpty() == true) {
                banners.forEach {
                    // banners without a matching action get city id 0
                    it.action.cityId = actions.firstOrNull { action -> action.id.toLong() == it.action.id }?.cityId?.toLong() ?: 0L
                }
                BannerData.setActionBanners(banners)
                BannerData.isPopulated = true
            }
        }
    }
}
