/*
 * Carries one stop's dates, cargo counts, seal number and weight, with its nested DoStopItemsBody
 * entries in DOStopitems.
 */
package com.tornedex.etrucksoft.models;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DoStopBody  {
	public int Id  ;
	public int WOStop_Id  ;
	public String ETA  ;
	public String ArrivedDate  ;
	public String LoadedORUnLoadedDate  ;
	public String Commodity  ;
	public int Pallets ;
	public int PieceCount  ;
	public String SealNumber  ;
	public double Weight  ;
	public String Type;
	public int Server_Id;
	/**
	 * A HashSet, so adding the same changed field name twice keeps one entry, and iteration order
	 * is not insertion order.
	 */
	public  Set<String> UpdatedFields = new HashSet<String>();
	public ArrayList<DoStopItemsBody> DOStopitems= new ArrayList<DoStopItemsBody>();

}
