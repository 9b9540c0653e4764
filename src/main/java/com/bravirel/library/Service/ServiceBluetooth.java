package com.bravirel.library.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Bluetooth service of the bravirel reader family. The app only names its type; nothing binds
 * to it.
 */
public class ServiceBluetooth extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
