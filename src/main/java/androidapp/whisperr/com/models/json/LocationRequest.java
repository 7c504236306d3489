/*
 * Holds a place name and its latitude and longitude in package-private fields, set only through
 * setters; the class has no getters.
 */
package androidapp.whisperr.com.models.json;

/**
 * Request model carrying a location name and its coordinates.
 */
public class LocationRequest {

    String locationName;
    double positionLat;
    double positionLng;

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setPositionLat(double positionLat) {
        this.positionLat = positionLat;
    }

    public void setPositionLng(double positionLng) {
        this.positionLng = positionLng;
    }
}
