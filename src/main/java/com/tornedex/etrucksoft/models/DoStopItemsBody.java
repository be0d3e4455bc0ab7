/*
 * Carries one stop item: number, length, pallets, piece count, commodity and weight as text.
 */
package com.tornedex.etrucksoft.models;

import java.util.HashSet;
import java.util.Set;

public class DoStopItemsBody {
	public int Id  ;
	public String ItemNumber  ;
	public int Length  ;
	public int Pallets ;
	public int PieceCount;
	public String Commodity  ;
	public String Weight  ;
	public int Server_Id;
	/**
	 * Changed field names, deduplicated by the set and never null unless reassigned.
	 */
	public  Set<String> UpdatedFields = new HashSet<String>();
	

}
