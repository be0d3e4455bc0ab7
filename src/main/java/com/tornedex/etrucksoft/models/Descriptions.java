/*
 * Pairs a numeric description id with its name.
 */
package com.tornedex.etrucksoft.models;

public class Descriptions {

    public int descriptionId;
    public String descriptionName;


    /**
     * The accessors are named getId and getName but wrap descriptionId and descriptionName, so
     * binding by field name uses the longer names as JSON keys.
     */
    public int getId() {
        return descriptionId;
    }

    public void setId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getName() {
        return descriptionName;
    }

    public void setName(String descriptionName) {
        this.descriptionName = descriptionName;
    }
}
