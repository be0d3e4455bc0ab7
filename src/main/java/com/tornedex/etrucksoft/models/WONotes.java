/*
 * Bundles strings for a note's text, sender, delivered value, driver and dispatcher ids,
 * dispatcher name, read time and send time, plus a nullable server id and a list of updated field
 * names. Each field is public, so the getter/setter pairs and direct field access reach the same
 * storage. It is Serializable, so instances can be written out as serialized objects.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;

public class WONotes implements Serializable {

    public String Description;
    public String Sender;
    public String Delivered;
    public String DriverUser_Id;
    public String DispatcherName;
    public String ReadTime;
    public String DispatchUser_Id;
    public String SentAt;


    public ArrayList<String> getUpdatedFields() {
        return UpdatedFields;
    }

    public void setUpdatedFields(ArrayList<String> updatedFields) {
        UpdatedFields = updatedFields;
    }

    /**
     * Starts null, and the setter stores the list it is given by reference, so changes made by the
     * caller to that list show through getUpdatedFields.
     */
    public ArrayList<String> UpdatedFields;

    /**
     * Unboxes Server_Id to int, so calling this while the field still holds its initial null
     * throws NullPointerException; call setServer_Id or assign the field first.
     */
    public int getServer_Id() {
        return Server_Id;
    }

    public void setServer_Id(int Server_Id) {
        this.Server_Id = Server_Id;
    }

    /**
     * Boxed so that null can mean no server id yet; setServer_Id autoboxes its int argument into
     * it.
     */
    public Integer Server_Id = null;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getDelivered() {
        return Delivered;
    }

    public void setDelivered(String delivered) {
        Delivered = delivered;
    }

    public String getDriverUser_Id() {
        return DriverUser_Id;
    }

    public void setDriverUser_Id(String driverUser_Id) {
        DriverUser_Id = driverUser_Id;
    }

    public String getDispatcherName() {
        return DispatcherName;
    }

    public void setDispatcherName(String dispatcherName) {
        DispatcherName = dispatcherName;
    }

    /**
     * getRead and setRead read and write ReadTime, so these accessor names differ from the field
     * name.
     */
    public String getRead() {
        return ReadTime;
    }

    public void setRead(String read) {
        ReadTime = read;
    }

    public String getDispatchUser_Id() {
        return DispatchUser_Id;
    }

    public void setDispatchUser_Id(String dispatchUser_Id) {
        DispatchUser_Id = dispatchUser_Id;
    }

    public String getSentAt() {
        return SentAt;
    }

    public void setSentAt(String sentAt) {
        SentAt = sentAt;
    }
}
