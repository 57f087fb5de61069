/*
 * Stand-in for the host class com.openmarket.gator.page.PageDefinition: a page definition asset.
 */
package com.openmarket.gator.page;

import com.openmarket.gator.common.BaseFlexDefInstance;

public class PageDefinition extends BaseFlexDefInstance {
}
