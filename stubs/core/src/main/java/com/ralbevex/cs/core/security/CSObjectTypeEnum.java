/*
 * Stand-in for the host enum com.ralbevex.cs.core.security.CSObjectTypeEnum.
 */
package com.ralbevex.cs.core.security;

public enum CSObjectTypeEnum {
	USER
}
