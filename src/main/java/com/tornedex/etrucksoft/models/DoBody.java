/*
 * Carries one dispatch order's local and server ids, status, type, view, accept, reject and BOL
 * dates, reject reason and trailer number.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;

public class DoBody {
	public int RelayId;
	public int Server_Id;
	public int Id;
	public int DispatchStatus;
	public String Type;
	public int TypeID;
	public String DriverViewedOn;
	public String RejectedDate;
	public String AcceptedDate;
	public String BOLReceivedDate;
	public int IsBOLReceived;
	public int IsTrailerNumberUpdated;
	public String RejectReason;
	public String TrailerNumber;

	/**
	 * Starts as an empty list so callers can append changed field names at once; as a list, it
	 * keeps the same name twice if added twice, unlike the sets in DoStopBody.
	 */
	public  ArrayList<String> UpdatedFields = new ArrayList<>();
}
