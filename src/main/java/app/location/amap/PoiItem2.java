/*
 * Plain holder for one place choice: a display title and subtitle, the city, and coordinates. All
 * fields are set and read through accessors with no checks.
 */
package app.location.amap;

/**
 * A place offered for a post's location: a nearby or searched point of interest, or the city.
 */
public class PoiItem2 {

    /**
     * Free text; null until set.
     */
    private String title;
    private String subTitle;
    private String city;
    /**
     * Degrees as doubles; 0 until set.
     */
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
