/*
 * Client proxy for the remote interface named by the descriptor passed to the base class. Each
 * method starts a request parcel with the interface token, writes its arguments in a fixed order
 * and sends one transaction code, so the remote side must read them in that same order. Every
 * method except zzd discards the reply; zzd reads its boolean result from the reply.
 */
package com.google.android.gms.internal.crash;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public final class zzn extends zza implements zzm {
   public zzn(IBinder binder) {
      super(binder, "com.google.firebase.crash.internal.IFirebaseCrashApi");
   }

   @Override
   public final void log(String message) throws RemoteException {
      Parcel request = this.obtainRequest();
      request.writeString(message);
      // Each method here has its own transaction code, 1 to 11 with 3 not used in this class, and
      // the code selects the call on the remote side.
      this.transactAndRecycle(2, request);
   }

   @Override
   public final void zza(IObjectWrapper wrapper) throws RemoteException {
      Parcel request = this.obtainRequest();
      zzb.zza(request, wrapper);
      this.transactAndRecycle(4, request);
   }

   @Override
   public final void zza(IObjectWrapper wrapper, zzk options) throws RemoteException {
      Parcel request = this.obtainRequest();
      zzb.zza(request, wrapper);
      zzb.zza(request, options);
      this.transactAndRecycle(1, request);
   }

   @Override
   public final void zza(String name, long timestamp, Bundle bundle) throws RemoteException {
      Parcel request = this.obtainRequest();
      // The order is name, timestamp, then bundle; reordering these writes would shift the fields
      // the remote side reads.
      request.writeString(name);
      request.writeLong(timestamp);
      zzb.zza(request, bundle);
      this.transactAndRecycle(7, request);
   }

   @Override
   public final void zza(List<String> values) throws RemoteException {
      Parcel request = this.obtainRequest();
      request.writeStringList(values);
      this.transactAndRecycle(11, request);
   }

   @Override
   public final void zza(boolean enabled) throws RemoteException {
      Parcel request = this.obtainRequest();
      zzb.writeBoolean(request, enabled);
      this.transactAndRecycle(10, request);
   }

   @Override
   public final void zzb(IObjectWrapper wrapper) throws RemoteException {
      Parcel request = this.obtainRequest();
      zzb.zza(request, wrapper);
      this.transactAndRecycle(5, request);
   }

   @Override
   public final void zzb(String value) throws RemoteException {
      Parcel request = this.obtainRequest();
      request.writeString(value);
      this.transactAndRecycle(6, request);
   }

   @Override
   public final void zzb(boolean enabled) throws RemoteException {
      Parcel request = this.obtainRequest();
      zzb.writeBoolean(request, enabled);
      this.transactAndRecycle(8, request);
   }

   @Override
   public final boolean zzd() throws RemoteException {
      Parcel request = this.obtainRequest();
      // transactForReply(request) has already recycled the request and sends transaction 9. Only the reply is
      // left to recycle here.
      Parcel reply = this.transactForReply(request);
      boolean result = zzb.zza(reply);
      // The result is read before recycling, because a recycled parcel can be handed out again by
      // the pool.
      reply.recycle();
      return result;
   }
}
