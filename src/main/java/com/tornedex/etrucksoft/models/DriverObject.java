/*
 * Holds one driver's profile as a flat record of public fields, mostly strings, with a getter and
 * setter for each field. A field can be read or written directly or through its accessors, and
 * both paths use the same storage. Three separate integer identifiers sit side by side: LocalId,
 * Server_Id and Id, and only Server_Id is used by isEquals. UpdatedFields starts as a one-element
 * list holding "All", and callers can edit it or replace it. The class implements Serializable, so
 * a whole profile, list included, can go through Java object serialization as one object.
 */
package com.tornedex.etrucksoft.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Until a setter or a direct assignment fills them, string fields default to null and int fields
 * to 0. There is no constructor, so nothing requires any field to be set.
 */
public class DriverObject implements Serializable {

        /**
         * LocalId and Server_Id are plain ints that this class never links to each other. An
         * object never given a Server_Id keeps 0, and isEquals treats that 0 like any other value.
         */
        public int LocalId;
        public int Server_Id;

        /**
         * The getter comes before the field it returns, which Java allows, so the order of
         * declarations has no effect.
         */
        public String getAddress() {
                return Address;
        }

        /**
         * Address is public like every other field here, so code can skip getAddress and
         * setAddress. Both ways read and write the same value.
         */
        public String Address;
        public String CargoType;
        public String CarrierCity;
        public String CarrierState;
        public String CarrierZip;
        /**
         * Company, CycleType, Truck and User are ints, while CompanyName and TruckNumber next to
         * them are strings. The numeric and text forms are stored apart and must be set
         * separately.
         */
        public int Company;
        public String CompanyName;
        public int CycleType;
        public String DLIssuedState;
        public String DOTNumber;
        public String DrivingLicense;
        public String Email;
        public String ELDId;
        public String ELDManufacturer;
        public String FirstName;
        public String HomeTerminalAddress;
        public String HomeTerminalCity;
        public String HomeTerminalState;
        public String HomeTerminalZip;
        /**
         * Id is a third int identifier, distinct from LocalId and Server_Id. Nothing in this class
         * copies one of them into another.
         */
        public int Id;
        /**
         * The Is* flags and SplitFullLoad are strings, not booleans, so callers compare text. A
         * flag that was never set is null, not false.
         */
        public String IsEld;
        public String IsFullLoad;
        public String IsLTL;
        public String IsPremiumPlan;
        public String IsTms;
        public String LastName;
        public String LastSyncAt;
        public String Password;
        /**
         * PeriodStartingTime, TimeZone, LastSyncAt and updatedAt are stored as raw text and never
         * parsed here. Their format is whatever the caller stores.
         */
        public String PeriodStartingTime;
        public String Phone;
        public String Signature;
        public String SplitFullLoad;
        public String TimeZone;
        public String TrailerNumber;
        public int Truck;
        public String TruckNumber;
        public int User;
        public String Username;
        /**
         * Unlike the fields around it, updatedAt starts with a lower-case letter. It is reached
         * through getUpdatedAt and setUpdatedAt.
         */
        public String updatedAt;
        /**
         * ELogCategory is an int and stays 0 until it is set.
         */
        public int ELogCategory;
        /**
         * Double-brace initialisation builds an anonymous ArrayList subclass and adds "All" to it.
         * A new object therefore reports UpdatedFields as ["All"], and each instance gets its own
         * list.
         */
        public ArrayList<String> UpdatedFields = new ArrayList<String>() {{
                add("All");
        }};

        public String getCargoType() {
                return CargoType;
        }

        public String getCarrierCity() {
                return CarrierCity;
        }

        public String getCarrierState() {
                return CarrierState;
        }

        public String getUpdatedAt() {
                return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
        }

        public String getCarrierZip() {
                return CarrierZip;
        }

        public int getCompany() {
                return Company;
        }

        public String getCompanyName() {
                return CompanyName;
        }

        public int getCycleType() {
                return CycleType;
        }

        public String getDLIssuedState() {
                return DLIssuedState;
        }

        public String getDOTNumber() {
                return DOTNumber;
        }

        public String getDrivingLicense() {
                return DrivingLicense;
        }

        public String getELDId() {
                return ELDId;
        }

        public String getELDManufacturer() {
                return ELDManufacturer;
        }

        public String getEmail() {
                return Email;
        }

        public String getFirstName() {
                return FirstName;
        }

        public String getHomeTerminalAddress() {
                return HomeTerminalAddress;
        }

        public String getHomeTerminalCity() {
                return HomeTerminalCity;
        }

        public String getHomeTerminalState() {
                return HomeTerminalState;
        }

        public String getHomeTerminalZip() {
                return HomeTerminalZip;
        }

        public int getId() {
                return Id;
        }

        public String getIsEld() {
                return IsEld;
        }

        public String getIsFullLoad() {
                return IsFullLoad;
        }

        public String getIsLTL() {
                return IsLTL;
        }

        public String getIsPremiumPlan() {
                return IsPremiumPlan;
        }

        public String getIsTms() {
                return IsTms;
        }

        public String getLastName() {
                return LastName;
        }

        public String getLastSyncAt() {
                return LastSyncAt;
        }

        public String getPassword() {
                return Password;
        }

        public String getPeriodStartingTime() {
                return PeriodStartingTime;
        }

        public String getPhone() {
                return Phone;
        }

        public String getSignature() {
                return Signature;
        }

        public String getSplitFullLoad() {
                return SplitFullLoad;
        }

        public String getTimeZone() {
                return TimeZone;
        }

        public String getTrailerNumber() {
                return TrailerNumber;
        }

        public int getTruck() {
                return Truck;
        }

        public String getTruckNumber() {
                return TruckNumber;
        }

        public int getUser() {
                return User;
        }

        public String getUsername() {
                return Username;
        }

        public void setAddress(String address) {
                Address = address;
        }

        public void setCargoType(String cargoType) {
                CargoType = cargoType;
        }

        public void setCarrierCity(String carrierCity) {
                CarrierCity = carrierCity;
        }

        public void setCarrierState(String carrierState) {
                CarrierState = carrierState;
        }

        public void setCarrierZip(String carrierZip) {
                CarrierZip = carrierZip;
        }

        public void setCompany(int company) {
                Company = company;
        }

        public void setCompanyName(String companyName) {
                CompanyName = companyName;
        }

        public void setCycleType(int cycleType) {
                CycleType = cycleType;
        }

        public void setDLIssuedState(String DLIssuedState) {
                this.DLIssuedState = DLIssuedState;
        }

        public void setDOTNumber(String DOTNumber) {
                this.DOTNumber = DOTNumber;
        }

        public void setDrivingLicense(String drivingLicense) {
                DrivingLicense = drivingLicense;
        }

        public void setELDId(String ELDId) {
                this.ELDId = ELDId;
        }

        public void setELDManufacturer(String ELDManufacturer) {
                this.ELDManufacturer = ELDManufacturer;
        }

        public void setEmail(String email) {
                Email = email;
        }

        public void setFirstName(String firstName) {
                FirstName = firstName;
        }

        public void setHomeTerminalAddress(String homeTerminalAddress) {
                HomeTerminalAddress = homeTerminalAddress;
        }

        public void setHomeTerminalCity(String homeTerminalCity) {
                HomeTerminalCity = homeTerminalCity;
        }

        public void setHomeTerminalState(String homeTerminalState) {
                HomeTerminalState = homeTerminalState;
        }

        public void setHomeTerminalZip(String homeTerminalZip) {
                HomeTerminalZip = homeTerminalZip;
        }

        public void setId(int id) {
                Id = id;
        }

        public void setIsEld(String IsEld) {
                this.IsEld = IsEld;
        }

        public void setIsFullLoad(String IsFullLoad) {
                this.IsFullLoad = IsFullLoad;
        }

        public void setIsLTL(String IsLTL) {
                this.IsLTL = IsLTL;
        }

        public void setIsPremiumPlan(String IsPremiumPlan) {
                this.IsPremiumPlan = IsPremiumPlan;
        }

        public void setIsTms(String IsTms) {
                this.IsTms = IsTms;
        }

        public void setLastName(String lastName) {
                LastName = lastName;
        }

        public void setLastSyncAt(String lastSyncAt) {
                LastSyncAt = lastSyncAt;
        }

        public void setPassword(String password) {
                Password = password;
        }

        public void setPeriodStartingTime(String periodStartingTime) {
                PeriodStartingTime = periodStartingTime;
        }

        public void setPhone(String phone) {
                Phone = phone;
        }

        public void setSignature(String signature) {
                Signature = signature;
        }

        public void setSplitFullLoad(String splitFullLoad) {
                SplitFullLoad = splitFullLoad;
        }

        public void setTimeZone(String timeZone) {
                TimeZone = timeZone;
        }

        public void setTrailerNumber(String trailerNumber) {
                TrailerNumber = trailerNumber;
        }

        public void setTruck(int truck) {
                Truck = truck;
        }

        public void setTruckNumber(String truckNumber) {
                TruckNumber = truckNumber;
        }

        public void setUser(int user) {
                User = user;
        }

        public void setUsername(String username) {
                Username = username;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this object's UpdatedFields.
         */
        public ArrayList<String> getUpdatedFields() {
                return UpdatedFields;
        }

        /**
         * Replaces the whole list, which drops the starting "All" entry unless the new list has
         * it. Passing null leaves the field null, and later getUpdatedFields calls return null.
         */
        public void setUpdatedFields(ArrayList<String> updatedFields) {
                UpdatedFields = updatedFields;
        }

        public int getLocalId() {
                return LocalId;
        }

        public void setLocalId(int localId) {
                LocalId = localId;
        }

        public int getServer_Id() {
                return Server_Id;
        }

        public void setServer_Id(int server_Id) {
                Server_Id = server_Id;
        }

        /**
         * Compares Server_Id and nothing else. Two objects with Server_Id 12 but different names
         * or LocalIds return true. Two objects that were never given a server id both hold 0, so
         * they also return true. A null argument throws NullPointerException when its field is
         * read. This method does not override equals or hashCode, so collections still compare by
         * object identity.
         */
        public boolean isEquals(DriverObject driverObject) {

                return Server_Id == driverObject.Server_Id;
        }


        public int getELogCategory() {
                return ELogCategory;
        }

        public void setELogCategory(int ELogCategory) {
                this.ELogCategory = ELogCategory;
        }

}
