/*
 * Holds the name each mocked product's device reports, one per product.
 */
@file:JvmName("MockBleDeviceKt")

package com.lorlerio.core.services.mock

const val VOLTMAX_MOCK_NAME = "VOLT_MAX_MOCK"

const val VOLTMAX2_MOCK_NAME = "VOLT_MAX_2_MOCK"

const val NEOXSPRO_MOCK_NAME = "NEO_XS_PRO_MOCK"

const val MDHEARING_CORE_MOCK_NAME = "CORE_MOCK"
