package com.google.android.gms.internal.crash;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers for the proxies in this package.
 */
public class zzb {

   // A boolean travels as an int: 1 for true, 0 for false.
   public static void writeBoolean(Parcel parcel, boolean value) {
      parcel.writeInt(value ? 1 : 0);
   }

   public static boolean zza(Parcel parcel) {
      return parcel.readInt() != 0;
   }

   // An int flag first: 0 for null, otherwise 1 followed by the parcelable's own fields.
   public static void zza(Parcel parcel, Parcelable value) {
      if (value == null) {
         parcel.writeInt(0);
      } else {
         parcel.writeInt(1);
         value.writeToParcel(parcel, 0);
      }
   }

   // The interface travels as its binder; null stays null.
   public static void zza(Parcel parcel, IInterface value) {
      parcel.writeStrongBinder(value == null ? null : value.asBinder());
   }
}
