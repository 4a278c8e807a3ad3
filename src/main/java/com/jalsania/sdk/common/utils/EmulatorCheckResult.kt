package com.jalsania.sdk.common.utils

/**
 * One emulator check: result 0 when the property was empty, 1 on a hit, 2 when clean.
 */
class EmulatorCheckResult(val result: Int, val key: String, val value: String)
