/*
 * Stand-in for the host class com.openmarket.gator.scalardatums.ScalarDatumInstance: a ScalarVals
 * asset (its attribute in column attrname) and its constraint values, loaded and saved with the
 * asset (see ValuesAsset).
 */
package com.openmarket.gator.scalardatums;

import com.openmarket.gator.common.ValuesAsset;

public class ScalarDatumInstance extends ValuesAsset {
}
