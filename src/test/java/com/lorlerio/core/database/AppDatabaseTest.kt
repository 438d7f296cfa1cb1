package com.lorlerio.core.database

import app.devices.convert.DeviceJsonConverter
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.customers.Identity
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.Fitting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun customerIdentityDeviceAndFittingReadBackThroughTheDaos() {
        val db = AppDatabase.getDatabase(RuntimeEnvironment.getApplication())
        // The app's one database outlives each test: start from empty tables.
        db.clearAllTables()
        val verifiedAt = DeviceJsonConverter.dateFormat.parse("2026-03-01T10:15:30")
        // What CustomerRepository.storeSession writes: the customer, then its identity linked
        // to the customer's id.
        val customer = Customer(id = 41, first_name = "Ada", email = "ada@example.com", last_seen_at = verifiedAt)
        val identity = Identity(id = 7, identity_key = "ada@example.com", identity_type = "email", verified_at = verifiedAt)
        db.customerDao().insert(customer)
        identity.customerId = customer.id
        db.identityDao().insert(identity)

        val device = Device(
            id = 900, device_type = DeviceTypes.HearingAid.type, model = "m", name = "Left aid",
            product = "p", serial_number = "SN-1", push_notification_token = "push-token", customer_id = customer.id
        )
        device.local_id = db.deviceDao().insert(device)

        val fitting = Fitting(device_id = device.id, fitting_type = "pro", fit = "{\"gain\":3}", status = "done")
        val fittingLocalId = db.fittingDao().insertWithTimestamp(fitting)

        assertEquals(listOf(identity), db.identityDao().getAll())
        assertEquals(identity, db.identityDao().findByCustomer(customer.id))
        assertEquals(customer, db.customerDao().findByEmail(identity.identity_key))
        assertNull(db.customerDao().findByPhone("+15550100"))

        assertEquals(device, db.deviceDao().findByLocalId(device.local_id))
        assertEquals(listOf(device), db.deviceDao().findNorveRoByCustomerId(customer.id))
        assertNull(db.deviceDao().findMobileByCustomerId(customer.id))

        val stored = db.fittingDao().findMostRecentByDevice(device.id!!)
        assertNotNull(stored)
        assertEquals(fittingLocalId, stored!!.local_id)
        assertEquals("{\"gain\":3}", stored.fit)
        assertEquals("pro", stored.fitting_type)
        assertNull(stored.reset)
        assertTrue(stored.local_created_at != null)
        assertEquals(listOf(fittingLocalId), db.fittingDao().findByCustomerId(customer.id).map { it.local_id })
    }
}
