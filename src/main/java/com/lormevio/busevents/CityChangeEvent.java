/*
 * Carries the chosen city on the event bus. The event holds one City and the City holds its
 * ccityname string; both are set only in their constructors.
 */
package com.lormevio.busevents;

/**
 * Posted when the user picks another city.
 */
public class CityChangeEvent {
    private final City city;

    public CityChangeEvent(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    public static class City {
        private final String ccityname;

        public City(String ccityname) {
            this.ccityname = ccityname;
        }

        public String getCcityname() {
            return ccityname;
        }
    }
}
