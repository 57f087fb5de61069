/*
 * Stand-in for the host class com.openmarket.gator.flexgrouptemplates.FlexGroupTemplateInstance: a flex parent definition asset.
 */
package com.openmarket.gator.flexgrouptemplates;

import com.openmarket.gator.common.BaseFlexDefInstance;

public class FlexGroupTemplateInstance extends BaseFlexDefInstance {
}
