/*
 * Runnable that switches the core service's canSendCmd flag to true when run.
 */
package app.bluetooth.core.enable

import com.dorritro.btmobile.lib.bluetooth.core.CoreBluetoothLeService

class CoreServiceEnableTask(val service: CoreBluetoothLeService) : Runnable {
    override fun run() {
      service.canSendCmd = true
    }
}
