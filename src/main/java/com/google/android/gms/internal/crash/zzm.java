/*
 * Declares the calls of a remote crash service as a binder interface. Every method can throw
 * RemoteException because the call crosses a process boundary, and extending IInterface lets a
 * caller pass the service on as its binder.
 */
package com.google.android.gms.internal.crash;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

/**
 * The remote crash API that zzn proxies.
 */
public interface zzm extends IInterface {
   void log(String message) throws RemoteException;

   void zza(IObjectWrapper wrapper) throws RemoteException;

   void zza(IObjectWrapper wrapper, zzk options) throws RemoteException;

   void zza(String name, long timestamp, Bundle bundle) throws RemoteException;

   void zza(List<String> values) throws RemoteException;

   void zza(boolean enabled) throws RemoteException;

   void zzb(IObjectWrapper wrapper) throws RemoteException;

   void zzb(String value) throws RemoteException;

   void zzb(boolean enabled) throws RemoteException;

   /**
    * Only method here that returns a value.
    */
   boolean zzd() throws RemoteException;
}
