/*
 * Base for a Binder proxy that holds the remote IBinder and the interface descriptor, and starts
 * each request parcel with that descriptor as its token. Both send methods make a synchronous
 * transact and recycle the request; one hands the reply back and the other recycles it.
 */
package com.google.android.gms.internal.crash;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
   public final IBinder zza;
   public final String descriptor;

   public zza(IBinder binder, String descriptor) {
      this.zza = binder;
      this.descriptor = descriptor;
   }

   @Override
   public IBinder asBinder() {
      return this.zza;
   }

   // Starts a request parcel carrying the interface token.
   public final Parcel obtainRequest() {
      Parcel request = Parcel.obtain();
      request.writeInterfaceToken(this.descriptor);
      return request;
   }

   // Sends transaction 9 and returns the reply, which the caller recycles.
   public final Parcel transactForReply(Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.zza.transact(9, request, reply, 0);
         // readException rethrows an exception that the remote side wrote into the reply, before
         // the reply is used.
         reply.readException();
      } catch (RuntimeException e) {
         // The caller never receives the reply on this path, so it is recycled here.
         reply.recycle();
         throw e;
      } finally {
         request.recycle();
      }

      return reply;
   }

   public final void transactAndRecycle(int code, Parcel request) throws RemoteException {
      Parcel reply = Parcel.obtain();

      try {
         this.zza.transact(code, request, reply, 0);
         reply.readException();
      } finally {
         request.recycle();
         reply.recycle();
      }
   }
}
