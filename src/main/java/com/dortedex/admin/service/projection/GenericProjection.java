/*
 * Projection of a user list row, filled from matching query aliases or properties.
 */
package com.dortedex.admin.service.projection;

public interface GenericProjection {
	
	public String getUserName();
	public String getFirstName();
	public String getLastName();
	public boolean getIsDeleted();

}
