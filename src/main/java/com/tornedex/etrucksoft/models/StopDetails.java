/*
 * Holds a three-field stop summary of date, type and location text, with plain accessors; unlike
 * StopDetail it is not Serializable and keeps no items or ids.
 */
package com.tornedex.etrucksoft.models;

public class StopDetails {

    public String FromDate;
    public String StopType;
    public String Location;

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getStopType() {
        return StopType;
    }

    public void setStopType(String stopType) {
        StopType = stopType;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
