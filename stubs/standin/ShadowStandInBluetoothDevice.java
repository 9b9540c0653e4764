package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * STAND-IN: a Robolectric shadow of BluetoothDevice whose RFCOMM sockets, secure or not, reach the
 * stand-in paired at the device's address (Robolectric itself shadows only the secure call).
 */
@Implements(BluetoothDevice.class)
public class ShadowStandInBluetoothDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice mDevice;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return BluetoothStandIn.open(mDevice);
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return BluetoothStandIn.open(mDevice);
    }
}
