/*
 * Holds one fuel fill-up record as string fields, each with a getter and setter. It records the
 * truck, where and when the tank was filled, and the total amount.
 */
package com.tornedex.etrucksoft.models;

public class FuelLogs {
    /**
     * Truck_Id and TruckNumber are separate strings, and nothing here keeps them in step.
     */
    public String Truck_Id;
    public String City;
    /**
     * FilledDate is kept as unparsed text, so its format is whatever the caller sets.
     */
    public String FilledDate;
    public String Id;
    public String State;
    /**
     * TotalAmount is a string, so fuel totals must be parsed before they can be summed.
     */
    public String TotalAmount;
    public String TruckNumber;

    public String getCity() {
        return this.City;
    }

    public String getFilledDate() {
        return this.FilledDate;
    }

    public String getId() {
        return this.Id;
    }

    public String getState() {
        return this.State;
    }

    public String getTotalAmount() {
        return this.TotalAmount;
    }

    public String getTruckNumber() {
        return this.TruckNumber;
    }

    public String getTruck_Id() {
        return this.Truck_Id;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public void setFilledDate(String filledDate) {
        this.FilledDate = filledDate;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setState(String state) {
        this.State = state;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public void setTruckNumber(String truckNumber) {
        this.TruckNumber = truckNumber;
    }

    public void setTruck_Id(String truck_Id) {
        this.Truck_Id = truck_Id;
    }
}
