/*
 * Holds a customer together with its api and event strings; every field can be reassigned.
 */
package uk.co.gallenix.customer

import uk.co.gallenix.domain.Customer

data class CustomerStatus(
		var api: String,
		var event: String,
		var customer: Customer
)
