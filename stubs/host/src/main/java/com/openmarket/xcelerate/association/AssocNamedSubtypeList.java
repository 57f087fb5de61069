/*
 * Stand-in for the host class com.openmarket.xcelerate.association.AssocNamedSubtypeList: the subtypes an association applies to.
 */
package com.openmarket.xcelerate.association;

import com.openmarket.xcelerate.common.SubtypeList;

public class AssocNamedSubtypeList extends SubtypeList {
}
