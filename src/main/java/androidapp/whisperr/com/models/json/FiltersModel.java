/*
 * Mutable holder for three int filter values: a minimum and a maximum in years, and a distance.
 */
package androidapp.whisperr.com.models.json;

public class FiltersModel {

    /**
     * Package-private, so code in this package can read the fields directly; each defaults to zero
     * and is stored as given, with no range check.
     */
    int filterMinYears;
    int filterMaxYears;
    int filterDistance;

    public int getFilterMinYears() {
        return filterMinYears;
    }

    public void setFilterMinYears(int filterMinYears) {
        this.filterMinYears = filterMinYears;
    }

    public int getFilterMaxYears() {
        return filterMaxYears;
    }

    public void setFilterMaxYears(int filterMaxYears) {
        this.filterMaxYears = filterMaxYears;
    }

    public int getFilterDistance() {
        return filterDistance;
    }

    public void setFilterDistance(int filterDistance) {
        this.filterDistance = filterDistance;
    }
}
