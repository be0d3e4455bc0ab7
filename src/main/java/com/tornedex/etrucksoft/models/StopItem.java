/*
 * Plain data holder for one stop item: public fields mapped by name, with getter and setter pairs
 * for most of them. WOStopId has only a setter.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An item of a stop, as the server sends it and TripLoad_Stopitems stores it. Serializable, since
 * it travels inside StopDetail and TripLoad.
 */
public class StopItem implements Serializable {
    public int Id;
    public int WOStopId;
    public String ItemNumber;
    public String Commodity;
    public int Length;
    public int Pallets;
    /**
     * Weight is held as a String, unlike the numeric counts, so arithmetic on it needs parsing
     * first.
     */
    public String Weight;
    public int PieceCount;
    public String PONumber;
    public String CONumber;
    /**
     * Starts as an empty HashSet, which is Serializable, so the set travels with the item. It can
     * be null only if setUpdatedFields is given null.
     */
    public Set<String> UpdatedFields = new HashSet<>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * There is no getter for WOStopId, so the public field is the only way to read it back.
     */
    public void setWOStopId(int WOStopId) {
        this.WOStopId = WOStopId;
    }

    public String getItemNumber() {
        return ItemNumber;
    }

    public void setItemNumber(String itemNumber) {
        ItemNumber = itemNumber;
    }

    public String getCommodity() {
        return Commodity;
    }

    public void setCommodity(String commodity) {
        Commodity = commodity;
    }

    public int getLength() {
        return Length;
    }

    public void setLength(int length) {
        Length = length;
    }

    public int getPallets() {
        return Pallets;
    }

    public void setPallets(int pallets) {
        Pallets = pallets;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public int getPieceCount() {
        return PieceCount;
    }

    public void setPieceCount(int pieceCount) {
        PieceCount = pieceCount;
    }

    public String getPONumber() {
        return PONumber;
    }

    public void setPONumber(String PONumber) {
        this.PONumber = PONumber;
    }

    public String getCONumber() {
        return CONumber;
    }

    public void setCONumber(String CONumber) {
        this.CONumber = CONumber;
    }

    /**
     * Returns the live set, not a copy, so adding to it changes this item.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }
}
