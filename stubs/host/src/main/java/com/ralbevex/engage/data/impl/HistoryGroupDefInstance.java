/*
 * Stand-in for the host class com.ralbevex.engage.data.impl.HistoryGroupDefInstance: a
 * HistoryGroup asset and the ids of its attributes.
 */
package com.ralbevex.engage.data.impl;

import java.util.List;

import com.openmarket.xcelerate.asset.Asset;

public class HistoryGroupDefInstance extends Asset {
	public List<Long> getAttrIds() {
		throw new UnsupportedOperationException("stand-in: issue 10");
	}
}
