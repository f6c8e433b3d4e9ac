-- Tables and stored procedures that the services call through DataHelper.MySqlDataHelper.
-- Loaded by bin/setup-db.sh; every procedure run through executeQuery answers a result set.
-- Tables are kept when the file is loaded again; procedures are replaced.
-- Many procedures answer '-2' in their first column when the Email is no known user.

-- Handheld users, kept by the desktop side; the services know a user by the Email it sends.
CREATE TABLE IF NOT EXISTS users (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Email VARCHAR(255) NOT NULL UNIQUE,
	Name VARCHAR(255),
	-- Whether the user's handheld may sync its addresses and its events (1) or not (0).
	CanSyncAddresses TINYINT NOT NULL DEFAULT 1,
	CanSyncEvents TINYINT NOT NULL DEFAULT 1
);

-- Call kinds, kept by the desktop side.
CREATE TABLE IF NOT EXISTS kinds (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Kind VARCHAR(100) NOT NULL UNIQUE
);

-- Contact categories, kept by the desktop side; each belongs to the user who uses it.
CREATE TABLE IF NOT EXISTS categories (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	UserRecID INT NOT NULL,
	Category VARCHAR(100) NOT NULL,
	FOREIGN KEY (UserRecID) REFERENCES users (RecID) ON DELETE CASCADE
);

-- Licences, kept by the licensing side; none ships with the schema.
CREATE TABLE IF NOT EXISTS licenses (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	DeviceName VARCHAR(255) NOT NULL,
	ExpiresOn DATE NOT NULL
);

CREATE TABLE IF NOT EXISTS errorLog (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	ErrorDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	Source VARCHAR(255),
	Userlink VARCHAR(255),
	Module VARCHAR(255),
	`Function` VARCHAR(255),
	Severity VARCHAR(20),
	Message TEXT,
	ExtraInfo TEXT
);

-- Contacts (addresses) of a user, in the short form (flat fields) and the full form (grouped
-- emails, phone numbers, addresses and linked contacts); Timestamp and HHSyncID are the
-- handheld's.
CREATE TABLE IF NOT EXISTS contacts (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	UserRecID INT NOT NULL,
	Title VARCHAR(50) NOT NULL DEFAULT '', CompanyName VARCHAR(255) NOT NULL DEFAULT '',
	FirstName VARCHAR(100) NOT NULL DEFAULT '', LastName VARCHAR(100) NOT NULL DEFAULT '',
	Suffix VARCHAR(50) NOT NULL DEFAULT '', Email VARCHAR(255) NOT NULL DEFAULT '',
	JobTitle VARCHAR(255) NOT NULL DEFAULT '',
	WorkPhone1 VARCHAR(50) NOT NULL DEFAULT '', WorkPhone2 VARCHAR(50) NOT NULL DEFAULT '',
	HomePhone1 VARCHAR(50) NOT NULL DEFAULT '', HomePhone2 VARCHAR(50) NOT NULL DEFAULT '',
	Mobile VARCHAR(50) NOT NULL DEFAULT '', Pager VARCHAR(50) NOT NULL DEFAULT '',
	Fax VARCHAR(50) NOT NULL DEFAULT '', Other VARCHAR(50) NOT NULL DEFAULT '',
	WAddress1 VARCHAR(255) NOT NULL DEFAULT '', WAddress2 VARCHAR(255) NOT NULL DEFAULT '',
	WCity VARCHAR(100) NOT NULL DEFAULT '', WState VARCHAR(100) NOT NULL DEFAULT '',
	WZip VARCHAR(20) NOT NULL DEFAULT '', WCountry VARCHAR(100) NOT NULL DEFAULT '',
	HAddress1 VARCHAR(255) NOT NULL DEFAULT '', HAddress2 VARCHAR(255) NOT NULL DEFAULT '',
	HCity VARCHAR(100) NOT NULL DEFAULT '', HState VARCHAR(100) NOT NULL DEFAULT '',
	HZip VARCHAR(20) NOT NULL DEFAULT '', HCountry VARCHAR(100) NOT NULL DEFAULT '',
	Categories TEXT, Notes TEXT, WebPage VARCHAR(255) NOT NULL DEFAULT '',
	Pin VARCHAR(50) NOT NULL DEFAULT '', User2 VARCHAR(255) NOT NULL DEFAULT '',
	User3 VARCHAR(255) NOT NULL DEFAULT '', User4 VARCHAR(255) NOT NULL DEFAULT '',
	FullEmails TEXT, FullPhoneNumbers TEXT, FullAddresses TEXT, LinkedContacts TEXT,
	Timestamp VARCHAR(50) NOT NULL DEFAULT '',
	HHSyncID BIGINT NOT NULL DEFAULT 0,
	FOREIGN KEY (UserRecID) REFERENCES users (RecID) ON DELETE CASCADE
);

-- Calls of a user, each linked to a contact by its record id. Timestamp and HHSyncID are the
-- handheld's; CallListLinks is kept by the desktop side.
CREATE TABLE IF NOT EXISTS calls (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	UserRecID INT NOT NULL,
	ContactRecID BIGINT NOT NULL DEFAULT 0,
	Name VARCHAR(255) NOT NULL DEFAULT '',
	CompanyName VARCHAR(255) NOT NULL DEFAULT '',
	WorkPhone VARCHAR(50) NOT NULL DEFAULT '',
	Kind VARCHAR(100) NOT NULL DEFAULT '',
	Status VARCHAR(50) NOT NULL DEFAULT '',
	Priority VARCHAR(20) NOT NULL DEFAULT '',
	Notes TEXT,
	CallTimestamp VARCHAR(50) NOT NULL DEFAULT '',
	Timestamp VARCHAR(50) NOT NULL DEFAULT '',
	HHSyncID BIGINT NOT NULL DEFAULT 0,
	CallListLinks TEXT,
	FOREIGN KEY (UserRecID) REFERENCES users (RecID) ON DELETE CASCADE
);

-- Events of a user, with the recurrence fields of BusinessEntity.Recurrence; Timestamp and
-- HHSyncID are the handheld's.
CREATE TABLE IF NOT EXISTS events (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	UserRecID INT NOT NULL,
	Subject VARCHAR(255) NOT NULL DEFAULT '',
	Location VARCHAR(255) NOT NULL DEFAULT '',
	IsAllDayEvent TINYINT NOT NULL DEFAULT 0,
	StartDateTime VARCHAR(50) NOT NULL DEFAULT '',
	EndDateTime VARCHAR(50) NOT NULL DEFAULT '',
	Timezone VARCHAR(100) NOT NULL DEFAULT '',
	ShowTimeAs VARCHAR(50) NOT NULL DEFAULT '',
	Reminder INT NOT NULL DEFAULT 0,
	RecurrenceType VARCHAR(50) NOT NULL DEFAULT '',
	RecurrenceEvery INT NOT NULL DEFAULT 0,
	RecurrenceEndType VARCHAR(50) NOT NULL DEFAULT '',
	RecurrenceEndDate VARCHAR(50) NOT NULL DEFAULT '',
	RecurrenceDays VARCHAR(100) NOT NULL DEFAULT '',
	IsRelativeDate TINYINT NOT NULL DEFAULT 0,
	IsPrivate TINYINT NOT NULL DEFAULT 0,
	Notes TEXT,
	Timestamp VARCHAR(50) NOT NULL DEFAULT '',
	HHSyncID BIGINT NOT NULL DEFAULT 0,
	FOREIGN KEY (UserRecID) REFERENCES users (RecID) ON DELETE CASCADE
);

-- Changes made on the server side (the desktop, by plain SQL) that a user's handheld has not
-- yet confirmed: one row a record, Module C (call), A (address/contact) or E (event), Action
-- A, U or D, and the SyncID that the handheld sends back to confirm it. The triggers below fill
-- it; changes made through the handheld's own services set @hhSync and are not queued.
-- Projects, properties and their documents are kept by the desktop side; the services only
-- read them, for any known user.
CREATE TABLE IF NOT EXISTS projects (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Title VARCHAR(255) NOT NULL DEFAULT '', Aka VARCHAR(255) NOT NULL DEFAULT '',
	Type VARCHAR(100) NOT NULL DEFAULT '', Status VARCHAR(100) NOT NULL DEFAULT '',
	IsCommercial TINYINT NOT NULL DEFAULT 0,
	CoveredBy VARCHAR(255) NOT NULL DEFAULT '', ListValue VARCHAR(100) NOT NULL DEFAULT '',
	BdDate VARCHAR(50) NOT NULL DEFAULT '', EpisodeName VARCHAR(255) NOT NULL DEFAULT '',
	ProjectDate VARCHAR(50) NOT NULL DEFAULT '', WrapDate VARCHAR(50) NOT NULL DEFAULT '',
	Genre VARCHAR(100) NOT NULL DEFAULT '', UnionName VARCHAR(100) NOT NULL DEFAULT '',
	Budget VARCHAR(100) NOT NULL DEFAULT '', Format VARCHAR(100) NOT NULL DEFAULT '',
	ShootingLocation VARCHAR(255) NOT NULL DEFAULT '', HasScript VARCHAR(10) NOT NULL DEFAULT '',
	AltSynopsis TEXT,
	CallbackDates TEXT, TravelDates TEXT, JobDates TEXT, AuditionDates TEXT,
	Timestamp VARCHAR(50) NOT NULL DEFAULT '',
	LastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS projectNotes (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	ProjectRecID INT NOT NULL,
	LastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	Note TEXT, UserGroupName VARCHAR(100) NOT NULL DEFAULT '', Type VARCHAR(100) NOT NULL DEFAULT '',
	UserName VARCHAR(100) NOT NULL DEFAULT '',
	FOREIGN KEY (ProjectRecID) REFERENCES projects (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS projectJobDates (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	ProjectRecID INT NOT NULL,
	JobDate VARCHAR(50) NOT NULL DEFAULT '', JobTime VARCHAR(50) NOT NULL DEFAULT '',
	Activity VARCHAR(255) NOT NULL DEFAULT '', Detail TEXT, DayOfYear VARCHAR(10) NOT NULL DEFAULT '',
	FOREIGN KEY (ProjectRecID) REFERENCES projects (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS projectSummary (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	ProjectRecID INT NOT NULL,
	SummaryDate VARCHAR(50) NOT NULL DEFAULT '', Client VARCHAR(255) NOT NULL DEFAULT '',
	RolePosition VARCHAR(255) NOT NULL DEFAULT '', Activity VARCHAR(255) NOT NULL DEFAULT '',
	TrackingStartDate VARCHAR(50) NOT NULL DEFAULT '', TrackingEndDate VARCHAR(50) NOT NULL DEFAULT '',
	Notes TEXT, ReactionStatus VARCHAR(100) NOT NULL DEFAULT '', EnteredBy VARCHAR(100) NOT NULL DEFAULT '',
	FOREIGN KEY (ProjectRecID) REFERENCES projects (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS projectRoles (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	ProjectRecID INT NOT NULL,
	RoleOrder INT NOT NULL DEFAULT 0, Name VARCHAR(255) NOT NULL DEFAULT '',
	Priority VARCHAR(50) NOT NULL DEFAULT '', Gender VARCHAR(20) NOT NULL DEFAULT '',
	AgeRange VARCHAR(50) NOT NULL DEFAULT '', Ethnicity VARCHAR(100) NOT NULL DEFAULT '',
	Description TEXT, CastName VARCHAR(255) NOT NULL DEFAULT '', ConsideringText TEXT,
	RoleDate VARCHAR(50) NOT NULL DEFAULT '',
	FOREIGN KEY (ProjectRecID) REFERENCES projects (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS properties (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Title VARCHAR(255) NOT NULL DEFAULT '', Aka VARCHAR(255) NOT NULL DEFAULT '',
	Type VARCHAR(100) NOT NULL DEFAULT '', Status VARCHAR(100) NOT NULL DEFAULT '',
	Genre VARCHAR(100) NOT NULL DEFAULT '', Market VARCHAR(100) NOT NULL DEFAULT '',
	SubsOutStatus VARCHAR(100) NOT NULL DEFAULT '', SubmissionIn VARCHAR(100) NOT NULL DEFAULT '',
	EvaluationStatus VARCHAR(100) NOT NULL DEFAULT '', CoveredBy VARCHAR(255) NOT NULL DEFAULT '',
	Synopsis TEXT,
	Timestamp VARCHAR(50) NOT NULL DEFAULT '',
	LastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS propertySubs (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	PropertyRecID INT NOT NULL,
	DateSent VARCHAR(50) NOT NULL DEFAULT '', SentTo VARCHAR(255) NOT NULL DEFAULT '',
	Company VARCHAR(255) NOT NULL DEFAULT '', SentBy VARCHAR(255) NOT NULL DEFAULT '',
	HowSent VARCHAR(100) NOT NULL DEFAULT '', Regarding VARCHAR(255) NOT NULL DEFAULT '',
	PositionType VARCHAR(100) NOT NULL DEFAULT '', Project VARCHAR(255) NOT NULL DEFAULT '',
	Status VARCHAR(100) NOT NULL DEFAULT '',
	FOREIGN KEY (PropertyRecID) REFERENCES properties (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS propertyNotes (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	PropertyRecID INT NOT NULL,
	LastModified DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	Note TEXT, UserName VARCHAR(100) NOT NULL DEFAULT '',
	FOREIGN KEY (PropertyRecID) REFERENCES properties (RecID) ON DELETE CASCADE
);

CREATE TABLE IF NOT EXISTS propertyAssigned (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	PropertyRecID INT NOT NULL,
	Heading VARCHAR(255) NOT NULL DEFAULT '', UserName VARCHAR(100) NOT NULL DEFAULT '',
	Status VARCHAR(100) NOT NULL DEFAULT '',
	FOREIGN KEY (PropertyRecID) REFERENCES properties (RecID) ON DELETE CASCADE
);

-- Principals of a project (Module 'Projects') or a property (Module 'Properties').
CREATE TABLE IF NOT EXISTS principals (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Module VARCHAR(20) NOT NULL, ParentRecID INT NOT NULL,
	Heading VARCHAR(255) NOT NULL DEFAULT '', Principal VARCHAR(255) NOT NULL DEFAULT '',
	Company VARCHAR(255) NOT NULL DEFAULT '', Title VARCHAR(255) NOT NULL DEFAULT '',
	GroupNumber VARCHAR(20) NOT NULL DEFAULT '', SortOrder VARCHAR(20) NOT NULL DEFAULT ''
);

-- Documents and the records they are joined to, by Module ('Projects' or 'Properties') and key.
CREATE TABLE IF NOT EXISTS documents (
	DocumentID INT AUTO_INCREMENT PRIMARY KEY,
	Title VARCHAR(255) NOT NULL DEFAULT '', DocType VARCHAR(100) NOT NULL DEFAULT '',
	FileType VARCHAR(50) NOT NULL DEFAULT '', UserName VARCHAR(100) NOT NULL DEFAULT '',
	CreateDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, Attachment VARCHAR(255) NOT NULL DEFAULT '',
	Path VARCHAR(255) NOT NULL DEFAULT '',
	Content LONGBLOB
);

CREATE TABLE IF NOT EXISTS documentJoins (
	DocumentJoinID INT AUTO_INCREMENT PRIMARY KEY,
	DocumentID INT NOT NULL,
	Module VARCHAR(20) NOT NULL, RecID INT NOT NULL,
	FOREIGN KEY (DocumentID) REFERENCES documents (DocumentID) ON DELETE CASCADE
);

CREATE SEQUENCE IF NOT EXISTS syncSeq;
CREATE TABLE IF NOT EXISTS syncQueue (
	UserRecID INT NOT NULL,
	Module CHAR(1) NOT NULL,
	RecID INT NOT NULL,
	Action CHAR(1) NOT NULL,
	SyncID BIGINT NOT NULL,
	PRIMARY KEY (UserRecID, Module, RecID),
	FOREIGN KEY (UserRecID) REFERENCES users (RecID) ON DELETE CASCADE
);

DELIMITER //

-- Queues one server-side change with a new SyncID; a change to a record still pending as added
-- stays an add.
DROP PROCEDURE IF EXISTS queueChange //
CREATE PROCEDURE queueChange(IN pUser INT, IN pModule CHAR(1), IN pRecID INT, IN pAction CHAR(1))
BEGIN
	IF @hhSync IS NULL THEN
		INSERT INTO syncQueue (UserRecID, Module, RecID, Action, SyncID)
		VALUES (pUser, pModule, pRecID, pAction, NEXTVAL(syncSeq))
		ON DUPLICATE KEY UPDATE Action = IF(Action = 'A' AND VALUES(Action) = 'U', 'A', VALUES(Action)),
			SyncID = VALUES(SyncID);
	END IF;
END //

DROP TRIGGER IF EXISTS calls_ai //
CREATE TRIGGER calls_ai AFTER INSERT ON calls FOR EACH ROW CALL queueChange(NEW.UserRecID, 'C', NEW.RecID, 'A') //
DROP TRIGGER IF EXISTS calls_au //
CREATE TRIGGER calls_au AFTER UPDATE ON calls FOR EACH ROW CALL queueChange(NEW.UserRecID, 'C', NEW.RecID, 'U') //
DROP TRIGGER IF EXISTS calls_ad //
CREATE TRIGGER calls_ad AFTER DELETE ON calls FOR EACH ROW CALL queueChange(OLD.UserRecID, 'C', OLD.RecID, 'D') //
DROP TRIGGER IF EXISTS contacts_ai //
CREATE TRIGGER contacts_ai AFTER INSERT ON contacts FOR EACH ROW CALL queueChange(NEW.UserRecID, 'A', NEW.RecID, 'A') //
DROP TRIGGER IF EXISTS contacts_au //
CREATE TRIGGER contacts_au AFTER UPDATE ON contacts FOR EACH ROW CALL queueChange(NEW.UserRecID, 'A', NEW.RecID, 'U') //
DROP TRIGGER IF EXISTS contacts_ad //
CREATE TRIGGER contacts_ad AFTER DELETE ON contacts FOR EACH ROW CALL queueChange(OLD.UserRecID, 'A', OLD.RecID, 'D') //
DROP TRIGGER IF EXISTS events_ai //
CREATE TRIGGER events_ai AFTER INSERT ON events FOR EACH ROW CALL queueChange(NEW.UserRecID, 'E', NEW.RecID, 'A') //
DROP TRIGGER IF EXISTS events_au //
CREATE TRIGGER events_au AFTER UPDATE ON events FOR EACH ROW CALL queueChange(NEW.UserRecID, 'E', NEW.RecID, 'U') //
DROP TRIGGER IF EXISTS events_ad //
CREATE TRIGGER events_ad AFTER DELETE ON events FOR EACH ROW CALL queueChange(OLD.UserRecID, 'E', OLD.RecID, 'D') //

-- BO_AuditLog.add: stores one error and answers its new key.
DROP PROCEDURE IF EXISTS errorLogInsert //
CREATE PROCEDURE errorLogInsert(IN pSource VARCHAR(255), IN pUser VARCHAR(255), IN pModule VARCHAR(255),
	IN pFunction VARCHAR(255), IN pMessage TEXT, IN pSeverity VARCHAR(20), IN pExtraInfo TEXT)
BEGIN
	INSERT INTO errorLog (Source, Userlink, Module, `Function`, Severity, Message, ExtraInfo)
	VALUES (pSource, pUser, pModule, pFunction, pSeverity, pMessage, pExtraInfo);
	SELECT LAST_INSERT_ID() AS RecID;
END //

-- BO_General.getErrorLogs: newest first, the days from pFrom to pTo; an empty module gives every
-- module and a count of 0 or less gives every row.
DROP PROCEDURE IF EXISTS getErrorLogs //
CREATE PROCEDURE getErrorLogs(IN pEmail VARCHAR(255), IN pFrom VARCHAR(30), IN pTo VARCHAR(30),
	IN pModule VARCHAR(255), IN pCount BIGINT)
BEGIN
	DECLARE n BIGINT UNSIGNED DEFAULT IF(pCount > 0, pCount, 18446744073709551615);
	SELECT RecID, ErrorDate, Source, Userlink, Module, `Function`, Severity, Message, ExtraInfo
	FROM errorLog
	WHERE DATE(ErrorDate) BETWEEN DATE(pFrom) AND DATE(pTo)
		AND (pModule = '' OR Module = pModule)
	ORDER BY RecID DESC
	LIMIT n;
END //

-- The user's key, or NULL when the Email is no known user.
DROP FUNCTION IF EXISTS userRecID //
CREATE FUNCTION userRecID(pEmail VARCHAR(255)) RETURNS INT READS SQL DATA
BEGIN
	RETURN (SELECT RecID FROM users WHERE Email = pEmail);
END //

-- BO_General.getKindList: one kind a row.
DROP PROCEDURE IF EXISTS getKindList //
CREATE PROCEDURE getKindList(IN pEmail VARCHAR(255))
BEGIN
	IF userRecID(pEmail) IS NULL THEN
		SELECT '-2';
	ELSE
		SELECT Kind FROM kinds ORDER BY Kind;
	END IF;
END //

-- BO_General.getCategories (Svt_GetContactCategories): every category name, one a row.
DROP PROCEDURE IF EXISTS getContactCategories //
CREATE PROCEDURE getContactCategories()
BEGIN
	SELECT DISTINCT Category FROM categories ORDER BY Category;
END //

-- BO_Contact.getCategories (Svt_GetCategories): the user's categories as one comma-separated string.
DROP PROCEDURE IF EXISTS getCategories //
CREATE PROCEDURE getCategories(IN pEmail VARCHAR(255))
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SELECT IFNULL(GROUP_CONCAT(Category ORDER BY Category SEPARATOR ','), '') FROM categories WHERE UserRecID = uid;
	END IF;
END //

-- BO_General.licenseStatus: 1 while any licence is unexpired, else 0.
DROP PROCEDURE IF EXISTS canUseBB //
CREATE PROCEDURE canUseBB()
BEGIN
	SELECT IF(EXISTS (SELECT 1 FROM licenses WHERE ExpiresOn >= CURDATE()), 1, 0);
END //

-- BO_General.Device_licenseStatus: 1 while the device has an unexpired licence, else 0.
DROP PROCEDURE IF EXISTS licensedFor //
CREATE PROCEDURE licensedFor(IN pDevice VARCHAR(255))
BEGIN
	SELECT IF(EXISTS (SELECT 1 FROM licenses WHERE DeviceName = pDevice AND ExpiresOn >= CURDATE()), 1, 0);
END //

-- BO_Call.save: answers the new call's key.
DROP PROCEDURE IF EXISTS addCall //
CREATE PROCEDURE addCall(IN pEmail VARCHAR(255), IN pCallTimestamp VARCHAR(50), IN pName VARCHAR(255),
	IN pKind VARCHAR(100), IN pCompany VARCHAR(255), IN pWorkPhone VARCHAR(50), IN pStatus VARCHAR(50),
	IN pNotes TEXT, IN pTimestamp VARCHAR(50), IN pCreatedBy VARCHAR(255), IN pContactRecID BIGINT,
	IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		INSERT INTO calls (UserRecID, ContactRecID, Name, CompanyName, WorkPhone, Kind, Status, Notes,
			CallTimestamp, Timestamp, HHSyncID)
		VALUES (uid, pContactRecID, IFNULL(pName, ''), IFNULL(pCompany, ''), IFNULL(pWorkPhone, ''),
			IFNULL(pKind, ''), IFNULL(pStatus, ''), pNotes, IFNULL(pCallTimestamp, ''),
			IFNULL(pTimestamp, ''), pHHSyncID);
		SET @hhSync = NULL;
		SELECT LAST_INSERT_ID();
	END IF;
END //

-- BO_Call.update: answers the number of the user's calls changed (0 when the call is not theirs).
DROP PROCEDURE IF EXISTS updateCall //
CREATE PROCEDURE updateCall(IN pRecID BIGINT, IN pCallTimestamp VARCHAR(50), IN pName VARCHAR(255),
	IN pKind VARCHAR(100), IN pCompany VARCHAR(255), IN pWorkPhone VARCHAR(50), IN pStatus VARCHAR(50),
	IN pTimestamp VARCHAR(50), IN pEmail VARCHAR(255), IN pContactRecID BIGINT, IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE calls SET CallTimestamp = IFNULL(pCallTimestamp, ''), Name = IFNULL(pName, ''),
			Kind = IFNULL(pKind, ''), CompanyName = IFNULL(pCompany, ''), WorkPhone = IFNULL(pWorkPhone, ''),
			Status = IFNULL(pStatus, ''), Timestamp = IFNULL(pTimestamp, ''), ContactRecID = pContactRecID,
			HHSyncID = pHHSyncID
		WHERE RecID = pRecID AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM calls WHERE RecID = pRecID AND UserRecID = uid;
	END IF;
END //

-- BO_Call.delete: answers the number of the user's calls removed.
DROP PROCEDURE IF EXISTS deleteCall //
CREATE PROCEDURE deleteCall(IN pEmail VARCHAR(255), IN pRecID BIGINT, IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		DELETE FROM calls WHERE RecID = pRecID AND UserRecID = uid;
		SELECT ROW_COUNT();
		SET @hhSync = NULL;
	END IF;
END //

-- BO_Call.saveCallNotes: replaces the notes; answers the number of calls changed.
DROP PROCEDURE IF EXISTS updateCallNote //
CREATE PROCEDURE updateCallNote(IN pEmail VARCHAR(255), IN pRecID BIGINT, IN pNotes TEXT,
	IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE calls SET Notes = pNotes, Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID
		WHERE RecID = pRecID AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM calls WHERE RecID = pRecID AND UserRecID = uid;
	END IF;
END //

-- BO_Call.updateCallStatus: pRecIDs is a comma-separated list; answers the number of calls changed.
DROP PROCEDURE IF EXISTS updateCallStatus //
CREATE PROCEDURE updateCallStatus(IN pEmail VARCHAR(255), IN pRecIDs TEXT, IN pStatus VARCHAR(50),
	IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE calls SET Status = IFNULL(pStatus, ''), Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID
		WHERE FIND_IN_SET(RecID, REPLACE(pRecIDs, ' ', '')) AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM calls WHERE FIND_IN_SET(RecID, REPLACE(pRecIDs, ' ', '')) AND UserRecID = uid;
	END IF;
END //

-- BO_Call.updateCallKind: as updateCallStatus, for the kind.
DROP PROCEDURE IF EXISTS updateCallKind //
CREATE PROCEDURE updateCallKind(IN pEmail VARCHAR(255), IN pRecIDs TEXT, IN pKind VARCHAR(100),
	IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE calls SET Kind = IFNULL(pKind, ''), Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID
		WHERE FIND_IN_SET(RecID, REPLACE(pRecIDs, ' ', '')) AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM calls WHERE FIND_IN_SET(RecID, REPLACE(pRecIDs, ' ', '')) AND UserRecID = uid;
	END IF;
END //

-- BO_Call.getAllCallDataforUser: every call id of the user; the service pages through them by
-- the handheld's Received count.
DROP PROCEDURE IF EXISTS getCallListRecIDs //
CREATE PROCEDURE getCallListRecIDs(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50), IN pReceived INT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2' AS RecID;
	ELSE
		SELECT RecID FROM calls WHERE UserRecID = uid ORDER BY RecID;
	END IF;
END //

-- BO_Call.getCallDataByRecordID: the user's calls of a comma-separated id list, with the first
-- 200 characters of the notes and the notes' whole length.
DROP PROCEDURE IF EXISTS getCallDataByRecID //
CREATE PROCEDURE getCallDataByRecID(IN pEmail VARCHAR(255), IN pRecIDs TEXT)
BEGIN
	SELECT c.RecID, c.ContactRecID, c.Name, c.CompanyName, c.Kind, c.WorkPhone,
		LEFT(IFNULL(c.Notes, ''), 200), c.Timestamp, c.Status, CHAR_LENGTH(IFNULL(c.Notes, '')),
		c.Priority, IFNULL(c.CallListLinks, '')
	FROM calls c JOIN users u ON u.RecID = c.UserRecID
	WHERE u.Email = pEmail AND FIND_IN_SET(c.RecID, REPLACE(pRecIDs, ' ', ''))
	ORDER BY c.RecID;
END //

-- BO_Call.getAllCallNotesByRecordID: the call's whole notes.
DROP PROCEDURE IF EXISTS getCallNotesByRecID //
CREATE PROCEDURE getCallNotesByRecID(IN pRecID BIGINT)
BEGIN
	SELECT IFNULL(Notes, '') AS CallNotes FROM calls WHERE RecID = pRecID;
END //

-- BO_Call.getMoreCallNotesByRecordID: the next 200 characters after the pExistLength that the
-- handheld holds.
DROP PROCEDURE IF EXISTS getMoreCallNotesByRecID //
CREATE PROCEDURE getMoreCallNotesByRecID(IN pRecID BIGINT, IN pExistLength BIGINT)
BEGIN
	SELECT SUBSTRING(IFNULL(Notes, ''), pExistLength + 1, 200) AS Notes200 FROM calls WHERE RecID = pRecID;
END //

-- BO_Call.getMoreCallDataByRecordID: the other phone numbers of the call's contact, as
-- "number#label" joined by "*", or NULL when it has none.
DROP PROCEDURE IF EXISTS getMoreCallPhonesByRecID //
CREATE PROCEDURE getMoreCallPhonesByRecID(IN pRecID BIGINT)
BEGIN
	SELECT NULLIF(CONCAT_WS('*',
		NULLIF(CONCAT(t.WorkPhone2, '#Work 2'), '#Work 2'), NULLIF(CONCAT(t.HomePhone1, '#Home'), '#Home'),
		NULLIF(CONCAT(t.HomePhone2, '#Home 2'), '#Home 2'), NULLIF(CONCAT(t.Mobile, '#Mobile'), '#Mobile'),
		NULLIF(CONCAT(t.Pager, '#Pager'), '#Pager'), NULLIF(CONCAT(t.Fax, '#Fax'), '#Fax'),
		NULLIF(CONCAT(t.Other, '#Other'), '#Other')), '')
	FROM calls c LEFT JOIN contacts t ON t.RecID = c.ContactRecID AND t.UserRecID = c.UserRecID
	WHERE c.RecID = pRecID;
END //

-- BO_TEST.TestExecuteDML: appends a note to a call's notes; pTrans 'Y' commits, any other value
-- rolls back. pResult answers the number of calls changed and kept.
DROP PROCEDURE IF EXISTS Sp_AddCallNotes //
CREATE PROCEDURE Sp_AddCallNotes(IN pRecID INT, IN pNote TEXT, IN pTrans CHAR(1), OUT pResult BIGINT)
BEGIN
	START TRANSACTION;
	UPDATE calls SET Notes = CONCAT(IFNULL(Notes, ''), pNote) WHERE RecID = pRecID;
	SET pResult = ROW_COUNT();
	IF pTrans = 'Y' THEN
		COMMIT;
	ELSE
		ROLLBACK;
		SET pResult = 0;
	END IF;
END //

-- BO_TEST.TestExecuteScalar: pExists answers 1 when the Email is a user, else 0.
DROP PROCEDURE IF EXISTS CheckUserExists //
CREATE PROCEDURE CheckUserExists(IN pUserName VARCHAR(255), OUT pExists BIGINT)
BEGIN
	SET pExists = IF(userRecID(pUserName) IS NULL, 0, 1);
END //

-- BO_TEST.TestexecuteQuery: the call's notes.
DROP PROCEDURE IF EXISTS Sp_GetAllCallNotesByRecID //
CREATE PROCEDURE Sp_GetAllCallNotesByRecID(IN pRecID INT)
BEGIN
	SELECT IFNULL(Notes, '') AS CallNotes FROM calls WHERE RecID = pRecID;
END //

-- BO_Contact.save: a contact in the short form; answers its new key.
DROP PROCEDURE IF EXISTS addAddress //
CREATE PROCEDURE addAddress(IN pTitle VARCHAR(255), IN pCompanyName VARCHAR(255), IN pFirstName VARCHAR(255),
	IN pLastName VARCHAR(255), IN pEmail VARCHAR(255), IN pJobTitle VARCHAR(255),
	IN pWorkPhone1 VARCHAR(255), IN pWorkPhone2 VARCHAR(255), IN pHomePhone1 VARCHAR(255),
	IN pHomePhone2 VARCHAR(255), IN pMobile VARCHAR(255), IN pPager VARCHAR(255),
	IN pFax VARCHAR(255), IN pOther VARCHAR(255), IN pWAddress1 VARCHAR(255),
	IN pWAddress2 VARCHAR(255), IN pWCity VARCHAR(255), IN pWState VARCHAR(255),
	IN pWZip VARCHAR(255), IN pWCountry VARCHAR(255), IN pHAddress1 VARCHAR(255),
	IN pHAddress2 VARCHAR(255), IN pHCity VARCHAR(255), IN pHState VARCHAR(255),
	IN pHZip VARCHAR(255), IN pHCountry VARCHAR(255), IN pCategories TEXT,
	IN pCreatedBy VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT, IN pNotes TEXT,
	IN pWebPage VARCHAR(255), IN pPin VARCHAR(255), IN pUser2 VARCHAR(255),
	IN pUser3 VARCHAR(255), IN pUser4 VARCHAR(255))
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		INSERT INTO contacts (UserRecID, Timestamp, HHSyncID,
			Title, CompanyName, FirstName, LastName, Email, JobTitle, WorkPhone1, WorkPhone2,
			HomePhone1, HomePhone2, Mobile, Pager, Fax, Other, WAddress1, WAddress2, WCity, WState,
			WZip, WCountry, HAddress1, HAddress2, HCity, HState, HZip, HCountry, Categories, Notes,
			WebPage, Pin, User2, User3, User4)
		VALUES (uid, IFNULL(pTimestamp, ''), pHHSyncID,
			IFNULL(pTitle, ''), IFNULL(pCompanyName, ''), IFNULL(pFirstName, ''), IFNULL(pLastName,
			''), IFNULL(pEmail, ''), IFNULL(pJobTitle, ''), IFNULL(pWorkPhone1, ''),
			IFNULL(pWorkPhone2, ''), IFNULL(pHomePhone1, ''), IFNULL(pHomePhone2, ''), IFNULL(pMobile,
			''), IFNULL(pPager, ''), IFNULL(pFax, ''), IFNULL(pOther, ''), IFNULL(pWAddress1, ''),
			IFNULL(pWAddress2, ''), IFNULL(pWCity, ''), IFNULL(pWState, ''), IFNULL(pWZip, ''),
			IFNULL(pWCountry, ''), IFNULL(pHAddress1, ''), IFNULL(pHAddress2, ''), IFNULL(pHCity, ''),
			IFNULL(pHState, ''), IFNULL(pHZip, ''), IFNULL(pHCountry, ''), pCategories, pNotes,
			IFNULL(pWebPage, ''), IFNULL(pPin, ''), IFNULL(pUser2, ''), IFNULL(pUser3, ''),
			IFNULL(pUser4, ''));
		SET @hhSync = NULL;
		SELECT LAST_INSERT_ID();
	END IF;
END //

-- BO_Contact.update: the short form's fields of one of the user's contacts; answers the number
-- of contacts changed.
DROP PROCEDURE IF EXISTS updateAddress //
CREATE PROCEDURE updateAddress(IN pRecID BIGINT, IN pTitle VARCHAR(255), IN pCompanyName VARCHAR(255), IN pFirstName VARCHAR(255),
	IN pLastName VARCHAR(255), IN pEmail VARCHAR(255), IN pJobTitle VARCHAR(255),
	IN pWorkPhone1 VARCHAR(255), IN pWorkPhone2 VARCHAR(255), IN pHomePhone1 VARCHAR(255),
	IN pHomePhone2 VARCHAR(255), IN pMobile VARCHAR(255), IN pPager VARCHAR(255),
	IN pFax VARCHAR(255), IN pOther VARCHAR(255), IN pWAddress1 VARCHAR(255),
	IN pWAddress2 VARCHAR(255), IN pWCity VARCHAR(255), IN pWState VARCHAR(255),
	IN pWZip VARCHAR(255), IN pWCountry VARCHAR(255), IN pHAddress1 VARCHAR(255),
	IN pHAddress2 VARCHAR(255), IN pHCity VARCHAR(255), IN pHState VARCHAR(255),
	IN pHZip VARCHAR(255), IN pHCountry VARCHAR(255), IN pCategories TEXT,
	IN pCreatedBy VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT, IN pNotes TEXT,
	IN pWebPage VARCHAR(255), IN pPin VARCHAR(255), IN pUser2 VARCHAR(255),
	IN pUser3 VARCHAR(255), IN pUser4 VARCHAR(255))
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE contacts SET Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID,
			Title = IFNULL(pTitle, ''), CompanyName = IFNULL(pCompanyName, ''),
			FirstName = IFNULL(pFirstName, ''), LastName = IFNULL(pLastName, ''),
			Email = IFNULL(pEmail, ''), JobTitle = IFNULL(pJobTitle, ''),
			WorkPhone1 = IFNULL(pWorkPhone1, ''), WorkPhone2 = IFNULL(pWorkPhone2, ''),
			HomePhone1 = IFNULL(pHomePhone1, ''), HomePhone2 = IFNULL(pHomePhone2, ''),
			Mobile = IFNULL(pMobile, ''), Pager = IFNULL(pPager, ''), Fax = IFNULL(pFax, ''),
			Other = IFNULL(pOther, ''), WAddress1 = IFNULL(pWAddress1, ''),
			WAddress2 = IFNULL(pWAddress2, ''), WCity = IFNULL(pWCity, ''), WState = IFNULL(pWState,
			''), WZip = IFNULL(pWZip, ''), WCountry = IFNULL(pWCountry, ''),
			HAddress1 = IFNULL(pHAddress1, ''), HAddress2 = IFNULL(pHAddress2, ''),
			HCity = IFNULL(pHCity, ''), HState = IFNULL(pHState, ''), HZip = IFNULL(pHZip, ''),
			HCountry = IFNULL(pHCountry, ''), Categories = pCategories, Notes = pNotes,
			WebPage = IFNULL(pWebPage, ''), Pin = IFNULL(pPin, ''), User2 = IFNULL(pUser2, ''),
			User3 = IFNULL(pUser3, ''), User4 = IFNULL(pUser4, '')
		WHERE RecID = pRecID AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM contacts WHERE RecID = pRecID AND UserRecID = uid;
	END IF;
END //

-- BO_Contact.saveFullContact: a contact in the full form; answers its new key.
DROP PROCEDURE IF EXISTS addFullAddress //
CREATE PROCEDURE addFullAddress(IN pCreatedBy VARCHAR(255), IN pTitle VARCHAR(255), IN pCompanyName VARCHAR(255),
	IN pFirstName VARCHAR(255), IN pLastName VARCHAR(255), IN pSuffix VARCHAR(255), IN pJobTitle VARCHAR(255),
	IN pFullEmails TEXT, IN pFullPhoneNumbers TEXT, IN pFullAddresses TEXT, IN pCategories TEXT,
	IN pNotes TEXT, IN pWebPage VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		INSERT INTO contacts (UserRecID, Title, CompanyName, FirstName, LastName, Suffix, JobTitle,
			FullEmails, FullPhoneNumbers, FullAddresses, Categories, Notes, WebPage, Timestamp, HHSyncID)
		VALUES (uid, IFNULL(pTitle, ''), IFNULL(pCompanyName, ''), IFNULL(pFirstName, ''), IFNULL(pLastName, ''),
			IFNULL(pSuffix, ''), IFNULL(pJobTitle, ''), pFullEmails, pFullPhoneNumbers, pFullAddresses,
			pCategories, pNotes, IFNULL(pWebPage, ''), IFNULL(pTimestamp, ''), pHHSyncID);
		SET @hhSync = NULL;
		SELECT LAST_INSERT_ID();
	END IF;
END //

-- BO_Contact.updateFullContact: the full form's fields (its categories stay); answers the number
-- of contacts changed.
DROP PROCEDURE IF EXISTS updateFullAddress //
CREATE PROCEDURE updateFullAddress(IN pRecID BIGINT, IN pCreatedBy VARCHAR(255), IN pTitle VARCHAR(255),
	IN pCompanyName VARCHAR(255), IN pFirstName VARCHAR(255), IN pLastName VARCHAR(255), IN pSuffix VARCHAR(255),
	IN pJobTitle VARCHAR(255), IN pFullEmails TEXT, IN pFullPhoneNumbers TEXT, IN pFullAddresses TEXT,
	IN pNotes TEXT, IN pWebPage VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE contacts SET Title = IFNULL(pTitle, ''), CompanyName = IFNULL(pCompanyName, ''),
			FirstName = IFNULL(pFirstName, ''), LastName = IFNULL(pLastName, ''), Suffix = IFNULL(pSuffix, ''),
			JobTitle = IFNULL(pJobTitle, ''), FullEmails = pFullEmails, FullPhoneNumbers = pFullPhoneNumbers,
			FullAddresses = pFullAddresses, Notes = pNotes, WebPage = IFNULL(pWebPage, ''),
			Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID
		WHERE RecID = pRecID AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM contacts WHERE RecID = pRecID AND UserRecID = uid;
	END IF;
END //

-- BO_Contact.delete: answers the number of the user's contacts removed.
DROP PROCEDURE IF EXISTS deleteAddress //
CREATE PROCEDURE deleteAddress(IN pEmail VARCHAR(255), IN pRecID BIGINT, IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		DELETE FROM contacts WHERE RecID = pRecID AND UserRecID = uid;
		SELECT ROW_COUNT();
		SET @hhSync = NULL;
	END IF;
END //

-- BO_Contact.getAllAddressDataforUser: every contact id of the user (none for an unknown Email);
-- the services page through them by the handheld's Received count.
DROP PROCEDURE IF EXISTS getAddressRecIDs //
CREATE PROCEDURE getAddressRecIDs(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50), IN pReceived INT)
BEGIN
	SELECT c.RecID FROM contacts c JOIN users u ON u.RecID = c.UserRecID WHERE u.Email = pEmail ORDER BY c.RecID;
END //

-- BO_Contact.getAddressDataByRecID: the short form of the user's contacts of a comma-separated id list.
DROP PROCEDURE IF EXISTS getAddressDataByRecID //
CREATE PROCEDURE getAddressDataByRecID(IN pEmail VARCHAR(255), IN pRecIDs TEXT)
BEGIN
	SELECT c.RecID, c.Title, c.CompanyName, c.FirstName, c.LastName, c.Email, c.JobTitle, c.WorkPhone1,
		c.WorkPhone2, c.HomePhone1, c.HomePhone2, c.Mobile, c.Pager, c.Fax, c.Other, c.WAddress1,
		c.WAddress2, c.WCity, c.WState, c.WZip, c.WCountry, c.HAddress1, c.HAddress2, c.HCity,
		c.HState, c.HZip, c.HCountry, IFNULL(c.Categories, ''),
		u.Email, IFNULL(c.Notes, ''), c.WebPage, c.Pin, c.User2, c.User3, c.User4
	FROM contacts c JOIN users u ON u.RecID = c.UserRecID
	WHERE u.Email = pEmail AND FIND_IN_SET(c.RecID, REPLACE(pRecIDs, ' ', ''))
	ORDER BY c.RecID;
END //

-- BO_Contact.getFullAddressDataByRecID: the full form of the user's contacts of a comma-separated id list.
DROP PROCEDURE IF EXISTS getFullAddressDataByRecID //
CREATE PROCEDURE getFullAddressDataByRecID(IN pEmail VARCHAR(255), IN pRecIDs TEXT)
BEGIN
	SELECT c.RecID, c.Title, c.CompanyName, c.FirstName, c.LastName, c.Suffix, c.JobTitle,
		IFNULL(c.FullEmails, ''), IFNULL(c.FullPhoneNumbers, ''), IFNULL(c.FullAddresses, ''),
		IFNULL(c.Categories, ''), u.Email, IFNULL(c.Notes, ''), c.WebPage, IFNULL(c.LinkedContacts, '')
	FROM contacts c JOIN users u ON u.RecID = c.UserRecID
	WHERE u.Email = pEmail AND FIND_IN_SET(c.RecID, REPLACE(pRecIDs, ' ', ''))
	ORDER BY c.RecID;
END //

-- BO_Contact.searchAddresses: the user's contacts whose name, company or email holds the text,
-- as display text and key; sort order 1 sorts by first name, 2 by company, any other by last name.
DROP PROCEDURE IF EXISTS queryContacts //
CREATE PROCEDURE queryContacts(IN pEmail VARCHAR(255), IN pSearch VARCHAR(255), IN pSortOrder INT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	SELECT CONCAT_WS(', ', NULLIF(TRIM(CONCAT_WS(' ', FirstName, LastName)), ''), NULLIF(CompanyName, '')) AS SearchResult, RecID
	FROM contacts
	WHERE UserRecID = uid AND CONCAT_WS(' ', FirstName, LastName, CompanyName, Email) LIKE CONCAT('%', pSearch, '%')
	ORDER BY CASE pSortOrder WHEN 1 THEN FirstName WHEN 2 THEN CompanyName ELSE LastName END, RecID;
END //

-- BO_Contact.canSyncAddresses: 1 when the user's handheld may sync its addresses, else 0.
DROP PROCEDURE IF EXISTS canSyncAddresses //
CREATE PROCEDURE canSyncAddresses(IN pEmail VARCHAR(255))
BEGIN
	IF userRecID(pEmail) IS NULL THEN
		SELECT '-2';
	ELSE
		SELECT CanSyncAddresses FROM users WHERE Email = pEmail;
	END IF;
END //

-- BO_Event.save: answers the new event's key.
DROP PROCEDURE IF EXISTS addEvent //
CREATE PROCEDURE addEvent(IN pSubject VARCHAR(255), IN pLocation VARCHAR(255), IN pIsAllDayEvent TINYINT,
	IN pStartDateTime VARCHAR(50), IN pEndDateTime VARCHAR(50), IN pTimezone VARCHAR(100), IN pShowTimeAs VARCHAR(50),
	IN pReminder INT, IN pRecurrenceType VARCHAR(50), IN pRecurrenceEvery INT, IN pRecurrenceEndType VARCHAR(50),
	IN pRecurrenceEndDate VARCHAR(50), IN pRecurrenceDays VARCHAR(100), IN pIsRelativeDate TINYINT,
	IN pIsPrivate TINYINT, IN pNotes TEXT, IN pCreatedBy VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pCreatedBy);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		INSERT INTO events (UserRecID, Subject, Location, IsAllDayEvent, StartDateTime, EndDateTime, Timezone,
			ShowTimeAs, Reminder, RecurrenceType, RecurrenceEvery, RecurrenceEndType, RecurrenceEndDate,
			RecurrenceDays, IsRelativeDate, IsPrivate, Notes, Timestamp, HHSyncID)
		VALUES (uid, IFNULL(pSubject, ''), IFNULL(pLocation, ''), pIsAllDayEvent, IFNULL(pStartDateTime, ''),
			IFNULL(pEndDateTime, ''), IFNULL(pTimezone, ''), IFNULL(pShowTimeAs, ''), pReminder,
			IFNULL(pRecurrenceType, ''), pRecurrenceEvery, IFNULL(pRecurrenceEndType, ''),
			IFNULL(pRecurrenceEndDate, ''), IFNULL(pRecurrenceDays, ''), pIsRelativeDate, pIsPrivate, pNotes,
			IFNULL(pTimestamp, ''), pHHSyncID);
		SET @hhSync = NULL;
		SELECT LAST_INSERT_ID();
	END IF;
END //

-- BO_Event.update: pBBId is the user; answers the number of the user's events changed.
DROP PROCEDURE IF EXISTS updateEvent //
CREATE PROCEDURE updateEvent(IN pBBId VARCHAR(255), IN pRecID BIGINT, IN pSubject VARCHAR(255),
	IN pLocation VARCHAR(255), IN pIsAllDayEvent TINYINT, IN pStartDateTime VARCHAR(50), IN pEndDateTime VARCHAR(50),
	IN pTimezone VARCHAR(100), IN pShowTimeAs VARCHAR(50), IN pReminder INT, IN pRecurrenceType VARCHAR(50),
	IN pRecurrenceEvery INT, IN pRecurrenceEndType VARCHAR(50), IN pRecurrenceEndDate VARCHAR(50),
	IN pRecurrenceDays VARCHAR(100), IN pIsRelativeDate TINYINT, IN pIsPrivate TINYINT, IN pNotes TEXT,
	IN pCreatedBy VARCHAR(255), IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pBBId);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		UPDATE events SET Subject = IFNULL(pSubject, ''), Location = IFNULL(pLocation, ''),
			IsAllDayEvent = pIsAllDayEvent, StartDateTime = IFNULL(pStartDateTime, ''),
			EndDateTime = IFNULL(pEndDateTime, ''), Timezone = IFNULL(pTimezone, ''),
			ShowTimeAs = IFNULL(pShowTimeAs, ''), Reminder = pReminder, RecurrenceType = IFNULL(pRecurrenceType, ''),
			RecurrenceEvery = pRecurrenceEvery, RecurrenceEndType = IFNULL(pRecurrenceEndType, ''),
			RecurrenceEndDate = IFNULL(pRecurrenceEndDate, ''), RecurrenceDays = IFNULL(pRecurrenceDays, ''),
			IsRelativeDate = pIsRelativeDate, IsPrivate = pIsPrivate, Notes = pNotes,
			Timestamp = IFNULL(pTimestamp, ''), HHSyncID = pHHSyncID
		WHERE RecID = pRecID AND UserRecID = uid;
		SET @hhSync = NULL;
		SELECT COUNT(*) FROM events WHERE RecID = pRecID AND UserRecID = uid;
	END IF;
END //

-- BO_Event.delete: answers the number of the user's events removed.
DROP PROCEDURE IF EXISTS deleteEvent //
CREATE PROCEDURE deleteEvent(IN pBBId VARCHAR(255), IN pRecID BIGINT, IN pTimestamp VARCHAR(50), IN pHHSyncID BIGINT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pBBId);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		SET @hhSync = 1;
		DELETE FROM events WHERE RecID = pRecID AND UserRecID = uid;
		SELECT ROW_COUNT();
		SET @hhSync = NULL;
	END IF;
END //

-- BO_Event.getAllEventDataforUser: every event id of the user; the service pages through them by
-- the handheld's Received count.
DROP PROCEDURE IF EXISTS getEventRecIDs //
CREATE PROCEDURE getEventRecIDs(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50), IN pReceived INT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2' AS RecID;
	ELSE
		SELECT RecID FROM events WHERE UserRecID = uid ORDER BY RecID;
	END IF;
END //

-- BO_Event.getEventDataByRecordID: the user's events of a comma-separated id list.
DROP PROCEDURE IF EXISTS getEventDataByRecID //
CREATE PROCEDURE getEventDataByRecID(IN pEmail VARCHAR(255), IN pRecIDs TEXT)
BEGIN
	SELECT e.RecID, e.Subject, e.Location, e.IsAllDayEvent, e.StartDateTime, e.EndDateTime, e.Timezone,
		e.ShowTimeAs, e.Reminder, e.RecurrenceType, e.RecurrenceEvery, e.RecurrenceEndType,
		e.RecurrenceEndDate, e.RecurrenceDays, e.IsRelativeDate, e.IsPrivate, IFNULL(e.Notes, '')
	FROM events e JOIN users u ON u.RecID = e.UserRecID
	WHERE u.Email = pEmail AND FIND_IN_SET(e.RecID, REPLACE(pRecIDs, ' ', ''))
	ORDER BY e.RecID;
END //

-- BO_Event.canSyncEvents: 1 when the user's handheld may sync its events, else 0.
DROP PROCEDURE IF EXISTS canSyncEvents //
CREATE PROCEDURE canSyncEvents(IN pEmail VARCHAR(255))
BEGIN
	IF userRecID(pEmail) IS NULL THEN
		SELECT '-2';
	ELSE
		SELECT CanSyncEvents FROM users WHERE Email = pEmail;
	END IF;
END //

-- The changes pending for a user in one module, oldest first, from the pSkip-th on: rows of
-- RecID, Action and SyncID, and pCount of them. A handheld whose Timestamp lies on an earlier
-- day than the server's answers the lone status 'NEWDAY' (reload everything); an unknown Email
-- answers '-2'.
DROP PROCEDURE IF EXISTS pendingChanges //
CREATE PROCEDURE pendingChanges(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50), IN pModule CHAR(1),
	IN pSkip INT, OUT pCount INT)
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	SET pCount = 0;
	IF uid IS NULL THEN
		SELECT '-2';
	ELSEIF DATE(pTimestamp) < CURDATE() THEN
		SELECT 'NEWDAY';
	ELSE
		SELECT COUNT(*) - LEAST(COUNT(*), pSkip) INTO pCount FROM syncQueue WHERE UserRecID = uid AND Module = pModule;
		SELECT RecID, Action, SyncID FROM syncQueue WHERE UserRecID = uid AND Module = pModule
		ORDER BY SyncID LIMIT 18446744073709551615 OFFSET pSkip;
	END IF;
END //

-- Clears the changes that the handheld confirms: pSyncData holds "RecID#SyncID#type" items
-- joined by ",", type 1 addresses, 2 calls, 3 events. An item clears its record's pending
-- change when the SyncID is the one last sent, or when the change is a delete (sent without
-- one). Answers the number cleared, or '-2' for an unknown Email.
DROP PROCEDURE IF EXISTS confirmChanges //
CREATE PROCEDURE confirmChanges(IN pEmail VARCHAR(255), IN pSyncData TEXT, IN pModule CHAR(1), IN pType VARCHAR(5))
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	DECLARE rest TEXT DEFAULT CONCAT(IFNULL(pSyncData, ''), ',');
	DECLARE item TEXT;
	DECLARE n INT DEFAULT 0;
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		WHILE rest <> '' DO
			SET item = SUBSTRING_INDEX(rest, ',', 1);
			SET rest = SUBSTRING(rest, CHAR_LENGTH(item) + 2);
			IF item LIKE '%#%#%' AND TRIM(SUBSTRING_INDEX(item, '#', -1)) = pType THEN
				DELETE FROM syncQueue WHERE UserRecID = uid AND Module = pModule
					AND RecID = TRIM(SUBSTRING_INDEX(item, '#', 1))
					AND (Action = 'D' OR SyncID = TRIM(SUBSTRING_INDEX(SUBSTRING_INDEX(item, '#', 2), '#', -1)));
				SET n = n + ROW_COUNT();
			END IF;
		END WHILE;
		SELECT n;
	END IF;
END //

-- BO_Synchronization: the pending Calls changes (GetServerCAE, GetServerCallsAndAddresses).
DROP PROCEDURE IF EXISTS getSynchronizationData_Calls //
CREATE PROCEDURE getSynchronizationData_Calls(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50))
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'C', 0, @count);
END //

-- BO_Synchronization: the pending Calls changes after the pReceived already sent, and their count.
DROP PROCEDURE IF EXISTS getSynchronizationData_CallsAll //
CREATE PROCEDURE getSynchronizationData_CallsAll(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50),
	IN pReceived INT, OUT pCount INT)
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'C', pReceived, pCount);
END //

-- BO_Synchronization: clears the Calls changes that the handheld confirms (type 2).
DROP PROCEDURE IF EXISTS syncCycleComplete_Calls //
CREATE PROCEDURE syncCycleComplete_Calls(IN pEmail VARCHAR(255), IN pSyncData TEXT)
BEGIN
	CALL confirmChanges(pEmail, pSyncData, 'C', '2');
END //

-- BO_Synchronization: the pending Address changes (GetServerCAE, GetServerCallsAndAddresses).
DROP PROCEDURE IF EXISTS getSynchronizationData_Address //
CREATE PROCEDURE getSynchronizationData_Address(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50))
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'A', 0, @count);
END //

-- BO_Synchronization: the pending Address changes after the pReceived already sent, and their count.
DROP PROCEDURE IF EXISTS getSynchronizationData_AddressAll //
CREATE PROCEDURE getSynchronizationData_AddressAll(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50),
	IN pReceived INT, OUT pCount INT)
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'A', pReceived, pCount);
END //

-- BO_Synchronization: clears the Address changes that the handheld confirms (type 1).
DROP PROCEDURE IF EXISTS syncCycleComplete_Address //
CREATE PROCEDURE syncCycleComplete_Address(IN pEmail VARCHAR(255), IN pSyncData TEXT)
BEGIN
	CALL confirmChanges(pEmail, pSyncData, 'A', '1');
END //

-- BO_Synchronization: the pending Events changes (GetServerCAE, GetServerCallsAndAddresses).
DROP PROCEDURE IF EXISTS getSynchronizationData_Events //
CREATE PROCEDURE getSynchronizationData_Events(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50))
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'E', 0, @count);
END //

-- BO_Synchronization: the pending Events changes after the pReceived already sent, and their count.
DROP PROCEDURE IF EXISTS getSynchronizationData_EventsAll //
CREATE PROCEDURE getSynchronizationData_EventsAll(IN pEmail VARCHAR(255), IN pTimestamp VARCHAR(50),
	IN pReceived INT, OUT pCount INT)
BEGIN
	CALL pendingChanges(pEmail, pTimestamp, 'E', pReceived, pCount);
END //

-- BO_Synchronization: clears the Events changes that the handheld confirms (type 3).
DROP PROCEDURE IF EXISTS syncCycleComplete_Events //
CREATE PROCEDURE syncCycleComplete_Events(IN pEmail VARCHAR(255), IN pSyncData TEXT)
BEGIN
	CALL confirmChanges(pEmail, pSyncData, 'E', '3');
END //

-- BO_Synchronization.SynchronizationCycleComplete: clears every change pending for the user;
-- answers the number cleared.
DROP PROCEDURE IF EXISTS synchronizationCycleComplete //
CREATE PROCEDURE synchronizationCycleComplete(IN pEmail VARCHAR(255))
BEGIN
	DECLARE uid INT DEFAULT userRecID(pEmail);
	IF uid IS NULL THEN
		SELECT '-2';
	ELSE
		DELETE FROM syncQueue WHERE UserRecID = uid;
		SELECT ROW_COUNT();
	END IF;
END //

-- BO_Projects.searchProjects: projects whose title or aka holds the text, commercial ones when
-- pIsCommercial is 'true' or '1', the others otherwise.
DROP PROCEDURE IF EXISTS queryProjects //
CREATE PROCEDURE queryProjects(IN pEmail VARCHAR(255), IN pSearch VARCHAR(255), IN pIsCommercial VARCHAR(10))
BEGIN
	SELECT Title, Type, Status, Timestamp, LastModified, RecID FROM projects
	WHERE userRecID(pEmail) IS NOT NULL AND IsCommercial = (LOWER(pIsCommercial) IN ('true', '1'))
		AND CONCAT_WS(' ', Title, Aka) LIKE CONCAT('%', pSearch, '%')
	ORDER BY Title, RecID;
END //

-- BO_Projects.searchProjectsNames: as queryProjects, for projects with a principal whose name
-- holds the text.
DROP PROCEDURE IF EXISTS queryProjectsNames //
CREATE PROCEDURE queryProjectsNames(IN pEmail VARCHAR(255), IN pSearch VARCHAR(255), IN pIsCommercial VARCHAR(10))
BEGIN
	SELECT Title, Type, Status, Timestamp, LastModified, RecID FROM projects p
	WHERE userRecID(pEmail) IS NOT NULL AND IsCommercial = (LOWER(pIsCommercial) IN ('true', '1'))
		AND EXISTS (SELECT 1 FROM principals r WHERE r.Module = 'Projects' AND r.ParentRecID = p.RecID
			AND r.Principal LIKE CONCAT('%', pSearch, '%'))
	ORDER BY Title, RecID;
END //

-- BO_Projects.searchProperties: properties whose title or aka holds the text.
DROP PROCEDURE IF EXISTS queryProperties //
CREATE PROCEDURE queryProperties(IN pEmail VARCHAR(255), IN pSearch VARCHAR(255))
BEGIN
	SELECT Title, Type, Status, Timestamp, LastModified, RecID FROM properties
	WHERE userRecID(pEmail) IS NOT NULL AND CONCAT_WS(' ', Title, Aka) LIKE CONCAT('%', pSearch, '%')
	ORDER BY Title, RecID;
END //

-- BO_Projects.getDetails.
DROP PROCEDURE IF EXISTS queryProjectDetail //
CREATE PROCEDURE queryProjectDetail(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT Title, Aka, Type, CoveredBy, ListValue, BdDate, EpisodeName, ProjectDate, WrapDate, Genre, UnionName,
		Budget, Format, ShootingLocation, HasScript, AltSynopsis
	FROM projects WHERE userRecID(pEmail) IS NOT NULL AND RecID = pRecID;
END //

-- BO_Projects.getNotes: newest first.
DROP PROCEDURE IF EXISTS queryProjectNotes //
CREATE PROCEDURE queryProjectNotes(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT LastModified, Note, UserGroupName, Type, UserName, RecID FROM projectNotes
	WHERE userRecID(pEmail) IS NOT NULL AND ProjectRecID = pRecID ORDER BY LastModified DESC, RecID DESC;
END //

-- BO_Projects.getPrincipals.
DROP PROCEDURE IF EXISTS queryProjectPrincipals //
CREATE PROCEDURE queryProjectPrincipals(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT Heading, Principal, Company, Title, GroupNumber, SortOrder FROM principals
	WHERE userRecID(pEmail) IS NOT NULL AND Module = 'Projects' AND ParentRecID = pRecID ORDER BY GroupNumber, SortOrder, RecID;
END //

-- BO_Projects.getJobDates.
DROP PROCEDURE IF EXISTS queryProjectJobDates //
CREATE PROCEDURE queryProjectJobDates(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT JobDate, JobTime, Activity, Detail, DayOfYear FROM projectJobDates
	WHERE userRecID(pEmail) IS NOT NULL AND ProjectRecID = pRecID ORDER BY JobDate, JobTime, RecID;
END //

-- BO_Projects.getDateInfo.
DROP PROCEDURE IF EXISTS queryProjectDateInfo //
CREATE PROCEDURE queryProjectDateInfo(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT CallbackDates, TravelDates, JobDates, AuditionDates FROM projects WHERE userRecID(pEmail) IS NOT NULL AND RecID = pRecID;
END //

-- BO_Projects.getSummary.
DROP PROCEDURE IF EXISTS queryProjectSummary //
CREATE PROCEDURE queryProjectSummary(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT SummaryDate, Client, RolePosition, Activity, TrackingStartDate, TrackingEndDate, Notes, ReactionStatus,
		EnteredBy
	FROM projectSummary WHERE userRecID(pEmail) IS NOT NULL AND ProjectRecID = pRecID ORDER BY RecID;
END //

-- BO_Projects.getRoles.
DROP PROCEDURE IF EXISTS queryProjectRoles //
CREATE PROCEDURE queryProjectRoles(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT RoleOrder, Name, Priority, Gender, AgeRange, Ethnicity, Description, CastName, ConsideringText, RoleDate
	FROM projectRoles WHERE userRecID(pEmail) IS NOT NULL AND ProjectRecID = pRecID ORDER BY RoleOrder, RecID;
END //

-- BO_Projects.getDocuments and BO_Properties.getDocuments: the documents joined to a project
-- (Module 'Projects') or a property ('Properties').
DROP PROCEDURE IF EXISTS queryDocuments //
CREATE PROCEDURE queryDocuments(IN pEmail VARCHAR(255), IN pModule VARCHAR(20), IN pRecID INT)
BEGIN
	SELECT d.Title, d.DocType, d.FileType, d.UserName, d.CreateDate, d.Attachment, IFNULL(LENGTH(d.Content), 0), d.Path,
		d.DocumentID, j.DocumentJoinID
	FROM documents d JOIN documentJoins j ON j.DocumentID = d.DocumentID
	WHERE userRecID(pEmail) IS NOT NULL AND j.Module = pModule AND j.RecID = pRecID ORDER BY d.CreateDate, d.DocumentID;
END //

-- BO_Projects.getDocument: the document's bytes.
DROP PROCEDURE IF EXISTS getDocumentBinary //
CREATE PROCEDURE getDocumentBinary(IN pEmail VARCHAR(255), IN pDocID INT)
BEGIN
	SELECT Content FROM documents WHERE userRecID(pEmail) IS NOT NULL AND DocumentID = pDocID;
END //

-- BO_Properties.getPropertyDetails.
DROP PROCEDURE IF EXISTS queryPropertiesDetail //
CREATE PROCEDURE queryPropertiesDetail(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT Title, Aka, Type, Genre, Market, SubsOutStatus, SubmissionIn, EvaluationStatus, CoveredBy, Synopsis
	FROM properties WHERE userRecID(pEmail) IS NOT NULL AND RecID = pRecID;
END //

-- BO_Properties.getPropertySubs.
DROP PROCEDURE IF EXISTS queryPropertiesSubs //
CREATE PROCEDURE queryPropertiesSubs(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT DateSent, SentTo, Company, SentBy, HowSent, Regarding, PositionType, Project, Status FROM propertySubs
	WHERE userRecID(pEmail) IS NOT NULL AND PropertyRecID = pRecID ORDER BY RecID;
END //

-- BO_Properties.getPrincipals.
DROP PROCEDURE IF EXISTS queryPropertiesPrincipals //
CREATE PROCEDURE queryPropertiesPrincipals(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT Heading, Principal, Company, Title, GroupNumber, SortOrder FROM principals
	WHERE userRecID(pEmail) IS NOT NULL AND Module = 'Properties' AND ParentRecID = pRecID ORDER BY GroupNumber, SortOrder, RecID;
END //

-- BO_Properties.getNotes: newest first.
DROP PROCEDURE IF EXISTS queryPropertiesNotes //
CREATE PROCEDURE queryPropertiesNotes(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT LastModified, Note, UserName, RecID FROM propertyNotes
	WHERE userRecID(pEmail) IS NOT NULL AND PropertyRecID = pRecID ORDER BY LastModified DESC, RecID DESC;
END //

-- BO_Properties.getAssigned.
DROP PROCEDURE IF EXISTS queryPropertiesAssigned //
CREATE PROCEDURE queryPropertiesAssigned(IN pEmail VARCHAR(255), IN pRecID INT)
BEGIN
	SELECT Heading, UserName, Status FROM propertyAssigned WHERE userRecID(pEmail) IS NOT NULL AND PropertyRecID = pRecID ORDER BY RecID;
END //

DELIMITER ;
