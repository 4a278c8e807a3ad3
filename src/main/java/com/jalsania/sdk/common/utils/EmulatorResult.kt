package com.jalsania.sdk.common.utils

/**
 * Outcome of DeviceUtils.mayOnEmulator: the verdict and the values each check read.
 */
class EmulatorResult(val emulator: Boolean, val map: MutableMap<String, String>)
