/*
 * Stand-in for the host class com.openmarket.gator.flextemplates.FlexTemplateInstance: a flex definition asset.
 */
package com.openmarket.gator.flextemplates;

import com.openmarket.gator.common.BaseFlexDefInstance;

public class FlexTemplateInstance extends BaseFlexDefInstance {
}
