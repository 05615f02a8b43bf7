/*
 * Resolves a host name to its IP address text; an unresolvable name throws UnknownHostException.
 */
package com.dortedex.admin.service.api.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddressFinder {
	
	public static String getIpAddress(String host) throws UnknownHostException {
		InetAddress addr = InetAddress.getByName(host);
		return addr.getHostAddress();
	}
}
