package cz.tallaria.turistavmobilu;

import cz.tallaria.turistavmobilu.dto.ActionDto;
import cz.tallaria.turistavmobilu.dto.BannerDto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Banners kept for the whole run of the app: the action banners of the Actions screens with the
 * actions they advertise, the ids of trip tips this device has visited, and the route and POI
 * banners of the detail last opened.
 */
public class BannerData {

    /**
     * True once the action banners have been linked with the actions (populateBannersWithAction).
     */
    public static boolean isPopulated = false;

    private static List<BannerDto> actionBanners;
    private static List<ActionDto> actions;
    private static Set<Long> visited = new HashSet<>();
    private static List<BannerDto> routeBanners;
    private static List<BannerDto> poiBanners;

    /**
     * Null until the banners have been loaded.
     */
    public static List<BannerDto> getActionBanners() {
        return actionBanners;
    }

    public static void setActionBanners(List<BannerDto> banners) {
        actionBanners = banners;
    }

    public static void setActions(List<ActionDto> list) {
        actions = list;
    }

    /**
     * Once both the banners and the actions are loaded, gives each banner's action the city id of
     * the action with the same id; a banner whose action is not in the list keeps its own.
     */
    public static void populateBannersWithAction() {
        if (actionBanners == null || actions == null) {
            return;
        }
        for (BannerDto banner : actionBanners) {
            ActionDto bannerAction = banner.getAction();
            if (bannerAction == null) {
                continue;
            }
            for (ActionDto action : actions) {
                if (action.getId() != null && action.getId().equals(bannerAction.getId())) {
                    bannerAction.setCityId(action.getCityId());
                    break;
                }
            }
        }
        isPopulated = true;
    }

    public static boolean isVisited(Long id) {
        return visited.contains(id);
    }

    public static void addVisited(long id) {
        visited.add(id);
    }

    /**
     * Replaces the visited ids with a copy of ids, so later additions never touch the caller's set.
     */
    public static void setVisited(Set<Long> ids) {
        visited = new HashSet<>(ids);
    }

    public static void setRouteBanners(List<BannerDto> banners) {
        routeBanners = banners;
    }

    public static void setPoiBanners(List<BannerDto> banners) {
        poiBanners = banners;
    }

    /**
     * The POI banner for the page at position of a screen (routeType, e.g. "detail"): the pages
     * take the banners in turn, starting again from the first when there are more pages than
     * banners. Null when there is none.
     */
    public static BannerDto getPoiBannerByRouteType(String routeType, long position) {
        return inTurn(poiBanners, position);
    }

    /**
     * The route banner for the page at position, as getPoiBannerByRouteType.
     */
    public static BannerDto getRouteBannerByRouteType(String routeType, long position) {
        return inTurn(routeBanners, position);
    }

    private static BannerDto inTurn(List<BannerDto> banners, long position) {
        if (banners == null || banners.isEmpty() || position < 0) {
            return null;
        }
        return banners.get((int) (position % banners.size()));
    }
}
