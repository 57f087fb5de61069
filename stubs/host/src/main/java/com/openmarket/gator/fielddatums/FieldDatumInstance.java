/*
 * Stand-in for the host class com.openmarket.gator.fielddatums.FieldDatumInstance: an HFields
 * asset and its constraint values, loaded and saved with the asset (see ValuesAsset).
 */
package com.openmarket.gator.fielddatums;

import com.openmarket.gator.common.ValuesAsset;

public class FieldDatumInstance extends ValuesAsset {
}
