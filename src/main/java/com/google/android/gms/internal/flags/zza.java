/*
 * Base for a Binder proxy that holds a remote IBinder and its interface descriptor. zza() starts a
 * request with the descriptor as token. transactForReply sends any code and hands back the reply,
 * while transactAndRecycle sends code 1 and discards the reply. Both recycle the request, so a
 * caller must not reuse it after sending.
 */
package com.google.android.gms.internal.flags;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
   public final IBinder zza;
   public final String zzb;

   public zza(IBinder binder, String descriptor) {
      this.zza = binder;
      this.zzb = descriptor;
   }

   // Sends the given transaction and returns the reply, which the caller recycles.
   public final Parcel transactForReply(int code, Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.zza.transact(code, request, reply, 0);
         // Rethrows any exception the remote side wrote into the reply.
         reply.readException();
      } catch (RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         request.recycle();
      }

      return reply;
   }

   public final void transactAndRecycle(Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.zza.transact(1, request, reply, 0);
         reply.readException();
      } finally {
         request.recycle();
         reply.recycle();
      }
   }

   @Override
   public IBinder asBinder() {
      return this.zza;
   }

   // Starts a request parcel carrying the interface token.
   public final Parcel zza() {
      Parcel request = Parcel.obtain();
      request.writeInterfaceToken(this.zzb);
      return request;
   }
}
