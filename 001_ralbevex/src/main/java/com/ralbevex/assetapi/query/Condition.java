/*
 * A node in a condition tree, holding a join type, left and right children and an expression; and
 * and or combine nodes.
 */
package com.ralbevex.assetapi.query;

public interface Condition {

    JoinTypeEnum getJoinType();

    Condition getLeftCondition();

    Condition getRightCondition();

	ConditionExpression getExpression();

	Condition and(Condition left);
	Condition or(Condition left);
}
