/*
 * Runnable that, when run, sets the given classic service's canSendCmd flag to true.
 */
package app.bluetooth.classic.enable

import com.dorritro.btmobile.lib.bluetooth.classic.ClassicBluetoothLeService

class CoreEnableTask(val service: ClassicBluetoothLeService) : Runnable {
    override fun run() {
      service.canSendCmd = true
    }
}
