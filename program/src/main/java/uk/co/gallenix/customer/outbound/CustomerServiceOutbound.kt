/*
 * Sends create, update and delete requests for customers to a remote customer API over HTTP with
 * basic authentication, using blocking Fuel calls. Each method builds the URL from the endpoint in
 * PosAppsProperties with the device as a query parameter, sets one-minute timeouts, decrypts the
 * stored password on every call, and logs the request method, URL and response to stdout. Create
 * and update send the whole Customer as a Gson JSON body. Delete sends the device and email as
 * query parameters and has no body. Exceptions are caught and printed, so callers get no error
 * back.
 */
package uk.co.gallenix.customer.outbound

import com.github.kittinunf.fuel.core.extensions.authenticate
import com.github.kittinunf.fuel.httpDelete
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import com.google.gson.Gson
import uk.co.gallenix.common.Utilities
import uk.co.gallenix.controller.PosAppsProperties
import uk.co.gallenix.domain.Customer

class CustomerServiceOutbound {

    /**
     * Fuel's timeout and timeoutRead take milliseconds, so 60000 is one minute for connecting and
     * one minute for reading.
     */
    private val TIMEOUT  = 60000
    private val READ_TIMEOUT  = 60000

    fun createCustomer(device: String, customer: Customer) {
        println("Outbound: Create customer-> ${customer.emailAddress}")
        try {
            // The device is joined to the URL by plain concatenation, for example endpoint +
            // "?device=" + "till1". responseString blocks this thread until a response arrives or
            // a timeout is reached.
            val (request, response, result) = (PosAppsProperties.getCustomerApiEndpoint() + "?device=" + device)
                    .httpPost()
                    .timeout(TIMEOUT)
                    .timeoutRead(READ_TIMEOUT)
                    .authenticate(PosAppsProperties.getUserName(), Utilities.decrypt(PosAppsProperties.getPassword()))
                    .body(Gson().toJson(customer))
                    .responseString()
            // Only method and URL are logged so the Authorization header stays out of the output
            println("Create customer request : ${request.method} ${request.url}")
            println("Create customer response : $response")

        }
        catch (e: Exception){
            println("Create customer request error: $e")
        }

    }

    /**
     * Matches createCustomer but uses PUT. Setting the body before authenticate makes no
     * difference, because each builder call only fills in the same request before responseString
     * sends it.
     */
    fun updateCustomer(device: String, customer: Customer){
        println("Outbound: update customer-> ${customer.emailAddress}")
        try {
            val (request, response, result) = (PosAppsProperties.getCustomerApiEndpoint() + "?device=" + device)
                    .httpPut()
                    .timeout(TIMEOUT)
                    .timeoutRead(READ_TIMEOUT)
                    .body(Gson().toJson(customer))
                    .authenticate(PosAppsProperties.getUserName(), Utilities.decrypt(PosAppsProperties.getPassword()))
                    .responseString()

            // Only method and URL are logged so the Authorization header stays out of the output
            println("Update customer request : ${request.method} ${request.url}")
            println("Update customer response : $response")

        }
        catch (e: Exception){
            println("Update customer request error: $e")
        }
    }

    fun deleteCustomer(device: String, customerEmailAddress: String) {
        println("Outbound: delete customer-> $customerEmailAddress")

        try {
            // Fuel appends these pairs to a DELETE request as URL-encoded query parameters. This
            // differs from the hand-built query string in create and update.
            val params = listOf("device" to device, "email" to customerEmailAddress)

            val (request, response, result) = PosAppsProperties.getCustomerApiEndpoint()
                    .httpDelete(params)
                    .timeout(TIMEOUT)
                    .timeoutRead(READ_TIMEOUT)
                    .authenticate(PosAppsProperties.getUserName(), Utilities.decrypt(PosAppsProperties.getPassword()))
                    .responseString()

            // Only method and URL are logged so the Authorization header stays out of the output
            println("Delete customer request : ${request.method} ${request.url}")
            println("Delete customer response : $response")

        }
        catch (e: Exception){
            // The exception is only printed, and the method returns normally.
            println("Delete customer request error: $e")
        }
    }

}
