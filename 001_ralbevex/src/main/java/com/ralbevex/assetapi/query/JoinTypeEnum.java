package com.ralbevex.assetapi.query;

/**
 * The JoinType interface represents the semantics of combining multiple predicates
 *
 */
public enum JoinTypeEnum {
    /**
     * Only these two joins exist for Condition.getJoinType to return.
     */
    AND, OR
}
