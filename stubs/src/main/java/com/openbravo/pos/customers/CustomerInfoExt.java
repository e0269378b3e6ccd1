// Stand-in for the till's customer record (host program class, not rebuilt).
package com.openbravo.pos.customers;

/**
 * Holds only id, names and e-mail; the till's record holds many more.
 */
public class CustomerInfoExt {

    private final String id;
    private String firstname;
    private String lastname;
    private String cemail;

    public CustomerInfoExt(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCemail() {
        return cemail;
    }

    public void setCemail(String cemail) {
        this.cemail = cemail;
    }
}
