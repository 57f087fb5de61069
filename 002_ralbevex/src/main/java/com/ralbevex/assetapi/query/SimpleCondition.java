package com.ralbevex.assetapi.query;

/**
 * Default implementation for {@link Condition}
 * 
 */
public class SimpleCondition implements Condition {

	/**
	 * A leaf holds only the expression. A composite holds left, join type and right, with the
	 * expression null. ConditionParser treats a non-null expression as a leaf.
	 */
	private ConditionExpression _conditionExpression = null;

	private Condition _leftCondition = null;

	private JoinTypeEnum _joinType = null;

	private Condition _rightCondition = null;

	public SimpleCondition(final ConditionExpression ce) {
		this._conditionExpression = ce;
	}

	private SimpleCondition(final Condition left, final JoinTypeEnum jointype, final Condition right) {
		this._leftCondition = left;
		this._rightCondition = right;
		this._joinType = jointype;
	}

	/**
	 * @return the join type
	 */
	public JoinTypeEnum getJoinType() {
		return this._joinType;
	}

	/**
	 * @return the left condition
	 */
	public Condition getLeftCondition() {
		return this._leftCondition;
	}

	/**
	 * @return the right condition
	 */
	public Condition getRightCondition() {
		return this._rightCondition;
	}

	/**
	 * @return ConditionExpression
	 */
	public ConditionExpression getExpression() {
		return this._conditionExpression;
	}

	/**
	 * add condition to union by AND
	 * 
	 * @param input
	 * @return
	 */
	public Condition and(final Condition input) {
		// Builds a new node with this as its left side; this is not changed. a.and(b).or(c) gives
		// (a AND b) OR c.
		return new SimpleCondition(this, JoinTypeEnum.AND, input);
	}

	/**
	 * add condition to union by OR
	 * 
	 * @param input
	 * @return
	 */
	public Condition or(final Condition input) {
		return new SimpleCondition(this, JoinTypeEnum.OR, input);
	}

}
