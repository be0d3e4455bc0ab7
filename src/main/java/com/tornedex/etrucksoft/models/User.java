/*
 * Holds one user account record: company and address ids, login name, personal names, contact
 * details, audit fields, photo, provider and role. Fields are public and each accessor only reads
 * or assigns one field, with no validation, trimming or formatting. Because the class is
 * Serializable, Java serialization can write it out whole.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;

public class User implements Serializable {

    /**
     * Most ids, including Company_Id, Address_Id and Id, are Strings, while Role_Id is an int, so
     * comparing them needs a conversion, and an unset Role_Id reads as 0.
     */
    public String Company_Id;

    public String Address_Id;
    public String Id;
    public String Username;
    public String FirstName;
    public String LastName;
    public String Email;
    public String Phone;
    public String Fax;

    /**
     * The timestamp is text; nothing here parses it or fills it in when the object is created.
     */
    public String createdAt;
    public String createdUserId;
    public String updatedUserId;

    /**
     * IsDeleted has no getter or setter here, so it is read and written only through the field,
     * and it starts as false.
     */
    public boolean IsDeleted;

    /**
     * ProfilePhoto is stored as a plain string; the class does not load or check what it refers
     * to.
     */
    public String ProfilePhoto;

    public String Provider;

    public int Role_Id;

    public String getAddress_Id() {
        return Address_Id;
    }

    public void setAddress_Id(String address_Id) {
        Address_Id = address_Id;
    }

    public String getCompany_Id() {
        return Company_Id;
    }

    public void setCompany_Id(String company_Id) {
        Company_Id = company_Id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedUserId() {
        return createdUserId;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getProfilePhoto() {
        return ProfilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        ProfilePhoto = profilePhoto;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public int getRole_Id() {
        return Role_Id;
    }

    public void setRole_Id(int role_Id) {
        Role_Id = role_Id;
    }

    public String getUpdatedUserId() {
        return updatedUserId;
    }

    public void setUpdatedUserId(String updatedUserId) {
        this.updatedUserId = updatedUserId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
