/*
 * Holds one load: its locations, pickup date and time, drivers, truck and trailer, amounts, and
 * three nested lists of items and stops. Text values are strings, while mileage, deadhead and
 * dispatch fee are doubles, and each field has a getter and setter. List setters store the given
 * list and getters return that same list, so an edit made through either side shows in the load.
 */
package com.tornedex.etrucksoft.models;

import java.util.List;

public class Loads {
    public String Amount;
    public String DONumber;
    public String Description;
    /**
     * The two driver slots are independent strings, each null until set.
     */
    public String Driver1_Id;
    public String Driver2_Id;
    public String DriverAmount;
    public String EndLocation;
    /**
     * IsRelay is a string flag, not a boolean, and is null until set.
     */
    public String IsRelay;
    public String PickUpDate;
    public String Quantity;
    /**
     * Rateper, Quantity and the amount fields are text. Nothing here multiplies them into
     * TotalAmount or DriverAmount.
     */
    public String Rateper;
    public String StartLocation;
    public String TotalAmount;
    public String TrailerNumber;
    public String TruckNumber;
    public String Id;
    /**
     * The field shares its name with its element type. In type positions such as List<DLItems> the
     * name means the type, and in expressions such as this.DLItems it means the field.
     */
    public List<DLItems> DLItems;
    public List<StopDetails> StopDetails;
    /**
     * OLItems has the same DLItems element type as the DLItems list, so both lists hold the same
     * kind of item.
     */
    public List<DLItems> OLItems;
    /**
     * The double fields default to 0.0, so an unset mileage or fee reads as zero, not null.
     */
    public double DeadheadedAfter;
    public double DeadheadedBefore;
    public double DispatchFee;
    public double Loadedmiles;
    /**
     * PickUpTime is stored apart from PickUpDate. Combining the two is left to callers.
     */
    public String PickUpTime;


    public String getAmount() {
        return this.Amount;
    }

    public List<DLItems> getDLItems() {
        return this.DLItems;
    }

    public String getDONumber() {
        return this.DONumber;
    }

    public double getDeadheadedAfter() {
        return this.DeadheadedAfter;
    }

    public double getDeadheadedBefore() {
        return this.DeadheadedBefore;
    }

    public String getDescription() {
        return this.Description;
    }

    public double getDispatchFee() {
        return this.DispatchFee;
    }

    public String getDriver1_Id() {
        return this.Driver1_Id;
    }

    public String getDriver2_Id() {
        return this.Driver2_Id;
    }

    public String getDriverAmount() {
        return this.DriverAmount;
    }

    public String getEndLocation() {
        return this.EndLocation;
    }

    public String getId() {
        return this.Id;
    }

    public String getIsRelay() {
        return this.IsRelay;
    }

    public double getLoadedmiles() {
        return this.Loadedmiles;
    }

    public List<DLItems> getOLItems() {
        return this.OLItems;
    }

    public String getPickUpDate() {
        return this.PickUpDate;
    }

    public String getPickUpTime() {
        return this.PickUpTime;
    }

    public String getQuantity() {
        return this.Quantity;
    }

    public String getRateper() {
        return this.Rateper;
    }

    public String getStartLocation() {
        return this.StartLocation;
    }

    public List<StopDetails> getStopDetails() {
        return this.StopDetails;
    }

    public String getTotalAmount() {
        return this.TotalAmount;
    }

    public String getTrailerNumber() {
        return this.TrailerNumber;
    }

    public String getTruckNumber() {
        return this.TruckNumber;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    /**
     * Assigns the caller's list reference, and passing null clears it.
     */
    public void setDLItems(List<DLItems> DLItems) {
        this.DLItems = DLItems;
    }

    public void setDONumber(String DONumber) {
        this.DONumber = DONumber;
    }

    public void setDeadheadedAfter(double deadheadedAfter) {
        this.DeadheadedAfter = deadheadedAfter;
    }

    public void setDeadheadedBefore(double deadheadedBefore) {
        this.DeadheadedBefore = deadheadedBefore;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDispatchFee(double dispatchFee) {
        this.DispatchFee = dispatchFee;
    }

    public void setDriver1_Id(String driver1_Id) {
        this.Driver1_Id = driver1_Id;
    }

    public void setDriver2_Id(String driver2_Id) {
        this.Driver2_Id = driver2_Id;
    }

    public void setDriverAmount(String driverAmount) {
        this.DriverAmount = driverAmount;
    }

    public void setEndLocation(String endLocation) {
        this.EndLocation = endLocation;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setIsRelay(String isRelay) {
        this.IsRelay = isRelay;
    }

    public void setLoadedmiles(double loadedmiles) {
        this.Loadedmiles = loadedmiles;
    }

    public void setOLItems(List<DLItems> OLItems) {
        this.OLItems = OLItems;
    }

    public void setPickUpDate(String pickUpDate) {
        this.PickUpDate = pickUpDate;
    }

    public void setPickUpTime(String pickUpTime) {
        this.PickUpTime = pickUpTime;
    }

    public void setQuantity(String quantity) {
        this.Quantity = quantity;
    }

    public void setRateper(String rateper) {
        this.Rateper = rateper;
    }

    public void setStartLocation(String startLocation) {
        this.StartLocation = startLocation;
    }

    /**
     * Assigns the caller's stop list reference in the same way.
     */
    public void setStopDetails(List<StopDetails> stopDetails) {
        this.StopDetails = stopDetails;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public void setTrailerNumber(String trailerNumber) {
        this.TrailerNumber = trailerNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.TruckNumber = truckNumber;
    }
}
