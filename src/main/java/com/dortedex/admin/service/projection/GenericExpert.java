/*
 * Projection of an expert list row, filled from query aliases or entity properties with matching
 * names.
 */
package com.dortedex.admin.service.projection;

public interface GenericExpert {
	
	public String getName();
	public String getFirstName();
	public String getLastName();
	public String getMobileNumber();
	public String getEmail();
	public boolean getIsDeleted();

}
