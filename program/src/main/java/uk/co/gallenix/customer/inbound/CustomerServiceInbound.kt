/*
 * Pulls customer changes for one device from a remote endpoint, applies each to the local
 * database, then mirrors each successful change outbound. run fetches a list through
 * getCustomerUpdates and sends each customer to createCustomer, updateCustomer or deleteCustomer
 * by its event. Each of those calls the DAO first and the outbound service only after that
 * succeeds. The stop field can be set from another thread to end the loop.
 */
package uk.co.gallenix.customer.inbound

import com.github.kittinunf.fuel.core.extensions.authenticate
import com.github.kittinunf.fuel.httpGet
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.jersey.api.client.WebResource
import uk.co.gallenix.common.Utilities
import uk.co.gallenix.controller.PosAppsProperties
import uk.co.gallenix.customer.CustomerDao
import uk.co.gallenix.customer.CustomerDaoJDBC
import uk.co.gallenix.customer.outbound.CustomerServiceOutbound
import uk.co.gallenix.domain.Customer

/**
 * Polls every 15 seconds until stop equals STOP_SIGNAL. It runs on whichever thread calls run.
 */
class CustomerServiceInbound(val device: String) : Runnable {

	lateinit var webResource: WebResource
	val customerDao: CustomerDao = CustomerDaoJDBC()
	val customerServiceOutbound = CustomerServiceOutbound()
	val STOP_SIGNAL = "STOP"

	/**
	 * Checked once per cycle, so stopping can take up to 15 seconds.
	 */
	@Volatile var stop = "running"

	/**
	 * The first fetch happens at once, because the sleep comes after each batch is processed.
	 */
	override fun run() {
		while (stop != STOP_SIGNAL) {
			var customerList = getCustomerUpdates(device)
			for (customer in customerList) {
				// Only the customer's last device entry decides the action. Unknown events, and
				// customers with no device entry, are ignored.
				var event = customer.devices.lastOrNull()?.event
				when (event) {
					"updated" -> updateCustomer(device, customer)
					"created" -> createCustomer(device, customer)
					"deleted" -> deleteCustomer(device, customer)
				}
			}
			// An interruption during this sleep is not caught, so it leaves run and ends polling.
			Thread.sleep(15000)
		}
	}

	/**
	 * Forwards outbound only when the DAO reports success. It always returns "OK".
	 */
	fun createCustomer(device: String, customer: Customer): String {
		println("Inbound: creating customer -> ${customer.emailAddress}")
		if (customerDao.createCustomer(customer))
			{
				customerServiceOutbound.createCustomer(device, customer)
			}
		return "OK"
	}

	fun updateCustomer(device: String, customer: Customer): String {
		println("Inbound: updating customer-> ${customer.emailAddress}")
		if (customerDao.updateCustomer(customer))
		{
			customerServiceOutbound.updateCustomer(device, customer)
		}
		return "OK"
	}

	fun deleteCustomer(device: String, customer: Customer): String {
		println("Inbound: deleting customer-> ${customer.emailAddress}")
		// Deletion is keyed only by email address, both locally and outbound.
		if (customerDao.deleteCustomer(customer.emailAddress))
		{
			customerServiceOutbound.deleteCustomer(device, customer.emailAddress)
		}
		return "OK"
	}

	fun getCustomerUpdates(device: String): List<Customer> {
		try {
			println("Get customer updates request: ${PosAppsProperties.getCustomerApiEndpoint()}")
			// The device is sent as the "device" query parameter, and the stored password is
			// decrypted on every request.
			val (_, response, result) = PosAppsProperties.getCustomerApiEndpoint()
					.httpGet(listOf("device" to device))
					.authenticate(PosAppsProperties.getUserName(), Utilities.decrypt(PosAppsProperties.getPassword()))
					.responseString()

			println("Get customer updates response: $response")

			val customerListType = object : TypeToken<List<Customer>>() {}.type
			// result.get() throws when the request failed, so network, authentication and JSON
			// errors all reach the catch below.
			return Gson().fromJson<List<Customer>>(result.get(), customerListType)
		} catch (e: Exception) {
			println("Error getting customer updates: $e")
		}
		// On any failure the caller gets an empty list, and the next attempt comes after the usual
		// sleep.
		return emptyList()
	}
}
