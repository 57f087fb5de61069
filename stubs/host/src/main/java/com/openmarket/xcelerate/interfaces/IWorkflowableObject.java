/*
 * Stand-in for the host interface com.openmarket.xcelerate.interfaces.IWorkflowableObject: an object under workflow.
 */
package com.openmarket.xcelerate.interfaces;

public interface IWorkflowableObject {
}
