/*
 * Stand-in for the host interface com.openmarket.gator.interfaces.IFlexGroupManager: the manager of a flex parent type.
 */
package com.openmarket.gator.interfaces;

public interface IFlexGroupManager {
}
