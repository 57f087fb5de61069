/*
 * Comparison operators for condition expressions, each holding its text form.
 */
package com.ralbevex.assetapi.query;

public enum OpTypeEnum {
	 EQUALS("="), NOT_EQUALS("!="), LIKE("like"), LESS_THAN("<"), GREATER_THAN(">"),BETWEEN("between"), RICHTEXT("richtext");
    private String _type;

    OpTypeEnum(String type) {
        _type = type;
    }

	public String getName(){
		return _type;
	}

	@Override
	public String toString(){
		// Returns the text form, so EQUALS prints as "=" rather than as its constant name.
		return getName();
	}
}
