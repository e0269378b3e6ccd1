/*
 * Maps customer records onto the customers table through plain JDBC. It writes the ID, FIRSTNAME,
 * LASTNAME, EMAIL, NAME and SEARCHKEY columns and reads ID, the two names and email back into
 * CustomerInfoExt. Writes store NAME as first and last name joined by a space and SEARCHKEY as the
 * email. Update and delete find rows by email and reads by id or email, with each method preparing
 * its statement into the shared pstmt field before binding values.
 */
package uk.co.gallenix.customer;

import com.openbravo.pos.customers.CustomerInfoExt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.apache.log4j.Logger;

import uk.co.gallenix.common.AppContext;
import uk.co.gallenix.domain.Customer;

/**
 * Each call opens its own connection from the AppContext settings and closes it. An SQLException
 * is printed and becomes false or null rather than being thrown.
 */
public class CustomerDaoJDBC implements CustomerDao {
	final static org.apache.log4j.Logger logger = Logger.getLogger( CustomerDaoJDBC.class );

	/**
	 * Holds the statement prepared by the most recent call; each method assigns it before binding
	 * values.
	 */
	PreparedStatement pstmt;

	/**
	 * Inserts with the id the caller already set on the customer rather than generating one.
	 */
	@Override
	public boolean createCustomer( CustomerInfoExt customer ) {
		boolean result = false;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			pstmt = conn.prepareStatement( "INSERT INTO customers(ID,FIRSTNAME,LASTNAME,EMAIL,NAME,SEARCHKEY) VALUES (?,?,?,?,?,?);" );
			pstmt.setString( 1, customer.getId() );
			pstmt.setString( 2, customer.getFirstname() );
			pstmt.setString( 3, customer.getLastname() );
			pstmt.setString( 4, customer.getCemail() );
			// NAME is first name, a space, then last name: Ann and Lee give Ann Lee.
			pstmt.setString( 5, customer.getFirstname() + " " + customer.getLastname() );
			pstmt.setString( 6, customer.getCemail() );

			pstmt.executeUpdate();
			// Reached only when executeUpdate returns without an SQLException; the affected-row
			// count is not checked.
			result = true;
		}
		catch ( SQLException se ) {
			System.err.println( "createCustomer exception: " + se );
		}
		return result;
	}

	/**
	 * Generates a new random UUID as the id on every call, so repeating a call with the same
	 * Customer inserts a further row whenever the insert succeeds.
	 */
	@Override
	public boolean createCustomer( Customer customer ) {
		boolean result = false;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			pstmt = conn.prepareStatement( "INSERT INTO customers(id, firstname, lastname, email, name, searchkey) VALUES (?,?,?,?,?,?);" );
			pstmt.setString( 1, UUID.randomUUID().toString() );
			pstmt.setString( 2, customer.getFirstName() );
			pstmt.setString( 3, customer.getLastName() );
			pstmt.setString( 4, customer.getEmailAddress() );
			pstmt.setString( 5, customer.getFirstName() + " " + customer.getLastName() );
			pstmt.setString( 6, customer.getEmailAddress() );

			pstmt.executeUpdate();
			result = true;
		}
		catch ( SQLException se ) {
			System.err.println( "createCustomer exception: " + se );
		}
		return result;
	}

	@Override
	public boolean updateCustomer( Customer customer ) {
		boolean result = false;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			// Only the name columns change; the email is the lookup key and keeps its stored
			// value.
			pstmt = conn.prepareStatement( "UPDATE customers SET firstname = ?, lastname = ?, name = ? WHERE email = ? ;" );
			pstmt.setString( 1, customer.getFirstName() );
			pstmt.setString( 2, customer.getLastName() );
			pstmt.setString( 3, customer.getFirstName() + " " + customer.getLastName() );
			pstmt.setString( 4, customer.getEmailAddress() );

			pstmt.executeUpdate();
			// True even when no row has the given email, because the update count from
			// executeUpdate is ignored.
			result = true;
		}
		catch ( SQLException se ) {
			System.err.println( "updateCustomer exception: " + se );
		}
		return result;
	}

	@Override
	public boolean deleteCustomer( String email ) {
		boolean result = false;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			pstmt = conn.prepareStatement( "DELETE FROM customers WHERE EMAIL = ? ;" );
			pstmt.setString( 1, email );

			pstmt.executeUpdate();
			// Also true when no customer had that email, since the deleted-row count is not
			// inspected.
			result = true;
		}
		catch ( SQLException se ) {
			System.err.println( "deleteCustomer exception: " + se );
		}
		return result;
	}

	/**
	 * Returns null when no row has the id or the query fails; only ID, FIRSTNAME, LASTNAME and
	 * EMAIL are copied into the result.
	 */
	@Override
	public CustomerInfoExt getCustomerById( String id ) {
		CustomerInfoExt customer = null;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			pstmt = conn.prepareStatement( "SELECT * FROM customers WHERE ID = ?" );
			pstmt.setString( 1, id );

			ResultSet rs = pstmt.executeQuery();
			// Each matching row replaces the previous object, so if several rows share the key the
			// last one read is returned.
			while ( rs.next() ) {

				customer = new CustomerInfoExt( rs.getString( "ID" ) );
				customer.setFirstname( rs.getString( "FIRSTNAME" ) );
				customer.setLastname( rs.getString( "LASTNAME" ) );
				customer.setCemail( rs.getString( "EMAIL" ) );
			}

		}
		catch ( SQLException se ) {
			System.err.println( "createCustomer exception: " + se );
		}
		return customer;
	}

	@Override
	public CustomerInfoExt getCustomerByEmail( String email ) {
		CustomerInfoExt customer = null;
		try ( Connection conn = DriverManager.getConnection( AppContext.dbURL, AppContext.dbUser, AppContext.dbPassword ) ) {
			pstmt = conn.prepareStatement( "SELECT * FROM customers WHERE email = ?" );
			pstmt.setString( 1, email );

			ResultSet rs = pstmt.executeQuery();
			// Several rows with the same email leave the last one read as the result and discard
			// the earlier matches.
			while ( rs.next() ) {
				customer = new CustomerInfoExt( rs.getString( "ID" ) );
				customer.setFirstname( rs.getString( "FIRSTNAME" ) );
				customer.setLastname( rs.getString( "LASTNAME" ) );
				customer.setCemail( rs.getString( "EMAIL" ) );
			}

		}
		catch ( SQLException se ) {
			System.err.println( "createCustomer exception: " + se );
		}
		return customer;
	}
}
