/*
 * Declares the Retrofit service for the backend, one method per HTTP endpoint. Each method turns
 * its model argument into the JSON request body through the converter and returns a Call that the
 * caller runs with execute or enqueue to get the typed result. loginUser is the only method sent
 * without an Authorization header; every other method takes that header value as its first
 * argument. Paths without a leading slash resolve under the base URL configured on the Retrofit
 * instance.
 */
package com.tornedex.etrucksoft.interfaces;

import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.models.AddDocument;
import com.tornedex.etrucksoft.models.AddDocumentResponse;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DetailLoadBody;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.DoDetailsBody;
import com.tornedex.etrucksoft.models.DriverBody;
import com.tornedex.etrucksoft.models.DriverBodyMessage;
import com.tornedex.etrucksoft.models.DriverObject;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.GetDescriptionRequest;
import com.tornedex.etrucksoft.models.GetDescriptionResponse;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.models.LoginResponse;
import com.tornedex.etrucksoft.models.LoginUser;
import com.tornedex.etrucksoft.models.MessageBody;
import com.tornedex.etrucksoft.models.PushBody;
import com.tornedex.etrucksoft.models.PushResponse;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.models.WONotes;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface E_TruckingSoft_APIS {

    @POST("login")
    Call<LoginResponse> loginUser(@Body LoginUser data);

    /**
     * These three lookups post the same DriverBody to different endpoints and each reads back a
     * list of DriverObject, so the caller chooses the result's source only by which method it
     * calls.
     */
    @POST("carriers/getCarrierInfobyUserId_App")
    Call<List<DriverObject>> getCarrier(@Header("Authorization") String token, @Body DriverBody driverBody);

    @POST("owneroperator/getOwnerOpInfobyUserId_App")
    Call<List<DriverObject>> getOwner(@Header("Authorization") String token, @Body DriverBody driverBody);

    @POST("driver/getDriverInfobyUserIdElogApp")
    Call<List<DriverObject>> getUser(@Header("Authorization") String token, @Body DriverBody driverBody);

    @POST("dispatchOrder/syncDO")
    Call<SyncResponse> syncDo( @Header("Authorization") String token,@Body SyncBody body);

    /**
     * Posts to the same path as syncDo, but with a list body and a list result, so the server
     * receives a JSON array here and a single object there.
     */
    @POST("dispatchOrder/syncDO")
    Call<ArrayList<SyncResponse>> listsyncDo( @Header("Authorization") String token,@Body ArrayList<SyncBody> body);

    /**
     * Takes a raw Gson JsonObject, so the caller builds the body's keys instead of a model class
     * fixing them.
     */
    @POST("dispatchorder/GetTripLoadsElogApp")
    Call<List<TripLoad>> getTripLoads(@Header("Authorization") String token,@Body JsonObject data);

    @POST("dispatchorder/GetTripDetailsbyIdAPP")
    Call<List<TripLoad>> getDetail(@Header("Authorization") String token, @Body DetailLoadBody body);

    @POST("appversion/getAppVersion")
    Call<PushResponse> getAppVersion( @Header("Authorization") String token,@Body PushBody body);


    @POST("devicetoken/syncdevicetoken")
    Call<PushResponse> registerPush( @Header("Authorization") String token,@Body PushBody body);


    @POST("WONOTES/getWONotes_App")
    Call<List<WONotes>> getMessage( @Header("Authorization") String token,@Body DriverBodyMessage driverBody);


    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL.
     */
    @POST("/wonotes/syncwonotes")
    Call<MessageBody> sendMessage( @Header("Authorization") String token,@Body MessageBody body);

    @HTTP(method = "DELETE", path = "document",hasBody = true)
    Call<DelDocumentResponse> deleteDocument( @Header("Authorization") String token,@Body DelDocument body);

    /**
     * Reads back a list of the same DelDocumentResponse type that deleteDocument returns, one
     * element per stored document.
     */
    @POST("document/getContainerDocuments")
    Call<List<DelDocumentResponse>> getDocument(@Header("Authorization") String token,@Body GetDocument body);

    @POST("document")
    Call<AddDocumentResponse> documentUpload(@Header("Authorization") String token,@Body AddDocument data);

    @POST("driverreimbursement/getDriverReimbursement_App")
    Call<List<Expense>> getExpenses(@Header("Authorization") String token,@Body LoadBody body);

    @POST("driverreimbursement/syncdriverreimbursement")
    Call<ExpenseList> addExpenses(@Header("Authorization") String token,@Body ExpenseList data);

    /**
     * Reuses DelDocument as the body, so an expense is deleted by the same single id field as a
     * document; the reply is read as one Expense.
     */
    @HTTP(method = "DELETE", path = "driverreimbursement",hasBody = true)
    Call<Expense> deleteExpenses( @Header("Authorization") String token,@Body DelDocument body);

    /**
     * The leading slash resolves this path from the host root, not under the base URL's path.
     */
    @POST("/Description/getDescriptionsByType_App")
    Call<List<GetDescriptionResponse>> getDescription( @Header("Authorization") String token,@Body GetDescriptionRequest data);

    /**
     * The three settlement list calls take a caller-built JsonObject and read back a list of
     * GetSettlementLoadResponse.
     */
    @POST("carriersettlement/getCarrierSettlementsByCarrierId_App")
    Call<List<GetSettlementLoadResponse>> getSettlementLoadsCarrier(@Header("Authorization") String token, @Body JsonObject data);

    @POST("owneropsettlement/getOwnerOpSettlementsByOwnerOpId_App")
    Call<List<GetSettlementLoadResponse>> getSettlementLoadsOwner(@Header("Authorization") String token, @Body JsonObject data);

    @POST("driversettlement/getDriverSettlementsByDriverId")
    Call<List<GetSettlementLoadResponse>> getSettlementLoads(@Header("Authorization") String token, @Body JsonObject data);

    /**
     * The three detail calls send a DoDetailsBody holding one SettlementId and read back a single
     * DoDetails; each pairs with the list endpoint of the same path prefix above.
     */
    @POST("carriersettlement/getDODetailsbyCarrierSetId_App")
    Call<DoDetails> getSettlementDetailsCarrier(@Header("Authorization") String token, @Body DoDetailsBody data);

    @POST("owneropsettlement/getDODetailsOwnerOpSetId_App")
    Call<DoDetails> getSettlementDetailsOwneroperator(@Header("Authorization") String token, @Body DoDetailsBody data);

    @POST("driversettlement/getDODetailsByDrSetIdforApp")
    Call<DoDetails> getSettlementDetails(@Header("Authorization") String token, @Body DoDetailsBody data);



}
