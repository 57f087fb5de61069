/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IStartMenuItem: a start-menu item.
 */
package com.openmarket.xcelerate.interfaces;

public interface IStartMenuItem {
	IRoleList getLegalRoles();
}
