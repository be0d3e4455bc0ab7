/*
 * Stores a local SQLite copy of trip loads with their stops, stop items, rates and accept/reject
 * logs, plus documents, settlements and expenses, and tracks which local rows still have to reach
 * the server. Server lists come in through the insert methods; for loads, expenses and server
 * documents these leave any row whose key is already stored untouched. The getters rebuild the
 * nested model objects with one query per child table. updateTripLoadData and updateExpenseData
 * write the ShouldBeSaveChanged flag as the text 'true' or 'false', and the sync getters select
 * the 'true' rows. removeAllData, deleteAllData and deleteSyncedDocData remove only rows flagged
 * 'false' or NULL, so pending edits outlive a refresh; onCreate builds the current schema and
 * onUpgrade brings older databases to it version by version.
 */
package com.tornedex.etrucksoft.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.MyApplication;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.models.AddDocument;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DLItems;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.Descriptions;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.RateDetail;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopDetails;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One helper per process is handed out by getDbInstance. The public static column-name constants
 * are shared: the same constant names a column in several tables, so renaming one changes every
 * table that uses it. The create strings built from them must also match what onUpgrade produces
 * for older databases.
 */
public class ETruckingSoftDb extends SQLiteOpenHelper {

    //Database
    public static final String DATABASE_NAME = "e_truckingsoft.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version on the next open.
     * Every bump therefore needs a matching case there that brings older tables to what the create
     * strings below build for new installs.
     */
    public static final int DATABASE_VERSION = 4;
    /**
     * Filled lazily by getDbInstance and never cleared. The helper it holds keeps the Context
     * passed on the first call for its whole life.
     */
    public static ETruckingSoftDb instance;
    /**
     * Shared handle that every method reassigns from getWritableDatabase or getReadableDatabase
     * before using it. One method may close it before another runs, so no method relies on a value
     * another method left here.
     */
    public SQLiteDatabase db;

    //TripLoad Table
    public static final String TripLoad_Table = "TripLoad_Table";
    /**
     * The model's own id, as opposed to the local column_id key; most tables reuse this name. In
     * TripLoad_RateDetail it holds the id of the owning load rather than an id of the rate itself.
     */
    public static final String Id = "Id";
    public static final String CarrierName = "CarrierName";
    public static final String DispatchNumber = "DispatchNumber";
    public static final String DispatchOrder_Id = "DispatchOrder_Id";
    public static final String DispatchStatus = "DispatchStatus";
    public static final String TruckNumber = "TruckNumber";
    public static final String WOId = "WOId";
    public static final String DriverId = "DriverId";
    public static final String LoadType = "LoadType";
    public static final String TotalAmount = "TotalAmount";
    public static final String Driver1Name = "Driver1Name";
    public static final String Driver2Name = "Driver2Name";
    public static final String TrailerNumber = "TrailerNumber";
    public static final String StartingLocation = "StartingLocation";
    public static final String EndingLocation = "EndingLocation";
    public static final String DeadHeadedBefore = "DeadHeadedBefore";
    public static final String DeadHeadedAfter = "DeadHeadedAfter";
    public static final String LoadedMiles = "LoadedMiles";
    public static final String Driver1_Id = "Driver1_Id";
    public static final String Driver2_Id = "Driver2_Id";
    public static final String RelayId = "RelayId";
    public static final String StartingLocation_Id = "StartingLocation_Id";
    public static final String EndingLocation_Id = "EndingLocation_Id";
    public static final String DriverViewedOn = "DriverViewedOn";
    public static final String StartingAddress1 = "StartingAddress1";
    public static final String StartingAddress2 = "StartingAddress2";
    public static final String StartingCity = "StartingCity";
    public static final String StartingState = "StartingState";
    public static final String StartingZip = "StartingZip";
    public static final String EndingAddress1 = "EndingAddress1";
    public static final String EndingAddress2 = "EndingAddress2";
    public static final String EndingCity = "EndingCity";
    public static final String EndingState = "EndingState";
    public static final String EndingZip = "EndingZip";
    public static final String PickupDate = "PickupDate";
    public static final String PickupLocation = "PickupLocation";
    public static final String DeliveryDate = "DeliveryDate";
    public static final String DeliveryLocation = "DeliveryLocation";
    /**
     * Holds the list name the caller passes as type, such as the 'Loads' value that
     * isBolUpdatedForTopLoad filters on. The same load can be stored once per Type, and most
     * lookups, updates and deletes of loads and their children include Type in their key.
     */
    public static final String Type = "Type";
    /**
     * Declared integer but written as the text 'true' or 'false'. SQLite keeps text that does not
     * look numeric as text even in an integer-affinity column, so every filter compares with the
     * quoted strings. A NULL, which server inserts leave behind, is treated like 'false'.
     */
    public static final String ShouldBeSaveChanged = "ShouldBeSaveChanged";
    /**
     * JSON copy of the stops in the form {"listStopDetails":[...]}, written on insert and on
     * update. The getters in this class rebuild stops from TripLoad_StopDetails and do not read
     * this column.
     */
    public static final String DataStopDetail = "DataStopDetail";
    /**
     * Local AUTOINCREMENT key of TripLoad_Table, Document_Table and Expense_Table. Documents and
     * expenses created on the device are addressed through it while their Id is still empty.
     */
    public static final String column_id_TT = "column_id";
    /**
     * caseType value for deleteDocDetailsDb and deleteExpenseData that selects matching on the Id
     * column. Any caseType other than ID or COLUMN_ID deletes nothing and returns 0.
     */
    public static final int ID = 2;
    /**
     * caseType value that selects matching on the local column_id key.
     */
    public static final int COLUMN_ID = 1;
    public static final String IsBOLReceived = "IsBOLReceived";
    public static final String IsBOLRequired = "IsBOLRequired";
    public static final String BOLReceivedDate = "BOLReceivedDate";
    public static final String Notes = "Notes";
    /**
     * Names of locally edited fields, stored as one string. The update and insert methods write
     * Set.toString(), for example "[Amount, City]", and the getters turn it back into a Set.
     */
    public static final String UpdatedFields = "UpdatedFields";
    public static final String DispatchFee = "DispatchFee";
    public static final String STATUS = "STATUS";
    public static final String IsReimbursed = "IsReimbursed";
    public static final String RejectReason = "RejectReason";
    public static final String AcceptedDate = "AcceptedDate";
    public static final String RejectedDate = "RejectedDate";
    public static final String RoleTypeId = "RoleTypeId";
    public static final String IsRelay = "IsRelay";
    public static final String RoleType = "RoleType";
    public static final String TrailerTemperature = "TrailerTemperature";
    public static final String IsAccepted = "IsAccepted";
    public static final String updatedAt="updatedAt";
    public static final String createdAt="createdAt";
    public static final String createdUserId="createdUserId";
    public static final String updatedUserId="updatedUserId";
    public static final String IsRejected = "IsRejected";
    /**
     * The load getters read columns 1 to 37, 40 and 41 by position, so the order up to
     * BOLReceivedDate must stay fixed. WOId is 1, Id 2, RelayId 3 and Type 37; ShouldBeSaveChanged
     * (38) and DataStopDetail (39) are skipped; IsBOLRequired is 40 and BOLReceivedDate 41.
     * Columns after these are read by name.
     */
    public static final String createTable_TT = "create table " + TripLoad_Table + " ("
            + column_id_TT + " integer primary key autoincrement, "
            + WOId + " integer, "
            + Id + " integer, "
            + RelayId + " integer, "
            + DispatchStatus + " integer, "
            + StartingLocation_Id + " integer, "
            + EndingLocation_Id + " integer, "
            + DispatchOrder_Id + " integer, "
            + IsBOLReceived + " integer, "
            + DeadHeadedBefore + " real, "
            + DeadHeadedAfter + " real, "
            + LoadedMiles + " real, "
            + TotalAmount + " real, "
            + DispatchNumber + " text, "
            + CarrierName + " text, "
            + TruckNumber + " text, "
            + TrailerNumber + " text, "
            + Driver1Name + " text, "
            + Driver2Name + " text, "
            + StartingLocation + " text, "
            + EndingLocation + " text, "
            + StartingAddress1 + " text, "
            + StartingAddress2 + " text, "
            + StartingCity + " text, "
            + StartingState + " text, "
            + StartingZip + " text, "
            + EndingAddress1 + " text, "
            + EndingAddress2 + " text, "
            + EndingCity + " text, "
            + EndingState + " text, "
            + EndingZip + " text, "
            + LoadType + " text, "
            + DriverViewedOn + " text, "
            + PickupDate + " text, "
            + PickupLocation + " text, "
            + DeliveryDate + " text, "
            + DeliveryLocation + " text, "
            + Type + " text, "
            + ShouldBeSaveChanged + " integer, "
            + DataStopDetail + " longtext, "
            + IsBOLRequired + " integer ,"
            + BOLReceivedDate + " text ,"
            + Notes + "\ttext\t, "
            + UpdatedFields + " longtext ,"
            + DispatchFee + " double ,"
            + STATUS + " integer ,"
            + RejectReason + " text ,"
            + AcceptedDate + " text ,"
            + RejectedDate + " text,"
            + RoleTypeId + " integer ,"
            + RoleType + " text,"
            + TrailerTemperature + " text,"
            + IsAccepted + " integer, "
            + IsRejected + " integer "
            + ");";


    //TripLoad StopDetails
    public static final String TripLoad_StopDetails = "TripLoad_StopDetails";
    public static final String DOSStopNumber = "DOSStopNumber";
    public static final String PONumber = "PONumber";
    public static final String StopNumber = "StopNumber";
    public static final String StopType = "StopType";
    public static final String FromDate = "FromDate";
    public static final String FromTime = "FromTime";
    public static final String ToDate = "ToDate";
    public static final String ToTime = "ToTime";
    public static final String FacilityName = "FacilityName";
    public static final String City = "City";
    public static final String State = "State";
    public static final String Zip = "Zip";
    public static final String ArrivedDate = "ArrivedDate";
    public static final String LoadedORUnLoadedDate = "LoadedORUnLoadedDate";
    public static final String PhoneNo = "PhoneNo";
    public static final String PhoneExt = "PhoneExt";
    public static final String Address1 = "Address1";
    public static final String Address2 = "Address2";
    public static final String SealNumber = "SealNumber";
    public static final String WorkOrderId = "WorkOrderId";
    public static final String WOStopId = "WOStopId";
    public static final String AppNumber = "AppNumber";
    public static final String DelayReason = "DelayReason";
    public static final String ETA = "ETA";
    /**
     * Id of the owning trip load inside child tables. Together with Load_RelayId and Type it
     * selects the stops and log entries of one stored copy of a load.
     */
    public static final String Load_Id = "Load_Id";
    public static final String Load_RelayId = "Load_RelayId";
    /**
     * Has no key column. A stop is found by Id, WOStopId and Type when it is written, and by
     * Load_Id, Load_RelayId and Type when it is read back. PhoneExt reaches older databases
     * through the version 2 upgrade.
     */
    public static final String createTable_TripLoad_StopDetails = "create table " + TripLoad_StopDetails + " ("
            + Load_Id + " integer, "
            + Load_RelayId + " integer, "
            + Id + " integer,"
            + WorkOrderId + "\tinteger\t, "
            + WOStopId + "\tinteger\t, "
            + StopNumber + "\ttext\t, "
            + StopType + "\ttext\t, "
            + FromDate + "\ttext\t, "
            + FromTime + "\ttext\t, "
            + Address1 + "\ttext\t, "
            + DOSStopNumber + "\ttext\t, "
            + Address2 + "\ttext\t, "
            + PONumber + "\ttext\t, "
            + AppNumber + "\ttext\t, "
            + SealNumber + "\ttext\t, "
            + ToDate + "\ttext\t, "
            + ToTime + "\ttext\t, "
            + FacilityName + "\ttext\t, "
            + City + "\ttext\t, "
            + State + "\ttext\t, "
            + Zip + "\ttext\t, "
            + ArrivedDate + "\ttext\t, "
            + LoadedORUnLoadedDate + "\ttext\t, "
            + PhoneNo + "\ttext\t, "
            + PhoneExt + "\ttext\t, "
            + Notes + "\ttext\t, "
            + DelayReason + "\ttext\t, "
            + ETA + "\ttext\t, "
            + TrailerTemperature + "\ttext\t, "
            + Type + "\ttext\t, "
            + UpdatedFields + " longtext, "
            + ShouldBeSaveChanged + " integer "
            + ");";


    //TripLoad Stop Items
    public static final String TripLoad_Stopitems = "TripLoad_Stopitems";
    public static final String ItemNumber = "ItemNumber";
    public static final String Pallets = "Pallets";
    public static final String PieceCount = "PieceCount";
    public static final String Commodity = "Commodity";
    public static final String Weight = "Weight";
    public static final String Length = "Length";
    /**
     * Id of the stop an item belongs to. The getters collect items by this column and Type only;
     * they do not also match the load.
     */
    public static final String StopDetail_Id = "StopDetail_Id";
    public static final String StopDetail_WOStopId = "StopDetail_WOStopId";
    public static final String CONumber = "CONumber";
    /**
     * PONumber and CONumber reach older databases through the version 4 upgrade, which appends
     * them after ShouldBeSaveChanged. That is why the readers fetch every stop item column by
     * name.
     */
    public static final String createTable_TripLoad_Stopitems = "create table " + TripLoad_Stopitems + " ("
            + Load_Id + " integer, "
            + Load_RelayId + " integer, "
            + StopDetail_Id + " integer, "
            + Id + " integer, "
            + WOStopId + "\tinteger\t, "
            + ItemNumber + " text, "
            + Pallets + " text, "
            + PieceCount + " text, "
            + Commodity + " text, "
            + Weight + " text, "
            + Length + " text, "
            + PONumber + " text, "
            + CONumber + " text, "
            + Type + " text, "
            + UpdatedFields + " longtext, "
            + ShouldBeSaveChanged + " integer "
            + ");";


    //TripLoad Rate Detail
    public static final String TripLoad_RateDetail = "TripLoad_RateDetail";
    public static final String RatePer = "RatePer";
    public static final String Per = "Per";
    public static final String Units = "Units";
    public static final String Amount = "Amount";
    public static final String Description = "Description";
    /**
     * Has no ShouldBeSaveChanged column, so rates never count as pending sync; removeAllData
     * clears them by checking for their load row instead. Amount, Per and Units are declared
     * integer but read back with getDouble.
     */
    public static final String createTable_TripLoad_RateDetail = "create table " + TripLoad_RateDetail + " ("
            + Id + " integer, "
            + RelayId + " integer, "
            + Per + " integer, "
            + Units + " integer, "
            + Amount + " integer, "
            + Type + " text, "
            + Description + " text);";

    // Document Table
    public static final String Document_Table = "Document_Table";
    public static final String DocServerUrl = "DocServerUrl";
    public static final String DocType = "DocType";
    public static final String DocPath = "DocPath";
    public static final String DocName = "DocName";
    /**
     * Id of the trip load a document belongs to. updateDocDetailsDb matches it against
     * TripLoad_Table.Id to mark that load's BOL as received.
     */
    public static final String Trip_Load_Id = "Trip_Load_Id";
    /**
     * Rows made on the device get ShouldBeSaveChanged 'true' and a column_id but no Id. Rows
     * copied from the server by insertDocData carry the server Id and 'false'.
     */
    public static final String createTable_Document_Table = "create table " + Document_Table + " ("
            + column_id_TT + " integer primary key autoincrement, "
            + WOId + " integer, "
            + Trip_Load_Id + " integer, "
            + RelayId + " integer, "
            + DispatchNumber + " text, "
            + Id + " integer, "
            + DocType + " text, "
            + DocPath + " longtext, "
            + DocName + " text, "
            + DocServerUrl + " longtext, "
            + ShouldBeSaveChanged + " integer);";

    //Accept Reject Log
    public static final String TripLoad_AcceptRejectLog = "TripLoad_AcceptRejectLog";
    /**
     * Text status of a log entry. It differs from STATUS only in case; SQLite treats column names
     * case-insensitively, and the two belong to different tables.
     */
    public static final String Status = "Status";
    public static final String LogDateTime = "LogDateTime";
    public static final String Reason = "Reason";
    /**
     * Entries have no key column. updateTripLoadData uses the load ids, LogDateTime, Type and
     * Status together as the identity of one entry when deciding between update and insert.
     */
    public static final String createTable_TT_AcceptRejectLog = "create table " + TripLoad_AcceptRejectLog + " ("
            + Load_Id + " integer, "
            + Load_RelayId + " integer, "
            + Id + " integer,"
            + Type + "\ttext, "
            + Status + " text,"
            + LogDateTime + " text, "
            + Reason + " text, "
            + ShouldBeSaveChanged + " integer);";

    // Settlement List table
    public static final String Settlement_List_Table = "Settlement_List_Table";
    public static final String PayStartDate = "PayStartDate";
    public static final String PayEndDate = "PayEndDate";
    public static final String PaymentType = "PaymentType";
    public static final String PaidDate = "PaidDate";
    public static final String CheckNumber = "CheckNumber";
    public static final String SettlementNumber = "SettlementNumber";
    public static final String LoadsAmount = "LoadsAmount";
    /**
     * Links every settlement child table to its header in Settlement_List_Table, and is stored as
     * text everywhere.
     */
    public static final String SettlementId = "SettlementId";
    public static final String OwnerOp_Id = "OwnerOp_Id";
    public static final String Carrier_Id = "Carrier_Id";

    /**
     * SettlementId is the primary key, so inserting a settlement that is already stored fails:
     * db.insert returns -1 and the old row stays. getSettlementLoadData reads columns 0 to 8 by
     * position in exactly this order.
     */
    public static final String createTable_Settlement_List_Table = "create table " + Settlement_List_Table + " ("
            + DriverId + " integer, "
            + SettlementId + " text primary key, "
            + SettlementNumber + " text, "
            + PaidDate + " text, "
            + PayStartDate + " text, "
            + PayEndDate + " text, "
            + PaymentType + " text,"
            + CheckNumber + " text,"
            + Amount + " decimal,"
            + LoadsAmount + " decimal,"
            + OwnerOp_Id + " integer,"
            + Carrier_Id + " integer);";

    // Settlement Load table
    public static final String Settlement_Load = "Settlement_Load";
    public static final String DONumber = "DONumber";
    public static final String StartLocation = "StartLocation";
    public static final String EndLocation = "EndLocation";
    public static final String Quantity = "Quantity";
    public static final String PickUpTime = "PickUpTime";
    public static final String DriverAmount = "DriverAmount";
    /**
     * DONumber is the value the stop detail and DL item tables repeat in their
     * Settlement_Load_DONumber column, so it links those rows to this load.
     */
    public static final String createTable_Settlement_Load = "create table " + Settlement_Load + " ("
            + SettlementId + " text, "
            + Id + " text , "
            + DONumber + " text , "
            + IsRelay + " text, "
            + TruckNumber + " text, "
            + TrailerNumber + " text, "
            + LoadedMiles + " text, "
            + DeadHeadedBefore + " decimal,"
            + DeadHeadedAfter + " decimal,"
            + StartLocation + " text,"
            + EndLocation + " text,"
            + PickupDate + " text,"
            + PickUpTime + " text,"
            + Description + " text,"
            + Quantity + " text,"
            + RatePer + " text,"
            + Amount + " text,"
            + TotalAmount + " text,"
            + DriverAmount + " text,"
            + Driver1_Id + " text,"
            + DispatchFee + " double, "
            + Driver2_Id + " text);";

    // Settlement DLItems table
    public static final String Settlement_DLItems = "Settlement_DLItems";
    /**
     * Copy of the parent load's DONumber. Matched together with SettlementId, it attaches these
     * rows to that load when getSettlementDetailsData rebuilds it.
     */
    public static final String Settlement_Load_DONumber = "Settlement_Load_DONumber";
    public static final String createTable_Settlement_DLItems = "create table " + Settlement_DLItems + " ("
            + SettlementId + " text, "
            + Settlement_Load_DONumber + " text , "
            + Description + " text, "
            + Units + " text, "
            + Per + " text, "
            + Amount + " text);";

    // Settlement StopDetails table
    public static final String Settlement_StopDetails = "Settlement_StopDetails";
    public static final String Location = "Location";
    public static final String createTable_Settlement_StopDetails = "create table " + Settlement_StopDetails + " ("
            + SettlementId + " text, "
            + Settlement_Load_DONumber + " text , "
            + StopType + " text, "
            + Location + " text, "
            + FromDate + " text);";

    // Settlement Expenses table
    public static final String Settlement_Expenses = "Settlement_Expenses";
    public static final String ExpensesAmount = "ExpensesAmount";
    public static final String ExpensesDate = "ExpensesDate";
    public static final String createTable_Settlement_Expenses = "create table " + Settlement_Expenses + " ("
            + SettlementId + " text , "
            + Description + " text, "
            + Quantity + " text , "
            + Amount + " text, "
            + ExpensesDate + " text, "
            + RatePer + " text, "
            + ExpensesAmount + " text);";

    // Settlement Advances table
    public static final String AdvanceAmount = "AdvanceAmount";
    public static final String TotalAdvanceAmount = "TotalAdvanceAmount";
    public static final String Settlement_Advances = "Settlement_Advances";
    /**
     * Notes reaches older databases through the version 3 upgrade, appended at the end, and is
     * read back by name.
     */
    public static final String createTable_Settlement_Advances = "create table " + Settlement_Advances + " ("
            + SettlementId + " text, "
            + Notes + " text, "
            + PaidDate + " text, "
            + PaymentType + " text, "
            + CheckNumber + " text, "
            + AdvanceAmount + " decimal, "
            + TotalAdvanceAmount + " decimal);";

    public static final String Settlement_Deductions = "Settlement_Deductions";
    public static final String TruckPayment = "TruckPayment";
    public static final String TrailerRent = "TrailerRent";
    public static final String Insurance = "Insurance";
    public static final String WC = "WC";
    public static final String TruckWash = "TruckWash";
    public static final String Parking = "Parking";
    public static final String Tax = "Tax";
    public static final String ORTax = "ORTax";
    public static final String Plates = "Plates";
    public static final String PrePass = "PrePass";
    public static final String IFTA = "IFTA";
    public static final String OilChange = "OilChange";
    public static final String FuelAmount = "FuelAmount";
    public static final String ELD = "ELD";
    public static final String LogBook = "LogBook";
    /**
     * Holds the whole deductions map as one string. insertSettlementDetailsData writes only this
     * column and SettlementId, so the per-category columns above stay NULL.
     */
    public static final String Deductions = "Deductions";
    public static final String createTable_Settlement_Deductions = "create table " + Settlement_Deductions + " ("
            + SettlementId + " text, "
            + TruckPayment + " text, "
            + TrailerRent + " text, "
            + Insurance + " text, "
            + WC + " text, "
            + TruckWash + " text,"
            + Parking + " text, "
            + Tax + " text, "
            + ORTax + " text, "
            + Plates + " text, "
            + PrePass + " text, "
            + IFTA + " text, "
            + OilChange + " text, "
            + FuelAmount + " text, "
            + ELD + " text, "
            + LogBook + " text, "
            + Deductions + " text);";

    public static final String Settlement_Maintenances = "Settlement_Maintenances";
    public static final String Truck_Id = "Truck_Id";
    public static final String Category = "Category";
    public static final String MaintenanceDate = "MaintenanceDate";
    /**
     * Created by the version 3 upgrade for older databases and by onCreate for new ones.
     */
    public static final String createTable_Settlement_Maintenances = "create table " + Settlement_Maintenances + " ("
            + SettlementId + " text, "
            + Truck_Id + " text, "
            + Id + " text, "
            + TruckNumber + " text, "
            + Category + " text, "
            + MaintenanceDate + " text, "
            + Amount + " decimal);";

    public static final String Settlement_FuelLogs = "Settlement_FuelLogs";
    public static final String FilledDate = "FilledDate";
    /**
     * Created by the version 3 upgrade for older databases and by onCreate for new ones.
     */
    public static final String createTable_Settlement_FuelLogs = "create table " + Settlement_FuelLogs + " ("
            + SettlementId + " text, "
            + Id + " text, "
            + Truck_Id + " text, "
            + FilledDate + " text, "
            + City + " text, "
            + State + " text, "
            + TruckNumber + " text, "
            + TotalAmount + " decimal);";


    // Expense Table
    public static final String Expense_Table = "Expense_Table";
    public static final String NeedReimbersement = "NeedReimbersement";
    public static final String LoadNumber = "LoadNumber";
    public static final String ReimbursedDate = "ReimbursedDate";
    public static final String Description_Id = "Description_Id";
    /**
     * column_id is the local key used for expenses created on the device. Id holds the model's id,
     * which expenses from the server carry. updateExpenseData and deleteExpenseData let the caller
     * choose which of the two to match on.
     */
    public static final String createTable_Expense_Table = "create table " + Expense_Table + " ("
            + column_id_TT + " integer primary key autoincrement, "
            + Description + " text, "
            + Category + " text, "
            + Quantity + " text, "
            + Per + " text, "
            + Amount + " text, "
            + ExpensesDate + " text, "
            + City + " text, "
            + State + " text, "
            + Id + " integer, "
            + PaymentType + " text, "
            + CheckNumber + " text, "
            + NeedReimbersement + " integer, "
            + LoadNumber + " integer, "
            + DocName + " text, "
            + DocServerUrl + " longtext, "
            + IsReimbursed + " integer, "
            + ReimbursedDate + " text, "
            + createdAt + " text, "
            + updatedAt + " text, "
            + createdUserId + " text, "
            + updatedUserId + " text, "
            + Description_Id + " integer, "
            + UpdatedFields + " longtext, "
            + ShouldBeSaveChanged + " integer);";


    // Expense Description Table
    public static final String Expense_Description = "Expense_Description";
    /**
     * Id is declared text and is compared as a string in insertExpenseDescription, but
     * getExpenseDescription reads it back with getInt.
     */
    public static final String createTable_Expense_Description = "create table " + Expense_Description + " ("
            + Id + " text, "
            + Description + " text );";


    //Constructor
    public ETruckingSoftDb(Context context) {
        // No file is opened here. The database is created or upgraded on the first
        // getWritableDatabase or getReadableDatabase call made through this helper.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper and creates it on the first call only. Later calls ignore their
     * context argument and hand back the same object.
     */
    public static ETruckingSoftDb getDbInstance(Context context) {
        if (instance == null) {
            instance = new ETruckingSoftDb(context);
        }
        return instance;
    }

    /**
     * Builds the current schema directly, so new installs never pass through onUpgrade. A column
     * added in an upgrade case must also appear in the create strings, or fresh and upgraded
     * databases end up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(createTable_TT);
        db.execSQL(createTable_TT_AcceptRejectLog);
        db.execSQL(createTable_TripLoad_StopDetails);
        db.execSQL(createTable_TripLoad_Stopitems);
        db.execSQL(createTable_TripLoad_RateDetail);
        db.execSQL(createTable_Document_Table);
        db.execSQL(createTable_Settlement_List_Table);
        db.execSQL(createTable_Settlement_Load);
        db.execSQL(createTable_Settlement_StopDetails);
        db.execSQL(createTable_Settlement_Expenses);
        db.execSQL(createTable_Settlement_Advances);
        db.execSQL(createTable_Settlement_Maintenances);
        db.execSQL(createTable_Settlement_FuelLogs);
        db.execSQL(createTable_Settlement_DLItems);
        db.execSQL(createTable_Expense_Table);
        db.execSQL(createTable_Expense_Description);
        db.execSQL(createTable_Settlement_Deductions);
    }

    /**
     * Each case holds the schema changes that came with that version number. The switch starts at
     * the first version after oldVersion and falls through every later case up to the latest.
     * ALTER TABLE ADD COLUMN always appends at the end of the table, which is why the readers
     * fetch the added columns by name rather than by position.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Worked example: a stored version 2 enters case 3. It creates the Maintenances and
        // FuelLogs tables, adds the Advances Notes column and sets the role default, then falls
        // into case 4, adds the two stop item columns and stops at the break.
        switch (oldVersion + 1) {
            // Version 1 brings no changes to apply, so this case only leaves the switch.
            case 1:
                break;
            // Upgrade from version 1: three new tables plus the columns that version 2 introduced.
            // There is no break, so cases 3 and 4 run right after it.
            case 2:
                db.execSQL(createTable_Expense_Description);
                db.execSQL(createTable_TT_AcceptRejectLog);
                db.execSQL(createTable_TripLoad_RateDetail);
                db.execSQL("ALTER TABLE " + Expense_Table + " ADD COLUMN " + Description_Id + " integer");
                db.execSQL("ALTER TABLE " + Expense_Table + " ADD COLUMN " + Category + " text");
                db.execSQL("ALTER TABLE " + Settlement_List_Table + " ADD COLUMN " + OwnerOp_Id + " integer");
                db.execSQL("ALTER TABLE " + Settlement_List_Table + " ADD COLUMN " + Carrier_Id + " integer");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + STATUS + " integer");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + IsAccepted + " integer");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + IsRejected + " integer");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + RoleTypeId + " integer");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + DispatchFee + " double");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + RejectReason + " text");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + AcceptedDate + " text");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + RejectedDate + " text");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + RoleType + " text");
                db.execSQL("ALTER TABLE " + TripLoad_Table + " ADD COLUMN " + TrailerTemperature + " text");
                db.execSQL("ALTER TABLE " + TripLoad_StopDetails + " ADD COLUMN " + PhoneExt + " text");
            case 3:
                db.execSQL(createTable_Settlement_Maintenances);
                db.execSQL(createTable_Settlement_FuelLogs);
                db.execSQL("ALTER TABLE " + Settlement_Advances + " ADD COLUMN " + Notes + " text");

                /* Set default role_id if not set */
                int roleId = PreferenceUtil.fetchPrefInt(MyApplication.getInstance(), "login_details", "role_id");

                if (roleId == 0) {
                    PreferenceUtil.insertUpdatePrefInt(MyApplication.getInstance(), "login_details", "role_id", Constants.DRIVER);
                }
            // Runs on every upgrade path, including a direct upgrade from version 3. The break
            // stops the fall-through before default.
            case 4:
                db.execSQL("ALTER TABLE " + TripLoad_Stopitems + " ADD COLUMN " + PONumber + " text");
                db.execSQL("ALTER TABLE " + TripLoad_Stopitems + " ADD COLUMN " + CONumber + " text");
                break;
            // Reached when oldVersion + 1 lies outside 1 to 4, for example a stored version of 4
            // or more. The exception propagates out of the getWritableDatabase or
            // getReadableDatabase call that triggered the upgrade.
            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

    /**
     * Insert Data to TripLoad Table
     */

    public void insertTripLoadData(final List<TripLoad> tripLoadList, String type) {

        db = getWritableDatabase();
        db = getReadableDatabase();

        int TripLoadsuccess = -1;
        int StopDetailsuccess = -1;
        int StopItemsuccess = -1;
        int AcceptRejectLogsuccess = -1;
        int RateDetailSuccess = -1;

        // The whole list is written in one transaction that commits after the loop, so the
        // individual inserts do not each pay for their own commit.
        db.beginTransactionNonExclusive();

        // Each load is handled inside its own try block. An exception on one load is caught and
        // the loop moves on to the next. Rows that load had already inserted before the throw stay
        // in the transaction and are committed with the rest.
        for (TripLoad triploads : tripLoadList) {

            String stackTrace = "";
            try {
                ContentValues triploadValues = new ContentValues();
                triploadValues.put(WOId, triploads.getWOId());
                triploadValues.put(Id, triploads.getId());
                triploadValues.put(RelayId, triploads.getRelayId());
                triploadValues.put(DispatchStatus, triploads.getDispatchStatus());
                triploadValues.put(StartingLocation_Id, triploads.getStartingLocation_Id());
                triploadValues.put(EndingLocation_Id, triploads.getEndingLocation_Id());
                triploadValues.put(DispatchOrder_Id, triploads.getDispatchOrder_Id());
                triploadValues.put(IsBOLReceived, triploads.getIsBOLReceived());
                triploadValues.put(IsBOLRequired, triploads.getIsBOLRequired());
                triploadValues.put(BOLReceivedDate, triploads.getBOLReceivedDate());
                triploadValues.put(DeadHeadedBefore, triploads.getDeadHeadedBefore());
                triploadValues.put(DeadHeadedAfter, triploads.getDeadHeadedAfter());
                triploadValues.put(LoadedMiles, triploads.getLoadedMiles());
                triploadValues.put(TotalAmount, triploads.getTotalAmount());
                triploadValues.put(DispatchNumber, triploads.getDispatchNumber());
                triploadValues.put(CarrierName, triploads.getCarrierName());
                triploadValues.put(TruckNumber, triploads.getTruckNumber());
                triploadValues.put(TrailerNumber, triploads.getTrailerNumber());
                triploadValues.put(Driver1Name, triploads.getDriver1Name());
                triploadValues.put(Driver2Name, triploads.getDriver2Name());
                triploadValues.put(StartingLocation, triploads.getStartingLocation());
                triploadValues.put(EndingLocation, triploads.getEndingLocation());
                triploadValues.put(StartingAddress1, triploads.getStartingAddress1());
                triploadValues.put(StartingAddress2, triploads.getStartingAddress2());
                triploadValues.put(StartingCity, triploads.getStartingCity());
                triploadValues.put(StartingState, triploads.getStartingState());
                triploadValues.put(StartingZip, triploads.getStartingZip());
                triploadValues.put(EndingAddress1, triploads.getEndingAddress1());
                triploadValues.put(EndingAddress2, triploads.getEndingAddress2());
                triploadValues.put(EndingCity, triploads.getEndingCity());
                triploadValues.put(EndingState, triploads.getEndingState());
                triploadValues.put(EndingZip, triploads.getEndingZip());
                triploadValues.put(LoadType, triploads.getLoadType());
                triploadValues.put(DriverViewedOn, triploads.getDriverViewedOn());
                triploadValues.put(PickupDate, triploads.getPickupDate());
                triploadValues.put(PickupLocation, triploads.getPickupLocation());
                triploadValues.put(DeliveryDate, triploads.getDeliveryDate());
                triploadValues.put(DeliveryLocation, triploads.getDeliveryLocation());
                triploadValues.put(DispatchFee, triploads.getDispatchFee());
                triploadValues.put(Notes, triploads.getNotes());
                // The caller's type, not a field of the model, decides which list this row belongs
                // to. Every child row written below gets the same value, and the getters rely on
                // that to find them.
                triploadValues.put(Type, type);
                triploadValues.put(STATUS, triploads.getStatus());
                triploadValues.put(AcceptedDate, triploads.getAcceptedDate());
                triploadValues.put(RejectedDate, triploads.getRejectedDate());
                triploadValues.put(IsAccepted, triploads.getIsAccepted());
                triploadValues.put(IsRejected, triploads.getIsRejected());
                triploadValues.put(RejectReason, triploads.getRejectReason());
                triploadValues.put(RoleType, triploads.getRoleType());
                // The model's temperature getter feeds the TrailerTemperature column; the readers
                // put it back through setTemperature.
                triploadValues.put(TrailerTemperature, triploads.getTemperature());
                triploadValues.put(RoleTypeId, triploads.getRoleTypeId());

                //Stop Data json
                Gson gsonStopDetail = new GsonBuilder().create();
                // A null stop list still produces an empty array, so the stored JSON always has
                // the listStopDetails key with an array, possibly empty.
                JsonArray stopDetailsArray = new JsonArray();
                if (triploads.getStopDetails() != null) {
                    for (StopDetail stopDetail : triploads.getStopDetails()) {
                        stopDetailsArray.add(gsonStopDetail.toJsonTree(stopDetail));
                    }
                }
                JsonObject listStopDetails = new JsonObject();
                listStopDetails.add("listStopDetails", stopDetailsArray);
                triploadValues.put(DataStopDetail, gsonStopDetail.toJson(listStopDetails));

                // A load already stored under the same Id, RelayId and Type is left untouched.
                // Neither the row nor its stops, items, rates or logs are rewritten, so local
                // edits on it survive a refresh from the server.
                String query = "select * from " + TripLoad_Table + " where " + Id + "=" + triploads.getId() + " and " + RelayId + "=" + triploads.getRelayId() + " and " + Type + "=?;";
                Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

                // A null cursor is handled like an existing row, so nothing is inserted for that
                // load.
                if (cursor == null || cursor.getCount() > 0) {
                    //TripLoad Data exist

                } else {
                    //TripLoad Data is not exist
                    TripLoadsuccess = (int) db.insert(TripLoad_Table, null, triploadValues);

                    // Stops are written only when the load insert returned a row id. A -1 from a
                    // failed insert skips them and, with them, all their items.
                    if (TripLoadsuccess > 0) {
                        stackTrace = "inserted " + type;

                        if (triploads.getStopDetails() != null) {
                            for (StopDetail stopDetail : triploads.getStopDetails()) {
                                if (stopDetail != null) {

                                    ContentValues stopDetailValues = new ContentValues();
                                    // Stops carry the load's Id and RelayId because the getters
                                    // collect a load's stops by exactly these two values plus
                                    // Type.
                                    stopDetailValues.put(Load_Id, triploads.getId());
                                    stopDetailValues.put(Load_RelayId, triploads.getRelayId());
                                    stopDetailValues.put(WorkOrderId, stopDetail.getWorkOrderId());
                                    stopDetailValues.put(WOStopId, stopDetail.getWOStop_Id());
                                    stopDetailValues.put(Id, stopDetail.getId());
                                    stopDetailValues.put(StopNumber, stopDetail.getStopNumber());
                                    stopDetailValues.put(StopType, stopDetail.getStopType());
                                    stopDetailValues.put(FromDate, stopDetail.getFromDate());
                                    stopDetailValues.put(FromTime, stopDetail.getFromTime());
                                    stopDetailValues.put(Address1, stopDetail.getAddress1());
                                    stopDetailValues.put(Address2, stopDetail.getAddress2());
                                    stopDetailValues.put(DOSStopNumber, stopDetail.getDOSStopNumber());
                                    stopDetailValues.put(PONumber, stopDetail.getPONumber());
                                    stopDetailValues.put(AppNumber, stopDetail.getAppNumber());
                                    stopDetailValues.put(SealNumber, stopDetail.getSealNumber());
                                    stopDetailValues.put(ToDate, stopDetail.getToDate());
                                    stopDetailValues.put(ToTime, stopDetail.getToTime());
                                    stopDetailValues.put(FacilityName, stopDetail.getFacilityName());
                                    stopDetailValues.put(City, stopDetail.getCity());
                                    stopDetailValues.put(State, stopDetail.getState());
                                    stopDetailValues.put(Zip, stopDetail.getZip());
                                    stopDetailValues.put(ArrivedDate, stopDetail.getArrivedDate());
                                    stopDetailValues.put(LoadedORUnLoadedDate, stopDetail.getLoadedORUnLoadedDate());
                                    stopDetailValues.put(PhoneNo, stopDetail.getPhoneNo());
                                    stopDetailValues.put(PhoneExt, stopDetail.getPhoneExt());
                                    stopDetailValues.put(Notes, stopDetail.getNotes());
                                    stopDetailValues.put(DelayReason, stopDetail.getDelayReason());
                                    stopDetailValues.put(ETA, stopDetail.getETA());
                                    stopDetailValues.put(TrailerTemperature, stopDetail.getTrailerTemperature());
                                    stopDetailValues.put(Type, type);

                                    // A stop already stored with the same Id, WOStopId and Type is
                                    // skipped together with all of its items. The load ids are not
                                    // part of this check.
                                    String stopQuery = "select * from " + TripLoad_StopDetails + " where " + Id + "=" + stopDetail.getId() + " and " + WOStopId + "=" + stopDetail.getWOStop_Id() + " and " + Type + "=?;";
                                    Cursor stopCursor = db.rawQuery(stopQuery, new String[]{String.valueOf(type)});
                                    if (stopCursor == null || stopCursor.getCount() > 0) {
                                        //Stop Details exist
                                    } else {
                                        //Stop Details not exist
                                        StopDetailsuccess = (int) db.insert(TripLoad_StopDetails, null, stopDetailValues);

                                        // Items are inserted only under a stop that was newly
                                        // inserted in this same call.
                                        if (StopDetailsuccess > 0) {
                                            stackTrace = "inserted " + type;

                                            if (stopDetail.getStopItems() != null) {
                                                for (StopItem stopitems : stopDetail.getStopItems()) {
                                                    if (stopitems != null) {

                                                        ContentValues stopItemValues = new ContentValues();
                                                        stopItemValues.put(Load_Id, triploads.getId());
                                                        stopItemValues.put(Load_RelayId, triploads.getRelayId());
                                                        stopItemValues.put(StopDetail_Id, stopDetail.getId());
                                                        stopItemValues.put(Id, stopitems.getId());
                                                        stopItemValues.put(WOStopId, stopDetail.getWOStop_Id());
                                                        stopItemValues.put(ItemNumber, stopitems.getItemNumber());
                                                        stopItemValues.put(Commodity, stopitems.getCommodity());
                                                        stopItemValues.put(Weight, stopitems.getWeight());
                                                        stopItemValues.put(Length, stopitems.getLength());
                                                        stopItemValues.put(Pallets, stopitems.getPallets());
                                                        stopItemValues.put(PieceCount, stopitems.getPieceCount());
                                                        stopItemValues.put(PONumber, stopitems.getPONumber());
                                                        stopItemValues.put(CONumber, stopitems.getCONumber());
                                                        stopItemValues.put(Type, type);

                                                        // Items are recognised by their own Id, the stop's
                                                        // Id and Type; a match means the item is skipped.
                                                        String stopItemQuery = "select * from " + TripLoad_Stopitems + " where " + Id + "=" + stopitems.getId() + " and " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;";
                                                        Cursor stopitemCursor = db.rawQuery(stopItemQuery, new String[]{String.valueOf(type)});
                                                        if (stopitemCursor == null || stopitemCursor.getCount() > 0) {
                                                            //Stop Items exist
                                                        } else {
                                                            //Stop Items not exist
                                                            StopItemsuccess = (int) db.insert(TripLoad_Stopitems, null, stopItemValues);

                                                            if (StopItemsuccess > 0) {
                                                                stackTrace = "inserted " + type;
                                                            }

                                                        }
                                                        stopitemCursor.close();
                                                        stopItemValues.clear();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    stopCursor.close();
                                    stopDetailValues.clear();
                                }
                            }
                        }
                    }

                    // Unlike stops and items, rates are added without any lookup. They are written
                    // whenever the load was new, and this block sits outside the check on the load
                    // insert result. removeAllData deletes rates whose load row is gone, so they
                    // do not pile up across refreshes.
                    if (triploads.getRateDetails() != null && triploads.getRateDetails().size() > 0) {
                        for (RateDetail rateDetail : triploads.getRateDetails()) {

                            ContentValues rateDetailValues = new ContentValues();
                            rateDetailValues.put(Id, triploads.getId());
                            rateDetailValues.put(RelayId, triploads.getRelayId());
                            rateDetailValues.put(Description, rateDetail.getDescription());
                            rateDetailValues.put(Per, rateDetail.getPer());
                            rateDetailValues.put(Units, rateDetail.getUnits());
                            rateDetailValues.put(Amount, rateDetail.getAmount());
                            rateDetailValues.put(Type, type);
                            RateDetailSuccess = (int) db.insert(TripLoad_RateDetail, null, rateDetailValues);
                            if (RateDetailSuccess > 0) {
                                stackTrace = "inserted " + type;
                            }
                            rateDetailValues.clear();
                        }
                    }

                    // Log entries get no ShouldBeSaveChanged value here. The NULL flag means
                    // removeAllData treats them as synced and deletes them on the next refresh of
                    // their Type.
                    if (triploads.getAcceptRejectLog() != null && triploads.getAcceptRejectLog().size() > 0) {
                        for (AcceptRejectLog acceptRejectLog : triploads.getAcceptRejectLog()) {

                            ContentValues acceptRejectLogValues = new ContentValues();
                            acceptRejectLogValues.put(Load_Id, triploads.getId());
                            acceptRejectLogValues.put(Load_RelayId, triploads.getRelayId());
                            acceptRejectLogValues.put(Type, type);
                            acceptRejectLogValues.put(Status, acceptRejectLog.getStatus());
                            acceptRejectLogValues.put(LogDateTime, acceptRejectLog.getLogDateTime());
                            acceptRejectLogValues.put(Reason, acceptRejectLog.getReason());

                            AcceptRejectLogsuccess = (int) db.insert(TripLoad_AcceptRejectLog, null, acceptRejectLogValues);

                            if (AcceptRejectLogsuccess > 0) {
                                stackTrace = "inserted " + type;
                            }
                            acceptRejectLogValues.clear();
                        }
                    }


                }
                cursor.close();
                triploadValues.clear();

            } catch (Exception e) {
                stackTrace = "Exception " + e.getMessage();
            }

        }
        // Commits every load handled above, including any that threw part-way, and then closes the
        // database; the next call opens it again.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Insert Doc data
     */
    public String insertDocDetailsDb(String wo_Id, String trip_Load_Id, String relayId, String dispatchNumber, String docType, String docPath, String docName, String docServerUrl) {

        // Stores a document chosen on the device as pending: ShouldBeSaveChanged is 'true' and Id
        // stays NULL. The ids arrive as strings, and SQLite converts numeric-looking text such as
        // "12" to a number when it goes into the integer columns.
        ContentValues values = new ContentValues();
        db = getReadableDatabase();
        String docID = null;
        long id;

        db = this.getWritableDatabase();
        //Inserting Values to Db.
        values.put(WOId, wo_Id);
        values.put(RelayId, relayId);
        values.put(Trip_Load_Id, trip_Load_Id);
        values.put(DispatchNumber, dispatchNumber);
        // Marks the row as pending, so getUnsyncedDocDetails offers it for upload and
        // deleteSyncedDocData leaves it in place.
        values.put(ShouldBeSaveChanged, "true");
        values.put(DocType, docType);
        values.put(DocPath, docPath);
        values.put(DocName, docName);
        values.put(DocServerUrl, docServerUrl);

        id = db.insert(Document_Table, null, values);

        // The id returned to the caller is read as text from the column_id of the last row this
        // unfiltered, unordered query yields. It is null when the query finds no row.
        Cursor cursor = db.query(Document_Table,
                new String[]{column_id_TT},
                null, null, null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            docID = cursor.getString(0);
        }
        db.close();
        return docID;
    }


    /*
     * Get and Fetch Data from TripLoad Table
     */
    public ArrayList<TripLoad> getTripLoadData(String LoadType) {

        // Builds each TripLoad from its row, then runs one query per child table for that load and
        // one more per stop for its items. An empty table gives an empty list.
        ArrayList<TripLoad> tripLoadArrayList = new ArrayList<>();
        db = getWritableDatabase();

        // PickupDate is text, so descending order is string order. That matches date order only
        // for date formats that sort the same way as text.
        String query = "select * from "
                + TripLoad_Table
                + " where " + Type + "=?"
                + " order by " + PickupDate + " desc;";
        Cursor table = db.rawQuery(query, new String[]{String.valueOf(LoadType)});
        // On an empty cursor moveToFirst leaves the position after the last row, so the loop body
        // never runs and the empty list is returned.
        table.moveToFirst();
        while (table.isAfterLast() == false) {


            TripLoad tripLoad = new TripLoad();
            // These positions follow createTable_TT one to one. A new column placed anywhere
            // before BOLReceivedDate in that string would shift every index read here and in the
            // other two load readers.
            tripLoad.setWOId(table.getInt(1));
            tripLoad.setId(table.getInt(2));
            tripLoad.setRelayId(table.getInt(3));
            tripLoad.setDispatchStatus(table.getInt(4));
            tripLoad.setStartingLocation_Id(table.getInt(5));
            tripLoad.setEndingLocation_Id(table.getInt(6));
            tripLoad.setDispatchOrder_Id(table.getInt(7));
            tripLoad.setIsBOLReceived(table.getInt(8));
            tripLoad.setDeadHeadedBefore(table.getDouble(9));
            tripLoad.setDeadHeadedAfter(table.getDouble(10));
            tripLoad.setLoadedMiles(table.getDouble(11));
            tripLoad.setTotalAmount(table.getDouble(12));
            tripLoad.setDispatchNumber(table.getString(13));
            tripLoad.setCarrierName(table.getString(14));
            tripLoad.setTruckNumber(table.getString(15));
            tripLoad.setTrailerNumber(table.getString(16));
            tripLoad.setDriver1Name(table.getString(17));
            tripLoad.setDriver2Name(table.getString(18));
            tripLoad.setStartingLocation(table.getString(19));
            tripLoad.setEndingLocation(table.getString(20));
            tripLoad.setStartingAddress1(table.getString(21));
            tripLoad.setStartingAddress2(table.getString(22));
            tripLoad.setStartingCity(table.getString(23));
            tripLoad.setStartingState(table.getString(24));
            tripLoad.setStartingZip(table.getString(25));
            tripLoad.setEndingAddress1(table.getString(26));
            tripLoad.setEndingAddress2(table.getString(27));
            tripLoad.setEndingCity(table.getString(28));
            tripLoad.setEndingState(table.getString(29));
            tripLoad.setEndingZip(table.getString(30));
            tripLoad.setLoadType(table.getString(31));
            tripLoad.setDriverViewedOn(table.getString(32));
            tripLoad.setPickupDate(table.getString(33));
            tripLoad.setPickupLocation(table.getString(34));
            tripLoad.setDeliveryDate(table.getString(35));
            tripLoad.setDeliveryLocation(table.getString(36));
            tripLoad.setType(table.getString(37));
            tripLoad.setIsBOLRequired(table.getInt(40));
            tripLoad.setBOLReceivedDate(table.getString(41));
            tripLoad.setNotes(table.getString(table.getColumnIndex(Notes)));
            tripLoad.setStatus(table.getInt(table.getColumnIndex(STATUS)));
            tripLoad.setDispatchFee(table.getDouble(table.getColumnIndex(DispatchFee)));
            tripLoad.setAcceptedDate(table.getString(table.getColumnIndex(AcceptedDate)));
            tripLoad.setRejectReason(table.getString(table.getColumnIndex(RejectReason)));
            tripLoad.setRejectedDate(table.getString(table.getColumnIndex(RejectedDate)));
            tripLoad.setRoleType(table.getString(table.getColumnIndex(RoleType)));
            tripLoad.setTemperature(table.getString(table.getColumnIndex(TrailerTemperature)));
            tripLoad.setRoleTypeId(table.getInt(table.getColumnIndex(RoleTypeId)));
            tripLoad.setIsAccepted(table.getInt(table.getColumnIndex(IsAccepted)));
            tripLoad.setIsRejected(table.getInt(table.getColumnIndex(IsRejected)));

            try {
                // UpdatedFields is NULL or empty for rows never edited locally, and the new
                // object's set is then left as it is. Any parsing exception is printed and
                // ignored, so one bad value does not stop the read.
                String updatedFieldList = table.getString(table.getColumnIndex(UpdatedFields));

                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                    tripLoad.setUpdatedFields(fieldsList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            ArrayList<StopDetail> stopDetailArrayList = new ArrayList<>();
            ArrayList<RateDetail> rateDetailArrayList = new ArrayList<>();
            ArrayList<AcceptRejectLog> acceptRejectLogArrayList = new ArrayList<>();

            // A load's stops are found by its Id, RelayId and the requested Type, the same three
            // values the insert wrote onto each stop.
            String stopquery = "select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;";
            Cursor stopTable = db.rawQuery(stopquery, new String[]{String.valueOf(LoadType)});
            if (stopTable != null && stopTable.getCount() > 0) {

                stopTable.moveToFirst();
                while (!stopTable.isAfterLast()) {

                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();


                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopTable.getInt(stopTable.getColumnIndex(Id)));
                    stopDetail.setWorkOrderId(stopTable.getInt(stopTable.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopTable.getInt(stopTable.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopTable.getString(stopTable.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopTable.getString(stopTable.getColumnIndex(StopType)));
                    stopDetail.setFromDate(stopTable.getString(stopTable.getColumnIndex(FromDate)));
                    stopDetail.setFromTime(stopTable.getString(stopTable.getColumnIndex(FromTime)));
                    stopDetail.setAddress1(stopTable.getString(stopTable.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopTable.getString(stopTable.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopTable.getString(stopTable.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopTable.getString(stopTable.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopTable.getString(stopTable.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopTable.getString(stopTable.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopTable.getString(stopTable.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopTable.getString(stopTable.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopTable.getString(stopTable.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopTable.getString(stopTable.getColumnIndex(City)));
                    stopDetail.setState(stopTable.getString(stopTable.getColumnIndex(State)));
                    stopDetail.setZip(stopTable.getString(stopTable.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopTable.getString(stopTable.getColumnIndex(ArrivedDate)));
                    stopDetail.setLoadedORUnLoadedDate(stopTable.getString(stopTable.getColumnIndex(LoadedORUnLoadedDate)));
                    stopDetail.setPhoneNo(stopTable.getString(stopTable.getColumnIndex(PhoneNo)));
                    stopDetail.setPhoneExt(stopTable.getString(stopTable.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopTable.getString(stopTable.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopTable.getString(stopTable.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopTable.getString(stopTable.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopTable.getString(stopTable.getColumnIndex(TrailerTemperature)));

                    try {
                        String updatedFieldList = stopTable.getString(stopTable.getColumnIndex(UpdatedFields));

                        if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                            Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                            stopDetail.setUpdatedFields(fieldsList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Items are looked up by the stop's Id and Type, the pair insertTripLoadData
                    // also writes on every item.
                    String stopItemsQuery = "select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;";
                    Cursor stopItemsTable = db.rawQuery(stopItemsQuery, new String[]{String.valueOf(LoadType)});
                    if (stopItemsTable != null && stopItemsTable.getCount() > 0) {

                        stopItemsTable.moveToFirst();
                        while (!stopItemsTable.isAfterLast()) {

                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Id)));
                            stopItem.setWOStopId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsTable.getString(stopItemsTable.getColumnIndex(Commodity)));
                            // Length, Pallets and PieceCount are text columns read with getInt.
                            // SQLite converts numeric text such as "12" to 12 and other text to 0.
                            stopItem.setLength(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsTable.getString(stopItemsTable.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsTable.getInt(stopItemsTable.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(CONumber)));
                            try {
                                String updatedFieldList = stopItemsTable.getString(stopItemsTable.getColumnIndex(UpdatedFields));

                                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                                    stopItem.setUpdatedFields(fieldsList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsTable.moveToNext();
                        }

                    }
                    stopItemsTable.close();

                    stopDetail.setStopItems(stopItemArrayList);

                    stopDetailArrayList.add(stopDetail);
                    stopTable.moveToNext();
                }
            }
            stopTable.close();

            // Rates are matched on the load's Id and RelayId only; their Type column is read back
            // onto each RateDetail but not used to filter.
            String rateQuery = "select * from " + TripLoad_RateDetail + " where " + Id + "=" + tripLoad.getId() + " and " + RelayId + "=" + tripLoad.getRelayId() + ";";
            Cursor rateTable = db.rawQuery(rateQuery, null);
            if (rateTable != null && rateTable.getCount() > 0) {

                rateTable.moveToFirst();
                while (!rateTable.isAfterLast()) {

                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(rateTable.getInt(rateTable.getColumnIndex(Id)));
                    rateDetail.setRelayId(rateTable.getInt(rateTable.getColumnIndex(RelayId)));
                    // Amount, Per and Units live in integer-affinity columns and are read with
                    // getDouble, so a stored 3 comes back as 3.0.
                    rateDetail.setAmount(rateTable.getDouble(rateTable.getColumnIndex(Amount)));
                    rateDetail.setPer(rateTable.getDouble(rateTable.getColumnIndex(Per)));
                    rateDetail.setUnits(rateTable.getDouble(rateTable.getColumnIndex(Units)));
                    rateDetail.setDescription(rateTable.getString(rateTable.getColumnIndex(Description)));
                    rateDetail.setType(rateTable.getString(rateTable.getColumnIndex(Type)));
                    rateDetailArrayList.add(rateDetail);
                    rateTable.moveToNext();
                }
            }
            rateTable.close();

            // The Type bound here is the one stored on the row just read, which equals LoadType
            // because the outer query filtered on it.
            String logQuery = "select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;";
            Cursor logTable = db.rawQuery(logQuery, new String[]{String.valueOf(tripLoad.getType())});
            if (logTable != null && logTable.getCount() > 0) {

                logTable.moveToFirst();
                while (!logTable.isAfterLast()) {

                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(logTable.getString(logTable.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(logTable.getString(logTable.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(logTable.getString(logTable.getColumnIndex(Reason)));
                    acceptRejectLogArrayList.add(acceptRejectLog);
                    logTable.moveToNext();
                }
            }
            logTable.close();
            // The three child lists are always set, empty when nothing matched, so loads from this
            // method never carry null child lists.
            tripLoad.setStopDetails(stopDetailArrayList);
            tripLoad.setRateDetails(rateDetailArrayList);
            tripLoad.setAcceptRejectLog(acceptRejectLogArrayList);
            tripLoadArrayList.add(tripLoad);

            table.moveToNext();
        }
        table.close();
        db.close();
        return tripLoadArrayList;
    }


    /*
     * Remove data from TripLoad tables
     */
    public void removeAllData(String apiType) {
        // Clears the synced rows of one Type from the load, stop, item and log tables: rows
        // flagged 'true' stay, rows flagged 'false' or NULL go. Together with insertTripLoadData,
        // which skips keys still present, this keeps local edits while the rest of the list is
        // replaced.
        db = getWritableDatabase();

        // A single bound argument serves all five statements, because each has exactly one
        // placeholder.
        Object[] typeArgs = new Object[]{String.valueOf(apiType)};

        String query = "delete from " + TripLoad_Table + " where " + Type + "=? and "
                + "(" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);";
        db.execSQL(query, typeArgs);

        // Stops, items and logs are judged by their own flag, not by their load's. A pending stop
        // therefore stays even when its synced load row is deleted.
        String stopDetailquery = "delete from " + TripLoad_StopDetails + " where " + Type + "=? and " + "(" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);";
        db.execSQL(stopDetailquery, typeArgs);

        String stopItemquery = "delete from " + TripLoad_Stopitems + " where " + Type + "=? and " + "(" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);";
        db.execSQL(stopItemquery, typeArgs);

        String AcceptRejectquery = "delete from " + TripLoad_AcceptRejectLog + " where " + Type + "=? and " + "(" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);";
        db.execSQL(AcceptRejectquery, typeArgs);

        // TripLoad_RateDetail has no ShouldBeSaveChanged column, so the rates of this Type are
        // deleted unless their load row was kept above; insertTripLoadData skips kept loads.
        String Ratequery = "delete from " + TripLoad_RateDetail + " where " + Type + "=? and not exists (select 1 from "
                + TripLoad_Table + " t where t." + Id + "=" + TripLoad_RateDetail + "." + Id + " and t." + RelayId + "="
                + TripLoad_RateDetail + "." + RelayId + " and t." + Type + "=" + TripLoad_RateDetail + "." + Type + ");";
        db.execSQL(Ratequery, typeArgs);
        db.close();

    }

    /*
     * Update Data to tables
     */
    public void updateTripLoadData(TripLoad triploads, String type, int wo_id, boolean shouldBeSaved, Map<String, Set> fieldsMap, Map<String, Set> stopFieldsMap) {

        // Writes a locally edited load over its stored row and sets the shouldBeSaved flag on it,
        // its stops, its items and its logs. Nothing is written unless a row with Id equal to
        // wo_id, this RelayId and this Type already exists. Stops and items that are not stored
        // yet are not added, because only update is used for them.
        db = getWritableDatabase();

        int stopdetailDbUpdate = -1;
        int tripLoadupdate = -1;
        int stopItemDbUpdate = -1;

        // The load, stop, item and log writes commit together at the end.
        db.beginTransactionNonExclusive();

        // wo_id is compared with the Id column, not WOId. The ids are quoted as text, but SQLite
        // converts '12' to the number 12 when comparing against an integer-affinity column, so the
        // match still works.
        String query = "select * from "
                + TripLoad_Table
                + " where "
                + Id + "='" + String.valueOf(wo_id) + "'"
                + " and "
                + Type + "=?"
                + " and "
                + RelayId + "='" + triploads.getRelayId() + "'"
                + ";";

        Cursor tableCursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        // When no row matches, the method commits an empty transaction and changes nothing.
        if (tableCursor.getCount() > 0) {
            //TripLoad Data exist

            ContentValues triploadValues = new ContentValues();
            triploadValues.put(WOId, triploads.getWOId());
            triploadValues.put(Id, triploads.getId());
            triploadValues.put(RelayId, triploads.getRelayId());
            triploadValues.put(DispatchStatus, triploads.getDispatchStatus());
            triploadValues.put(StartingLocation_Id, triploads.getStartingLocation_Id());
            triploadValues.put(EndingLocation_Id, triploads.getEndingLocation_Id());
            triploadValues.put(DispatchOrder_Id, triploads.getDispatchOrder_Id());
            triploadValues.put(IsBOLReceived, triploads.getIsBOLReceived());
            triploadValues.put(IsBOLRequired, triploads.getIsBOLRequired());
            triploadValues.put(BOLReceivedDate, triploads.getBOLReceivedDate());
            triploadValues.put(DeadHeadedBefore, triploads.getDeadHeadedBefore());
            triploadValues.put(DeadHeadedAfter, triploads.getDeadHeadedAfter());
            triploadValues.put(LoadedMiles, triploads.getLoadedMiles());
            triploadValues.put(TotalAmount, triploads.getTotalAmount());
            triploadValues.put(DispatchNumber, triploads.getDispatchNumber());
            triploadValues.put(CarrierName, triploads.getCarrierName());
            triploadValues.put(TruckNumber, triploads.getTruckNumber());
            triploadValues.put(TrailerNumber, triploads.getTrailerNumber());
            triploadValues.put(Driver1Name, triploads.getDriver1Name());
            triploadValues.put(Driver2Name, triploads.getDriver2Name());
            triploadValues.put(StartingLocation, triploads.getStartingLocation());
            triploadValues.put(EndingLocation, triploads.getEndingLocation());
            triploadValues.put(StartingAddress1, triploads.getStartingAddress1());
            triploadValues.put(StartingAddress2, triploads.getStartingAddress2());
            triploadValues.put(StartingCity, triploads.getStartingCity());
            triploadValues.put(StartingState, triploads.getStartingState());
            triploadValues.put(StartingZip, triploads.getStartingZip());
            triploadValues.put(EndingAddress1, triploads.getEndingAddress1());
            triploadValues.put(EndingAddress2, triploads.getEndingAddress2());
            triploadValues.put(EndingCity, triploads.getEndingCity());
            triploadValues.put(EndingState, triploads.getEndingState());
            triploadValues.put(EndingZip, triploads.getEndingZip());
            triploadValues.put(LoadType, triploads.getLoadType());
            triploadValues.put(DriverViewedOn, triploads.getDriverViewedOn());
            triploadValues.put(PickupDate, triploads.getPickupDate());
            triploadValues.put(PickupLocation, triploads.getPickupLocation());
            triploadValues.put(DeliveryDate, triploads.getDeliveryDate());
            triploadValues.put(DeliveryLocation, triploads.getDeliveryLocation());
            triploadValues.put(Notes, triploads.getNotes());
            triploadValues.put(DispatchFee, triploads.getDispatchFee());
            triploadValues.put(Type, type);
            // The flag is written as the text 'true' or 'false', the exact form every sync and
            // delete query compares with.
            triploadValues.put(ShouldBeSaveChanged, shouldBeSaved ? "true" : "false");
            // The load's own edited-field list is cleared on every update; only stops and items
            // receive new lists, from the two maps.
            triploadValues.put(UpdatedFields, "");
            triploadValues.put(STATUS, triploads.getStatus());
            triploadValues.put(AcceptedDate, triploads.getAcceptedDate());
            triploadValues.put(RejectedDate, triploads.getRejectedDate());
            triploadValues.put(RoleType, triploads.getRoleType());
            triploadValues.put(TrailerTemperature, triploads.getTemperature());
            triploadValues.put(RoleTypeId, triploads.getRoleTypeId());
            triploadValues.put(RejectReason, triploads.getRejectReason());
            triploadValues.put(IsAccepted, triploads.getIsAccepted());
            triploadValues.put(IsRejected, triploads.getIsRejected());

            //Stop Data json
            Gson gsonStopDetail = new GsonBuilder().create();
            // The JSON copy of the stops is refreshed from the model's current list. Gson
            // serialises that list to a JSON array, which is then wrapped under listStopDetails.
            JsonArray stopDetailsArray = gsonStopDetail.toJsonTree(triploads.getStopDetails()).getAsJsonArray();
            JsonObject listStopDetails = new JsonObject();
            listStopDetails.add("listStopDetails", stopDetailsArray);
            triploadValues.put(DataStopDetail, listStopDetails.toString());

            // Same key as the lookup above, with every id bound as a string.
            int tripLoadDbUpdate = db.update(TripLoad_Table, triploadValues, Id + "=? and " + RelayId + "=? and " + Type + "=?", new String[]{String.valueOf(wo_id), String.valueOf(triploads.getRelayId()), type});
            if (tripLoadDbUpdate > 0) {
                tripLoadupdate = tripLoadDbUpdate;
                String updateMessage = "updated " + type;
            }
            triploadValues.clear();
            if (triploads.getStopDetails() != null) {
                for (StopDetail stopDetail : triploads.getStopDetails()) {
                    if (stopDetail != null) {
                        ContentValues stopDetailValues = new ContentValues();
                        stopDetailValues.put(Load_Id, triploads.getId());
                        stopDetailValues.put(Load_RelayId, triploads.getRelayId());
                        stopDetailValues.put(WorkOrderId, stopDetail.getWorkOrderId());
                        stopDetailValues.put(WOStopId, stopDetail.getWOStop_Id());
                        stopDetailValues.put(Id, stopDetail.getId());
                        stopDetailValues.put(StopNumber, stopDetail.getStopNumber());
                        stopDetailValues.put(StopType, stopDetail.getStopType());
                        stopDetailValues.put(FromDate, stopDetail.getFromDate());
                        stopDetailValues.put(FromTime, stopDetail.getFromTime());
                        stopDetailValues.put(Address1, stopDetail.getAddress1());
                        stopDetailValues.put(Address2, stopDetail.getAddress2());
                        stopDetailValues.put(DOSStopNumber, stopDetail.getDOSStopNumber());
                        stopDetailValues.put(PONumber, stopDetail.getPONumber());
                        stopDetailValues.put(AppNumber, stopDetail.getAppNumber());
                        stopDetailValues.put(SealNumber, stopDetail.getSealNumber());
                        stopDetailValues.put(ToDate, stopDetail.getToDate());
                        stopDetailValues.put(ToTime, stopDetail.getToTime());
                        stopDetailValues.put(FacilityName, stopDetail.getFacilityName());
                        stopDetailValues.put(City, stopDetail.getCity());
                        stopDetailValues.put(State, stopDetail.getState());
                        stopDetailValues.put(Zip, stopDetail.getZip());
                        stopDetailValues.put(ArrivedDate, stopDetail.getArrivedDate());
                        stopDetailValues.put(LoadedORUnLoadedDate, stopDetail.getLoadedORUnLoadedDate());
                        stopDetailValues.put(PhoneNo, stopDetail.getPhoneNo());
                        stopDetailValues.put(PhoneExt, stopDetail.getPhoneExt());
                        stopDetailValues.put(Notes, stopDetail.getNotes());
                        stopDetailValues.put(DelayReason, stopDetail.getDelayReason());
                        stopDetailValues.put(ETA, stopDetail.getETA());
                        stopDetailValues.put(TrailerTemperature, stopDetail.getTrailerTemperature());
                        // stopFieldsMap is keyed by the stop Id as a string. For example "42"
                        // mapped to {City} stores "[City]" on stop 42. A stop missing from a
                        // non-empty map gets "", while a null or empty map leaves the column's old
                        // value.
                        if (stopFieldsMap != null && stopFieldsMap.size() > 0) {
                            Set set = stopFieldsMap.get(String.valueOf(stopDetail.getId()));
                            stopDetailValues.put(UpdatedFields, set != null ? set.toString() : "");
                        }
                        stopDetailValues.put(ShouldBeSaveChanged, shouldBeSaved ? "true" : "false");
                        // A stop is matched by its Id, WOStopId and Type, the same key
                        // insertTripLoadData used when checking for duplicates.
                        int stopdetailDbUpdateCheck = db.update(TripLoad_StopDetails, stopDetailValues, Id + "=? and " + WOStopId + "=? and " + Type + "=?", new String[]{String.valueOf(stopDetail.getId()), String.valueOf(stopDetail.getWOStop_Id()), type});
                        if (stopdetailDbUpdateCheck > 0) {
                            stopdetailDbUpdate = stopdetailDbUpdateCheck;
                        }
                        stopDetailValues.clear();

                        if (stopDetail.getStopItems() != null) {
                            for (StopItem stopitems : stopDetail.getStopItems()) {
                                if (stopitems != null) {

                                    ContentValues stopItemValues = new ContentValues();
                                    stopItemValues.put(Load_Id, triploads.getId());
                                    stopItemValues.put(Load_RelayId, triploads.getRelayId());
                                    stopItemValues.put(StopDetail_Id, stopDetail.getId());
                                    stopItemValues.put(Id, stopitems.getId());
                                    stopItemValues.put(WOStopId, stopDetail.getWOStop_Id());
                                    stopItemValues.put(ItemNumber, stopitems.getItemNumber());
                                    stopItemValues.put(Commodity, stopitems.getCommodity());
                                    stopItemValues.put(Weight, stopitems.getWeight());
                                    stopItemValues.put(Length, stopitems.getLength());
                                    stopItemValues.put(Pallets, stopitems.getPallets());
                                    stopItemValues.put(PieceCount, stopitems.getPieceCount());
                                    stopItemValues.put(PONumber, stopitems.getPONumber());
                                    stopItemValues.put(CONumber, stopitems.getCONumber());
                                    // fieldsMap does for items what stopFieldsMap does for stops:
                                    // it is keyed by the item Id as a string, and a missing key
                                    // writes "".
                                    if (fieldsMap != null && fieldsMap.size() > 0) {
                                        Set set = fieldsMap.get(String.valueOf(stopitems.getId()));
                                        stopItemValues.put(UpdatedFields, set != null ? set.toString() : "");
                                    }
                                    stopItemValues.put(ShouldBeSaveChanged, shouldBeSaved ? "true" : "false");
                                    // Items are matched by their Id and Type only.
                                    int triploadItemDbUpdateCheck = db.update(TripLoad_Stopitems, stopItemValues, Id + "=? and " + Type + "=?", new String[]{String.valueOf(stopitems.getId()), type});
                                    if (triploadItemDbUpdateCheck > 0) {
                                        stopItemDbUpdate = triploadItemDbUpdateCheck;
                                    }
                                    stopItemValues.clear();
                                }
                            }
                        }

                        // This block sits inside the stop loop, so it runs once for each non-null
                        // stop and not at all for a load without stops. From the second pass on,
                        // the lookup finds each entry and updates it, so the repeats add no rows.
                        if (triploads.getAcceptRejectLog() != null && triploads.getAcceptRejectLog().size() > 0) {
                            for (AcceptRejectLog acceptRejectLog : triploads.getAcceptRejectLog()) {

                                ContentValues acceptRejectLogValues = new ContentValues();
                                acceptRejectLogValues.put(Load_Id, triploads.getId());
                                acceptRejectLogValues.put(Load_RelayId, triploads.getRelayId());
                                acceptRejectLogValues.put(Type, type);
                                acceptRejectLogValues.put(Status, acceptRejectLog.getStatus());
                                acceptRejectLogValues.put(LogDateTime, acceptRejectLog.getLogDateTime());
                                acceptRejectLogValues.put(Reason, acceptRejectLog.getReason());
                                // Log entries take the same flag as the load, so edited logs are
                                // also kept by removeAllData while pending.
                                acceptRejectLogValues.put(ShouldBeSaveChanged, shouldBeSaved ? "true" : "false");

                                /* ----------- Insert or update AcceptReject Log ----------------*/
                                String accRejQuery = "select * from " + TripLoad_AcceptRejectLog + " where "
                                        + Load_Id + "='" + triploads.getId() + "' and "
                                        + Load_RelayId + "='" + triploads.getRelayId() + "' and "
                                        + LogDateTime + "=? and "
                                        + Type + "=? and "
                                        + Status + "=?"
                                        + ";";

                                int AcceptRejectLogsuccess = -1;

                                Cursor rejectCursor = db.rawQuery(accRejQuery, new String[]{String.valueOf(acceptRejectLog.getLogDateTime()), String.valueOf(type), String.valueOf(acceptRejectLog.getStatus())});

                                // An entry counts as present when load, relay, LogDateTime, Type
                                // and Status all match. A new Status or a new time adds a row
                                // instead of changing an old one.
                                if (rejectCursor.getCount() > 0) {
                                    //TripLoad Data exist
                                    AcceptRejectLogsuccess = db.update(TripLoad_AcceptRejectLog, acceptRejectLogValues, LogDateTime + "=? and " + Type + "=? and " + Status + "=?", new String[]{acceptRejectLog.getLogDateTime(), type, acceptRejectLog.getStatus()});

                                } else {
                                    AcceptRejectLogsuccess = (int) db.insert(TripLoad_AcceptRejectLog, null, acceptRejectLogValues);

                                }

                                if (AcceptRejectLogsuccess > 0) {
                                    String insertMessage = "inserted " + type;
                                }
                                acceptRejectLogValues.clear();
                            }
                        }
                    }
                }
            }

        }
        // Commits all writes made above and closes the database.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /*
     * Update data in Document Table; a BOL document also marks its trip load as BOL received
     */
    public TripLoad updateDocDetailsDb(String doc_Id, ContentValues values, String mDocType) {
        // Applies caller-built values to one document found by its local column_id. For a BOL it
        // also marks the owning load as having its BOL and returns that load read back from the
        // database. For other document types, or when no document row matches, it returns null.
        Cursor cursor;
        db = getWritableDatabase();
        long result;
        result = db.update(Document_Table, values, column_id_TT + "=?", new String[]{doc_Id});
        TripLoad tripLoad = null;
        // mDocType is compared ignoring case, so "bol" and "Bol" also take this path.
        if (mDocType.equalsIgnoreCase("BOL")) {

            cursor = db.query(Document_Table,
                    new String[]{WOId, RelayId, Trip_Load_Id},
                    column_id_TT + "=?",
                    new String[]{doc_Id},
                    null, null, null);

            // column_id is the primary key, so this loop runs at most once.
            if (cursor.moveToFirst()) {
                while (!(cursor.isAfterLast())) {

                    ContentValues loadValues = new ContentValues();
                    // FileUpload.UPDATE_STATUS_DISPATCH acts as a one-shot static flag. It is
                    // cleared here on first use,
                    // NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH is raised, and
                    // DispatchStatus is set to 5 only on that pass.
                    if (FileUpload.UPDATE_STATUS_DISPATCH) {
                        FileUpload.UPDATE_STATUS_DISPATCH = false;
                        NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = true;
                        loadValues.put(DispatchStatus, 5);
                    }

                    loadValues.put(IsBOLReceived, 1);
                    // The load gets the current time, formatted with the yyyy-MM-dd HH:mm:ss
                    // pattern, as its BOL received date.
                    loadValues.put(BOLReceivedDate, Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

                    // 'true' marks the load as pending, so the sync getters include the BOL change
                    // and removeAllData keeps the row.
                    loadValues.put(ShouldBeSaveChanged, "true");
                    // The load is matched on Id and RelayId without Type, so every stored copy of
                    // that load, whatever its Type, gets the BOL values.
                    db.update(TripLoad_Table, loadValues, Id + " =? AND " + RelayId + " =? ", new String[]{cursor.getString(cursor.getColumnIndex(Trip_Load_Id)), cursor.getString(cursor.getColumnIndex(RelayId))});
                    loadValues.clear();
                    tripLoad = new TripLoad();
                    // The load is read back through getTripLoadforIsBOLReceived with
                    // Util.LOAD_TYPE, so the returned object carries the values just written.
                    tripLoad = getTripLoadforIsBOLReceived(cursor.getString(cursor.getColumnIndex(Trip_Load_Id)), cursor.getString(cursor.getColumnIndex(RelayId)), Util.LOAD_TYPE);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        db.close();
        return tripLoad;
    }


    /*
     * Get TripLoad Data when update the BOL details
     */
    public TripLoad getTripLoadforIsBOLReceived(String loadId, String relayId, String type) {
        // Returns a fresh, empty TripLoad rather than null when no row matches.
        TripLoad tripLoad = new TripLoad();
        db = getWritableDatabase();
        // The SQL and its argument array come from the same null check on type: three placeholders
        // and three arguments with a type, two of each without.
        String query = "select * from " + TripLoad_Table + " where " + Id + "=? and " + RelayId + "=?" + (type != null ? " and " + Type + "=?;" : ";");
        String[] queryArgs = type != null
                ? new String[]{String.valueOf(loadId), String.valueOf(relayId), type}
                : new String[]{String.valueOf(loadId), String.valueOf(relayId)};
        Cursor table = db.rawQuery(query, queryArgs);
        if (table != null && table.getCount() > 0) {
            table.moveToFirst();

            // Same column positions as in getTripLoadData; both follow the order of
            // createTable_TT.
            tripLoad.setWOId(table.getInt(1));
            tripLoad.setId(table.getInt(2));
            tripLoad.setRelayId(table.getInt(3));
            tripLoad.setDispatchStatus(table.getInt(4));
            tripLoad.setStartingLocation_Id(table.getInt(5));
            tripLoad.setEndingLocation_Id(table.getInt(6));
            tripLoad.setDispatchOrder_Id(table.getInt(7));
            tripLoad.setIsBOLReceived(table.getInt(8));
            tripLoad.setDeadHeadedBefore(table.getDouble(9));
            tripLoad.setDeadHeadedAfter(table.getDouble(10));
            tripLoad.setLoadedMiles(table.getDouble(11));
            tripLoad.setTotalAmount(table.getDouble(12));
            tripLoad.setDispatchNumber(table.getString(13));
            tripLoad.setCarrierName(table.getString(14));
            tripLoad.setTruckNumber(table.getString(15));
            tripLoad.setTrailerNumber(table.getString(16));
            tripLoad.setDriver1Name(table.getString(17));
            tripLoad.setDriver2Name(table.getString(18));
            tripLoad.setStartingLocation(table.getString(19));
            tripLoad.setEndingLocation(table.getString(20));
            tripLoad.setStartingAddress1(table.getString(21));
            tripLoad.setStartingAddress2(table.getString(22));
            tripLoad.setStartingCity(table.getString(23));
            tripLoad.setStartingState(table.getString(24));
            tripLoad.setStartingZip(table.getString(25));
            tripLoad.setEndingAddress1(table.getString(26));
            tripLoad.setEndingAddress2(table.getString(27));
            tripLoad.setEndingCity(table.getString(28));
            tripLoad.setEndingState(table.getString(29));
            tripLoad.setEndingZip(table.getString(30));
            tripLoad.setLoadType(table.getString(31));
            tripLoad.setDriverViewedOn(table.getString(32));
            tripLoad.setPickupDate(table.getString(33));
            tripLoad.setPickupLocation(table.getString(34));
            tripLoad.setDeliveryDate(table.getString(35));
            tripLoad.setDeliveryLocation(table.getString(36));
            tripLoad.setType(table.getString(37));
            tripLoad.setIsBOLRequired(table.getInt(40));
            tripLoad.setBOLReceivedDate(table.getString(41));

            tripLoad.setNotes(table.getString(table.getColumnIndex(Notes)));
            tripLoad.setDispatchFee(table.getDouble(table.getColumnIndex(DispatchFee)));
            tripLoad.setStatus(table.getInt(table.getColumnIndex(STATUS)));
            tripLoad.setAcceptedDate(table.getString(table.getColumnIndex(AcceptedDate)));
            tripLoad.setRejectedDate(table.getString(table.getColumnIndex(RejectedDate)));
            tripLoad.setRejectReason(table.getString(table.getColumnIndex(RejectReason)));
            tripLoad.setRoleType(table.getString(table.getColumnIndex(RoleType)));
            tripLoad.setTemperature(table.getString(table.getColumnIndex(TrailerTemperature)));
            tripLoad.setRoleTypeId(table.getInt(table.getColumnIndex(RoleTypeId)));
            tripLoad.setIsAccepted(table.getInt(table.getColumnIndex(IsAccepted)));
            tripLoad.setIsRejected(table.getInt(table.getColumnIndex(IsRejected)));

            try {
                String updatedFieldList = table.getString(table.getColumnIndex(UpdatedFields));

                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                    tripLoad.setUpdatedFields(fieldsList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<StopDetail> stopDetailArrayList = new ArrayList<>();
            ArrayList<AcceptRejectLog> acceptRejectLogArrayList = new ArrayList<>();
            ArrayList<RateDetail> rateDetailArrayList = new ArrayList<>();

            // Stops and then items are filtered on the type argument, as in getTripLoadData.
            String stopquery = "select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + " and " + Type + "=?;";
            Cursor stopTable = db.rawQuery(stopquery, new String[]{String.valueOf(type)});
            if (stopTable != null && stopTable.getCount() > 0) {


                stopTable.moveToFirst();
                while (!stopTable.isAfterLast()) {

                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();


                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopTable.getInt(stopTable.getColumnIndex(Id)));
                    stopDetail.setWorkOrderId(stopTable.getInt(stopTable.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopTable.getInt(stopTable.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopTable.getString(stopTable.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopTable.getString(stopTable.getColumnIndex(StopType)));
                    stopDetail.setFromDate(stopTable.getString(stopTable.getColumnIndex(FromDate)));
                    stopDetail.setFromTime(stopTable.getString(stopTable.getColumnIndex(FromTime)));
                    stopDetail.setAddress1(stopTable.getString(stopTable.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopTable.getString(stopTable.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopTable.getString(stopTable.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopTable.getString(stopTable.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopTable.getString(stopTable.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopTable.getString(stopTable.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopTable.getString(stopTable.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopTable.getString(stopTable.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopTable.getString(stopTable.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopTable.getString(stopTable.getColumnIndex(City)));
                    stopDetail.setState(stopTable.getString(stopTable.getColumnIndex(State)));
                    stopDetail.setZip(stopTable.getString(stopTable.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopTable.getString(stopTable.getColumnIndex(ArrivedDate)));
                    stopDetail.setLoadedORUnLoadedDate(stopTable.getString(stopTable.getColumnIndex(LoadedORUnLoadedDate)));
                    stopDetail.setPhoneNo(stopTable.getString(stopTable.getColumnIndex(PhoneNo)));
                    stopDetail.setPhoneExt(stopTable.getString(stopTable.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopTable.getString(stopTable.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopTable.getString(stopTable.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopTable.getString(stopTable.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopTable.getString(stopTable.getColumnIndex(TrailerTemperature)));

                    try {
                        String updatedFieldList = stopTable.getString(stopTable.getColumnIndex(UpdatedFields));

                        if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                            Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                            stopDetail.setUpdatedFields(fieldsList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String stopItemsQuery = "select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;";
                    Cursor stopItemsTable = db.rawQuery(stopItemsQuery, new String[]{String.valueOf(type)});
                    if (stopItemsTable != null && stopItemsTable.getCount() > 0) {

                        stopItemsTable.moveToFirst();
                        while (!stopItemsTable.isAfterLast()) {

                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Id)));
                            stopItem.setWOStopId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsTable.getString(stopItemsTable.getColumnIndex(Commodity)));
                            stopItem.setLength(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsTable.getString(stopItemsTable.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsTable.getInt(stopItemsTable.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(CONumber)));
                            try {
                                String updatedFieldList = stopItemsTable.getString(stopItemsTable.getColumnIndex(UpdatedFields));

                                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                                    stopItem.setUpdatedFields(fieldsList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsTable.moveToNext();

                        }

                    }
                    stopItemsTable.close();

                    stopDetail.setStopItems(stopItemArrayList);

                    stopDetailArrayList.add(stopDetail);
                    stopTable.moveToNext();
                }
            }
            stopTable.close();

            //RateDetail
            String rateQuery = "select * from " + TripLoad_RateDetail + " where " + Id + "=" + tripLoad.getId() + " and " + RelayId + "=" + tripLoad.getRelayId() + ";";
            Cursor rateTable = db.rawQuery(rateQuery, null);
            if (rateTable != null && rateTable.getCount() > 0) {

                rateTable.moveToFirst();
                while (!rateTable.isAfterLast()) {

                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(rateTable.getInt(rateTable.getColumnIndex(Id)));
                    rateDetail.setRelayId(rateTable.getInt(rateTable.getColumnIndex(RelayId)));
                    rateDetail.setAmount(rateTable.getDouble(rateTable.getColumnIndex(Amount)));
                    rateDetail.setPer(rateTable.getDouble(rateTable.getColumnIndex(Per)));
                    rateDetail.setUnits(rateTable.getDouble(rateTable.getColumnIndex(Units)));
                    rateDetail.setDescription(rateTable.getString(rateTable.getColumnIndex(Description)));
                    rateDetail.setType(rateTable.getString(rateTable.getColumnIndex(Type)));
                    rateDetailArrayList.add(rateDetail);
                    rateTable.moveToNext();
                }
            }
            rateTable.close();

            //AcceptRejectedLog
            String logquery = "select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + tripLoad.getId() + " and " + Load_RelayId + "=" + tripLoad.getRelayId() + ";";
            Cursor logTable = db.rawQuery(logquery, null);
            if (logTable != null && logTable.getCount() > 0) {


                logTable.moveToFirst();
                while (!logTable.isAfterLast()) {

                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(logTable.getString(logTable.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(logTable.getString(logTable.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(logTable.getString(logTable.getColumnIndex(Reason)));
                    acceptRejectLogArrayList.add(acceptRejectLog);
                    logTable.moveToNext();
                }
            }
            logTable.close();

            // As in getTripLoadData, the child lists are set even when empty.
            tripLoad.setStopDetails(stopDetailArrayList);
            tripLoad.setAcceptRejectLog(acceptRejectLogArrayList);
            tripLoad.setRateDetails(rateDetailArrayList);
        }
        table.close();
        db.close();


        return tripLoad;
    }

    /**
     * Delete data from Document Table
     */
    public long deleteDocDetailsDb(String id, int caseType) {

        // caseType picks the key: COLUMN_ID matches a local column_id and ID the server Id. The
        // result is the number of rows removed, 0 for no match or an unknown caseType.
        db = getWritableDatabase();

        int deletedRows = 0;

        if (caseType == COLUMN_ID) {
            deletedRows = db.delete(Document_Table, column_id_TT + "=?", new String[]{id});
        } else if (caseType == ID) {
            deletedRows = db.delete(Document_Table, Id + "=?", new String[]{id});
        }
        db.close();

        return deletedRows;
    }

    /**
     * To check BOL is already there or Not
     */
    public boolean BOLCount(String wo_id) {
        // Reports whether any document of this work order has DocType exactly 'BOL'. SQLite's = is
        // case-sensitive by default, unlike the equalsIgnoreCase check in updateDocDetailsDb.
        db = getReadableDatabase();

        String selectQuery = "select * from " + Document_Table + " where " + WOId + " = ? and " + DocType + "='BOL';";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(wo_id)});

        if (cursor != null && cursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check whether any table holds rows not yet synced to the server
     */
    public boolean checkForUnsyncedData() {
        // Checks TripLoad_Table, stop details, stop items, documents and expenses in that order,
        // and returns true at the first one holding a 'true' row. Accept/reject log entries are
        // not part of this check.
        db = getReadableDatabase();

        String tripLoadQuery = "select * from " + TripLoad_Table + " where " + ShouldBeSaveChanged + "='true';";
        Cursor tripLoadCursor = db.rawQuery(tripLoadQuery, null);
        if (tripLoadCursor != null && tripLoadCursor.getCount() > 0) {
            tripLoadCursor.close();
            return true;
        }
        tripLoadCursor.close();

        String stopDetailQuery = "select * from " + TripLoad_StopDetails + " where " + ShouldBeSaveChanged + "='true';";
        Cursor stopDetailCursor = db.rawQuery(stopDetailQuery, null);
        if (stopDetailCursor != null && stopDetailCursor.getCount() > 0) {
            stopDetailCursor.close();
            return true;
        }
        stopDetailCursor.close();

        String stopItemQuery = "SELECT * FROM " + TripLoad_Stopitems + " WHERE " + ShouldBeSaveChanged + "='true';";
        Cursor stopItemCursor = db.rawQuery(stopItemQuery, null);
        if (stopItemCursor != null && stopItemCursor.getCount() > 0) {
            stopItemCursor.close();
            return true;
        }
        stopItemCursor.close();

        String documentQuery = "SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + "='true';";
        Cursor documentCursor = db.rawQuery(documentQuery, null);
        if (documentCursor != null && documentCursor.getCount() > 0) {
            documentCursor.close();
            return true;
        }
        documentCursor.close();

        String expenseQuery = "SELECT * FROM " + Expense_Table + " WHERE " + ShouldBeSaveChanged + "='true';";
        Cursor expenseCursor = db.rawQuery(expenseQuery, null);
        // The expense result is computed first so that its cursor can be closed before the value
        // is returned.
        boolean unsyncedExpense = expenseCursor != null && expenseCursor.getCount() > 0;
        expenseCursor.close();
        return unsyncedExpense;
    }


    /**
     * Counts the documents of one work order with the given DocType, 0 when there are none. Both
     * values are bound, so the DocType match is exact and case-sensitive.
     */
    public int chkDocTypeExists(String docType, String woId) {
        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM " + Document_Table + " WHERE " + DocType + "=? and " + WOId + " = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(docType), String.valueOf(woId)});

        int count = 0;

        if (cursor != null && cursor.getCount() > 0) {

            count = cursor.getCount();
        }

        return count;
    }

    /*
     * Get DATA Existing or not in Document Table
     */

    public boolean checkDocExists(String docServerUrl) {
        // A document is identified by its server URL here; insertDocData relies on that to avoid
        // storing one server file twice.
        db = getReadableDatabase();

        String selectQuery = "SELECT * FROM " + Document_Table + " WHERE " + DocServerUrl + "=?";
        Cursor mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(docServerUrl)});

        if (mCursor != null && mCursor.getCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Insert a document received from the server if it is not stored yet
     */
    public void insertDocData(DelDocumentResponse response) {
        // Copies a document listed by the server unless one with the same URL is already stored.
        // The server file name goes into DocType and the last path segment of the URL into
        // DocName. For example "a/b/bol.pdf" gives "bol.pdf", and "a/b/" gives "b" because split
        // drops trailing empty strings.
        db = getWritableDatabase();
        if (!checkDocExists(response.getUrl())) {
            ContentValues docValues = new ContentValues();
            docValues.put(WOId, response.getContainerId());
            docValues.put(DocType, response.getFileName());
            docValues.put(DocServerUrl, response.getUrl());
            String[] urlParts = response.getUrl().split("/");
            docValues.put(DocName, urlParts[urlParts.length - 1]);
            docValues.put(Id, response.getId());
            // 'false' because the row mirrors the server. getUnsyncedDocDetails therefore never
            // offers it for upload, and deleteSyncedDocData may remove it.
            docValues.put(ShouldBeSaveChanged, "false");
            db.insert(Document_Table, null, docValues);
            docValues.clear();
        }
        db.close();
    }


    /**
     * Get Docuement details from Table
     */
    public ArrayList<FileList> getDocDetailsDb(String wo_id) {

        // Lists every document of one work order, synced or not, as FileList objects built from
        // seven string columns in the order column_id, DocPath, DocName, DocType,
        // ShouldBeSaveChanged, DocServerUrl, Id. Columns holding NULL come back as null, and no
        // rows give an empty list.
        db = getReadableDatabase();
        ArrayList<FileList> fileLists = new ArrayList<>();

        Cursor cursor1 = db.query(Document_Table,
                new String[]{DocPath, DocName, DocType, column_id_TT, ShouldBeSaveChanged, DocServerUrl, Id},
                WOId + " = ?",
                new String[]{wo_id + ""},
                null, null, null, null);

        if (cursor1 != null && cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                do {
                    FileList fileList = new FileList(cursor1.getString(cursor1.getColumnIndex(column_id_TT)),
                            cursor1.getString(cursor1.getColumnIndex(DocPath)),
                            cursor1.getString(cursor1.getColumnIndex(DocName)),
                            cursor1.getString(cursor1.getColumnIndex(DocType)),
                            cursor1.getString(cursor1.getColumnIndex(ShouldBeSaveChanged)),
                            cursor1.getString(cursor1.getColumnIndex(DocServerUrl)),
                            cursor1.getString(cursor1.getColumnIndex(Id)));

                    fileLists.add(fileList);
                } while (cursor1.moveToNext());
            }
        }
        db.close();
        return fileLists;
    }

    /*
     * Get Doc DATA for uploading to Server
     */
    public AddDocument getDocDetailsUpload(String doc_Id) {

        // Builds the upload request for one local document. column_id is the primary key, so the
        // loop sees at most one row. ContainerName is always "workorder", and with no matching row
        // the returned object keeps its fields unset.
        db = getReadableDatabase();

        AddDocument addDocument = new AddDocument();

        Cursor cursor = db.query(Document_Table,
                new String[]{DocServerUrl, DocType, WOId},
                column_id_TT + " = ?",
                new String[]{doc_Id + ""},
                null, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    addDocument.ContainerId = cursor.getString(cursor.getColumnIndex(WOId));
                    addDocument.FileName = cursor.getString(cursor.getColumnIndex(DocType));
                    addDocument.Url = cursor.getString(cursor.getColumnIndex(DocServerUrl));
                    addDocument.ContainerName = "workorder";
                } while (cursor.moveToNext());
            }
        }
        db.close();
        return addDocument;
    }


    /**
     * Get ShouldBeSaveChanged DATA from TripLoad table
     */
    public ArrayList<TripLoad> getShouldBeSyncedData() {
        // Collects every load flagged 'true', across all Types, each with its stops, items, rates
        // and log entries. Loads without the flag are not returned even if their children are
        // pending.
        ArrayList<TripLoad> tripLoadArrayList = new ArrayList<TripLoad>();
        db = getReadableDatabase();
        String tripLoadQuery = "select * from " + TripLoad_Table + " where " + ShouldBeSaveChanged + "='true'" + ";";
        Cursor tripLoadCursor = db.rawQuery(tripLoadQuery, null);


        tripLoadCursor.moveToFirst();
        while (!(tripLoadCursor.isAfterLast())) {


            TripLoad triploads = new TripLoad();
            // Column positions as in getTripLoadData, following createTable_TT.
            triploads.setWOId(tripLoadCursor.getInt(1));
            triploads.setId(tripLoadCursor.getInt(2));
            triploads.setRelayId(tripLoadCursor.getInt(3));
            triploads.setDispatchStatus(tripLoadCursor.getInt(4));
            triploads.setStartingLocation_Id(tripLoadCursor.getInt(5));
            triploads.setEndingLocation_Id(tripLoadCursor.getInt(6));
            triploads.setDispatchOrder_Id(tripLoadCursor.getInt(7));
            triploads.setIsBOLReceived(tripLoadCursor.getInt(8));
            triploads.setDeadHeadedBefore(tripLoadCursor.getDouble(9));
            triploads.setDeadHeadedAfter(tripLoadCursor.getDouble(10));
            triploads.setLoadedMiles(tripLoadCursor.getDouble(11));
            triploads.setTotalAmount(tripLoadCursor.getDouble(12));
            triploads.setDispatchNumber(tripLoadCursor.getString(13));
            triploads.setCarrierName(tripLoadCursor.getString(14));
            triploads.setTruckNumber(tripLoadCursor.getString(15));
            triploads.setTrailerNumber(tripLoadCursor.getString(16));
            triploads.setDriver1Name(tripLoadCursor.getString(17));
            triploads.setDriver2Name(tripLoadCursor.getString(18));
            triploads.setStartingLocation(tripLoadCursor.getString(19));
            triploads.setEndingLocation(tripLoadCursor.getString(20));
            triploads.setStartingAddress1(tripLoadCursor.getString(21));
            triploads.setStartingAddress2(tripLoadCursor.getString(22));
            triploads.setStartingCity(tripLoadCursor.getString(23));
            triploads.setStartingState(tripLoadCursor.getString(24));
            triploads.setStartingZip(tripLoadCursor.getString(25));
            triploads.setEndingAddress1(tripLoadCursor.getString(26));
            triploads.setEndingAddress2(tripLoadCursor.getString(27));
            triploads.setEndingCity(tripLoadCursor.getString(28));
            triploads.setEndingState(tripLoadCursor.getString(29));
            triploads.setEndingZip(tripLoadCursor.getString(30));
            triploads.setLoadType(tripLoadCursor.getString(31));
            triploads.setDriverViewedOn(tripLoadCursor.getString(32));
            triploads.setPickupDate(tripLoadCursor.getString(33));
            triploads.setPickupLocation(tripLoadCursor.getString(34));
            triploads.setDeliveryDate(tripLoadCursor.getString(35));
            triploads.setDeliveryLocation(tripLoadCursor.getString(36));
            triploads.setType(tripLoadCursor.getString(37));
            triploads.setIsBOLRequired(tripLoadCursor.getInt(40));
            triploads.setBOLReceivedDate(tripLoadCursor.getString(41));

            triploads.setNotes(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Notes)));
            triploads.setDispatchFee(tripLoadCursor.getDouble(tripLoadCursor.getColumnIndex(DispatchFee)));
            triploads.setStatus(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(STATUS)));
            triploads.setAcceptedDate(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(AcceptedDate)));
            triploads.setRejectedDate(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(RejectedDate)));
            triploads.setRejectReason(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(RejectReason)));
            triploads.setRoleType(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(RoleType)));
            triploads.setTemperature(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(TrailerTemperature)));
            triploads.setRoleTypeId(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(RoleTypeId)));
            triploads.setIsAccepted(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(IsAccepted)));
            triploads.setIsRejected(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(IsRejected)));

            try {
                String updatedFieldList = tripLoadCursor.getString(tripLoadCursor.getColumnIndex(UpdatedFields));

                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                    triploads.setUpdatedFields(fieldsList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            ArrayList<StopDetail> stopDetailArrayList = new ArrayList<>();
            ArrayList<AcceptRejectLog> acceptRejectLogArrayList = new ArrayList<>();
            ArrayList<RateDetail> rateDetailArrayList = new ArrayList<>();

            // This query spans Types, so each load's children are read with the Type stored on
            // that load's own row.
            String stopsquery = "select * from " + TripLoad_StopDetails + " where " + Load_Id + "=" + triploads.getId() + " and " + Load_RelayId + "=" + triploads.getRelayId() + " and " + Type + "=?;";
            Cursor stopsTable = db.rawQuery(stopsquery, new String[]{String.valueOf(triploads.getType())});
            if (stopsTable != null && stopsTable.getCount() > 0) {

                stopsTable.moveToFirst();
                while (!stopsTable.isAfterLast()) {

                    ArrayList<StopItem> stopItemArrayList = new ArrayList<>();


                    StopDetail stopDetail = new StopDetail();
                    stopDetail.setId(stopsTable.getInt(stopsTable.getColumnIndex(Id)));
                    stopDetail.setWorkOrderId(stopsTable.getInt(stopsTable.getColumnIndex(WorkOrderId)));
                    stopDetail.setWOStop_Id(stopsTable.getInt(stopsTable.getColumnIndex(WOStopId)));
                    stopDetail.setStopNumber(stopsTable.getString(stopsTable.getColumnIndex(StopNumber)));
                    stopDetail.setStopType(stopsTable.getString(stopsTable.getColumnIndex(StopType)));
                    stopDetail.setFromDate(stopsTable.getString(stopsTable.getColumnIndex(FromDate)));
                    stopDetail.setFromTime(stopsTable.getString(stopsTable.getColumnIndex(FromTime)));
                    stopDetail.setAddress1(stopsTable.getString(stopsTable.getColumnIndex(Address1)));
                    stopDetail.setAddress2(stopsTable.getString(stopsTable.getColumnIndex(Address2)));
                    stopDetail.setDOSStopNumber(stopsTable.getString(stopsTable.getColumnIndex(DOSStopNumber)));
                    stopDetail.setPONumber(stopsTable.getString(stopsTable.getColumnIndex(PONumber)));
                    stopDetail.setAppNumber(stopsTable.getString(stopsTable.getColumnIndex(AppNumber)));
                    stopDetail.setSealNumber(stopsTable.getString(stopsTable.getColumnIndex(SealNumber)));
                    stopDetail.setToDate(stopsTable.getString(stopsTable.getColumnIndex(ToDate)));
                    stopDetail.setToTime(stopsTable.getString(stopsTable.getColumnIndex(ToTime)));
                    stopDetail.setFacilityName(stopsTable.getString(stopsTable.getColumnIndex(FacilityName)));
                    stopDetail.setCity(stopsTable.getString(stopsTable.getColumnIndex(City)));
                    stopDetail.setState(stopsTable.getString(stopsTable.getColumnIndex(State)));
                    stopDetail.setZip(stopsTable.getString(stopsTable.getColumnIndex(Zip)));
                    stopDetail.setArrivedDate(stopsTable.getString(stopsTable.getColumnIndex(ArrivedDate)));
                    stopDetail.setLoadedORUnLoadedDate(stopsTable.getString(stopsTable.getColumnIndex(LoadedORUnLoadedDate)));
                    stopDetail.setPhoneNo(stopsTable.getString(stopsTable.getColumnIndex(PhoneNo)));
                    stopDetail.setPhoneExt(stopsTable.getString(stopsTable.getColumnIndex(PhoneExt)));
                    stopDetail.setNotes(stopsTable.getString(stopsTable.getColumnIndex(Notes)));
                    stopDetail.setDelayReason(stopsTable.getString(stopsTable.getColumnIndex(DelayReason)));
                    stopDetail.setETA(stopsTable.getString(stopsTable.getColumnIndex(ETA)));
                    stopDetail.setTrailerTemperature(stopsTable.getString(stopsTable.getColumnIndex(TrailerTemperature)));

                    try {
                        String updatedFieldList = stopsTable.getString(stopsTable.getColumnIndex(UpdatedFields));

                        if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                            Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                            stopDetail.setUpdatedFields(fieldsList);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String stopItemsQuery = "select * from " + TripLoad_Stopitems + " where " + StopDetail_Id + "=" + stopDetail.getId() + " and " + Type + "=?;";
                    Cursor stopItemsTable = db.rawQuery(stopItemsQuery, new String[]{String.valueOf(triploads.getType())});
                    if (stopItemsTable != null && stopItemsTable.getCount() > 0) {

                        stopItemsTable.moveToFirst();
                        while (!stopItemsTable.isAfterLast()) {

                            StopItem stopItem = new StopItem();
                            stopItem.setId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Id)));
                            stopItem.setWOStopId(stopItemsTable.getInt(stopItemsTable.getColumnIndex(WOStopId)));
                            stopItem.setItemNumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(ItemNumber)));
                            stopItem.setCommodity(stopItemsTable.getString(stopItemsTable.getColumnIndex(Commodity)));
                            stopItem.setLength(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Length)));
                            stopItem.setPallets(stopItemsTable.getInt(stopItemsTable.getColumnIndex(Pallets)));
                            stopItem.setWeight(stopItemsTable.getString(stopItemsTable.getColumnIndex(Weight)));
                            stopItem.setPieceCount(stopItemsTable.getInt(stopItemsTable.getColumnIndex(PieceCount)));
                            stopItem.setPONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(PONumber)));
                            stopItem.setCONumber(stopItemsTable.getString(stopItemsTable.getColumnIndex(CONumber)));
                            try {
                                String updatedFieldList = stopItemsTable.getString(stopItemsTable.getColumnIndex(UpdatedFields));

                                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                                    stopItem.setUpdatedFields(fieldsList);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stopItemArrayList.add(stopItem);
                            stopItemsTable.moveToNext();
                        }

                    }
                    stopItemsTable.close();

                    stopDetail.setStopItems(stopItemArrayList);

                    stopDetailArrayList.add(stopDetail);
                    stopsTable.moveToNext();
                }
            }
            stopsTable.close();

            //RateDetail
            String ratesquery = "select * from " + TripLoad_RateDetail + " where " + Id + "=" + triploads.getId() + " and " + RelayId + "=" + triploads.getRelayId() + ";";
            Cursor ratesTable = db.rawQuery(ratesquery, null);
            if (ratesTable != null && ratesTable.getCount() > 0) {


                ratesTable.moveToFirst();
                while (!ratesTable.isAfterLast()) {

                    RateDetail rateDetail = new RateDetail();
                    rateDetail.setId(ratesTable.getInt(ratesTable.getColumnIndex(Id)));
                    rateDetail.setRelayId(ratesTable.getInt(ratesTable.getColumnIndex(RelayId)));
                    rateDetail.setAmount(ratesTable.getDouble(ratesTable.getColumnIndex(Amount)));
                    rateDetail.setPer(ratesTable.getDouble(ratesTable.getColumnIndex(Per)));
                    rateDetail.setUnits(ratesTable.getDouble(ratesTable.getColumnIndex(Units)));
                    rateDetail.setDescription(ratesTable.getString(ratesTable.getColumnIndex(Description)));
                    rateDetail.setType(ratesTable.getString(ratesTable.getColumnIndex(Type)));
                    rateDetailArrayList.add(rateDetail);
                    ratesTable.moveToNext();
                }
            }
            ratesTable.close();

            String logquery = "select * from " + TripLoad_AcceptRejectLog + " where " + Load_Id + "=" + triploads.getId() + " and " + Load_RelayId + "=" + triploads.getRelayId() + " and " + Type + "=?;";
            Cursor logTable = db.rawQuery(logquery, new String[]{String.valueOf(triploads.getType())});
            if (logTable != null && logTable.getCount() > 0) {


                logTable.moveToFirst();
                while (!logTable.isAfterLast()) {

                    AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                    acceptRejectLog.setStatus(logTable.getString(logTable.getColumnIndex(Status)));
                    acceptRejectLog.setLogDateTime(logTable.getString(logTable.getColumnIndex(LogDateTime)));
                    acceptRejectLog.setReason(logTable.getString(logTable.getColumnIndex(Reason)));
                    acceptRejectLogArrayList.add(acceptRejectLog);
                    logTable.moveToNext();
                }
            }
            logTable.close();

            triploads.setStopDetails(stopDetailArrayList);
            triploads.setRateDetails(rateDetailArrayList);
            triploads.setAcceptRejectLog(acceptRejectLogArrayList);
            tripLoadArrayList.add(triploads);
            tripLoadCursor.moveToNext();
        }
        tripLoadCursor.close();
        db.close();

        return tripLoadArrayList;
    }


    /**
     * Update rows of the given table
     */
    public long updateTableDetails(String TableName, ContentValues values, String where, String[] whereArgs) {

        // Thin wrapper for callers that build their own values and where clause. It returns the
        // number of rows changed, 0 when nothing matches.
        db = getWritableDatabase();
        long updatedRows = db.update(TableName, values, where, whereArgs);
        db.close();
        return updatedRows;
    }


    /**
     * Drop and recreate all tables
     */
    public void dropTable() {
        // Drops all seventeen tables, including rows still waiting for sync, and recreates them
        // empty through onCreate. The stored version stays the same, so onUpgrade does not run
        // afterwards.
        db = getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_Table);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_StopDetails);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_RateDetail);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_AcceptRejectLog);
        db.execSQL("DROP TABLE IF EXISTS " + TripLoad_Stopitems);
        db.execSQL("DROP TABLE IF EXISTS " + Document_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_List_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Load);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_StopDetails);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_DLItems);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Expenses);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Advances);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Maintenances);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_FuelLogs);
        db.execSQL("DROP TABLE IF EXISTS " + Expense_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Expense_Description);
        db.execSQL("DROP TABLE IF EXISTS " + Settlement_Deductions);
        onCreate(db);
    }

    /*
     * Get number of unsynced rows in the given table
     */
    public int getUnsyncedDataCount(String tableName) {
        // tableName is concatenated into the SQL and must name a table with a ShouldBeSaveChanged
        // column: TripLoad_Table, the stop, item and log tables, Document_Table or Expense_Table.
        // The count is 0 when nothing is pending.
        db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + tableName + " WHERE " + ShouldBeSaveChanged + " = 'true'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();

        }
        db.close();
        return count;
    }

    /*
     * Get Document Table number of data count
     */
    public int getUnsyncedDocCount() {
        // Gives the same count as getUnsyncedDataCount called with Document_Table.
        db = this.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + " ='true'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            count = cursor.getCount();

        }
        db.close();
        return count;
    }

    /*
     * Get Document Table Data from Db
     */
    public ArrayList<FileList> getUnsyncedDocDetails() {
        // Documents flagged 'true', that is created or changed on the device, in the same
        // seven-field FileList form as getDocDetailsDb.
        db = this.getReadableDatabase();
        ArrayList<FileList> fileLists = new ArrayList<FileList>();
        String selectQuery = "SELECT * FROM " + Document_Table + " WHERE " + ShouldBeSaveChanged + " ='true'";
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        if (cursor1 != null && cursor1.getCount() > 0) {
            if (cursor1.moveToFirst()) {
                do {
                    FileList fileList = new FileList(cursor1.getString(cursor1.getColumnIndex(column_id_TT)),
                            cursor1.getString(cursor1.getColumnIndex(DocPath)),
                            cursor1.getString(cursor1.getColumnIndex(DocName)),
                            cursor1.getString(cursor1.getColumnIndex(DocType)),
                            cursor1.getString(cursor1.getColumnIndex(ShouldBeSaveChanged)),
                            cursor1.getString(cursor1.getColumnIndex(DocServerUrl)),
                            cursor1.getString(cursor1.getColumnIndex(Id)));

                    fileLists.add(fileList);
                } while (cursor1.moveToNext());
            }
        }
        db.close();
        return fileLists;
    }


    /*
     * Delete synced rows of the given work order from the given table
     */
    public void deleteSyncedDocData(String tableName, String woId) {
        // The table needs both ShouldBeSaveChanged and WOId; of the tables here, only
        // TripLoad_Table and Document_Table have both. Pending rows of the work order are kept.
        db = getWritableDatabase();
        String query = "DELETE FROM " + tableName + " WHERE " + "("
                + ShouldBeSaveChanged + " IS NULL or "
                + ShouldBeSaveChanged + " = 'false'" + ")" + " and "
                + WOId + "=?;";

        db.execSQL(query, new Object[]{String.valueOf(woId)});
        db.close();
    }

    /*
     * Insert Data to Settlement Table
     */
    public void insertSettlementData(final List<GetSettlementLoadResponse> settlementList) {

        // Inserts each settlement header without a transaction or lookup. Because SettlementId is
        // the primary key, a header already stored makes db.insert return -1 and keeps the old
        // row.
        db = getWritableDatabase();
        int settlementInsert = -1;


        for (GetSettlementLoadResponse settlement : settlementList) {

            ContentValues settlementValues = new ContentValues();
            settlementValues.put(DriverId, settlement.getDriverId());
            settlementValues.put(Carrier_Id, settlement.getCarrier_Id());
            settlementValues.put(OwnerOp_Id, settlement.getOwnerOp_Id());
            settlementValues.put(SettlementId, settlement.getSettlementId());
            settlementValues.put(SettlementNumber, settlement.getSettlementNumber());
            settlementValues.put(PayStartDate, settlement.getPayStartDate());
            settlementValues.put(PayEndDate, settlement.getPayEndDate());
            settlementValues.put(PaidDate, settlement.getPaidDate());
            settlementValues.put(PaymentType, settlement.getPaymentType());
            settlementValues.put(CheckNumber, settlement.getCheckNumber());
            settlementValues.put(Amount, settlement.getAmount());
            settlementValues.put(LoadsAmount, settlement.getLoadsAmount());
            settlementInsert = (int) db.insert(Settlement_List_Table, null, settlementValues);
            settlementValues.clear();
        }
        db.close();
    }

    /*
     * Insert the details of one settlement (loads with stops and items, expenses, advances,
     * deductions, maintenances and fuel logs)
     */
    public void insertSettlementDetailsData(DoDetails doDetails, String settlementId) {
        // Writes one settlement's details in a single transaction. Every child row carries
        // settlementId, and load children also carry the load's DONumber so that
        // getSettlementDetailsData can attach them again.
        db = getWritableDatabase();
        db.beginTransactionNonExclusive();

        List<Loads> loadsList = doDetails.getLoads() != null ? doDetails.getLoads() : new ArrayList<>();
        // One ContentValues object is reused for every table. clear() after each insert keeps
        // columns of the previous row out of the next one.
        ContentValues settlementValues = new ContentValues();
        for (Loads loads : loadsList) {
            settlementValues.put(SettlementId, settlementId);
            settlementValues.put(Id, loads.getId());
            settlementValues.put(DONumber, loads.getDONumber());
            settlementValues.put(IsRelay, loads.getIsRelay());
            settlementValues.put(TruckNumber, loads.getTruckNumber());
            settlementValues.put(TrailerNumber, loads.getTrailerNumber());
            settlementValues.put(LoadedMiles, loads.getLoadedmiles());
            settlementValues.put(DeadHeadedBefore, loads.getDeadheadedBefore());
            settlementValues.put(DeadHeadedAfter, loads.getDeadheadedAfter());
            settlementValues.put(StartLocation, loads.getStartLocation());
            settlementValues.put(EndLocation, loads.getEndLocation());
            settlementValues.put(PickupDate, loads.getPickUpDate());
            settlementValues.put(PickUpTime, loads.getPickUpTime());
            settlementValues.put(Description, loads.getDescription());
            settlementValues.put(Quantity, loads.getQuantity());
            settlementValues.put(RatePer, loads.getRateper());
            settlementValues.put(Amount, loads.getAmount());
            settlementValues.put(TotalAmount, loads.getTotalAmount());
            settlementValues.put(DriverAmount, loads.getDriverAmount());
            settlementValues.put(Driver1_Id, loads.getDriver1_Id());
            settlementValues.put(Driver2_Id, loads.getDriver2_Id());
            settlementValues.put(DispatchFee, loads.getDispatchFee());
            db.insert(Settlement_Load, null, settlementValues);
            settlementValues.clear();

            for (StopDetails stopDetails : loads.getStopDetails()) {
                settlementValues.put(SettlementId, settlementId);
                // DONumber, not the load Id, links these stop rows to their load.
                settlementValues.put(Settlement_Load_DONumber, loads.getDONumber());
                settlementValues.put(StopType, stopDetails.getStopType());
                settlementValues.put(Location, stopDetails.getLocation());
                settlementValues.put(FromDate, stopDetails.getFromDate());
                db.insert(Settlement_StopDetails, null, settlementValues);
                settlementValues.clear();
            }

            // A null DL item list is skipped, so the load simply has no DL items.
            List<DLItems> dlItemsList = loads.getDLItems();
            if (dlItemsList != null) {
                for (DLItems dlItems : dlItemsList) {
                    settlementValues.put(SettlementId, settlementId);
                    settlementValues.put(Settlement_Load_DONumber, loads.getDONumber());
                    settlementValues.put(Description, dlItems.getDescription());
                    settlementValues.put(Units, dlItems.getUnits());
                    settlementValues.put(Per, dlItems.getPer());
                    settlementValues.put(Amount, dlItems.getAmount());
                    db.insert(Settlement_DLItems, null, settlementValues);
                    settlementValues.clear();
                }
            }
        }

        // A null load, reimbursement, advance, maintenance or fuel-log list is treated as empty.
        List<Reimbersement> reimbersements = doDetails.getReimbersement() != null ? doDetails.getReimbersement() : new ArrayList<>();
        for (Reimbersement reimbersement : reimbersements) {
            settlementValues.put(SettlementId, settlementId);
            settlementValues.put(Description, reimbersement.getDescription());
            settlementValues.put(Quantity, reimbersement.getQuantity());
            settlementValues.put(Amount, reimbersement.getAmount());
            settlementValues.put(ExpensesDate, reimbersement.getExpensesDate());
            settlementValues.put(RatePer, reimbersement.getRatePer());
            settlementValues.put(ExpensesAmount, reimbersement.getExpensesAmount());
            db.insert(Settlement_Expenses, null, settlementValues);
            settlementValues.clear();
        }

        for (Advances advances : doDetails.getAdvances() != null ? doDetails.getAdvances() : new ArrayList<Advances>()) {
            settlementValues.put(SettlementId, settlementId);
            settlementValues.put(Notes, advances.getNotes());
            settlementValues.put(PaidDate, advances.getPaidDate());
            settlementValues.put(AdvanceAmount, advances.getAdvanceAmount());
            settlementValues.put(PaymentType, advances.getPaymentType());
            settlementValues.put(CheckNumber, advances.getCheckNumber());
            settlementValues.put(TotalAdvanceAmount, advances.getTotalAdvanceAmount());
            db.insert(Settlement_Advances, null, settlementValues);
            settlementValues.clear();
        }

        // The map is stored as HashMap.toString(), for example {Tax=5.0, ELD=20.0}.
        // getSettlementDetailsData reads it back with Gson, whose lenient parsing accepts '='
        // between a name and its value.
        HashMap<String, Double> deductions = doDetails.getDeductions();
        if (deductions != null) {
            ContentValues deductionValues = new ContentValues();
            deductionValues.put(SettlementId, settlementId);
            deductionValues.put(Deductions, deductions.toString());
            db.insert(Settlement_Deductions, null, deductionValues);
            deductionValues.clear();
        }

        List<Maintenances> maintenancesList = doDetails.getMaintenances() != null ? doDetails.getMaintenances() : new ArrayList<>();
        for (Maintenances maintenances : maintenancesList) {
            settlementValues.put(SettlementId, settlementId);
            settlementValues.put(Truck_Id, maintenances.getTruck_Id());
            settlementValues.put(Id, maintenances.getId());
            settlementValues.put(TruckNumber, maintenances.getTruckNumber());
            settlementValues.put(Category, maintenances.getCategory());
            settlementValues.put(MaintenanceDate, maintenances.getMaintenanceDate());
            settlementValues.put(Amount, maintenances.getAmount());
            db.insert(Settlement_Maintenances, null, settlementValues);
            settlementValues.clear();
        }

        List<FuelLogs> fuelLogsList = doDetails.getFuelLogs() != null ? doDetails.getFuelLogs() : new ArrayList<>();
        for (FuelLogs fuelLogs : fuelLogsList) {
            settlementValues.put(SettlementId, settlementId);
            settlementValues.put(Id, fuelLogs.getId());
            settlementValues.put(Truck_Id, fuelLogs.getTruck_Id());
            settlementValues.put(FilledDate, fuelLogs.getFilledDate());
            settlementValues.put(City, fuelLogs.getCity());
            settlementValues.put(State, fuelLogs.getState());
            settlementValues.put(TruckNumber, fuelLogs.getTruckNumber());
            settlementValues.put(TotalAmount, fuelLogs.getTotalAmount());
            db.insert(Settlement_FuelLogs, null, settlementValues);
            settlementValues.clear();
        }

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Returns the open cursor over the matching settlement header, or null when nothing matches.
     * The caller owns the cursor and has to close it.
     */
    public Cursor getSettlementDetailsDataById(String settlementId) {

        db = getReadableDatabase();

        String settlementQuery = "SELECT * FROM " + Settlement_List_Table + " where " + SettlementId + " = ?";
        Cursor settlementCursor = db.rawQuery(settlementQuery, new String[]{String.valueOf(settlementId)});

        if (settlementCursor != null && settlementCursor.getCount() > 0) {
            return settlementCursor;
        } else {
            return null;
        }

    }

    /**
     * Looks only at the 'Loads' row with the latest PickupDate. It returns 1 when there is no such
     * row or its BOL is not required, and otherwise that row's IsBOLReceived. Example: required 1
     * and received 0 gives 0; required 0 gives 1 whatever was received.
     */
    public int isBolUpdatedForTopLoad() {
        db = getWritableDatabase();

        // The lower-case column names match because SQLite identifiers ignore case.
        String query = "select isbolrequired,isbolreceived from " + TripLoad_Table + " where " + Type + " = 'Loads'" + " order by " + PickupDate + " desc limit 1" + ";";

        Cursor tableCursor = db.rawQuery(query, null);
        if (tableCursor != null && tableCursor.getCount() > 0) {
            tableCursor.moveToFirst();
            if (tableCursor.getInt(0) == 0) {
                return 1;
            }
            return tableCursor.getInt(1);

        }
        return 1;
    }


    /*
     * Get Settlement data from Db
     */
    public ArrayList<GetSettlementLoadResponse> getSettlementLoadData() {
        // Returns the settlement headers, newest PaidDate first in text order. It reads columns 0
        // to 8 by position in the order of createTable_Settlement_List_Table; LoadsAmount and the
        // owner and carrier ids are not read.
        ArrayList<GetSettlementLoadResponse> settlementList = new ArrayList<>();
        db = getWritableDatabase();

        String query = "select * from "
                + Settlement_List_Table
                + " order by " + PaidDate + " desc";

        Cursor table = db.rawQuery(query, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        table.moveToFirst();

        while (!table.isAfterLast()) {

            GetSettlementLoadResponse settlementLoad = new GetSettlementLoadResponse();
            settlementLoad.setDriverId("" + table.getInt(0));
            settlementLoad.setSettlementId("" + table.getString(1));
            settlementLoad.setSettlementNumber("" + table.getString(2));
            settlementLoad.setPaidDate(table.getString(3));
            settlementLoad.setPayStartDate(table.getString(4));
            settlementLoad.setPayEndDate(table.getString(5));
            settlementLoad.setPaymentType(table.getString(6));
            settlementLoad.setCheckNumber(table.getString(7));
            // Amount is a decimal column read as a double and turned into text, so a stored 250
            // comes back as "250.0".
            settlementLoad.setAmount("" + table.getDouble(8));


            settlementList.add(settlementLoad);
            table.moveToNext();
        }
        table.close();
        db.close();
        return settlementList;
    }

    /*
     * Get Settlement Load details data from Db
     */
    public DoDetails getSettlementDetailsData(String settlementId) {

        // Rebuilds one settlement from eight tables. Every list on the result is set even when
        // empty, and each load gets its stops and DL items through its DONumber plus settlementId.
        DoDetails doDetails = new DoDetails();

        ArrayList<Loads> triploads = new ArrayList<>();
        ArrayList<Reimbersement> reimbersements = new ArrayList<>();
        ArrayList<Advances> advances = new ArrayList<>();
        ArrayList<Maintenances> maintenances = new ArrayList<>();
        ArrayList<FuelLogs> fuelLogs = new ArrayList<>();


        db = getWritableDatabase();

        String[] settlementArgs = new String[]{String.valueOf(settlementId)};
        String settlementquery = "select * from " + Settlement_Load + " where " + SettlementId + " = ?";
        Cursor settlementTable = db.rawQuery(settlementquery, settlementArgs);
        settlementTable.moveToFirst();
        // One stop query and one DL item query run for each load row.
        while (!settlementTable.isAfterLast()) {

            Loads triploadDetails = new Loads();
            triploadDetails.setId(settlementTable.getString(settlementTable.getColumnIndex(Id)));
            triploadDetails.setDONumber(settlementTable.getString(settlementTable.getColumnIndex(DONumber)));
            triploadDetails.setAmount("" + settlementTable.getString(settlementTable.getColumnIndex(Amount)));
            triploadDetails.setTotalAmount(settlementTable.getString(settlementTable.getColumnIndex(TotalAmount)));
            triploadDetails.setDriverAmount(settlementTable.getString(settlementTable.getColumnIndex(DriverAmount)));
            // LoadedMiles is a text column; getDouble converts numeric text and yields 0 for other
            // text.
            triploadDetails.setDeadheadedBefore(settlementTable.getDouble(settlementTable.getColumnIndex(DeadHeadedBefore)));
            triploadDetails.setLoadedmiles(settlementTable.getDouble(settlementTable.getColumnIndex(LoadedMiles)));
            triploadDetails.setDeadheadedAfter(settlementTable.getDouble(settlementTable.getColumnIndex(DeadHeadedAfter)));
            triploadDetails.setDispatchFee(settlementTable.getDouble(settlementTable.getColumnIndex(DispatchFee)));

            // loadArgs binds the load's DONumber first and settlementId second, the order of the
            // placeholders in both child queries.
            String[] loadArgs = new String[]{String.valueOf(settlementTable.getString(settlementTable.getColumnIndex(DONumber))), String.valueOf(settlementId)};
            String stopDetailsquery = "select * from " + Settlement_StopDetails + " where " + Settlement_Load_DONumber + " = ? and " + SettlementId + "=?";
            Cursor stopDetailTable = db.rawQuery(stopDetailsquery, loadArgs);

            ArrayList<StopDetails> stopDetailsArrayList = new ArrayList<>();


            stopDetailTable.moveToFirst();
            while (!stopDetailTable.isAfterLast()) {

                StopDetails stopDetails = new StopDetails();
                stopDetails.setFromDate(stopDetailTable.getString(stopDetailTable.getColumnIndex(FromDate)));
                stopDetails.setLocation(stopDetailTable.getString(stopDetailTable.getColumnIndex(Location)));
                stopDetails.setStopType(stopDetailTable.getString(stopDetailTable.getColumnIndex(StopType)));

                stopDetailsArrayList.add(stopDetails);
                stopDetailTable.moveToNext();
            }
            stopDetailTable.close();
            triploadDetails.setStopDetails(stopDetailsArrayList);

            String DLitemsquery = "select * from " + Settlement_DLItems + " where " + Settlement_Load_DONumber + " = ? and " + SettlementId + "=?";
            Cursor DLItemsTable = db.rawQuery(DLitemsquery, loadArgs);

            ArrayList<DLItems> dlItemsArrayList = new ArrayList<>();


            DLItemsTable.moveToFirst();
            while (!DLItemsTable.isAfterLast()) {

                DLItems dlItems = new DLItems();
                dlItems.setDescription(DLItemsTable.getString(DLItemsTable.getColumnIndex(Description)));
                dlItems.setUnits(DLItemsTable.getString(DLItemsTable.getColumnIndex(Units)));
                dlItems.setPer(DLItemsTable.getString(DLItemsTable.getColumnIndex(Per)));
                dlItems.setAmount(DLItemsTable.getString(DLItemsTable.getColumnIndex(Amount)));

                dlItemsArrayList.add(dlItems);
                DLItemsTable.moveToNext();
            }
            DLItemsTable.close();
            triploadDetails.setDLItems(dlItemsArrayList);
            triploads.add(triploadDetails);
            settlementTable.moveToNext();

        }

        doDetails.setLoads(triploads);
        settlementTable.close();

        String expensesquery = "select * from " + Settlement_Expenses + " where " + SettlementId + " = ?";
        Cursor expensesTable = db.rawQuery(expensesquery, settlementArgs);
        expensesTable.moveToFirst();
        while (!expensesTable.isAfterLast()) {

            Reimbersement reimbersement = new Reimbersement();
            reimbersement.setDescription(expensesTable.getString(expensesTable.getColumnIndex(Description)));
            reimbersement.setQuantity(expensesTable.getString(expensesTable.getColumnIndex(Quantity)));
            reimbersement.setExpensesAmount(expensesTable.getString(expensesTable.getColumnIndex(ExpensesAmount)));
            reimbersement.setExpensesDate(expensesTable.getString(expensesTable.getColumnIndex(ExpensesDate)));
            reimbersement.setRatePer(expensesTable.getString(expensesTable.getColumnIndex(RatePer)));
            reimbersement.setAmount(expensesTable.getString(expensesTable.getColumnIndex(Amount)));

            reimbersements.add(reimbersement);
            expensesTable.moveToNext();
        }
        expensesTable.close();
        doDetails.setReimbersement(reimbersements);

        String advancesquery = "select * from " + Settlement_Advances + " where " + SettlementId + " = ?";
        Cursor advancesTable = db.rawQuery(advancesquery, settlementArgs);
        advancesTable.moveToFirst();
        while (!advancesTable.isAfterLast()) {

            Advances advances1 = new Advances();
            advances1.setNotes(advancesTable.getString(advancesTable.getColumnIndex(Notes)));
            advances1.setPaymentType(advancesTable.getString(advancesTable.getColumnIndex(PaymentType)));
            advances1.setPaidDate(advancesTable.getString(advancesTable.getColumnIndex(PaidDate)));
            advances1.setAdvanceAmount(advancesTable.getString(advancesTable.getColumnIndex(AdvanceAmount)));
            advances1.setCheckNumber(advancesTable.getString(advancesTable.getColumnIndex(CheckNumber)));
            advances1.setTotalAdvanceAmount(advancesTable.getString(advancesTable.getColumnIndex(TotalAdvanceAmount)));

            advances.add(advances1);
            advancesTable.moveToNext();
        }
        advancesTable.close();
        doDetails.setAdvances(advances);

        String deductionsquery = "select * from " + Settlement_Deductions + " where " + SettlementId + " = ?";
        Cursor deductionsTable = db.rawQuery(deductionsquery, settlementArgs);
        deductionsTable.moveToFirst();
        while (!deductionsTable.isAfterLast()) {

            // Each deductions row replaces the map set by the one before, so when several rows
            // exist the last one read wins.
            HashMap deductionDetails = new Gson().fromJson(deductionsTable.getString(deductionsTable.getColumnIndex(Deductions)), new HashMap().getClass());

            doDetails.setDeductions(deductionDetails);
            deductionsTable.moveToNext();
        }
        deductionsTable.close();

        String maintenancesquery = "select * from " + Settlement_Maintenances + " where " + SettlementId + " = ?";
        Cursor maintenancesTable = db.rawQuery(maintenancesquery, settlementArgs);
        maintenancesTable.moveToFirst();
        while (!maintenancesTable.isAfterLast()) {

            Maintenances maintenances1 = new Maintenances();
            maintenances1.setTruck_Id(maintenancesTable.getString(maintenancesTable.getColumnIndex(Truck_Id)));
            maintenances1.setId(maintenancesTable.getString(maintenancesTable.getColumnIndex(Id)));
            maintenances1.setTruckNumber(maintenancesTable.getString(maintenancesTable.getColumnIndex(TruckNumber)));
            maintenances1.setCategory(maintenancesTable.getString(maintenancesTable.getColumnIndex(Category)));
            maintenances1.setMaintenanceDate(maintenancesTable.getString(maintenancesTable.getColumnIndex(MaintenanceDate)));
            maintenances1.setAmount(maintenancesTable.getString(maintenancesTable.getColumnIndex(Amount)));

            maintenances.add(maintenances1);
            maintenancesTable.moveToNext();
        }
        maintenancesTable.close();
        doDetails.setMaintenances(maintenances);

        String fuelLogsquery = "select * from " + Settlement_FuelLogs + " where " + SettlementId + " = ?";
        Cursor fuelLogsTable = db.rawQuery(fuelLogsquery, settlementArgs);
        fuelLogsTable.moveToFirst();
        while (!fuelLogsTable.isAfterLast()) {

            FuelLogs maintenances1 = new FuelLogs();
            maintenances1.setId(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(Id)));
            maintenances1.setTruck_Id(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(Truck_Id)));
            maintenances1.setFilledDate(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(FilledDate)));
            maintenances1.setCity(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(City)));
            maintenances1.setState(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(State)));
            maintenances1.setTruckNumber(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(TruckNumber)));
            maintenances1.setTotalAmount(fuelLogsTable.getString(fuelLogsTable.getColumnIndex(TotalAmount)));

            fuelLogs.add(maintenances1);
            fuelLogsTable.moveToNext();
        }
        fuelLogsTable.close();
        doDetails.setFuelLogs(fuelLogs);


        settlementTable.moveToNext();

        db.close();

        return doDetails;
    }

    /*
     * Insert Data to Expense Table
     */
    public void insertExpenseData(final List<Expense> expenseList) {

        // Copies server expenses, inserting only those whose Id is not stored yet. Existing rows,
        // including ones edited locally, are not overwritten. ShouldBeSaveChanged stays NULL,
        // which the sync queries treat as synced.
        db = getWritableDatabase();

        for (Expense expense : expenseList) {

            ContentValues expenseValues = new ContentValues();
            expenseValues.put(Description, expense.getDescription());
            expenseValues.put(Category, expense.getCategory());
            expenseValues.put(Description_Id, expense.getDescription_Id());
            // The model's units go into Quantity and its paid date into ExpensesDate;
            // getExpenseData maps them back the same way.
            expenseValues.put(Quantity, expense.getUnits());
            expenseValues.put(Per, expense.getPER());
            expenseValues.put(Amount, expense.getAmount());
            expenseValues.put(ExpensesDate, expense.getPaidDate());
            expenseValues.put(City, expense.getCity());
            expenseValues.put(State, expense.getState());
            expenseValues.put(NeedReimbersement, expense.getNeedReimbursement());
            expenseValues.put(PaymentType, expense.getPayType());
            expenseValues.put(CheckNumber, expense.getCheckNumber());
            expenseValues.put(IsReimbursed, expense.getIsReimbursed());
            expenseValues.put(ReimbursedDate, expense.getReimbursedDate());
            expenseValues.put(DocServerUrl, expense.getFileImage());
            expenseValues.put(Id, expense.getId());
            expenseValues.put(createdAt, expense.getCreatedAt());
            expenseValues.put(updatedAt, expense.getUpdatedAt());
            expenseValues.put(createdUserId, expense.getCreatedUserId());
            expenseValues.put(updatedUserId, expense.getUpdatedUserId());
            expenseValues.put(LoadNumber, expense.getLoadNumber());

            String query = "select * from " + Expense_Table + " where " + Id + "=?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(expense.getId())});
            // The insert happens only when the lookup finds no row; a null cursor also skips it.
            if (cursor != null && cursor.getCount() <= 0) {
                db.insert(Expense_Table, null, expenseValues);
            }
            expenseValues.clear();

        }
        db.close();
    }

    public void insertExpenseData(Expense expenseList, String shouldBeSaveChanged) {

        // Adds one expense with the caller's flag and no duplicate check. When the model has no
        // Id, the row can only be addressed later by the column_id SQLite assigns to it.
        db = getWritableDatabase();

        ContentValues expenseValues = new ContentValues();
        expenseValues.put(Description, expenseList.getDescription());
        expenseValues.put(Category, expenseList.getCategory());
        expenseValues.put(Description_Id, expenseList.getDescription_Id());
        expenseValues.put(Quantity, expenseList.getUnits());
        expenseValues.put(Per, expenseList.getPER());
        expenseValues.put(Amount, expenseList.getAmount());
        expenseValues.put(ExpensesDate, expenseList.getPaidDate());
        expenseValues.put(DocServerUrl, expenseList.getFileImage());
        expenseValues.put(NeedReimbersement, expenseList.getNeedReimbursement());
        expenseValues.put(IsReimbursed, expenseList.getIsReimbursed());
        expenseValues.put(City, expenseList.getCity());
        expenseValues.put(State, expenseList.getState());
        expenseValues.put(PaymentType, expenseList.getPayType());
        expenseValues.put(CheckNumber, expenseList.getCheckNumber());
        expenseValues.put(Id, expenseList.getId());
        expenseValues.put(createdUserId, expenseList.getCreatedUserId());
        expenseValues.put(createdAt, expenseList.getCreatedAt());
        expenseValues.put(updatedAt, expenseList.getUpdatedAt());
        expenseValues.put(updatedUserId, expenseList.getUpdatedUserId());
        expenseValues.put(LoadNumber, expenseList.getLoadNumber());

        // UpdatedFields is written only for a non-empty set, in Set.toString() form such as
        // "[Amount, City]".
        if (expenseList.getUpdatedFields() != null && expenseList.getUpdatedFields().size() > 0)
            expenseValues.put(UpdatedFields, expenseList.getUpdatedFields().toString());

        expenseValues.put(ShouldBeSaveChanged, shouldBeSaveChanged);


        db.insert(Expense_Table, null, expenseValues);
        expenseValues.clear();

        db.close();
    }


    /*
     * Insert Data to Expense Description Table
     */
    public int insertExpenseDescription(List<GetDescriptionResponse> expenseDescriptionList) {

        // Upserts each description by Id and returns the result of the last one: an update count,
        // a new row id, or -1 for an empty list or a failed insert.
        db = getWritableDatabase();
        int expenseDescriptionInsert = -1;
        for (GetDescriptionResponse getDescriptionResponse : expenseDescriptionList) {

            ContentValues descriptionValues = new ContentValues();
            descriptionValues.put(Id, getDescriptionResponse.getId());
            descriptionValues.put(Description, getDescriptionResponse.getName());

            String query = "select * from " + Expense_Description + " where " + Id + "=?;";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(getDescriptionResponse.getId())});
            if (cursor.getCount() > 0) {

                expenseDescriptionInsert = db.update(Expense_Description, descriptionValues, Id + "=? ", new String[]{getDescriptionResponse.getId() + ""});
            } else {
                expenseDescriptionInsert = (int) db.insert(Expense_Description, null, descriptionValues);
            }

            //VERIFY INSERT
            if (expenseDescriptionInsert > 0) {
                String insertMessage = "inserted " + getDescriptionResponse.getName();
            }

            descriptionValues.clear();
        }
        db.close();

        return expenseDescriptionInsert;
    }

    public ArrayList<Descriptions> getExpenseDescription() {

        // Returns every stored description. Id is a text column read with getInt, so numeric ids
        // come back as numbers and other text as 0.
        db = getReadableDatabase();

        ArrayList<Descriptions> descriptionsList = new ArrayList<>();

        String descriptionQuery = "select * from " + Expense_Description + ";";
        Cursor descriptionTable = db.rawQuery(descriptionQuery, null);

        String count = "" + descriptionTable.getCount();


        if (descriptionTable.getCount() > 0) {

            descriptionTable.moveToFirst();
            while (!descriptionTable.isAfterLast()) {
                Descriptions description = new Descriptions();
                description.setId(descriptionTable.getInt(descriptionTable.getColumnIndex(Id)));
                description.setName(descriptionTable.getString(descriptionTable.getColumnIndex(Description)));
                descriptionsList.add(description);
                descriptionTable.moveToNext();
            }
        }

        descriptionTable.close();
        db.close();
        return descriptionsList;
    }

    /*
     * Get Expense Table Data
     */
    public ArrayList<Expense> getExpenseData() {
        ArrayList<Expense> expenseList = new ArrayList<>();
        // Returns all expenses, device-made and from the server, ordered for display. Each row
        // appears once because UNION drops the rows the second branch repeats. The final sort is
        // by Id descending, where SQLite places NULL ids last.
        db = getWritableDatabase();
        String query = "select * from \n" +
                "(select * from  " + Expense_Table + "\n" +
                "union\n" +
                "select * from  " + Expense_Table + " where (" + Id + " is null or " + Id + " = '') order by " + column_id_TT + " desc)\n" +
                "order by " + Id + " desc";

        Cursor table = db.rawQuery(query, null);

        table.moveToFirst();
        while (!table.isAfterLast()) {

            Expense expense = new Expense();
            expense.setColumnid(table.getString(table.getColumnIndex(column_id_TT)));
            expense.setId(table.getString(table.getColumnIndex(Id)));
            expense.setDescription_Id(table.getInt(table.getColumnIndex(Description_Id)));
            expense.setDescription(table.getString(table.getColumnIndex(Description)));
            expense.setCategory(table.getString(table.getColumnIndex(Category)));
            expense.setUnits(table.getString(table.getColumnIndex(Quantity)));
            expense.setPER(table.getString(table.getColumnIndex(Per)));
            expense.setAmount(table.getString(table.getColumnIndex(Amount)));
            expense.setPaidDate(table.getString(table.getColumnIndex(ExpensesDate)));
            expense.setState(table.getString(table.getColumnIndex(State)));
            expense.setCity(table.getString(table.getColumnIndex(City)));
            expense.setFileImage(table.getString(table.getColumnIndex(DocServerUrl)));
            expense.setPayType(table.getString(table.getColumnIndex(PaymentType)));
            expense.setCheckNumber(table.getString(table.getColumnIndex(CheckNumber)));
            // The reimbursement flags are stored from booleans as 1 or 0; only 1 reads back as
            // true.
            expense.setNeedReimbursement(table.getInt(table.getColumnIndex(NeedReimbersement)) == 1 ? true : false);
            expense.setIsReimbursed(table.getInt(table.getColumnIndex(IsReimbursed)) == 1);
            expense.setCreatedAt(table.getString(table.getColumnIndex(createdAt)));
            expense.setCreatedUserId(table.getString(table.getColumnIndex(createdUserId)));
            expense.setUpdatedAt(table.getString(table.getColumnIndex(updatedAt)));
            expense.setUpdatedUserId(table.getString(table.getColumnIndex(updatedUserId)));
            expense.setLoadNumber(table.getString(table.getColumnIndex(LoadNumber)));
            try {
                String updatedFieldList = table.getString(table.getColumnIndex(UpdatedFields));

                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                    Set<String> fieldsList = Util.getSetFromString(updatedFieldList);
                    expense.setUpdatedFields(fieldsList);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            expenseList.add(expense);

            table.moveToNext();
        }
        table.close();
        db.close();
        return expenseList;
    }


    /*
     * Get Expense table data for Sync to Server
     */
    public ArrayList<Expense> getShouldBeSyncedExpenseData() {

        ArrayList<Expense> expenseList = new ArrayList<>();
        // Collects the expenses flagged 'true' for sending to the server, each stamped with the
        // driver id.
        db = getReadableDatabase();
        String tripLoadQuery = "select * from " + Expense_Table + " where " + ShouldBeSaveChanged + "='true'" + ";";
        Cursor tripLoadCursor = db.rawQuery(tripLoadQuery, null);


        tripLoadCursor.moveToFirst();
        while (!(tripLoadCursor.isAfterLast())) {

            Expense expense = new Expense();
            expense.setColumnid(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(column_id_TT)));
            expense.setId(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Id)));
            expense.setCategory(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Category)));
            expense.setDescription_Id(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(Description_Id)));
            expense.setDescription(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Description)));
            expense.setUnits(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Quantity)));
            expense.setPER(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Per)));
            expense.setAmount(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(Amount)));
            expense.setPaidDate(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(ExpensesDate)));
            expense.setState(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(State)));
            expense.setCity(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(City)));
            expense.setPayType(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(PaymentType)));
            expense.setCheckNumber(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(CheckNumber)));
            expense.setFileImage(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(DocServerUrl)));
            expense.setNeedReimbursement(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(NeedReimbersement)) == 1 ? true : false);
            expense.setIsReimbursed(tripLoadCursor.getInt(tripLoadCursor.getColumnIndex(IsReimbursed)) == 1);
            expense.setCreatedAt(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(createdAt)));
            expense.setCreatedUserId(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(createdUserId)));
            expense.setUpdatedAt(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(updatedAt)));
            expense.setUpdatedUserId(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(updatedUserId)));
            expense.setLoadNumber(tripLoadCursor.getString(tripLoadCursor.getColumnIndex(LoadNumber)));
            try {
                String updatedFieldList = tripLoadCursor.getString(tripLoadCursor.getColumnIndex(UpdatedFields));

                if (updatedFieldList != null && !TextUtils.isEmpty(updatedFieldList)) {
                    // Undoes the "[a, b]" form written by Set.toString(): one leading '[' and one
                    // trailing ']' are removed, so "[a, b]" becomes "a, b" before the split on
                    // commas and the spaces after them.
                    updatedFieldList = updatedFieldList.replaceAll("^\\[|]$", "");
                    Set<String> fieldsList = new HashSet<>(Arrays.asList(updatedFieldList.split(",\\s*")));
                    expense.setUpdatedFields(fieldsList);
                }

            } catch (Exception e) {
            }

            // The driver comes from the driver_id entry of the login preferences, not from the
            // table, and is set on every row.
            expense.setDriver(PreferenceUtil.fetchPrefString(MyApplication.getInstance(), "login_details", "driver_id"));

            expenseList.add(expense);
            tripLoadCursor.moveToNext();
        }
        tripLoadCursor.close();
        db.close();

        return expenseList;
    }


    /*
     * Update Expense data
     */
    public void updateExpenseData(Expense expenseList, String shouldBeSaved, String id, boolean isFromServer) {
        // isFromServer chooses the key: true matches the server Id and false the local column_id.
        // UpdatedFields keeps its old value when the model's set is null or empty.
        db = getWritableDatabase();

        ContentValues expenseValues = new ContentValues();
        expenseValues.put(Description, expenseList.getDescription());
        expenseValues.put(Category, expenseList.getCategory());
        expenseValues.put(Description_Id, expenseList.getDescription_Id());
        expenseValues.put(Quantity, expenseList.getUnits());
        expenseValues.put(Per, expenseList.getPER());
        expenseValues.put(Amount, expenseList.getAmount());
        expenseValues.put(ExpensesDate, expenseList.getPaidDate());
        expenseValues.put(DocServerUrl, expenseList.getFileImage());
        expenseValues.put(NeedReimbersement, expenseList.getNeedReimbursement());
        expenseValues.put(IsReimbursed, expenseList.getIsReimbursed());
        expenseValues.put(City, expenseList.getCity());
        expenseValues.put(State, expenseList.getState());
        expenseValues.put(PaymentType, expenseList.getPayType());
        expenseValues.put(CheckNumber, expenseList.getCheckNumber());
        expenseValues.put(Id, expenseList.getId());
        expenseValues.put(createdUserId, expenseList.getCreatedUserId());
        expenseValues.put(createdAt, expenseList.getCreatedAt());
        expenseValues.put(updatedAt, expenseList.getUpdatedAt());
        expenseValues.put(updatedUserId, expenseList.getUpdatedUserId());
        expenseValues.put(LoadNumber, expenseList.getLoadNumber());
        if (expenseList.getUpdatedFields() != null && expenseList.getUpdatedFields().size() > 0)
            expenseValues.put(UpdatedFields, expenseList.getUpdatedFields().toString());

        expenseValues.put(ShouldBeSaveChanged, shouldBeSaved);

        if (isFromServer)
            db.update(Expense_Table, expenseValues, Id + "=?", new String[]{id});
        else
            db.update(Expense_Table, expenseValues, column_id_TT + "=?", new String[]{id});


        expenseValues.clear();

        db.close();
    }

    /**
     * Delete data from Expense Table
     */
    public long deleteExpenseData(String id, int caseType) {

        // Same caseType convention as deleteDocDetailsDb: COLUMN_ID deletes by the local key, ID
        // by the server Id, and any other value deletes nothing.
        db = getWritableDatabase();

        int deletedRows = 0;

        if (caseType == COLUMN_ID) {
            deletedRows = db.delete(Expense_Table, column_id_TT + "=?", new String[]{id});
        } else if (caseType == ID) {
            deletedRows = db.delete(Expense_Table, Id + "=?", new String[]{id});
        }
        db.close();

        return deletedRows;
    }

    public ArrayList<String> getListDocFileName(String workOrderId) {

        // Names of the synced documents of one work order, those flagged 'false' or NULL; pending
        // local files are left out.
        ArrayList<String> listName = new ArrayList<>();


        db = getReadableDatabase();

        String docNameQuery = "SELECT " + DocName + " FROM " + Document_Table + " WHERE  " + WOId + "=? and (" + ShouldBeSaveChanged + "='false' or " + ShouldBeSaveChanged + " IS NULL)";

        Cursor mCursor = db.rawQuery(docNameQuery, new String[]{String.valueOf(workOrderId)});

        if (mCursor != null && mCursor.getCount() > 0) {


            // The do-while starts only after the count check, so it never reads from an empty
            // cursor.
            mCursor.moveToFirst();
            do {
                listName.add(mCursor.getString(0));

            } while (mCursor.moveToNext());


        }
        mCursor.close();

        return listName;

    }

    public ArrayList<String> getListExpensesFileName() {

        // File names of synced expense attachments, each taken as the last path segment of the
        // stored URL. For example "x/y/receipt.jpg" gives "receipt.jpg". Rows with a null or empty
        // URL are skipped.
        ArrayList<String> listName = new ArrayList<>();


        db = getReadableDatabase();

        String fileUrlQuery = "SELECT " + DocServerUrl + " FROM " + Expense_Table + " WHERE  (" + ShouldBeSaveChanged + "='false' or " + ShouldBeSaveChanged + " IS NULL)";

        Cursor mCursor = db.rawQuery(fileUrlQuery, null);

        if (mCursor != null && mCursor.getCount() > 0) {


            mCursor.moveToFirst();
            do {
                if (mCursor.getString(0) != null && !TextUtils.isEmpty(mCursor.getString(0))) {
                    String[] urlParts = mCursor.getString(0).split("/");
                    listName.add(urlParts[(urlParts.length) - 1]);
                }

            } while (mCursor.moveToNext());


        }
        mCursor.close();

        return listName;

    }

    public ArrayList<AcceptRejectLog> getAcceptedRejectedLog(int loadId, int relayId, String type) {
        // Log entries of one stored copy of a load, matched by load, relay and Type. The quoted
        // ids still equal the stored integers because SQLite applies numeric affinity when
        // comparing them.
        db = getReadableDatabase();
        ArrayList<AcceptRejectLog> acceptRejectLogArrayList = new ArrayList<>();
        String logquery = "select * from "
                + TripLoad_AcceptRejectLog
                + " where "
                + Load_Id + "= '" + loadId + "'"
                + " and "
                + Load_RelayId + "= '" + relayId + "'"
                + " and "
                + Type + "=?;";
        Cursor logTable = db.rawQuery(logquery, new String[]{String.valueOf(type)});
        if (logTable != null && logTable.getCount() > 0) {


            logTable.moveToFirst();
            while (!logTable.isAfterLast()) {

                AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
                acceptRejectLog.setStatus(logTable.getString(logTable.getColumnIndex(Status)));
                acceptRejectLog.setLogDateTime(logTable.getString(logTable.getColumnIndex(LogDateTime)));
                acceptRejectLog.setReason(logTable.getString(logTable.getColumnIndex(Reason)));
                acceptRejectLogArrayList.add(acceptRejectLog);
                logTable.moveToNext();
            }
        }
        logTable.close();
        db.close();
        return acceptRejectLogArrayList;
    }

    public void deleteAllData(String tableName) {

        // Deletes the synced rows of a table; Settlement_List_Table has no ShouldBeSaveChanged
        // column and is emptied completely. Any other table name passed must have that column,
        // since the filter is appended to the SQL.
        db = getWritableDatabase();
        String syncedTableQuery = "delete from " + tableName;
        if (!("Settlement_List_Table".equals(tableName))) {
            syncedTableQuery = syncedTableQuery + " where " + "(" + ShouldBeSaveChanged + " = 'false' or " + ShouldBeSaveChanged + " IS NULL);";
        }
        db.execSQL(syncedTableQuery);
        db.close();
    }

    public void deleteSettlementDetailsData(String settlementId) {
        // Removes the detail rows of one settlement from all eight detail tables but leaves its
        // header in Settlement_List_Table. Each delete runs on its own, without a transaction
        // around the group.
        db = getWritableDatabase();

        Object[] settlementArgs = new Object[]{settlementId};

        String settlementLoadQuery = "delete from " + Settlement_Load + " where " + SettlementId + " = ?";
        db.execSQL(settlementLoadQuery, settlementArgs);

        String stopquery = "delete from " + Settlement_StopDetails + " where " + SettlementId + " = ?";
        db.execSQL(stopquery, settlementArgs);

        String dlItemsQuery = "delete from " + Settlement_DLItems + " where " + SettlementId + " = ?";
        db.execSQL(dlItemsQuery, settlementArgs);

        String expensesquery = "delete from " + Settlement_Expenses + " where " + SettlementId + " = ?";
        db.execSQL(expensesquery, settlementArgs);

        String advancesquery = "delete from " + Settlement_Advances + " where " + SettlementId + " = ?";
        db.execSQL(advancesquery, settlementArgs);

        String maintenancesquery = "delete from " + Settlement_Maintenances + " where " + SettlementId + " = ?";
        db.execSQL(maintenancesquery, settlementArgs);

        String fuelLogsquery = "delete from " + Settlement_FuelLogs + " where " + SettlementId + " = ?";
        db.execSQL(fuelLogsquery, settlementArgs);

        String deductionsquery = "delete from " + Settlement_Deductions + " where " + SettlementId + " = ?";
        db.execSQL(deductionsquery, settlementArgs);

        db.close();
    }
}
