/*
 * Constant holding the permission name for receiving maps.
 */
package br.com.ralvira.istunning.lib;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE = "br.com.ralvira.istunning.IStunning.permission.MAPS_RECEIVE";
	}
}
