package com.ralbevex.assetapi.util;

import COM.FutureTense.Interfaces.FTValList;
import COM.FutureTense.Interfaces.ICS;
import COM.FutureTense.Interfaces.IList;
import COM.FutureTense.Interfaces.IPS;
import COM.FutureTense.Interfaces.Utilities;
import COM.FutureTense.XML.Template.Seed2;

import com.ralbevex.assetapi.def.AssetTypeDefManager;
import com.ralbevex.assetapi.def.AssetTypeDefManagerImpl;
import com.ralbevex.cs.core.db.PreparedStmt;
import com.ralbevex.cs.core.db.StatementParam;
import com.ralbevex.cs.core.db.TransactionAbortException;
import com.ralbevex.cs.core.db.TransactionBlock;
import com.ralbevex.cs.core.db.TransactionBlockFct;
import com.ralbevex.cs.core.db.TransactionUnit;
import com.openmarket.gator.common.Extension;
import com.openmarket.gator.nvobject.NVObject;
import com.openmarket.visitor.interfaces.IRuleSetDef;
import com.openmarket.visitor.interfaces.RuleSetDefFactory;
import com.openmarket.visitor.interfaces.RulesetData;
import com.openmarket.visitor.rule.RuleManager;
import com.openmarket.xcelerate.asset.Asset;
import com.openmarket.xcelerate.common.AssetRatingManager;

import java.util.Collections;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Converts each flex asset's rating ruleset into rows managed by AssetRatingManager.
 */
public class UpgradeOldRatingToNew implements Seed2 {
	ICS ics = null;

	Log log = LogFactory.getLog("com.ralbevex.logging.cs.install");

	public UpgradeOldRatingToNew() {
	}

	/**
	 * Takes the rating rules stored in each flex asset's ruleset and stores
	 * them through AssetRatingManager: the in/out ratings are mapped to the
	 * names of the referenced segments and the default rating is added. The
	 * extension row of the asset is cleared afterwards.
	 */

	public String Execute(FTValList vIn, FTValList vOut) {
		// Any exception that escapes here ends the run for all remaining asset types, and it is
		// logged.
		try {
			AssetTypeDefManager atdm = new AssetTypeDefManagerImpl(ics);
			List<String> assetTypes = atdm.getAssetTypes();
			for (String assettype : assetTypes) {
				// skip if not flex type
				if (!AssetUtil.isFlexAsset(ics, assettype))
					continue;
				AssetRatingManager arm = new AssetRatingManager(ics, assettype);
				// Creates the rating table with these ACLs the first time an asset type is
				// converted. This happens before any of its rows are processed.
				if (!isTableExist(ics, arm.getTableName())) {
					arm.install("Browser,SiteGod,xceleditor,xceladmin");
					log.info("AssetRatingManager.install");
				}
				// convert each ruleset into ratings, then clear the extension row.
				try {
					String sql = "select ownerid, rulesetid from "
							+ assettype
							+ "_Extension";
					IList extRS = ics.SQL(assettype + "_Extension", sql, null,
							-1, false, new StringBuffer());
					// Steps through rows 1, 2, 3 and so on until moveToRow returns false.
					for (int i = 0; extRS.moveToRow(3, i + 1); i++) {
						// Each row gets its own block, so one row's rating writes and its
						// extension clear commit or abort together.
						TransactionBlock block = TransactionBlockFct
								.newTransactionBlock();
						block
								.add(new ConvertRulesetTx(ics, arm,
										new RuleManager(ics), extRS, assettype));
						block.execute();
					}
					// Clearing errno means the next asset type starts with no leftover error.
					ics.ClearErrno();
				} catch (Exception e) {
					ics.ClearErrno();
					log.error(" Error migrating the ratings of " + assettype, e);
				}
			}
		} catch (Exception e1) {
			ics.ClearErrno();
			log.error(" Error migrating the ratings..", e1);
		}
		return null;
	}

	public void SetAppLogic(IPS app) {
		ics = app.GetICSObject();
	}

	/**
	 * Returns true only when SystemInfo has a row for the table. A null result counts as missing.
	 */
	boolean isTableExist(ICS ics, String tableName) {
		String existsQry = "SELECT * from SystemInfo where tblname='"
				+ tableName + "'";
		boolean ret = false;
		PreparedStmt stmt = new PreparedStmt(existsQry, Collections
				.singletonList("SystemInfo"));
		StatementParam param = stmt.newParam();
		IList result = ics.SQL(stmt, param, false);
		if (null != result && result.hasData())
			ret = true;
		return ret;
	}

	/**
	 * Reads extRS at its current row, so it must run while extRS is still positioned on that row,
	 * as it is inside the loop in Execute.
	 */
	class ConvertRulesetTx implements TransactionUnit {
		ICS ics;

		AssetRatingManager arm;

		RuleManager rm;

		IList extRS;

		String assettype;

		public ConvertRulesetTx(ICS ics, AssetRatingManager arm,
				RuleManager rm, IList extRS, String assettype) {
			this.ics = ics;
			this.arm = arm;
			this.rm = rm;
			this.extRS = extRS;
			this.assettype = assettype;
		}

		public void execute() throws TransactionAbortException {
			try {
				/* copy values from the ruleset to the rating table */
				if (Utilities.goodString(extRS.getValue("rulesetid"))) {
					RulesetData rData = rm.getRulesetData(extRS
							.getValue("rulesetid"));
					IRuleSetDef rsd = RuleSetDefFactory.make();
					rsd.fromXML(rData.getRulesetXML(), ics);
					/* get the encoding of the ruleset */
					NVObject mainEncoding = new NVObject();
					mainEncoding.setFromString(rsd.getEncoding());
					/* print ruleset defn */
					log.info("Encoding for " + assettype + ":"
							+ extRS.getValue("ownerid") + "-"
							+ mainEncoding.getAsString());
					/*
					 * only segments are processed; nested rulesets are not
					 */
					int numSegs = Integer.parseInt(mainEncoding
							.getValue("NUMSEGS"));
					// NUMSEGS being missing or not a number throws and aborts the whole row.
					// Segment s uses the keys SEGKEYs, RATINGs and NOTRATINGs, with s running from
					// 0 to NUMSEGS-1.
					for (int s = 0; s < numSegs; s++) {
						String segKey = mainEncoding.getValue("SEGKEY" + s);
						// A failure in one segment aborts the row, so its extension row is kept.
						try {
							// the mapped value holds the segment id after a ':'
							String segmentId = rData.getRulesetMap().getValue(
									segKey);
							// look up the segment name
							FTValList where = new FTValList();
							where.setValString("id", segmentId.split(":")[1]);
							IList list = Asset.List(ics, where, null,
									"Segments");
							String segName = list.getValue("name");
							String inRating = mainEncoding.getValue("RATING"
									+ s);
							String outRating = mainEncoding.getValue("NOTRATING"
									+ s);
							// set the ratings
							arm.setRatingValues(assettype, Long.parseLong(extRS
									.getValue("ownerid")), segName, inRating,
									outRating);
							log.info("Added inRating:" + inRating
									+ " and outRating:" + outRating + " for "
									+ segName);
						} catch (Exception ex) {
							throw new TransactionAbortException(ex);
						}
					}
					// add global default rating
					String defRating = mainEncoding.getValue("DEFAULTRATING");
					// The default is stored under the segment name "DEFAULTRATING", with no out
					// rating.
					if (Utilities.goodString(defRating)) {
						arm.setRatingValues(assettype, Long.parseLong(extRS
								.getValue("ownerid")), "DEFAULTRATING",
								defRating, null);
						log.info("Added defaultRating:" + defRating);
					}
					// clear row from the extension table
					Extension extension = new Extension(ics, assettype);
					// The extension row is cleared only after all ratings are written, inside the
					// same transaction.
					if (Utilities.goodString(extRS.getValue("ownerid")))
						extension.clearRow(extRS.getValue("ownerid"));
					log.info("clean " + extension.getTableName());
				}
			} catch (Exception e) {
				// Wrapping the exception makes the transaction block abort this row's changes.
				throw new TransactionAbortException(e);
			}
		}
	}
}
