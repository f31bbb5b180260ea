/*
 * The Java that aidl generates from IMqttService.aidl (written by hand: the build has no aidl tool).
 * Interface of the chat service ui.zxkf.MqttService, bound by ui.zxkf.DkzxActivity.
 */
package com.melriza.nkgjj;

/**
 * A server object extends Stub, and a client gets an implementation through Stub.asInterface,
 * which returns either the stub itself or a Proxy.
 */
public interface IMqttService extends android.os.IInterface {
    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.melriza.nkgjj.IMqttService {
        /**
         * Interface token that Proxy.call writes first into every request and that
         * enforceInterface checks in onTransact; the two sides work together only while both use
         * this same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.melriza.nkgjj.IMqttService";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.melriza.nkgjj.IMqttService interface,
         * generating a proxy if needed.
         */
        public static com.melriza.nkgjj.IMqttService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.melriza.nkgjj.IMqttService))) {
                return ((com.melriza.nkgjj.IMqttService) iin);
            }
            return new com.melriza.nkgjj.IMqttService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // This is the server side of the protocol. Each case must read its arguments in the
            // order and count that Proxy writes them, and write its reply in the order Proxy reads
            // it, or the parcels fall out of step.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_mqttConnection: {
                    // Throws SecurityException before any method runs when the request's leading
                    // token differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    this.mqttConnection();
                    // The no-exception header must come before any result, because Proxy.call runs
                    // readException before the caller reads the value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.disconnect();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setConnectParam: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads exactly 20 strings in the order Proxy.setConnectParam writes them:
                    // _arg[0] is clientId and _arg[19] is usertype. Adding or moving a parameter
                    // means changing this size, this call and the proxy's argument list together.
                    // A string sent as null arrives as null.
                    java.lang.String[] _arg = new java.lang.String[20];
                    for (int i = 0; i < _arg.length; i++) {
                        _arg[i] = data.readString();
                    }
                    this.setConnectParam(_arg[0], _arg[1], _arg[2], _arg[3], _arg[4], _arg[5], _arg[6], _arg[7],
                            _arg[8], _arg[9], _arg[10], _arg[11], _arg[12], _arg[13], _arg[14], _arg[15], _arg[16],
                            _arg[17], _arg[18], _arg[19]);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getMsgType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMsgType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getScores: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getScores();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getChatID: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getChatID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Any other code falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the binder belongs to another process; each method
         * packs its arguments, sends one transaction and unpacks the reply.
         */
        private static class Proxy implements com.melriza.nkgjj.IMqttService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Shared sending path. It writes the token and then each string in order, then
             * transacts synchronously (flags 0, so the thread waits for the reply) and rethrows
             * any exception the server recorded. The returned reply is still open and the caller
             * must recycle it after reading. On failure this method recycles the reply itself, and
             * the request parcel is recycled in every case.
             */
            private android.os.Parcel call(int code, java.lang.String... args) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    for (java.lang.String a : args) {
                        _data.writeString(a);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                    return _reply;
                } catch (android.os.RemoteException | RuntimeException e) {
                    _reply.recycle();
                    throw e;
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void mqttConnection() throws android.os.RemoteException {
                // Nothing follows the exception header, so the reply is recycled at once.
                call(Stub.TRANSACTION_mqttConnection).recycle();
            }

            @Override
            public int disconnect() throws android.os.RemoteException {
                android.os.Parcel _reply = call(Stub.TRANSACTION_disconnect);
                // Read after call has already consumed the exception header, matching the stub's
                // writeNoException followed by writeInt.
                int _result = _reply.readInt();
                _reply.recycle();
                return _result;
            }

            @Override
            public void setConnectParam(java.lang.String clientId, java.lang.String mqttname, java.lang.String clientTopic,
                                        java.lang.String mqttpasswd, java.lang.String userFlg, java.lang.String centerId,
                                        java.lang.String userId, java.lang.String surplusAccount, java.lang.String deviceType,
                                        java.lang.String deviceToken, java.lang.String currenVersion, java.lang.String buzType,
                                        java.lang.String devtoken, java.lang.String channel, java.lang.String cookie,
                                        java.lang.String appid, java.lang.String appkey, java.lang.String appToken,
                                        java.lang.String clientIp, java.lang.String usertype) throws android.os.RemoteException {
                // This argument order is the wire order that the stub's _arg indexes rely on.
                call(Stub.TRANSACTION_setConnectParam, clientId, mqttname, clientTopic, mqttpasswd, userFlg, centerId,
                        userId, surplusAccount, deviceType, deviceToken, currenVersion, buzType, devtoken, channel,
                        cookie, appid, appkey, appToken, clientIp, usertype).recycle();
            }

            @Override
            public int getMsgType() throws android.os.RemoteException {
                android.os.Parcel _reply = call(Stub.TRANSACTION_getMsgType);
                int _result = _reply.readInt();
                _reply.recycle();
                return _result;
            }

            @Override
            public java.lang.String getScores() throws android.os.RemoteException {
                android.os.Parcel _reply = call(Stub.TRANSACTION_getScores);
                // May be null when the server's method returned null, since the stub writes the
                // result with writeString.
                java.lang.String _result = _reply.readString();
                _reply.recycle();
                return _result;
            }

            @Override
            public java.lang.String getChatID() throws android.os.RemoteException {
                android.os.Parcel _reply = call(Stub.TRANSACTION_getChatID);
                java.lang.String _result = _reply.readString();
                _reply.recycle();
                return _result;
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and number the methods in order. Stub and proxy
         * both read these constants, so changing a code here changes it on both sides at once.
         */
        static final int TRANSACTION_mqttConnection = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setConnectParam = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getMsgType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getScores = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getChatID = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    public void mqttConnection() throws android.os.RemoteException;

    public int disconnect() throws android.os.RemoteException;

    public void setConnectParam(java.lang.String clientId, java.lang.String mqttname, java.lang.String clientTopic,
                                java.lang.String mqttpasswd, java.lang.String userFlg, java.lang.String centerId,
                                java.lang.String userId, java.lang.String surplusAccount, java.lang.String deviceType,
                                java.lang.String deviceToken, java.lang.String currenVersion, java.lang.String buzType,
                                java.lang.String devtoken, java.lang.String channel, java.lang.String cookie,
                                java.lang.String appid, java.lang.String appkey, java.lang.String appToken,
                                java.lang.String clientIp, java.lang.String usertype) throws android.os.RemoteException;

    public int getMsgType() throws android.os.RemoteException;

    public java.lang.String getScores() throws android.os.RemoteException;

    public java.lang.String getChatID() throws android.os.RemoteException;
}
