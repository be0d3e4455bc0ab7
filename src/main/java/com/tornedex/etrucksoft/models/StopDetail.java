/*
 * Holds one stop record: facility and address, reference numbers, contact phone, the scheduled
 * window, arrival and delay data, and its list of items. Every field is public and each accessor
 * only reads or assigns it, so the two paths are interchangeable. Because the class is
 * Serializable, the whole object graph is written out with it, including the item list and the
 * changed-field set.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class StopDetail implements Serializable {
    public String FacilityName;
    public String Address1;
    public String Address2;
    public String City;
    public String State;
    public String Zip;
    public String PONumber;
    public String SealNumber;
    public String AppNumber;
    public String Notes;
    public String DOSStopNumber;
    /**
     * TrailerTemperature and the date fields below are plain strings; no format or unit is
     * enforced here, so parsing is left to callers.
     */
    public String TrailerTemperature;
    public String LoadedORUnLoadedDate;
    public String PhoneNo;
    public String PhoneExt;
    /**
     * Id, WorkOrderId and WOStop_Id are primitive ints, so an absent value reads as 0, not null,
     * and an unset id cannot be told from a real zero.
     */
    public int Id;
    public int WorkOrderId;
    public String StopNumber;
    public String ETA;
    public String ArrivedDate;
    /**
     * The window is split into separate date and time strings; nothing here combines them or
     * checks that From comes before To.
     */
    public String FromDate;
    public String FromTime;
    public String ToDate;
    public String ToTime;
    public String DelayReason;
    public String StopType;
    /**
     * Starts as an empty HashSet, so repeated names collapse to one entry and order is not kept.
     * None of the setters add to it, so whoever changes a field must record the name here.
     */
    public Set<String> UpdatedFields = new HashSet<>();
    /**
     * Starts empty rather than null, so a fresh object can be iterated without a null check, until
     * setStopItems assigns null.
     */
    public ArrayList<StopItem> StopItems = new ArrayList<>();
    public int WOStop_Id;

    public String getFacilityName() {
        return FacilityName;
    }

    public void setFacilityName(String facilityName) {
        FacilityName = facilityName;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public String getPONumber() {
        return PONumber;
    }

    public void setPONumber(String PONumber) {
        this.PONumber = PONumber;
    }

    public String getSealNumber() {
        return SealNumber;
    }

    public void setSealNumber(String sealNumber) {
        SealNumber = sealNumber;
    }

    public String getAppNumber() {
        return AppNumber;
    }

    public void setAppNumber(String appNumber) {
        AppNumber = appNumber;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getDOSStopNumber() {
        return DOSStopNumber;
    }

    public void setDOSStopNumber(String DOSStopNumber) {
        this.DOSStopNumber = DOSStopNumber;
    }

    public String getTrailerTemperature() {
        return TrailerTemperature;
    }

    public void setTrailerTemperature(String trailerTemperature) {
        TrailerTemperature = trailerTemperature;
    }

    public String getLoadedORUnLoadedDate() {
        return LoadedORUnLoadedDate;
    }

    public void setLoadedORUnLoadedDate(String loadedORUnLoadedDate) {
        LoadedORUnLoadedDate = loadedORUnLoadedDate;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getPhoneExt() {
        return PhoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        PhoneExt = phoneExt;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getWorkOrderId() {
        return WorkOrderId;
    }

    public void setWorkOrderId(int workOrderId) {
        WorkOrderId = workOrderId;
    }

    public String getStopNumber() {
        return StopNumber;
    }

    public void setStopNumber(String stopNumber) {
        StopNumber = stopNumber;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getArrivedDate() {
        return ArrivedDate;
    }

    public void setArrivedDate(String arrivedDate) {
        ArrivedDate = arrivedDate;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String fromDate) {
        FromDate = fromDate;
    }

    public String getFromTime() {
        return FromTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String toDate) {
        ToDate = toDate;
    }

    public String getToTime() {
        return ToTime;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public String getDelayReason() {
        return DelayReason;
    }

    public void setDelayReason(String delayReason) {
        DelayReason = delayReason;
    }

    public String getStopType() {
        return StopType;
    }

    public void setStopType(String stopType) {
        StopType = stopType;
    }

    /**
     * Returns the live set, not a copy, so additions through it change this object.
     */
    public Set<String> getUpdatedFields() {
        return UpdatedFields;
    }

    /**
     * Replaces the reference outright; passing null makes later getUpdatedFields calls return
     * null.
     */
    public void setUpdatedFields(Set<String> updatedFields) {
        UpdatedFields = updatedFields;
    }

    /**
     * Returns the live list; adding or removing items through it changes this stop directly.
     */
    public ArrayList<StopItem> getStopItems() {
        return StopItems;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to it show up
     * here.
     */
    public void setStopItems(ArrayList<StopItem> stopItems) {
        StopItems = stopItems;
    }

    public int getWOStop_Id() {
        return WOStop_Id;
    }

    public void setWOStop_Id(int WOStop_Id) {
        this.WOStop_Id = WOStop_Id;
    }

}
