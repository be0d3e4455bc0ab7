/*
 * Checks that zzn turns each call into one binder transaction with a fixed code and a fixed order
 * of fields, each request starting with the IFirebaseCrashApi interface token. RecordingBinder
 * plays the remote side: setUp builds zzn on it, and each call reaches its onTransact, which
 * stores the code and reads the fields back in the order expected for that code. Each test makes a
 * call and then inspects code and read. Only transaction 9 gets a value back, an int that zzd
 * reports as a boolean.
 */
package com.google.android.gms.internal.crash;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class zznTest {

    /**
     * The token that every request must start with; enforceInterface in onTransact throws on any
     * other token, so a wrong one fails the test.
     */
    private static final String DESCRIPTOR = "com.google.firebase.crash.internal.IFirebaseCrashApi";

    /**
     * The remote side: checks the interface token, then reads the request as each call lays it
     * out, and answers transaction 9 with replyFlag.
     */
    static class RecordingBinder extends Binder {
        /**
         * -1 means no transaction has arrived yet.
         */
        int code = -1;
        Object[] read;
        /**
         * 1 by default, so zzd reads true until a test sets this to 0.
         */
        int replyFlag = 1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    read = new Object[]{data.readStrongBinder(), data.readInt(), data.readString(), data.readString()};
                    break;
                case 2:
                case 6:
                    read = new Object[]{data.readString()};
                    break;
                case 4:
                case 5:
                    read = new Object[]{data.readStrongBinder()};
                    break;
                case 7:
                    read = new Object[]{data.readString(), data.readLong(), data.readInt(), data.readBundle()};
                    break;
                case 8:
                case 10:
                    read = new Object[]{data.readInt()};
                    break;
                case 11:
                    read = new Object[]{data.createStringArrayList()};
                    break;
                // Codes with no arguments, such as 9, leave read empty.
                default:
                    read = new Object[0];
            }
            // Fails when the call wrote more than this case reads, so an extra or misplaced field
            // shows up even when the values that were read match.
            assertEquals("request fully consumed", 0, data.dataAvail());
            // The caller checks this no-exception header before it reads any result, so it must
            // come before zzd's int.
            reply.writeNoException();
            if (code == 9) {
                reply.writeInt(replyFlag);
            }
            return true;
        }
    }

    private RecordingBinder remote;
    private zzn api;
    private IObjectWrapper wrapper;

    @Before
    public void setUp() {
        remote = new RecordingBinder();
        // zzn is given the local binder directly; transact on a local Binder runs onTransact on
        // the calling thread, so code and read are filled in by the time each call returns.
        api = new zzn(remote);
        // Any object will do; the tests only compare its binder, by identity, with the one read
        // back, which within one process is the same object.
        wrapper = ObjectWrapper.wrap("context");
    }

    @Test
    public void initSendsWrapperThenOptionsAsTransaction1() throws Exception {
        api.zza(wrapper, new zzk("1:123:android:abc", "key-1"));
        assertEquals(1, remote.code);
        assertSame(wrapper.asBinder(), remote.read[0]);
        // The int 1 between the wrapper and the two option strings is part of the expected layout.
        assertEquals(1, remote.read[1]);
        assertEquals("1:123:android:abc", remote.read[2]);
        assertEquals("key-1", remote.read[3]);
    }

    @Test
    public void logSendsTheMessageAsTransaction2() throws Exception {
        api.log("disk full");
        assertEquals(2, remote.code);
        assertEquals("disk full", remote.read[0]);
    }

    @Test
    public void wrapperCallsSendTransactions4And5() throws Exception {
        api.zza(wrapper);
        assertEquals(4, remote.code);
        assertSame(wrapper.asBinder(), remote.read[0]);
        api.zzb(wrapper);
        assertEquals(5, remote.code);
        assertSame(wrapper.asBinder(), remote.read[0]);
    }

    @Test
    public void stringCallSendsTransaction6() throws Exception {
        api.zzb("user-7");
        assertEquals(6, remote.code);
        assertEquals("user-7", remote.read[0]);
    }

    @Test
    public void eventSendsNameTimestampThenBundleAsTransaction7() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("screen", "loads");
        api.zza("open", 1234567890123L, bundle);
        assertEquals(7, remote.code);
        assertEquals("open", remote.read[0]);
        assertEquals(1234567890123L, remote.read[1]);
        // An int 1 also comes before the bundle; the bundle itself is checked through its one
        // entry.
        assertEquals(1, remote.read[2]);
        assertEquals("loads", ((Bundle) remote.read[3]).getString("screen"));
    }

    @Test
    public void booleansTravelAsIntsInTransactions8And10() throws Exception {
        api.zzb(true);
        assertEquals(8, remote.code);
        // true travels as 1 and false as 0.
        assertEquals(1, remote.read[0]);
        api.zza(false);
        assertEquals(10, remote.code);
        assertEquals(0, remote.read[0]);
    }

    @Test
    public void listSendsTransaction11() throws Exception {
        api.zza(Arrays.asList("a", "b"));
        assertEquals(11, remote.code);
        assertEquals(Arrays.asList("a", "b"), remote.read[0]);
    }

    @Test
    public void zzdSendsTransaction9AndReadsTheReplyFlag() throws Exception {
        assertTrue(api.zzd());
        assertEquals(9, remote.code);
        // With the flag at 0 the same call reads false, which shows that zzd takes its result from
        // the reply.
        remote.replyFlag = 0;
        assertFalse(api.zzd());
    }
}
