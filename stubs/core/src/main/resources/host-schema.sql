-- The host stand-in's fixed tables, created on first use of the database.
CREATE SEQUENCE host_ids START WITH 1000000000001;

CREATE TABLE SystemInfo (tblname VARCHAR(255) PRIMARY KEY, systable VARCHAR(8), defdir VARCHAR(255), acl VARCHAR(255));

CREATE TABLE SystemUsers (id VARCHAR(255) PRIMARY KEY, username VARCHAR(255) NOT NULL UNIQUE, password VARCHAR(255), acl VARCHAR(2000));

CREATE TABLE DirAttrs (entry VARCHAR(255), attr VARCHAR(255), seq INTEGER, val VARCHAR(2000));

CREATE TABLE UserProfiles (userid VARCHAR(255) PRIMARY KEY, email VARCHAR(255), locale VARCHAR(32), timezone VARCHAR(64),
  image VARCHAR(255));

CREATE TABLE UserAttributes (userid VARCHAR(255), attr VARCHAR(255), seq INTEGER, val VARCHAR(2000));

CREATE TABLE UserSiteRoles (userid VARCHAR(255), pubid BIGINT, seq INTEGER, role VARCHAR(64));

CREATE TABLE SystemACL (aclname VARCHAR(64) PRIMARY KEY, description VARCHAR(255), cataccess INTEGER);

INSERT INTO SystemACL (aclname, cataccess) VALUES ('Browser', 0), ('SiteGod', 0), ('xceleditor', 0), ('xceladmin', 0);

CREATE TABLE UserGroups (username VARCHAR(255), groupname VARCHAR(255), PRIMARY KEY (username, groupname));

CREATE TABLE AssetType (id BIGINT, assettype VARCHAR(64) PRIMARY KEY, logic VARCHAR(255), description VARCHAR(255),
  plural VARCHAR(255), canbechild VARCHAR(1), defdir VARCHAR(255), urldescriptor CLOB, urldescriptor_file VARCHAR(255));

CREATE TABLE AssetTypeManagers (assettype VARCHAR(64) PRIMARY KEY, classname VARCHAR(255), category VARCHAR(64));

CREATE TABLE AssetAssociations (ownertype VARCHAR(64), ownerid BIGINT, assocname VARCHAR(64), childtype VARCHAR(64),
  childid BIGINT, nrank INTEGER);

CREATE TABLE AssetPublication (id BIGINT PRIMARY KEY, pubid BIGINT NOT NULL, assetid BIGINT NOT NULL, assettype VARCHAR(64));

CREATE TABLE RevisionTracking (assettype VARCHAR(64) PRIMARY KEY);

-- Revisions: one row per check-in of a tracked asset; data holds the asset as it was checked in (its fields, sites and children, serialized).
CREATE TABLE Revisions (assettype VARCHAR(64), assetid BIGINT, versionnum INTEGER, username VARCHAR(255),
  comment VARCHAR(2000), modtime TIMESTAMP, data BLOB, PRIMARY KEY (assettype, assetid, versionnum));

-- CheckOuts: the tracked assets that are checked out, and by whom.
CREATE TABLE CheckOuts (assettype VARCHAR(64), assetid BIGINT, username VARCHAR(255), PRIMARY KEY (assettype, assetid));

-- WebReferences: an asset's web references (vanity URLs); field names the URL/BLOB attribute a reference belongs to, NULL for the asset's own.
CREATE TABLE WebReferences (id BIGINT PRIMARY KEY, assettype VARCHAR(64), assetid BIGINT, field VARCHAR(255), fieldindex VARCHAR(16),
  webroot VARCHAR(255), url VARCHAR(2000), template VARCHAR(255), wrapper VARCHAR(255), params VARCHAR(2000), httpstatus INTEGER,
  patternid BIGINT DEFAULT 0, isdefault VARCHAR(1), redirecturl VARCHAR(2000), devicegroup VARCHAR(255), redirectwebroot VARCHAR(255),
  createddate TIMESTAMP, modifieddate TIMESTAMP);

-- WebRoots: the root URL of each web root, by name.
CREATE TABLE WebRoots (name VARCHAR(255) PRIMARY KEY, rooturl VARCHAR(2000));

-- AssetDimensions: the dimensions (Dimension asset ids) of an asset; AssetDimensionParents: its parent in each dimension group.
CREATE TABLE AssetDimensions (assettype VARCHAR(64), assetid BIGINT, dimensionid BIGINT);

CREATE TABLE AssetDimensionParents (assettype VARCHAR(64), assetid BIGINT, dimgroup VARCHAR(255), parenttype VARCHAR(64), parentid BIGINT);

CREATE TABLE SearchIndexConfig (assettype VARCHAR(64) PRIMARY KEY, action VARCHAR(32));

CREATE TABLE Publication (id BIGINT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, description VARCHAR(255),
  cs_preview VARCHAR(255), cs_previewasset VARCHAR(255), cs_prefix VARCHAR(255), pubroot BIGINT);

CREATE TABLE CCRoles (id VARCHAR(64) PRIMARY KEY, description VARCHAR(255), uid VARCHAR(255));

CREATE TABLE CCFunction (id BIGINT PRIMARY KEY, ccfunction VARCHAR(64), description VARCHAR(255));

-- The workflow functions that a host ships with (Permission.AssetSafeFunctionEnum names them).
INSERT INTO CCFunction (id, ccfunction) VALUES
  (1, 'inspect'), (2, 'authorize'), (3, 'build'), (4, 'checkout'), (5, 'copy'), (6, 'delete'), (7, 'edit'),
  (8, 'placepage'), (9, 'rollback'), (10, 'share'), (11, 'showversion'), (12, 'showparticipants'), (13, 'showstatus'),
  (14, 'abstainfromvoting'), (15, 'removefromgroup'), (16, 'delegate'), (17, 'approve'), (18, 'preview'),
  (19, 'removefromworkflow'), (20, 'setExportData'), (21, 'setparticipants'), (22, 'setstepdeadline'),
  (23, 'setprocessdeadline'), (24, 'setnestedworkflow'), (25, 'translate'), (26, 'makeroot'),
  (27, 'pastesitenavigation');

CREATE TABLE Category (assettype VARCHAR(64), category VARCHAR(64), description VARCHAR(255), PRIMARY KEY (assettype, category));

CREATE TABLE AssetSubtypes (assettype VARCHAR(64), subtype VARCHAR(255), pubid BIGINT);

CREATE TABLE FlexAssetTypes (assettype VARCHAR(64) PRIMARY KEY, assettemplate VARCHAR(64), assetgroup VARCHAR(64),
  assetparentdef VARCHAR(64), assetattr VARCHAR(64), assetfilter VARCHAR(64));

CREATE TABLE FlexGroupTypes (assettype VARCHAR(64) PRIMARY KEY, assettemplate VARCHAR(64), assetattr VARCHAR(64),
  assetfilter VARCHAR(64));

-- MungoBlobs: one blob value of a flex attribute; urldata names its file, a path under the table's upload folder.
CREATE TABLE MungoBlobs (id BIGINT PRIMARY KEY, urldata VARCHAR(255));

INSERT INTO SystemInfo (tblname, systable, defdir) VALUES ('MungoBlobs', 'obj', '$(CS.Property.upload.root)/MungoBlobs/');

CREATE TABLE UIUserLoggedInDetails (id BIGINT PRIMARY KEY, username VARCHAR(255), pubid BIGINT, loggedintime TIMESTAMP);

-- Tags, one row a tag on an asset: name (tag name), type (System for a tag given by name alone, whose tagvalue is then its name), tagvalue (the tag), assettype+assetid (the asset), status (Approved for a new tag, UnApproved, VO = voided: removed, deleted by deleteVoids), updateddate (JDBC text of the last change); an asset's fwtags are the tagvalues of its tags not VO, a fwtags string may join several with ',' (TagUtil), and setTags adds a missing one as a System tag and voids one left out.
CREATE TABLE Tags (id BIGINT PRIMARY KEY, name VARCHAR(255), type VARCHAR(255), tagvalue VARCHAR(2000),
  assettype VARCHAR(64), assetid BIGINT, status VARCHAR(32), updateddate VARCHAR(64));

-- AssetPublishList: the tags to flush after a publish session (pubsession: its PUBSESSIONID), kept until the session is cleaned up.
CREATE TABLE AssetPublishList (pubsession VARCHAR(255), tag VARCHAR(2000));

CREATE TABLE PublicationTypes (pubid BIGINT, typeid BIGINT, PRIMARY KEY (pubid, typeid));

-- Admin tree tabs and their sections; TreeTabSites.ownerid is a tab's or a section's id.
CREATE TABLE TreeTabs (id BIGINT PRIMARY KEY, title VARCHAR(255));

CREATE TABLE TreeTabSections (id BIGINT PRIMARY KEY, tabid BIGINT);

CREATE TABLE TreeTabSites (ownerid BIGINT, pubid BIGINT);

-- Workflow privileges of an asset (role: comma list; functionid: CCFunction.id) and start-menu items.
CREATE TABLE WorkflowPrivs (assettype VARCHAR(64), assetid BIGINT, seq INTEGER, functionid BIGINT, role VARCHAR(2000),
  allowed VARCHAR(1), stateid VARCHAR(64));

CREATE TABLE StartMenu (id BIGINT PRIMARY KEY, itemtype VARCHAR(32), assettype VARCHAR(64), subtype VARCHAR(255),
  pubid BIGINT, legalroles VARCHAR(2000));

-- Visitors: one row per engage visitor id; linkedto names the visitor it was linked into (that id is then disabled).
CREATE TABLE Visitors (id VARCHAR(255) PRIMARY KEY, linkedto VARCHAR(255));

-- VisitorAttributes: a visitor's profile attributes, one value per name.
CREATE TABLE VisitorAttributes (visitorid VARCHAR(255), attrname VARCHAR(255), attrvalue VARCHAR(2000), PRIMARY KEY (visitorid, attrname));

-- VisitorHistory: one row per history event of a visitor: the history attribute and its time (ms since 1970).
CREATE TABLE VisitorHistory (id BIGINT PRIMARY KEY, visitorid VARCHAR(255), attribute VARCHAR(255), eventtime BIGINT);

-- VisitorHistoryData: the named field values of one history event (VisitorHistory.id).
CREATE TABLE VisitorHistoryData (eventid BIGINT, fieldname VARCHAR(255), fieldvalue VARCHAR(2000), PRIMARY KEY (eventid, fieldname));

-- VisitorSegments: the names of the segments (Segments assets) a visitor is assigned to.
CREATE TABLE VisitorSegments (visitorid VARCHAR(255), segment VARCHAR(255), PRIMARY KEY (visitorid, segment));

-- AssetRatings: an asset's rating per segment (segid = Segments.id, NULL = the asset's default rating); inrating applies to visitors in the segment, outrating to those not in it; manual 'T' = set by hand, 'F' = recommended, with confidence 0-100.
CREATE TABLE AssetRatings (id BIGINT PRIMARY KEY, assettype VARCHAR(64), assetid BIGINT, segid BIGINT, inrating INTEGER, outrating INTEGER, manual VARCHAR(1), confidence INTEGER);

-- Asset type definitions (issue 6). Named associations of a type and the subtypes they apply to.
CREATE TABLE AssocNamed (id BIGINT PRIMARY KEY, assettype VARCHAR(64), name VARCHAR(64), description VARCHAR(255),
  childassettype VARCHAR(64), deptype VARCHAR(16), multivalued VARCHAR(1), UNIQUE (assettype, name));

CREATE TABLE AssocNamed_Subtypes (ownerid BIGINT, subtype VARCHAR(255));

-- The flags of a type (T/F): the host's own, subtypes can be added, names must be unique, previewable.
CREATE TABLE AssetTypeProperties (assettype VARCHAR(64) PRIMARY KEY, coretype VARCHAR(1), subtypes VARCHAR(1),
  uniquename VARCHAR(1), preview VARCHAR(1));

-- Flex family registries beside FlexAssetTypes and FlexGroupTypes (assettemplate: the definition type).
CREATE TABLE FlexTemplateTypes (assettype VARCHAR(64) PRIMARY KEY, assettemplate VARCHAR(64), assetattr VARCHAR(64),
  assetfilter VARCHAR(64));

CREATE TABLE FlexGroupTemplateTypes (assettype VARCHAR(64) PRIMARY KEY, assetattr VARCHAR(64), assetfilter VARCHAR(64));

CREATE TABLE FlexFilterTypes (assettype VARCHAR(64) PRIMARY KEY, assetattr VARCHAR(64));

-- The host's own asset types: tables (the standard columns first), types, managers, flags, registries.
CREATE TABLE Template (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64), rootelement VARCHAR(255));

CREATE TABLE CSElement (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE SiteEntry (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE SitePlan (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE Dimension (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE DimensionSet (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE Page (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64), flextemplateid BIGINT COMMENT 'asset');

CREATE TABLE PageDefinition (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE PageAttribute (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64), valuetype VARCHAR(16), valuecount VARCHAR(16),
  valueassettype VARCHAR(64));

CREATE TABLE PageFilter (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE AdvCols (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE Segments (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE Promotions (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE ScalarVals (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE HFields (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE HistoryVals (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE HistoryGroup (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64));

CREATE TABLE Page_Mungo (id BIGINT PRIMARY KEY, cs_ownerid BIGINT NOT NULL, cs_attrid BIGINT NOT NULL, ordinal INTEGER,
  stringvalue VARCHAR(2000), textvalue CLOB, intvalue BIGINT, floatvalue DOUBLE, moneyvalue DECIMAL(19,2),
  datevalue TIMESTAMP, assetvalue BIGINT, blobvalue BIGINT, urlvalue VARCHAR(255));

-- Engage (issue 10). A recommendation's element and selection rule set (XML), the visitor attribute a ScalarVals asset stands for.
ALTER TABLE AdvCols ADD COLUMN elementid BIGINT COMMENT 'asset';

ALTER TABLE AdvCols ADD COLUMN ruleset CLOB;

ALTER TABLE ScalarVals ADD COLUMN attrname BIGINT COMMENT 'asset';

-- RulesetMaps: the key maps (RulesetMap) of an asset (mapname rating, discount or selection) or of a stored rule set (mapname ruleset).
CREATE TABLE RulesetMaps (ownerid BIGINT, mapname VARCHAR(32), nrank INTEGER, mkey VARCHAR(255), mtype VARCHAR(64), mvalue VARCHAR(2000));

-- Rulesets: stored rule sets (XML) by id; a flex type's <type>_Extension (ownerid, rulesetid) names an asset's rating rule set.
CREATE TABLE Rulesets (id BIGINT PRIMARY KEY, rulesetxml CLOB);

-- The lists engage assets keep (ownerid), in order: a promotion's goals and overrides, a recommendation's manual recommendations,
-- sort order and recommended types (none: every type), the constraint values of an HFields or ScalarVals asset, the fields (HFields)
-- of a HistoryVals asset, the attributes of a HistoryGroup, the relationships of a flex asset and the sort specification of a
-- Recommendation asset.
CREATE TABLE PromotionGoals (ownerid BIGINT, nrank INTEGER, goal VARCHAR(255));

CREATE TABLE PromotionOverrides (ownerid BIGINT, nrank INTEGER, relationshipid BIGINT, assettype VARCHAR(64), assetid BIGINT,
  recommendedassettype VARCHAR(64), recommendedassetid BIGINT, confidence VARCHAR(32));

CREATE TABLE AdvColsRecs (ownerid BIGINT, nrank INTEGER, assettype VARCHAR(64), assetid BIGINT, confidence VARCHAR(32), bucket VARCHAR(255));

CREATE TABLE AdvColsSortOrder (ownerid BIGINT, nrank INTEGER, attributetypename VARCHAR(64), attributename VARCHAR(255), direction VARCHAR(16));

CREATE TABLE AdvColsTypes (ownerid BIGINT, nrank INTEGER, assettype VARCHAR(64));

CREATE TABLE ConstraintValues (ownerid BIGINT, nrank INTEGER, val VARCHAR(2000));

CREATE TABLE HistoryFields (ownerid BIGINT, nrank INTEGER, assetid BIGINT);

CREATE TABLE HistoryGroupAttrs (ownerid BIGINT, nrank INTEGER, attrid BIGINT);

CREATE TABLE Relationships (ownerid BIGINT, nrank INTEGER, relationshipid BIGINT, assettype VARCHAR(64), assetid BIGINT, confidence DOUBLE);

CREATE TABLE RecommendationSort (ownerid BIGINT, nrank INTEGER, attrtype VARCHAR(64), attrname VARCHAR(255), dir VARCHAR(4));

INSERT INTO AssetTypeManagers (assettype, classname) VALUES ('Segments', 'com.openmarket.gator.common.EngageAssetManager'),
  ('Promotions', 'com.openmarket.gator.common.EngageAssetManager'), ('ScalarVals', 'com.openmarket.gator.common.EngageAssetManager'),
  ('HFields', 'com.openmarket.gator.common.EngageAssetManager'), ('HistoryVals', 'com.openmarket.gator.common.EngageAssetManager'),
  ('HistoryGroup', 'com.openmarket.gator.common.EngageAssetManager');

INSERT INTO AssetType (id, assettype, logic, description, plural, canbechild) VALUES
  (NEXT VALUE FOR host_ids, 'Template', 'com.openmarket.xcelerate.asset.TemplateInstance', 'Template', 'Templates', 'T'),
  (NEXT VALUE FOR host_ids, 'CSElement', 'com.openmarket.xcelerate.asset.CSElementInstance', 'CSElement', 'CSElements', 'T'),
  (NEXT VALUE FOR host_ids, 'SiteEntry', 'com.openmarket.xcelerate.asset.SiteEntryInstance', 'Site Entry', 'Site Entries', 'T'),
  (NEXT VALUE FOR host_ids, 'SitePlan', 'com.openmarket.xcelerate.asset.SitePlanAsset', 'Site Plan', 'Site Plans', 'T'),
  (NEXT VALUE FOR host_ids, 'Dimension', 'com.openmarket.xcelerate.asset.DimensionAssetInstance', 'Dimension', 'Dimensions', 'T'),
  (NEXT VALUE FOR host_ids, 'DimensionSet', 'com.openmarket.xcelerate.asset.Asset', 'Dimension Set', 'Dimension Sets', 'T'),
  (NEXT VALUE FOR host_ids, 'Page', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Page', 'Pages', 'T'),
  (NEXT VALUE FOR host_ids, 'PageDefinition', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Page Definition', 'Page Definitions', 'T'),
  (NEXT VALUE FOR host_ids, 'PageAttribute', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Page Attribute', 'Page Attributes', 'F'),
  (NEXT VALUE FOR host_ids, 'PageFilter', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Page Filter', 'Page Filters', 'F'),
  (NEXT VALUE FOR host_ids, 'AdvCols', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Recommendation', 'Recommendations', 'T'),
  (NEXT VALUE FOR host_ids, 'Segments', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Segment', 'Segments', 'T'),
  (NEXT VALUE FOR host_ids, 'Promotions', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Promotion', 'Promotions', 'T'),
  (NEXT VALUE FOR host_ids, 'ScalarVals', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'Visitor Attribute', 'Visitor Attributes', 'T'),
  (NEXT VALUE FOR host_ids, 'HFields', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'History Attribute', 'History Attributes', 'T'),
  (NEXT VALUE FOR host_ids, 'HistoryVals', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'History Definition', 'History Definitions', 'T'),
  (NEXT VALUE FOR host_ids, 'HistoryGroup', 'com.openmarket.assetframework.complexasset.ComplexAsset', 'History Group', 'History Groups', 'T');

INSERT INTO SystemInfo (tblname, systable) VALUES
  ('Template', 'obj'), ('CSElement', 'obj'), ('SiteEntry', 'obj'), ('SitePlan', 'obj'), ('Dimension', 'obj'), ('DimensionSet', 'obj'),
  ('Page', 'obj'), ('PageDefinition', 'obj'), ('PageAttribute', 'obj'), ('PageFilter', 'obj'), ('AdvCols', 'obj'), ('Segments', 'obj'), ('Promotions', 'obj'),
  ('ScalarVals', 'obj'), ('HFields', 'obj'), ('HistoryVals', 'obj'), ('HistoryGroup', 'obj');

INSERT INTO SystemInfo (tblname, systable, defdir) VALUES ('Page_Mungo', 'obj', '$(CS.Property.upload.root)/Page_Mungo/');

INSERT INTO AssetTypeManagers (assettype, classname) VALUES ('AdvCols', 'com.openmarket.gator.relationships.RelationshipManager'),
  ('PageDefinition', 'com.openmarket.gator.page.PageDefinitionManager'),
  ('PageAttribute', 'com.openmarket.gator.attributes.AttributeManager'),
  ('PageFilter', 'com.openmarket.gator.flexfilters.FlexFilterManager'), ('Page', 'com.openmarket.gator.page.PageManager');

INSERT INTO AssetTypeProperties (assettype, coretype, subtypes, uniquename, preview) VALUES
  ('Template', 'T', 'F', 'T', 'F'), ('CSElement', 'T', 'F', 'T', 'F'), ('SiteEntry', 'T', 'F', 'T', 'F'), ('SitePlan', 'T', 'F', 'F', 'F'),
  ('Dimension', 'T', 'F', 'T', 'F'), ('DimensionSet', 'T', 'F', 'F', 'F'), ('Page', 'T', 'F', 'F', 'T'), ('PageDefinition', 'T', 'F', 'T', 'F'),
  ('PageAttribute', 'T', 'F', 'T', 'F'), ('PageFilter', 'T', 'F', 'T', 'F'), ('AdvCols', 'T', 'F', 'F', 'F'), ('Segments', 'T', 'F', 'F', 'F'), ('Promotions', 'T', 'F', 'F', 'F'),
  ('ScalarVals', 'T', 'F', 'F', 'F'), ('HFields', 'T', 'F', 'F', 'F'), ('HistoryVals', 'T', 'F', 'F', 'F'), ('HistoryGroup', 'T', 'F', 'F', 'F');

INSERT INTO FlexAssetTypes (assettype, assettemplate, assetattr, assetfilter) VALUES ('Page', 'PageDefinition', 'PageAttribute', 'PageFilter');

INSERT INTO FlexTemplateTypes (assettype, assetattr, assetfilter) VALUES ('PageDefinition', 'PageAttribute', 'PageFilter');

INSERT INTO FlexFilterTypes (assettype, assetattr) VALUES ('PageFilter', 'PageAttribute');

-- Flex families (issue 8). FlexParents: the parents of a flex asset or flex parent asset, in rank order.
CREATE TABLE FlexParents (ownerid BIGINT, parentid BIGINT, nrank INTEGER);

-- FlexDefEntries: what a flex definition, flex parent definition or page definition lists, by kind: A an attribute, G a
-- parent definition, F a filter (itemid: that asset's id), with flags T/F and an ordinal.
CREATE TABLE FlexDefEntries (ownerid BIGINT, kind VARCHAR(1), itemid BIGINT, required VARCHAR(1), multiple VARCHAR(1),
  ordinal INTEGER);

-- FlexArgs: the named arguments of a flex attribute or flex filter asset, in order.
CREATE TABLE FlexArgs (ownerid BIGINT, name VARCHAR(255), val VARCHAR(2000), ordinal INTEGER);

-- FlexAttrSubtypes: the subtypes of its referenced type that a flex attribute takes.
CREATE TABLE FlexAttrSubtypes (ownerid BIGINT, subtype VARCHAR(255));

-- The host's own types' parts (issue 9). Template's type (ttype), a SiteEntry's element (cselement_id).
ALTER TABLE Template ADD COLUMN ttype VARCHAR(32);

ALTER TABLE SiteEntry ADD COLUMN cselement_id BIGINT COMMENT 'asset';

UPDATE AssetType SET logic='com.openmarket.xcelerate.asset.DimensionSetAssetInstance' WHERE assettype='DimensionSet';

-- Elements (source: the file url in the ElementCatalog folder) and pages of their asset (assetid: a Template, CSElement or SiteEntry).
CREATE TABLE ElementCatalog (elementname VARCHAR(255) PRIMARY KEY, assetid BIGINT, description VARCHAR(255), url VARCHAR(255),
  resdetails1 VARCHAR(255), resdetails2 VARCHAR(255));

CREATE TABLE SiteCatalog (pagename VARCHAR(255) PRIMARY KEY, assetid BIGINT, rootelement VARCHAR(255), acl VARCHAR(255),
  csstatus VARCHAR(32), cscacheinfo VARCHAR(255), sscacheinfo VARCHAR(255), pagecriteria VARCHAR(2000), pageletonly VARCHAR(1),
  defaultarguments VARCHAR(2000));

INSERT INTO SystemInfo (tblname, systable, defdir) VALUES ('ElementCatalog', 'sys', '$(CS.Property.upload.root)/ElementCatalog/'),
  ('SiteCatalog', 'sys', NULL), ('Template_Thumb', 'obj', '$(CS.Property.upload.root)/Template_Thumb/');

-- A template's or element's (ownerid) arguments and their legal values, slot members (targs as ArgumentList encodes them), keyed values per site; a template's subtypes ('*' = any), called elements and thumbnails (files in the Template_Thumb folder).
CREATE TABLE ElementArgs (ownerid BIGINT, nrank INTEGER, name VARCHAR(255), description VARCHAR(2000));

CREATE TABLE ElementArgValues (ownerid BIGINT, argname VARCHAR(255), nrank INTEGER, val VARCHAR(255), description VARCHAR(2000));

CREATE TABLE ElementComposition (ownerid BIGINT, nrank INTEGER, slot VARCHAR(255), site VARCHAR(255), context VARCHAR(255),
  childtype VARCHAR(64), childid VARCHAR(64), tname VARCHAR(255), theme VARCHAR(255), targs VARCHAR(2000));

CREATE TABLE ElementMap (ownerid BIGINT, nrank INTEGER, siteid BIGINT, mkey VARCHAR(255), mtype VARCHAR(64), mvalue VARCHAR(2000));

CREATE TABLE Template_Subtypes (ownerid BIGINT, subtype VARCHAR(255));

CREATE TABLE TemplateCalled (ownerid BIGINT, nrank INTEGER, elementname VARCHAR(255));

CREATE TABLE TemplateThumbs (ownerid BIGINT, nrank INTEGER, theme VARCHAR(255), filename VARCHAR(255));

-- The site plan tree: a node (nid) under nparentid, of a SitePlan or Page asset (otype, oid) or a site's root (otype Publication, oid its id).
CREATE TABLE SitePlanTree (nid BIGINT PRIMARY KEY, nparentid BIGINT, nrank INTEGER, ncode VARCHAR(32), otype VARCHAR(64), oid BIGINT);

-- The enabled dimensions (Dimension ids) of a DimensionSet (ownerid), in order.
CREATE TABLE DimSetEnabledDimension (ownerid BIGINT, nrank INTEGER, dimensionid BIGINT);

-- Utilities and editors (issue 12). A flex attribute's editor: the XML of its presentation object (e.g. <PULLDOWN QUERYASSETNAME="x"/>).
ALTER TABLE PageAttribute ADD COLUMN editor VARCHAR(4000);

-- The host's Query type: a named SQL query (sqlquery) whose rows the element .../Query/ExecuteQuery lists.
CREATE TABLE Query (id BIGINT PRIMARY KEY, name VARCHAR(255), description VARCHAR(255), subtype VARCHAR(255), status VARCHAR(2),
  createdby VARCHAR(64), createddate TIMESTAMP, updatedby VARCHAR(64), updateddate TIMESTAMP, startdate TIMESTAMP,
  enddate TIMESTAMP, template VARCHAR(64), filename VARCHAR(255), path VARCHAR(255), externaldoctype VARCHAR(64),
  urlexternaldoc VARCHAR(255), urlexternaldocxml VARCHAR(255), fw_uid VARCHAR(64), sqlquery VARCHAR(4000));

INSERT INTO AssetType (id, assettype, logic, description, plural, canbechild) VALUES
  (NEXT VALUE FOR host_ids, 'Query', 'com.openmarket.xcelerate.asset.Asset', 'Query', 'Queries', 'T');

INSERT INTO SystemInfo (tblname, systable) VALUES ('Query', 'obj');

INSERT INTO AssetTypeProperties (assettype, coretype, subtypes, uniquename, preview) VALUES ('Query', 'T', 'F', 'T', 'F');
