/*
 * Keeps a fixed registry of product definitions, keyed by each one's product string, and maps a
 * scanned peripheral or a brand name to the matching definition. The companion's init fills the
 * map and builds one flat list of every model that any registered product claims. Lookups by
 * peripheral go through each product's own isSupported check. Lookups by brand go through the map
 * keys. Each Product implementation then supplies its identifiers, its capabilities and an aidFor
 * factory that builds the aid object.
 */
package com.lorlerio.core.model.aids

import com.idevicesinc.sweetblue.ScanFilter
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import java.util.UUID

interface Product {
    companion object {
        /**
         * mutableMapOf gives a LinkedHashMap, so iteration follows the insertion order in init,
         * which starts with CORE. Two products with the same product string would leave only the
         * later one.
         */
        private val supportedProducts = mutableMapOf<String, Product>()

        private val supportedDeviceList = mutableListOf<String>()

        init {
            supportedProducts[CORE.product] = CORE
            supportedProducts[MDHEARINGCORE.product] = MDHEARINGCORE
            supportedProducts[VOLTMAX.product] = VOLTMAX
            supportedProducts[VOLTMAX2.product] = VOLTMAX2
            supportedProducts[NEOXSPRO.product] = NEOXSPRO
            //determine all the supportedDevices
            for ((_, product) in supportedProducts) {
                // Models are appended per product without removing duplicates, so a model named by
                // two products appears twice.
                supportedDeviceList.addAll(product.models)
            }
        }

        // the list of supported devices
        val supportedDevices: List<String> get() = supportedDeviceList

        fun determineProduct(peripheral: IPeripheral): Product {
            // The first product whose isSupported accepts the name and manufacturer data wins.
            // Because CORE is inserted first, a peripheral that both CORE and another product
            // accept resolves to CORE.
            for ((_, product) in supportedProducts) {
                if (!product.isSupported(peripheral.name, peripheral.manufacturerData)) {
                    continue;
                }
                return product;
            }
            // default product
            return CORE
        }

        fun requiresBond(peripheral: IPeripheral): Boolean {
            return determineProduct(peripheral).requiresBond();
        }

        // Whether or not the given product supports measurement
        fun supportsMeasurement(productBrand: String?): Boolean {
            // The brand is uppercased before the lookup, so it matches only keys stored in
            // uppercase. A null brand gives a null key, which is never present, so the result is
            // false.
            if (supportedProducts.containsKey(productBrand?.uppercase())) {
                return supportedProducts[productBrand?.uppercase()]!!.supportsMeasurement()
            }
            return false
        }

        /**
         * Unlike the peripheral overload, an unknown brand throws IllegalArgumentException instead
         * of falling back to CORE.
         */
        fun determineProduct(productBrand: String): Product {
            if (!supportedProducts.containsKey(productBrand.uppercase())) {
                throw IllegalArgumentException("unknown product $productBrand");
            }
            return supportedProducts[productBrand.uppercase()]!!;
        }
    }

    fun isSupported(scanEvent: ScanFilter.ScanEvent): Boolean;

    fun isSupported(scanName: String?, manufacturerData: ByteArray?): Boolean;

    val manufacturerId: Int

    val supportedManufacturer: List<Int>

    val advertisingIds: List<UUID>

    val serviceIds: List<UUID>

    val product: String

    val models: List<String>

    val model: String

    val batteryPowered: Boolean

    val readablePrescription: Boolean

    fun supportsMeasurement(): Boolean

    fun requiresBond(): Boolean

    val volumeSteps: Int

    fun aidFor(peripheral: IPeripheral, orientation: DeviceOrientation): IAid;

    fun defaultTuningHash(): String;

    val aidStyle: AidStyle
}
