/*
 * Gson-shaped model of a country list: each Country has a name and its city names, exposed only
 * through getters, with no setters.
 */
package androidapp.whisperr.com.models.json;

import java.util.List;

/**
 * The countries.json asset: every country with its cities.
 */
public class Countries {

    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public static class Country {

        private String name;
        private List<String> cities;

        public String getName() {
            return name;
        }

        public List<String> getCities() {
            return cities;
        }
    }
}
