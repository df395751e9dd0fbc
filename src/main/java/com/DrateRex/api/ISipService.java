package com.DrateRex.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of SipService: keep-alive, stack stop and restart, the registration state of an
 * account, and the current call. Stub is implemented by the service, and Proxy marshals calls from
 * clients in another process.
 */
public interface ISipService extends IInterface {
    /**
     * Sends a SIP OPTIONS keep-alive for the account to its registrar URI.
     */
    public abstract void SendOptions(final SipProfile acc, final String regUri) throws RemoteException;

    /**
     * Ends any call and unregisters every account, before the app stops.
     */
    public abstract void clear_stack() throws RemoteException;

    /**
     * Restarts the SIP stack after the caller returns: the accounts are read again from the
     * database and the active ones registered.
     */
    public abstract void askThreadedRestart() throws RemoteException;

    /**
     * The account's last registration status: 200 registered, 0 registration under way, -1 not
     * active or unknown to the service, any other SIP code a failed registration.
     */
    public abstract int getAccountStatusCode(final int accountId) throws RemoteException;

    /**
     * The current call as SipService.callInfo builds it, or null when there is no call.
     */
    public abstract Bundle getCallInfo() throws RemoteException;

    /**
     * Answers the incoming call that is ringing.
     */
    public abstract void answer() throws RemoteException;

    /**
     * Ends the current call; an incoming call that is ringing is declined.
     */
    public abstract void hangup() throws RemoteException;

    abstract static class Stub extends Binder implements ISipService {
        /**
         * Both sides must use exactly this descriptor: Proxy writes it with writeInterfaceToken,
         * and every Stub case checks it with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.DrateRex.api.ISipService";
        public static final int TRANSACTION_SendOptions = 1;
        public static final int TRANSACTION_clear_stack = 2;
        public static final int TRANSACTION_askThreadedRestart = 3;
        public static final int TRANSACTION_getAccountStatusCode = 4;
        public static final int TRANSACTION_getCallInfo = 5;
        public static final int TRANSACTION_answer = 6;
        public static final int TRANSACTION_hangup = 7;

        public Stub() {
            // In the same process asInterface then returns this object, and no parcels are used.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process binder returns its own implementation, and any
         * other binder is wrapped in a Proxy.
         */
        public static ISipService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof ISipService) {
                return (ISipService) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_SendOptions:
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int is a presence flag: 0 means a null profile.
                    final SipProfile acc = data.readInt() != 0 ? SipProfile.CREATOR.createFromParcel(data) : null;
                    this.SendOptions(acc, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear_stack:
                    data.enforceInterface(DESCRIPTOR);
                    this.clear_stack();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_askThreadedRestart:
                    data.enforceInterface(DESCRIPTOR);
                    this.askThreadedRestart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAccountStatusCode:
                    data.enforceInterface(DESCRIPTOR);
                    final int statusCode = this.getAccountStatusCode(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(statusCode);
                    return true;
                case TRANSACTION_getCallInfo:
                    data.enforceInterface(DESCRIPTOR);
                    final Bundle callInfo = this.getCallInfo();
                    reply.writeNoException();
                    reply.writeBundle(callInfo);
                    return true;
                case TRANSACTION_answer:
                    data.enforceInterface(DESCRIPTOR);
                    this.answer();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_hangup:
                    data.enforceInterface(DESCRIPTOR);
                    this.hangup();
                    reply.writeNoException();
                    return true;
            }
        }

        public static class Proxy implements ISipService {
            private IBinder mRemote;

            public Proxy(final IBinder mRemote) {
                this.mRemote = mRemote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void SendOptions(final SipProfile acc, final String regUri) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (acc != null) {
                        data.writeInt(1);
                        acc.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(regUri);
                    this.mRemote.transact(TRANSACTION_SendOptions, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clear_stack() throws RemoteException {
                this.callNoArgs(TRANSACTION_clear_stack);
            }

            @Override
            public void askThreadedRestart() throws RemoteException {
                this.callNoArgs(TRANSACTION_askThreadedRestart);
            }

            @Override
            public int getAccountStatusCode(final int accountId) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(accountId);
                    this.mRemote.transact(TRANSACTION_getAccountStatusCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getCallInfo() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getCallInfo, data, reply, 0);
                    reply.readException();
                    return reply.readBundle(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void answer() throws RemoteException {
                this.callNoArgs(TRANSACTION_answer);
            }

            @Override
            public void hangup() throws RemoteException {
                this.callNoArgs(TRANSACTION_hangup);
            }

            /**
             * A call with no arguments and no result.
             */
            private void callNoArgs(final int code) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
