/*
 * Tests for the app's local SQLite store, each on a new ETruckingSoftDb over the Robolectric
 * application context. load builds a trip load with one stop, one stop item, one rate and one
 * accept/reject log, and assertStored checks the stored fields of load(7) after a read. The tests
 * cover reading back under a category, returning loads and expenses changed offline for sync
 * together with their changed field names, a load without stops, refreshing while an upload is
 * pending, and opening a database created at schema version 2.
 */
package com.tornedex.etrucksoft.database;

import android.content.Context;

import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.RateDetail;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.TripLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ETruckingSoftDbTest {

    private ETruckingSoftDb db;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // SQLiteOpenHelper opens its database lazily, so this constructor alone creates nothing.
        // This matters for the upgrade test, which builds its version-2 file after this point.
        db = new ETruckingSoftDb(context);
    }

    /**
     * Child ids derive from the load id. For id 7 the stop id is 71, WOStop_Id is 72, the item id
     * is 701 and WOId is 507, which are the values assertStored expects. The pickup day is id %
     * 10, so id 7 gives "2024-05-07 08:00:00".
     */
    private static TripLoad load(int id) {
        TripLoad load = new TripLoad();
        load.setId(id);
        load.setRelayId(0);
        load.setWOId(500 + id);
        load.setDispatchStatus(2);
        load.setDispatchNumber("D-" + id);
        load.setPickupDate("2024-05-0" + (id % 10) + " 08:00:00");
        load.setTotalAmount(1234.5);
        load.setDispatchFee(50.0);
        load.setTemperature("-5");
        load.setIsRejected(1);
        load.setRejectedDate("2024-05-01 09:00:00");
        load.setRejectReason("Truck broke down");

        StopItem item = new StopItem();
        item.setId(id * 100 + 1);
        item.setItemNumber("I-1");
        item.setCommodity("Steel");
        item.setPallets(4);
        item.setPieceCount(20);
        item.setWeight("1200");
        item.setLength(48);
        item.setPONumber("PO-1");
        item.setCONumber("CO-1");

        StopDetail stop = new StopDetail();
        stop.setId(id * 10 + 1);
        stop.setWOStop_Id(id * 10 + 2);
        stop.setStopNumber("1");
        stop.setStopType("Pickup");
        stop.setFacilityName("Dock A");
        stop.getStopItems().add(item);
        load.getStopDetails().add(stop);

        RateDetail rate = new RateDetail();
        rate.setDescription("Line Haul");
        rate.setUnits(2.0);
        rate.setPer(12.5);
        rate.setAmount(1000.0);
        load.getRateDetails().add(rate);

        AcceptRejectLog log = new AcceptRejectLog();
        log.setStatus("Rejected");
        log.setLogDateTime("2024-05-01 09:00:00");
        log.setReason("Truck broke down");
        load.getAcceptRejectLog().add(log);
        return load;
    }

    /**
     * Expects exactly one stop holding one item, one rate and one log, so a read that loses or
     * duplicates child rows fails here.
     */
    private static void assertStored(TripLoad read) {
        assertEquals(7, read.getId());
        assertEquals(507, read.getWOId());
        assertEquals(2, read.getDispatchStatus());
        assertEquals("D-7", read.getDispatchNumber());
        assertEquals(1234.5, read.getTotalAmount(), 0);
        assertEquals(50.0, read.getDispatchFee(), 0);
        assertEquals("-5", read.getTemperature());
        assertEquals(1, read.getIsRejected());
        assertEquals("2024-05-01 09:00:00", read.getRejectedDate());
        assertEquals("Truck broke down", read.getRejectReason());

        assertEquals(1, read.getStopDetails().size());
        StopDetail stop = read.getStopDetails().get(0);
        assertEquals(71, stop.getId());
        assertEquals(72, stop.getWOStop_Id());
        assertEquals("Pickup", stop.getStopType());
        assertEquals("Dock A", stop.getFacilityName());

        assertEquals(1, stop.getStopItems().size());
        StopItem item = stop.getStopItems().get(0);
        assertEquals(701, item.getId());
        assertEquals("Steel", item.getCommodity());
        assertEquals(4, item.getPallets());
        assertEquals(20, item.getPieceCount());
        assertEquals("1200", item.getWeight());
        assertEquals(48, item.getLength());
        assertEquals("PO-1", item.getPONumber());
        assertEquals("CO-1", item.getCONumber());

        assertEquals(1, read.getRateDetails().size());
        RateDetail rate = read.getRateDetails().get(0);
        assertEquals("Line Haul", rate.getDescription());
        assertEquals(12.5, rate.getPer(), 0);
        assertEquals(1000.0, rate.getAmount(), 0);

        assertEquals(1, read.getAcceptRejectLog().size());
        assertEquals("Rejected", read.getAcceptRejectLog().get(0).getStatus());
        assertEquals("Truck broke down", read.getAcceptRejectLog().get(0).getReason());
    }

    @Test
    public void storedLoadIsReadBackAsListAndAsSingleLoad() {
        // Loads are stored under a category string. Reading "Paid" returns nothing, so rows of one
        // category do not show up under another.
        db.insertTripLoadData(Collections.singletonList(load(7)), "Loads");

        List<TripLoad> loads = db.getTripLoadData("Loads");
        assertEquals(1, loads.size());
        assertStored(loads.get(0));
        assertEquals(0, db.getTripLoadData("Paid").size());

        // Looks up the single load by its id, its relay id ("0", as set in load) and its category.
        assertStored(db.getTripLoadforIsBOLReceived("7", "0", "Loads"));
    }

    @Test
    public void loadChangedOfflineIsReturnedForSync() {
        db.insertTripLoadData(Arrays.asList(load(7), load(8)), "Loads");
        // Freshly inserted loads are not pending upload.
        assertEquals(0, db.getShouldBeSyncedData().size());

        // The assertion below shows that index 1 holds load 7, so the list does not come back in
        // insertion order.
        TripLoad changed = db.getTripLoadData("Loads").get(1);
        assertEquals(7, changed.getId());
        changed.setDispatchStatus(8);
        changed.getStopDetails().get(0).setArrivedDate("2024-05-01 10:00:00");
        // The changed field names are keyed by item id (701) and stop id (71) as strings.
        Map<String, Set> itemFields = new HashMap<>();
        itemFields.put("701", new HashSet<>(Arrays.asList("Weight", "Pallets")));
        Map<String, Set> stopFields = new HashMap<>();
        stopFields.put("71", new HashSet<>(Collections.singletonList("ArrivedDate")));
        // With the flag true the load becomes pending: afterwards getShouldBeSyncedData returns
        // it, and only it.
        db.updateTripLoadData(changed, "Loads", changed.getId(), true, itemFields, stopFields);

        List<TripLoad> toSync = db.getShouldBeSyncedData();
        assertEquals(1, toSync.size());
        TripLoad synced = toSync.get(0);
        assertEquals(7, synced.getId());
        assertEquals(8, synced.getDispatchStatus());
        StopDetail stop = synced.getStopDetails().get(0);
        assertEquals("2024-05-01 10:00:00", stop.getArrivedDate());
        // The changed field names return on each stop and item, for the upload to use.
        assertEquals(Collections.singleton("ArrivedDate"), stop.getUpdatedFields());
        assertEquals(new HashSet<>(Arrays.asList("Weight", "Pallets")), stop.getStopItems().get(0).getUpdatedFields());
    }

    @Test
    public void expenseChangedFieldsSurviveTheRoundTrip() {
        Expense expense = new Expense();
        expense.setAmount("12.50");
        expense.setFileImage("/storage/Tornedex/expenses/receipt.jpg");
        Set<String> fields = new HashSet<>(Arrays.asList("Amount", "FileImage"));
        expense.setUpdatedFields(fields);
        // Passing "true" marks the expense as pending upload.
        db.insertExpenseData(expense, "true");

        ArrayList<Expense> toSync = db.getShouldBeSyncedExpenseData();
        assertEquals(1, toSync.size());
        assertEquals(fields, toSync.get(0).getUpdatedFields());
        assertTrue(toSync.get(0).getUpdatedFields().contains("FileImage"));

        // The changed field names come back the same through the general read.
        assertEquals(fields, db.getExpenseData().get(0).getUpdatedFields());
    }

    @Test
    public void loadWithoutStopsIsStored() {
        TripLoad load = load(7);
        // A null stop list is stored as no stops. It is read back as an empty list, while the rate
        // is still stored.
        load.setStopDetails(null);
        db.insertTripLoadData(Collections.singletonList(load), "Loads");

        List<TripLoad> loads = db.getTripLoadData("Loads");
        assertEquals(1, loads.size());
        assertEquals(0, loads.get(0).getStopDetails().size());
        assertEquals(1, loads.get(0).getRateDetails().size());
    }

    @Test
    public void refreshKeepsTheRatesOfALoadAwaitingUpload() {
        db.insertTripLoadData(Arrays.asList(load(7), load(8)), "Loads");
        TripLoad changed = db.getTripLoadData("Loads").get(1);
        // Marks load 7 pending upload with no changed fields, before the category is cleared and
        // refilled.
        db.updateTripLoadData(changed, "Loads", changed.getId(), true, new HashMap<>(), new HashMap<>());

        db.removeAllData("Loads");
        db.insertTripLoadData(Arrays.asList(load(7), load(8)), "Loads");

        List<TripLoad> loads = db.getTripLoadData("Loads");
        // Each load must come back with exactly one rate after the clear and reinsert: none lost
        // for the pending load, and none doubled.
        assertEquals(2, loads.size());
        for (TripLoad read : loads)
            assertEquals(1, read.getRateDetails().size());
    }

    /** An install still on version 2: without the tables and columns of versions 3 and 4. */
    @Test
    public void versionTwoDatabaseIsUpgradedThroughEveryLaterVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is deleted so the version-2 helper below creates it from scratch.
        context.deleteDatabase(ETruckingSoftDb.DATABASE_NAME);
        // The version-2 schema uses today's create statements, minus the Notes column of advances
        // and the PONumber and CONumber columns of stop items. onUpgrade stays empty because this
        // helper only ever creates.
        android.database.sqlite.SQLiteOpenHelper v2 = new android.database.sqlite.SQLiteOpenHelper(context, ETruckingSoftDb.DATABASE_NAME, null, 2) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase d) {
                for (String sql : new String[]{ETruckingSoftDb.createTable_TT, ETruckingSoftDb.createTable_TT_AcceptRejectLog,
                        ETruckingSoftDb.createTable_TripLoad_StopDetails, ETruckingSoftDb.createTable_TripLoad_RateDetail,
                        ETruckingSoftDb.createTable_Document_Table, ETruckingSoftDb.createTable_Settlement_List_Table,
                        ETruckingSoftDb.createTable_Settlement_Load, ETruckingSoftDb.createTable_Settlement_StopDetails,
                        ETruckingSoftDb.createTable_Settlement_Expenses, ETruckingSoftDb.createTable_Settlement_DLItems,
                        ETruckingSoftDb.createTable_Expense_Table, ETruckingSoftDb.createTable_Expense_Description,
                        ETruckingSoftDb.createTable_Settlement_Deductions,
                        ETruckingSoftDb.createTable_Settlement_Advances.replace("Notes text, ", ""),
                        ETruckingSoftDb.createTable_TripLoad_Stopitems.replace("PONumber text, CONumber text, ", "")})
                    d.execSQL(sql);
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        // Opening for writing creates the version-2 file. Closing it lets db open the file itself
        // and upgrade it.
        v2.getWritableDatabase();
        v2.close();

        db.insertTripLoadData(Collections.singletonList(load(7)), "Loads");
        // The load round trip passes only if the upgrade added the stop item columns.
        assertStored(db.getTripLoadData("Loads").get(0));
        // The advance's Notes and the fuel log must round trip, so the upgrade has to add the
        // Notes column and whatever storage fuel logs need.
        db.insertSettlementDetailsData(new com.google.gson.Gson().fromJson("{\"Loads\":[],"
                + "\"Advances\":[{\"Notes\":\"Fuel advance\",\"AdvanceAmount\":\"100.00\"}],"
                + "\"FuelLogs\":[{\"Id\":\"1\",\"City\":\"Amarillo\",\"TotalAmount\":\"410.25\"}]}",
                com.tornedex.etrucksoft.models.DoDetails.class), "9101");
        com.tornedex.etrucksoft.models.DoDetails stored = db.getSettlementDetailsData("9101");
        assertEquals("Fuel advance", stored.getAdvances().get(0).getNotes());
        assertEquals("Amarillo", stored.getFuelLogs().get(0).getCity());
    }
}
