-- The host stand-in's fixed tables, created on first use of the database.
CREATE SEQUENCE host_ids START WITH 1000000000001;

CREATE TABLE SystemInfo (tblname VARCHAR(255) PRIMARY KEY, systable VARCHAR(8), defdir VARCHAR(255), acl VARCHAR(255));

CREATE TABLE SystemUsers (id VARCHAR(64) PRIMARY KEY, username VARCHAR(255) NOT NULL UNIQUE, password VARCHAR(255), acl VARCHAR(2000));

CREATE TABLE SystemACL (aclname VARCHAR(64) PRIMARY KEY, description VARCHAR(255), cataccess INTEGER);

CREATE TABLE UserGroups (username VARCHAR(255), groupname VARCHAR(255), PRIMARY KEY (username, groupname));

CREATE TABLE AssetType (id BIGINT, assettype VARCHAR(64) PRIMARY KEY, logic VARCHAR(255), description VARCHAR(255),
  plural VARCHAR(255), canbechild VARCHAR(1), defdir VARCHAR(255), urldescriptor VARCHAR(255));

CREATE TABLE AssetPublication (id BIGINT PRIMARY KEY, pubid BIGINT NOT NULL, assetid BIGINT NOT NULL, assettype VARCHAR(64));

CREATE TABLE RevisionTracking (assettype VARCHAR(64) PRIMARY KEY);

CREATE TABLE Revisions (assettype VARCHAR(64), assetid BIGINT, versionnum INTEGER, username VARCHAR(255),
  comment VARCHAR(2000), modtime TIMESTAMP, data CLOB, PRIMARY KEY (assettype, assetid, versionnum));

CREATE TABLE SearchIndexConfig (assettype VARCHAR(64) PRIMARY KEY, action VARCHAR(32));

CREATE TABLE Publication (id BIGINT PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, description VARCHAR(255),
  cs_preview VARCHAR(255), cs_previewasset VARCHAR(255), cs_prefix VARCHAR(255), pubroot BIGINT);

CREATE TABLE CCRoles (id VARCHAR(64) PRIMARY KEY, description VARCHAR(255));

CREATE TABLE CCFunction (id BIGINT PRIMARY KEY, ccfunction VARCHAR(64), description VARCHAR(255));

CREATE TABLE Category (assettype VARCHAR(64), category VARCHAR(64), description VARCHAR(255), PRIMARY KEY (assettype, category));

CREATE TABLE AssetSubtypes (assettype VARCHAR(64), subtype VARCHAR(255), pubid BIGINT);

CREATE TABLE FlexAssetTypes (assettype VARCHAR(64) PRIMARY KEY, assettemplate VARCHAR(64));

CREATE TABLE FlexGroupTypes (assettype VARCHAR(64) PRIMARY KEY, assettemplate VARCHAR(64));

CREATE TABLE MungoBlobs (id BIGINT PRIMARY KEY, urldata BLOB);

CREATE TABLE UIUserLoggedInDetails (id BIGINT PRIMARY KEY, username VARCHAR(255), pubid BIGINT, loggedintime TIMESTAMP);

-- Tags, one row a tag on an asset: name (tag name), type (System for a tag given by name alone, whose tagvalue is then its name), tagvalue (the tag), assettype+assetid (the asset), status (Approved for a new tag, UnApproved, VO = voided: removed, deleted by deleteVoids), updateddate (JDBC text of the last change); an asset's fwtags are the tagvalues of its tags not VO, a fwtags string may join several with ',' (TagUtil), and setTags adds a missing one as a System tag and voids one left out.
CREATE TABLE Tags (id BIGINT PRIMARY KEY, name VARCHAR(255), type VARCHAR(255), tagvalue VARCHAR(2000),
  assettype VARCHAR(64), assetid BIGINT, status VARCHAR(32), updateddate VARCHAR(64));
