/*
 * Represents one expense entry as public fields with getters and setters. Amounts, dates and
 * identifiers are stored as strings, and the two reimbursement flags are booleans. Accessor names
 * do not always match field names: getId and setId work on Server_Id, getColumnid and setColumnid
 * work on the field named id, and getPayType and setPayType work on PaymentType. updatedFields is
 * a set of names that starts empty.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements Serializable, so an expense and its updatedFields set can go through Java object
 * serialization together.
 */
public class Expense implements Serializable {

    /**
     * Amount is text, so the caller must parse it before any arithmetic. It is null until set.
     */
    public String Amount;
    public String Category;
    public String CheckNumber;
    public String City;
    /**
     * The field named id is reached through getColumnid and setColumnid, not through getId.
     */
    public String id;
    public String createdAt;
    public String createdUserId;
    public String Description;
    /**
     * Description_Id is an int that defaults to 0, unlike the string Description next to it.
     */
    public int Description_Id;
    public String Driver;
    public String FileImage;
    /**
     * Server_Id is a String here, and getId and setId read and write it.
     */
    public String Server_Id;
    /**
     * Both booleans default to false, so a new expense counts as not reimbursed and not needing
     * reimbursement until they are set.
     */
    public boolean IsReimbursed;
    public String LoadNumber;
    public boolean NeedReimbursement;
    public String PER;
    public String PaidDate;
    public String PaymentType;
    public String ReimbursedDate;
    public String Settlement_Id;
    public String State;
    public String Units;
    public String updatedAt;
    /**
     * updatedFields is a HashSet, so adding the same field name twice keeps one entry, and
     * iteration order is not fixed.
     */
    public Set<String> updatedFields = new HashSet<>();
    public String updatedUserId;

    public String getAmount() {
        return this.Amount;
    }

    public String getCategory() {
        return this.Category;
    }

    public String getCheckNumber() {
        return this.CheckNumber;
    }

    public String getCity() {
        return this.City;
    }


    /**
     * Returns the field named id. Server_Id is read through getId instead.
     */
    public String getColumnid() {
        return this.id;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public String getCreatedUserId() {
        return this.createdUserId;
    }

    public String getDescription() {
        return this.Description;
    }

    public int getDescription_Id() {
        return this.Description_Id;
    }

    public String getDriver() {
        return this.Driver;
    }

    public String getFileImage() {
        return this.FileImage;
    }

    /**
     * Returns Server_Id, not the field named id.
     */
    public String getId() {
        return this.Server_Id;
    }

    public boolean getIsReimbursed() {
        return this.IsReimbursed;
    }

    public String getLoadNumber() {
        return this.LoadNumber;
    }

    public boolean getNeedReimbursement() {
        return this.NeedReimbursement;
    }

    public String getPER() {
        return this.PER;
    }

    public String getPaidDate() {
        return this.PaidDate;
    }

    /**
     * Returns PaymentType under a shorter name.
     */
    public String getPayType() {
        return this.PaymentType;
    }

    public String getReimbursedDate() {
        return this.ReimbursedDate;
    }

    public String getSettlement_Id() {
        return this.Settlement_Id;
    }

    public String getState() {
        return this.State;
    }

    public String getUnits() {
        return this.Units;
    }

    public String getUpdatedAt() {
        return this.updatedAt;
    }

    /**
     * Returns the stored set itself, so changes made through it affect this expense.
     */
    public Set<String> getUpdatedFields() {
        return this.updatedFields;
    }

    public String getUpdatedUserId() {
        return this.updatedUserId;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public void setCategory(String category) {
        this.Category = category;
    }

    public void setCheckNumber(String checkNumber) {
        this.CheckNumber = checkNumber;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public void setColumnid(String columnid) {
        this.id = columnid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDescription_Id(int description_Id) {
        this.Description_Id = description_Id;
    }

    public void setDriver(String driver) {
        this.Driver = driver;
    }

    public void setFileImage(String fileImage) {
        this.FileImage = fileImage;
    }

    public void setId(String id) {
        this.Server_Id = id;
    }

    public void setIsReimbursed(boolean isReimbursed) {
        this.IsReimbursed = isReimbursed;
    }

    public void setLoadNumber(String loadNumber) {
        this.LoadNumber = loadNumber;
    }

    public void setNeedReimbursement(boolean needReimbursement) {
        this.NeedReimbursement = needReimbursement;
    }

    public void setPER(String PER) {
        this.PER = PER;
    }

    public void setPaidDate(String paidDate) {
        this.PaidDate = paidDate;
    }

    public void setPayType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public void setReimbursedDate(String reimbursedDate) {
        this.ReimbursedDate = reimbursedDate;
    }

    public void setSettlement_Id(String settlement_Id) {
        this.Settlement_Id = settlement_Id;
    }

    public void setState(String state) {
        this.State = state;
    }

    public void setUnits(String units) {
        this.Units = units;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Replaces the set outright. Passing null makes getUpdatedFields return null.
     */
    public void setUpdatedFields(Set<String> updatedFields) {
        this.updatedFields = updatedFields;
    }

    public void setUpdatedUserId(String updatedUserId) {
        this.updatedUserId = updatedUserId;
    }
}
