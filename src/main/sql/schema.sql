-- Tables and stored procedures that the services call through DataHelper.MySqlDataHelper.
-- Loaded by bin/setup-db.sh; every procedure run through executeQuery answers a result set.
-- Tables are kept when the file is loaded again; procedures are replaced.
-- Many procedures answer '-2' in their first column when the Email is no known user.

-- Handheld users, kept by the desktop side; the services know a user by the Email it sends.
CREATE TABLE IF NOT EXISTS users (
	RecID INT AUTO_INCREMENT PRIMARY KEY,
	Email VARCHAR(255) NOT NULL UNIQUE,
	Name VARCHAR(255)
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

DELIMITER //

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

DELIMITER ;
