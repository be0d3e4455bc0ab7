/*
 * Holds one maintenance record for a truck, with an amount, a category and a date, all as strings
 * with getters and setters.
 */
package com.tornedex.etrucksoft.models;

public class Maintenances {
    /**
     * Truck_Id and TruckNumber are separate strings, and nothing here keeps them in step.
     */
    public String Truck_Id;
    /**
     * Amount is text, so it must be parsed before it can be summed.
     */
    public String Amount;
    public String Category;
    public String Id;
    /**
     * MaintenanceDate is stored unparsed, in whatever format the caller provides.
     */
    public String MaintenanceDate;
    public String TruckNumber;

    public String getAmount() {
        return this.Amount;
    }

    public String getCategory() {
        return this.Category;
    }

    public String getId() {
        return this.Id;
    }

    public String getMaintenanceDate() {
        return this.MaintenanceDate;
    }

    public String getTruckNumber() {
        return this.TruckNumber;
    }

    public String getTruck_Id() {
        return this.Truck_Id;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setMaintenanceDate(String maintenanceDate) {
        this.MaintenanceDate = maintenanceDate;
    }

    public void setTruckNumber(String truckNumber) {
        this.TruckNumber = truckNumber;
    }

    public void setTruck_Id(String truck_Id) {
        this.Truck_Id = truck_Id;
    }
}
