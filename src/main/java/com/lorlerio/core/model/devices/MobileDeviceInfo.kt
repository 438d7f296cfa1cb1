package com.lorlerio.core.model.devices

/**
 * device_info of the phone. It carries no orientation, which is how its JSON is told apart.
 */
class MobileDeviceInfo : DeviceInfo()
