/*
 * Binder IPC contract for reading and writing SIP accounts and typed key/value preferences across
 * processes. Stub decodes incoming transactions by their code and calls the implementing service.
 * Proxy encodes each call into a Parcel, sends it through the remote binder and decodes the reply.
 * Both sides must use the same transaction numbers and write and read fields in the same order.
 * When transact returns false and a default implementation has been registered, Proxy calls that
 * instead. Default answers every getter with 0, false or null and ignores setters.
 */
package com.DrateRex.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISipConfiguration extends IInterface {
    public abstract long addOrUpdateAccount(final SipProfile profile) throws RemoteException;

    public abstract SipProfile getAccount(final long accountId) throws RemoteException;

    public abstract void setPreferenceString(final String key, final String value) throws RemoteException;

    public abstract void setPreferenceBoolean(final String key, final boolean value) throws RemoteException;

    public abstract void setPreferenceFloat(final String key, final float value) throws RemoteException;

    public abstract String getPreferenceString(final String key) throws RemoteException;

    public abstract boolean getPreferenceBoolean(final String key) throws RemoteException;

    public abstract float getPreferenceFloat(final String key) throws RemoteException;

    /**
     * A service extends this class and implements the eight methods. The binder framework then
     * calls onTransact for each incoming call.
     */
    abstract static class Stub extends Binder implements ISipConfiguration {
        private static final String DESCRIPTOR = "com.DrateRex.api.ISipConfiguration";
        /**
         * Proxy sends these codes as the literals 1 to 8, so renumbering here means changing the
         * matching literals in Proxy as well.
         */
        public static final int TRANSACTION_addOrUpdateAccount = 1;
        public static final int TRANSACTION_getAccount = 2;
        public static final int TRANSACTION_getPreferenceBoolean = 7;
        public static final int TRANSACTION_getPreferenceFloat = 8;
        public static final int TRANSACTION_getPreferenceString = 6;
        public static final int TRANSACTION_setPreferenceBoolean = 4;
        public static final int TRANSACTION_setPreferenceFloat = 5;
        public static final int TRANSACTION_setPreferenceString = 3;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object for callers in
            // the same process.
            this.attachInterface(this, "com.DrateRex.api.ISipConfiguration");
        }

        /**
         * A null binder gives null. A binder that lives in the same process is returned as the
         * object itself, with no parceling. Anything else is wrapped in a Proxy.
         */
        public static ISipConfiguration asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.DrateRex.api.ISipConfiguration");
            if (queryLocalInterface != null && queryLocalInterface instanceof ISipConfiguration) {
                return (ISipConfiguration) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Each case first checks the interface token written by Proxy's writeInterfaceToken.
            // It then reads arguments in exactly the order Proxy wrote them.
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // This is the framework's interface-descriptor query. It answers with the
                // descriptor string and takes no arguments.
                case 1598968902:
                    reply.writeString("com.DrateRex.api.ISipConfiguration");
                    return true;
                case TRANSACTION_addOrUpdateAccount:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    // An int flag comes before the profile: nonzero means a parcelled SipProfile
                    // follows, and 0 means the argument is null.
                    final long addOrUpdateAccount = this.addOrUpdateAccount(data.readInt() != 0 ? SipProfile.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeLong(addOrUpdateAccount);
                    return true;
                case TRANSACTION_getAccount:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    final SipProfile account = this.getAccount(data.readLong());
                    reply.writeNoException();
                    // The reply uses the same null-flag scheme, writing 1 and then the profile, or
                    // 0 alone, so Proxy.getAccount can return null.
                    if (account != null) {
                        reply.writeInt(1);
                        // Flag 1 marks the parcel as a return value, whereas Proxy writes
                        // arguments with flag 0.
                        account.writeToParcel(reply, 1);
                        return true;
                    }
                    reply.writeInt(0);
                    return true;
                case TRANSACTION_setPreferenceString:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    this.setPreferenceString(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPreferenceBoolean:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    // Booleans travel as ints. Any nonzero value reads as true.
                    this.setPreferenceBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setPreferenceFloat:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    this.setPreferenceFloat(data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPreferenceString:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    final String preferenceString = this.getPreferenceString(data.readString());
                    reply.writeNoException();
                    reply.writeString(preferenceString);
                    return true;
                case TRANSACTION_getPreferenceBoolean:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    final boolean preferenceBoolean = this.getPreferenceBoolean(data.readString());
                    reply.writeNoException();
                    reply.writeInt((int) (preferenceBoolean ? 1 : 0));
                    return true;
                case TRANSACTION_getPreferenceFloat:
                    data.enforceInterface("com.DrateRex.api.ISipConfiguration");
                    final float preferenceFloat = this.getPreferenceFloat(data.readString());
                    reply.writeNoException();
                    reply.writeFloat(preferenceFloat);
                    return true;
            }
        }

        /**
         * This can succeed only once per process: a second non-null call throws. Passing null
         * returns false and leaves nothing set.
         */
        public static boolean setDefaultImpl(final ISipConfiguration impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISipConfiguration getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Every method gets two pooled Parcels and recycles both in finally, so they are returned
         * to the pool even when a RemoteException is thrown.
         */
        public static class Proxy implements ISipConfiguration {
            /**
             * This is a process-wide fallback used only when transact returns false, and it is set
             * solely through Stub.setDefaultImpl.
             */
            public static ISipConfiguration sDefaultImpl;
            /**
             * This is the remote binder that every call is sent through. asBinder returns it, so
             * the proxy is identified by the remote object.
             */
            private IBinder mRemote;

            public Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public long addOrUpdateAccount(final SipProfile sipProfile) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                // Stays 0 only if an exception is thrown before assignment. Otherwise it holds the
                // remote or fallback result.
                long result = 0L;
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    if (sipProfile != null) {
                        data.writeInt(1);
                        sipProfile.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returning true means the remote ran the call. readException then
                    // rethrows any exception the remote wrote, before the result is read. With no
                    // default, the reply is read even when transact returned false.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readLong();
                    } else {
                        result = Stub.getDefaultImpl().addOrUpdateAccount(sipProfile);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SipProfile getAccount(final long accountId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeLong(accountId);
                    // The reply starts with a presence flag: 0 leads to the null return below, and
                    // nonzero means a SipProfile follows.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            return SipProfile.CREATOR.createFromParcel(reply);
                        }
                    } else {
                        return Stub.getDefaultImpl().getAccount(accountId);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreferenceString(final String key, final String value) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    data.writeString(value);
                    // Setters read the reply only to surface a remote exception; they send no
                    // return value.
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPreferenceString(key, value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreferenceBoolean(final String key, final boolean value) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    // Written as 1 or 0 to match Stub's readInt() != 0 decoding.
                    data.writeInt((int) (value ? 1 : 0));
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPreferenceBoolean(key, value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPreferenceFloat(final String key, final float value) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    data.writeFloat(value);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().setPreferenceFloat(key, value);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPreferenceString(final String key) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                String preferenceString = null;
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        preferenceString = reply.readString();
                    } else {
                        preferenceString = Stub.getDefaultImpl().getPreferenceString(key);
                    }
                    return preferenceString;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getPreferenceBoolean(final String key) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    // The same fallback test as the other methods, with the condition inverted:
                    // delegate only when transact failed and a default exists, and otherwise
                    // decode the reply.
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getPreferenceBoolean(key);
                    }
                    reply.readException();
                    // Any nonzero int decodes as true. Stub writes exactly 1 or 0.
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public float getPreferenceFloat(final String key) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.DrateRex.api.ISipConfiguration");
                    data.writeString(key);
                    // With no default registered, the reply is read even if transact returned
                    // false.
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readFloat();
                    }
                    return Stub.getDefaultImpl().getPreferenceFloat(key);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same descriptor that Stub checks with enforceInterface.
             */
            public String getInterfaceDescriptor() {
                return "com.DrateRex.api.ISipConfiguration";
            }
        }
    }

    /**
     * This is a no-op implementation that can be passed to setDefaultImpl as a fallback. asBinder
     * returns null because it is not backed by any binder.
     */
    class Default implements ISipConfiguration {
        @Override
        public long addOrUpdateAccount(final SipProfile sipProfile) throws RemoteException {
            // 0 is the value a caller receives when this fallback handles addOrUpdateAccount.
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public SipProfile getAccount(final long accountId) throws RemoteException {
            return null;
        }

        @Override
        public boolean getPreferenceBoolean(final String key) throws RemoteException {
            return false;
        }

        @Override
        public float getPreferenceFloat(final String key) throws RemoteException {
            return 0.0f;
        }

        @Override
        public String getPreferenceString(final String key) throws RemoteException {
            return null;
        }

        @Override
        public void setPreferenceBoolean(final String key, final boolean value) throws RemoteException {
        }

        @Override
        public void setPreferenceFloat(final String key, final float value) throws RemoteException {
        }

        @Override
        public void setPreferenceString(final String key, final String value) throws RemoteException {
        }
    }
}
