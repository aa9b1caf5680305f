/*
 * Filters search results to those within a radius of a point, and measures the distance between
 * two coordinates. filter first builds a bounding box with GeoLocation to reject distant entries
 * cheaply. It then checks the remaining entries with the spherical law of cosines.
 * calculateDistance is a separate haversine computation.
 */
package cz.tallaria.turistavmobilu.tool;

import cz.tallaria.turistavmobilu.dto.SearchDto;

import java.util.ArrayList;
import java.util.List;

public class DistanceTool {
    private static final int earthRadius = 6371;

    public static List<SearchDto> filter(Double lat, Double lng, Long distance,  List<SearchDto> dtoList) {
        GeoLocation location = GeoLocation.fromDegrees(lat, lng);

        // The radius is passed in metres so the box uses the same unit as distance; index 0 is
        // used as the minimum corner and index 1 as the maximum.
        GeoLocation[] boundingRect = location.boundingCoordinates(distance.longValue(), earthRadius*1000);

        List<SearchDto> matches = new ArrayList<>();

        boolean crosesMeridian = false;
        // A box spanning the 180° meridian has a minimum longitude above its maximum, so the
        // longitude test must accept either side instead of the range between them.
        if (boundingRect[0].getLongitudeInDegrees() > boundingRect[1].getLongitudeInDegrees()) {
            crosesMeridian=true;
        }

        for (SearchDto dto : dtoList) {
            if (dto.getLat() == null || dto.getLng() == null) {
                continue;
            }
            Double orj_lat = dto.getLat();
            Double orj_lng = dto.getLng();

            orj_lat = Math.toRadians(orj_lat);
            orj_lng = Math.toRadians(orj_lng);

            if (crosesMeridian) {
                if ( orj_lat >= boundingRect[0].getLatitudeInRadians() && orj_lat <= boundingRect[1].getLatitudeInRadians() &&
                    (orj_lng >= boundingRect[0].getLongitudeInRadians() || orj_lng <= boundingRect[1].getLongitudeInRadians()) ) {

                    //zapamatovat
                    double retour = Math.acos( Math.sin(location.getLatitudeInRadians()) * Math.sin(orj_lat) + Math.cos(location.getLatitudeInRadians()) * Math.cos(orj_lat) * Math.cos(orj_lng-location.getLongitudeInRadians()));
                    // retour is the central angle in radians; dividing the metre distance by the
                    // earth radius in metres turns it into an angle, e.g. 5000 m gives about
                    // 0.000785 rad.
                    if (retour<=distance.doubleValue()/6371000.0) {
                        matches.add(dto);
                    }
                }
            } else {
                if ( orj_lat >= boundingRect[0].getLatitudeInRadians() && orj_lat <= boundingRect[1].getLatitudeInRadians() &&
                    orj_lng >= boundingRect[0].getLongitudeInRadians() && orj_lng <= boundingRect[1].getLongitudeInRadians() ) {

                    //zapamatovat
                    double retour = Math.acos( Math.sin(location.getLatitudeInRadians()) * Math.sin(orj_lat) + Math.cos(location.getLatitudeInRadians()) * Math.cos(orj_lat) * Math.cos(orj_lng-location.getLongitudeInRadians()));
                    if (retour<=distance.doubleValue()/6371000.0) {
                        matches.add(dto);
                    }
                }
            }
        }

        return matches;
    }

    public static float calculateDistance(double lat1, double lng1, double lat2, double lng2) {
        float dLat = (float) Math.toRadians(lat2 - lat1);
        float dLng = (float) Math.toRadians(lng2 - lng1);
        float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2));
        float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        // Haversine in float precision, scaled by the radius in kilometres, so the result is in
        // kilometres; points one degree of latitude apart give about 111.2 km.
        return earthRadius * c;
    }

}
