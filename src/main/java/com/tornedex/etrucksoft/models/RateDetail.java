/*
 * Holds one rate line: a description, unit count, per-unit figure, amount, type and two integer
 * ids, read or written through public fields or the plain accessors. Gson maps the four annotated
 * fields from capitalised JSON keys, and under Gson's default naming the rest use their own field
 * names.
 */
package com.tornedex.etrucksoft.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateDetail implements Serializable {
    @SerializedName("Description")
    public String mDescription;

    /**
     * Units, Per and Amount are boxed Doubles, so a missing key leaves null, and unboxing that in
     * arithmetic throws.
     */
    @SerializedName("Units")
    public Double mUnits;

    @SerializedName("Per")
    public Double mPer;

    public String Type;

    public int Id;

    public int RelayId;

    @SerializedName("Amount")
    public Double mAmount;

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public Double getAmount() {
        return mAmount;
    }

    public void setAmount(Double amount) {
        mAmount = amount;
    }

    public Double getPer() {
        return mPer;
    }

    public void setPer(Double per) {
        mPer = per;
    }

    public Double getUnits() {
        return mUnits;
    }

    public void setUnits(Double units) {
        mUnits = units;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getRelayId() {
        return RelayId;
    }

    public void setRelayId(int relayId) {
        RelayId = relayId;
    }
}
