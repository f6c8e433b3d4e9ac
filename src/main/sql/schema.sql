-- Tables and stored procedures that the services call through DataHelper.MySqlDataHelper.
-- Loaded by bin/setup-db.sh; every procedure run through executeQuery answers a result set.

DROP TABLE IF EXISTS errorLog;
CREATE TABLE errorLog (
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

DELIMITER ;
