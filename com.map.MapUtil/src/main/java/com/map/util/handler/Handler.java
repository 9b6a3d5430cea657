/*
 * Single entry point; each handler reads its own arguments from parameters.
 */
package com.map.util.handler;

public interface Handler {

	public void action(Object... parameters);

}
