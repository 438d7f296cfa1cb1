/*
 * Wraps updated customer data and converts it into the core Customer model.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.customers.Customer

data class UpdateCustomerResponse(val data:UpdateCustomerResponseData) {
    companion object {
        fun toCustomer(response:UpdateCustomerResponse) : Customer {
            var data = response.data
            // Arguments are positional, so their order must follow Customer's constructor
            // parameters.
            return Customer(data.id, data.first_name, data.last_name, data.birth_date, data.sex, data.email, data.phone, data.last_seen_at)
        }
    }
}
