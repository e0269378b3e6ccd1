/*
 * Declares customer storage operations: two ways to create a customer, update and delete keyed by
 * email, and lookups by id or email returning CustomerInfoExt.
 */
package uk.co.gallenix.customer;

import com.openbravo.pos.customers.CustomerInfoExt;

import uk.co.gallenix.domain.Customer;

public interface CustomerDao {
	boolean createCustomer( CustomerInfoExt customer);

	boolean createCustomer( Customer customerCreateRequest );

	boolean updateCustomer( Customer customer );

	boolean deleteCustomer( String email );

	CustomerInfoExt getCustomerById( String id );
	
	CustomerInfoExt getCustomerByEmail( String email );
}
