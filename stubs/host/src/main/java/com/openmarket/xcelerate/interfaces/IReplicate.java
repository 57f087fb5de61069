/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IReplicate: a replication context.
 */
package com.openmarket.xcelerate.interfaces;

public interface IReplicate {
}
