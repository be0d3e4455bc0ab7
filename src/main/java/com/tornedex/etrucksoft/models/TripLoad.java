/*
 * Plain data holder for one trip load: public fields named after the server's JSON keys and the
 * local table's columns, getter and setter pairs over most of them, three child lists and a set of
 * strings. Nothing here checks or converts values, so dates, addresses and ids pass through as
 * given. Serializing a TripLoad also serializes the objects in StopDetails, RateDetails and
 * AcceptRejectLog. Those classes must therefore be Serializable whenever the lists are non-empty,
 * or writing throws NotSerializableException. Because field names are the mapping keys, renaming a
 * field, even only its case, breaks that mapping.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * A trip load as the server sends it and TripLoad_Table stores it. Field names are the JSON keys
 * and the column names. STATUS is local: 1 while an accept or reject waits to be sent.
 */
public class TripLoad implements Serializable {
    /**
     * Primitive int ids start at 0, so an absent value cannot be told apart from an id of 0.
     */
    public int Id;
    public int WOId;
    public int RelayId;
    public int DispatchStatus;
    public int StartingLocation_Id;
    public int EndingLocation_Id;
    public int DispatchOrder_Id;
    /**
     * These flags are ints rather than booleans, and nothing here limits them to 0 and 1.
     */
    public int IsBOLReceived;
    public int IsBOLRequired;
    /**
     * Dates are plain strings with no pattern fixed here. Util.convertDateFormat can reformat one
     * given its pattern, and it returns an empty string when the text does not match.
     */
    public String BOLReceivedDate;
    /**
     * Primitive doubles start at 0.0, so a missing value reads as zero miles or zero amount.
     */
    public double DeadHeadedBefore;
    public double DeadHeadedAfter;
    public double LoadedMiles;
    public double TotalAmount;
    /**
     * Boxed Double, unlike the other amounts, so it can hold null. getDispatchFee then returns
     * null, and unboxing that into a double throws NullPointerException.
     */
    public Double DispatchFee;
    /**
     * DispatchNumber and the other String fields start as null, not empty, until they are set.
     */
    public String DispatchNumber;
    public String CarrierName;
    /**
     * TruckNumber and TrailerNumber are separate from the Truck_Id and Trailer_Id strings below,
     * and setting one does not touch the other.
     */
    public String TruckNumber;
    public String TrailerNumber;
    public String Driver1Name;
    public String Driver2Name;
    public String StartingLocation;
    public String EndingLocation;
    /**
     * Starting and ending addresses are kept in separate parts, and no combined address is built
     * here.
     */
    public String StartingAddress1;
    public String StartingAddress2;
    public String StartingCity;
    public String StartingState;
    public String StartingZip;
    public String EndingAddress1;
    public String EndingAddress2;
    public String EndingCity;
    public String EndingState;
    public String EndingZip;
    public String LoadType;
    public String DriverViewedOn;
    public String PickupDate;
    public String PickupLocation;
    public String DeliveryDate;
    public String DeliveryLocation;
    public String Type;
    public String Notes;
    /**
     * Read and written through getStatus and setStatus, not through accessors named after the
     * field.
     */
    public int STATUS;
    public String RejectReason;
    /**
     * AcceptedDate and RejectedDate are strings like the other dates. Nothing here sets them when
     * IsAccepted or IsRejected changes.
     */
    public String AcceptedDate;
    public String RejectedDate;
    public int RoleTypeId;
    public String RoleType;
    /**
     * Read and written through getTemperature and setTemperature, not through accessors named
     * after the field.
     */
    public String TrailerTemperature;
    /**
     * IsAccepted and IsRejected are separate ints, and nothing here stops both from being set.
     */
    public int IsAccepted;
    public int IsRejected;
    /**
     * These ids are Strings, unlike the int *_Id fields above. They have getters but no setters,
     * so they are written only through the public fields.
     */
    public String Truck_Id;
    public String Trailer_Id;
    /**
     * The three lists start empty rather than null, so a load built without children can be
     * iterated at once. The list setters replace the reference instead of copying, so the caller's
     * list and this load share later changes.
     */
    public ArrayList<StopDetail> StopDetails = new ArrayList<>();
    public ArrayList<RateDetail> RateDetails = new ArrayList<>();
    public ArrayList<AcceptRejectLog> AcceptRejectLog = new ArrayList<>();
    /**
     * Starts as an empty HashSet and travels with the load. Its Set.toString() text, such as
     * "[Notes, STATUS]", is read back by Util.getSetFromString into {"Notes", "STATUS"}.
     */
    public Set<String> UpdatedFields = new HashSet<>();

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getWOId() {
        return WOId;
    }

    public void setWOId(int WOId) {
        this.WOId = WOId;
    }

    public int getRelayId() {
        return RelayId;
    }

    public void setRelayId(int relayId) {
        RelayId = relayId;
    }

    public int getDispatchStatus() {
        return DispatchStatus;
    }

    public void setDispatchStatus(int dispatchStatus) {
        DispatchStatus = dispatchStatus;
    }

    public int getStartingLocation_Id() {
        return StartingLocation_Id;
    }

    public void setStartingLocation_Id(int startingLocation_Id) {
        StartingLocation_Id = startingLocation_Id;
    }

    public int getEndingLocation_Id() {
        return EndingLocation_Id;
    }

    public void setEndingLocation_Id(int endingLocation_Id) {
        EndingLocation_Id = endingLocation_Id;
    }

    public int getDispatchOrder_Id() {
        return DispatchOrder_Id;
    }

    public void setDispatchOrder_Id(int dispatchOrder_Id) {
        DispatchOrder_Id = dispatchOrder_Id;
    }

    public int getIsBOLReceived() {
        return IsBOLReceived;
    }

    public void setIsBOLReceived(int isBOLReceived) {
        IsBOLReceived = isBOLReceived;
    }

    public int getIsBOLRequired() {
        return IsBOLRequired;
    }

    public void setIsBOLRequired(int isBOLRequired) {
        IsBOLRequired = isBOLRequired;
    }

    public String getBOLReceivedDate() {
        return BOLReceivedDate;
    }

    public void setBOLReceivedDate(String BOLReceivedDate) {
        this.BOLReceivedDate = BOLReceivedDate;
    }

    public double getDeadHeadedBefore() {
        return DeadHeadedBefore;
    }

    public void setDeadHeadedBefore(double deadHeadedBefore) {
        DeadHeadedBefore = deadHeadedBefore;
    }

    public double getDeadHeadedAfter() {
        return DeadHeadedAfter;
    }

    public void setDeadHeadedAfter(double deadHeadedAfter) {
        DeadHeadedAfter = deadHeadedAfter;
    }

    public double getLoadedMiles() {
        return LoadedMiles;
    }

    public void setLoadedMiles(double loadedMiles) {
        LoadedMiles = loadedMiles;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Double getDispatchFee() {
        return DispatchFee;
    }

    /**
     * Accepts null, which the primitive amount setters cannot.
     */
    public void setDispatchFee(Double dispatchFee) {
        DispatchFee = dispatchFee;
    }

    public String getDispatchNumber() {
        return DispatchNumber;
    }

    public void setDispatchNumber(String dispatchNumber) {
        DispatchNumber = dispatchNumber;
    }

    public String getCarrierName() {
        return CarrierName;
    }

    public void setCarrierName(String carrierName) {
        CarrierName = carrierName;
    }

    public String getTruckNumber() {
        return TruckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        TruckNumber = truckNumber;
    }

    public String getTrailerNumber() {
        return TrailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        TrailerNumber = trailerNumber;
    }

    public String getDriver1Name() {
        return Driver1Name;
    }

    public void setDriver1Name(String driver1Name) {
        Driver1Name = driver1Name;
    }

    public String getDriver2Name() {
        return Driver2Name;
    }

    public void setDriver2Name(String driver2Name) {
        Driver2Name = driver2Name;
    }

    public String getStartingLocation() {
        return StartingLocation;
    }

    public void setStartingLocation(String startingLocation) {
        StartingLocation = startingLocation;
    }

    public String getEndingLocation() {
        return EndingLocation;
    }

    public void setEndingLocation(String endingLocation) {
        EndingLocation = endingLocation;
    }

    public String getStartingAddress1() {
        return StartingAddress1;
    }

    public void setStartingAddress1(String startingAddress1) {
        StartingAddress1 = startingAddress1;
    }

    public String getStartingAddress2() {
        return StartingAddress2;
    }

    public void setStartingAddress2(String startingAddress2) {
        StartingAddress2 = startingAddress2;
    }

    public String getStartingCity() {
        return StartingCity;
    }

    public void setStartingCity(String startingCity) {
        StartingCity = startingCity;
    }

    public String getStartingState() {
        return StartingState;
    }

    public void setStartingState(String startingState) {
        StartingState = startingState;
    }

    public String getStartingZip() {
        return StartingZip;
    }

    public void setStartingZip(String startingZip) {
        StartingZip = startingZip;
    }

    public String getEndingAddress1() {
        return EndingAddress1;
    }

    public void setEndingAddress1(String endingAddress1) {
        EndingAddress1 = endingAddress1;
    }

    public String getEndingAddress2() {
        return EndingAddress2;
    }

    public void setEndingAddress2(String endingAddress2) {
        EndingAddress2 = endingAddress2;
    }

    public String getEndingCity() {
        return EndingCity;
    }

    public void setEndingCity(String endingCity) {
        EndingCity = endingCity;
    }

    public String getEndingState() {
        return EndingState;
    }

    public void setEndingState(String endingState) {
        EndingState = endingState;
    }

    public String getEndingZip() {
        return EndingZip;
    }

    public void setEndingZip(String endingZip) {
        EndingZip = endingZip;
    }

    public String getLoadType() {
        return LoadType;
    }

    public void setLoadType(String loadType) {
        LoadType = loadType;
    }

    public String getDriverViewedOn() {
        return DriverViewedOn;
    }

    public void setDriverViewedOn(String driverViewedOn) {
        DriverViewedOn = driverViewedOn;
    }

    public String getPickupDate() {
        return PickupDate;
    }

    public void setPickupDate(String pickupDate) {
        PickupDate = pickupDate;
    }

    public String getPickupLocation() {
        return PickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        PickupLocation = pickupLocation;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDeliveryLocation() {
        return DeliveryLocation;
    }

    public void setDeliveryLocation(String deliveryLocation) {
        DeliveryLocation = deliveryLocation;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public int getStatus() {
        return STATUS;
    }

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    public void setStatus(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getRejectReason() {
        return RejectReason;
    }

    public void setRejectReason(String rejectReason) {
        RejectReason = rejectReason;
    }

    public String getAcceptedDate() {
        return AcceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        AcceptedDate = acceptedDate;
    }

    public String getRejectedDate() {
        return RejectedDate;
    }

    public void setRejectedDate(String rejectedDate) {
        RejectedDate = rejectedDate;
    }

    public int getRoleTypeId() {
        return RoleTypeId;
    }

    public void setRoleTypeId(int roleTypeId) {
        RoleTypeId = roleTypeId;
    }

    public String getRoleType() {
        return RoleType;
    }

    public void setRoleType(String roleType) {
        RoleType = roleType;
    }

    public String getTemperature() {
        return TrailerTemperature;
    }

    public void setTemperature(String temperature) {
        TrailerTemperature = temperature;
    }

    public int getIsAccepted() {
        return IsAccepted;
    }

    public void setIsAccepted(int isAccepted) {
        IsAccepted = isAccepted;
    }

    public int getIsRejected() {
        return IsRejected;
    }

    public void setIsRejected(int isRejected) {
        IsRejected = isRejected;
    }

    /**
     * Returns the list itself, not a copy, so adding a stop through it changes this load.
     */
    public ArrayList<StopDetail> getStopDetails() {
        return StopDetails;
    }

    /**
     * Replaces the list reference. Passing null makes later getStopDetails calls return null.
     */
    public void setStopDetails(ArrayList<StopDetail> stopDetails) {
        StopDetails = stopDetails;
    }

    /**
     * Returns the live list, as getStopDetails does.
     */
    public ArrayList<RateDetail> getRateDetails() {
        return RateDetails;
    }

    public void setRateDetails(ArrayList<RateDetail> rateDetails) {
        RateDetails = rateDetails;
    }

    public ArrayList<AcceptRejectLog> getAcceptRejectLog() {
        return AcceptRejectLog;
    }

    public void setAcceptRejectLog(ArrayList<AcceptRejectLog> acceptRejectLog) {
        AcceptRejectLog = acceptRejectLog;
    }

    /**
     * Returns the live set, so adding to it changes this load.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    /**
     * Passing null removes the empty-set default that the field starts with.
     */
    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }

    public String getTruck_Id() {
        return Truck_Id;
    }

    public String getTrailer_Id() {
        return Trailer_Id;
    }
}
