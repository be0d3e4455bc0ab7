package com.google.android.gms.internal.crash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options sent with the crash API's init call: the Firebase application id and API key, written
 * in that order.
 */
public class zzk implements Parcelable {
   public final String applicationId;
   public final String apiKey;

   public zzk(String applicationId, String apiKey) {
      this.applicationId = applicationId;
      this.apiKey = apiKey;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(applicationId);
      parcel.writeString(apiKey);
   }
}
