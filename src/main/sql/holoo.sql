-- The prebuilt database res/raw/holoo that dbdataservice/Tools.GetDB copies on first run.
-- Schema as dbdataservice/Tools.SwitchToV1..V18 leave it (DBVersion 18); on first open
-- SwitchToV19..V21 bring it to 21. (From an older version SwitchToV11 would fail: its loan
-- categories write Categories.fullcattitle, which only SwitchToV19 adds.)
-- Regenerate: rm -f src/main/res/raw/holoo && sqlite3 src/main/res/raw/holoo < src/main/sql/holoo.sql
BEGIN;

CREATE TABLE [Setting] ([ID] integer PRIMARY KEY NOT NULL, [Key] nvarchar(300) NOT NULL, [Value] nvarchar(300) NOT NULL, [Type] nvarchar(300) NOT NULL);

-- TypeID/CategoryTypeID: 0 expense, 1 income, 2 loan; LineAge = /ancestor ids/own id/
CREATE TABLE [Categories] ([ID] integer PRIMARY KEY NOT NULL, [Title] nvarchar(300) NOT NULL, [ParentID] integer NOT NULL DEFAULT 0, [ItemCount] integer DEFAULT 0, [Sort] integer DEFAULT 0, [CategoryTypeID] integer, [LineAge] varchar(4000), [TypeID] int);
CREATE INDEX IX_LineAge ON Categories (LineAge);

CREATE TABLE [Banks] ([ID] integer PRIMARY KEY NOT NULL, [Title] nvarchar(300) NOT NULL, [Icon] nvarchar(100), [SMS1] nvarchar(20), [SMS2] nvarchar(20), [SMS3] nvarchar(20), [SMS4] nvarchar(20), [SMS5] nvarchar(20), [smsTitleLike] nvarchar(200));
CREATE INDEX id_index ON banks (id);

-- account 1 is the cash account (no bank)
CREATE TABLE [Accounts] ([ID] integer PRIMARY KEY NOT NULL, [Title] nvarchar(300) NOT NULL, [AccountNumber] nvarchar(100), [BankID] integer, [Description] nvarchar(1000));

-- DetailType 1 income, 0 expense; TargetType 1 income/expense, 2 check, 3 opening balance, 4 transfer, 5 loan payment, 6 SMS
CREATE TABLE [AccountDetails] ([ID] integer PRIMARY KEY NOT NULL, [CategoryID] integer, [AccountID] integer NOT NULL, [Expense] money NOT NULL, [Income] money NOT NULL, [Date] datetime NOT NULL, [Description] nvarchar, [Person] integer, [DetailType] bit NOT NULL, [TargetID] int, [TargetType] int NOT NULL DEFAULT 1, [RelatedTarget] int DEFAULT 0, [SmsID] int);

-- CheckType 0 paid, 1 received
CREATE TABLE [Checks] ([ID] integer PRIMARY KEY NOT NULL, [AccountID] integer, [IssueDate] datetime, [DueDate] datetime, [Amount] money, [Payee] nvarchar(300), [IsPass] bit DEFAULT 0, [IsNotified] bit DEFAULT 0, [AlarmDate] datetime, [AccountDetailID] int, [CheckType] int DEFAULT 0, [CheckStatus] int DEFAULT 0, [PersonID] int DEFAULT 0, [Serial] string);

CREATE TABLE [Person] ([ID] Integer Primary Key Not Null, [Name] nvarchar(300) Not Null, [TokenID] Integer);

CREATE TABLE [MessageItems] ([ID] Integer PRIMARY KEY NOT NULL, [Title] nvarchar(500), [PubDate] nvarchar(500), [Link] nvarchar(1000), [Description] nvarchar(5000), [Category] nvarchar(1000));

CREATE TABLE [Loans] ([ID] Integer Primary Key NOT NULL, [Amount] money NOT NULL, [PayAmount] money, [CategoryID] Int NOT NULL, [LoanType] bit NOT NULL, [PersonID] Int, [BankID] Int, [DueDate] Int NOT NULL, [StartDate] DATETIME, [AlarmDate] Int, [IsNotified] bit NOT NULL, [IsRepeat] bit NOT NULL, [Number] Int, [Count] Int, [RefundType] Int, [RefundCount] Int, [Fine] Int, [IsFinished] bit NOT NULL, [DelayCount] Int);

CREATE TABLE [LoanPayments] ([ID] Integer Primary Key NOT NULL, [Amount] money NOT NULL, [ParentID] Int NOT NULL, [CategoryID] Int NOT NULL, [PayType] bit, [PersonID] Int, [BankID] Int, [AccountID] Int, [DueDate] DATETIME NOT NULL, [IsPayed] bit, [PayedDate] DATETIME, [AlarmDate] DATETIME, [IsNotified] bit NOT NULL, [RefundType] Int, [AccountDetailID] Int, [FineAmount] money, [FineDays] Int, [FinePayed] bit);

CREATE TABLE [SMSBanks] ([ID] integer PRIMARY KEY NOT NULL UNIQUE, [bankId] INTEGER, [bankTitle] INTEGER);

-- state: Common.SMSState ordinal, type: Common.TransactionOperation ordinal
CREATE TABLE [SmsImport] ([ID] INTEGER PRIMARY KEY NOT NULL, [smsId] INTEGER, [bankId] INTEGER, [price] nvarchar(100), [bankIcon] nvarchar(100), [bankTitle] nvarchar(100), [bankName] nvarchar(100), [reciveDate] datetime, [transactionDate] datetime, [smsNo] nvarchar(100), [remain] nvarchar(100), [accountNo] nvarchar(100), [unit] nvarchar(100), [state] INTEGER, [type] INTEGER, [Caption] nvarchar(100), [smsBody] nvarchar(1000));

CREATE TABLE [BankSMSPattern] ([ID] INTEGER PRIMARY KEY NOT NULL, [bankId] nvarchar(100), [regexPattern] text);

CREATE TABLE [UnknownMessage] ([ID] INTEGER PRIMARY KEY NOT NULL, [bankId] nvarchar(100), [smsBody] text, [signature] text, [bankPhone] text, [bankName] text);

CREATE VIEW [vw_Checks_BankIcon] As SELECT b.Icon AS BankIcon, c.ID, c.AccountID, c.IssueDate, c.DueDate, c.Amount, c.Payee , c.AccountDetailID, c.CheckType , c.CheckStatus , c.PersonID FROM Checks c LEFT OUTER JOIN Accounts a ON c.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID;

CREATE VIEW [vw_AccountDatails_bankIcon] As SELECT b.Icon AS BankIcon, d.ID, d.CategoryID, d.AccountID, d.Expense, d.Income, d.[Date], d.Description, d.Person, d.DetailType, d.TargetID, d.TargetType, d.RelatedTarget, d.SmsID, c.title as CatTitle, a.title as AccTitle, b.title as BankTitle FROM AccountDetails d LEFT OUTER JOIN Accounts a ON d.AccountID = a.ID LEFT OUTER JOIN Banks b ON a.BankID = b.ID left OUTER join categories c on d.categoryid = c.id;

CREATE VIEW [vw_AccountDatails] As SELECT c.title as CatTitle, ac.title as AccTitle, b.title as BankTitle, a.* FROM AccountDetails a left join categories c on a.categoryid = c.id left join accounts ac on a.accountid = ac.id left join Banks b ON ac.BankID = b.ID;

CREATE VIEW [vw_Loan_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID, l.Amount, l.CategoryID, l.LoanType, l.DueDate, l.StartDate, l.AlarmDate, l.IsNotified, l.IsRepeat, l.Number, l.Count, l.RefundType, l.RefundCount, l.Fine, l.IsFinished, l.DelayCount, l.PayAmount FROM Loans l LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID;

CREATE VIEW [vw_LoanPayments_BankIcon] AS SELECT b.Icon AS BankIcon, b.ID AS BankID, b.Title AS BankName, p.Name AS PersonName, p.ID AS PersonID, l.ID As PayID, l.Amount, l.ParentID, l.CategoryID, l.PayType, l.AccountID, l.DueDate, l.IsPayed, l.PayedDate, l.AlarmDate, l.IsNotified, l.RefundType, l.AccountDetailID, l.FineAmount, l.FineDays, l.FinePayed FROM LoanPayments l LEFT OUTER JOIN Person p ON l.PersonID = p.ID LEFT OUTER JOIN Banks b ON l.BankID = b.ID;

CREATE VIEW [vw_SMSBanks] As SELECT sb.ID, sb.bankId, sb.bankTitle, b.Title, b.Icon, b.SMS1, b.SMS2, b.SMS3, b.SMS4, b.SMS5 FROM SMSBanks sb inner join Banks b ON sb.bankId = b.ID;

INSERT INTO [Setting] ([Key], [Value], [Type]) VALUES ('DBVersion', '18', 'Free');

INSERT INTO [Accounts] ([ID], [Title], [AccountNumber], [BankID], [Description]) VALUES (1, 'کیف پول', '', 0, '');

-- 1-9, then the banks of SwitchToV6 and SwitchToV17 (titles = R.string.bk_*, icons = drawable names)
INSERT INTO [Banks] ([ID], [Title], [Icon]) VALUES
(1, 'بانک ملی ایران', 'bk_melli'),
(2, 'بانک ملت', 'bk_mellat'),
(3, 'بانک صادرات ایران', 'bk_saderat'),
(4, 'بانک تجارت', 'bk_tejarat'),
(5, 'بانک مسکن', 'bk_maskan'),
(6, 'بانک پارسیان', 'bk_parsian'),
(7, 'بانک پاسارگاد', 'bk_pasargad'),
(8, 'بانک سامان', 'bk_saman'),
(9, 'بانک اقتصاد نوین', 'bk_eghtesadnovin'),
(10, 'بانک کشاورزی', 'bk_keshavarzi'),
(11, 'بانک دی', 'bk_dey'),
(12, 'بانک کارآفرین', 'bk_karafarin'),
(13, 'بانک سینا', 'bk_sina'),
(14, 'بانک انصار', 'bk_ansar'),
(15, 'بانک رفاه', 'bk_refah'),
(16, 'بانک سرمایه', 'bk_sarmaye'),
(17, 'بانک شهر', 'bk_shahr'),
(18, 'بانک سپه', 'bk_sepah'),
(19, 'بانک توسعه تعاون', 'bk_tosee'),
(20, 'بانک توسعه صادرات', 'bk_tosee_saderat'),
(21, 'بانک گردشگری', 'bk_gardeshgari'),
(22, 'بانک تات', 'bk_tat'),
(23, 'بانک مهر اقتصاد', 'bk_mehr'),
(24, 'بانک صنعت و معدن', 'bk_sanat'),
(25, 'پست بانک', 'bk_postbank'),
(26, 'بانک حکمت ایرانیان', 'bk_hekmat'),
(27, 'بانک ایران زمین', 'bk_iranzamin'),
(28, 'بانک خاورمیانه', 'bk_khavarmiane'),
(29, 'بانک آینده', 'bk_ayande'),
(30, 'بانک قرض‌الحسنه مهر ایران', 'bk_mehriran'),
(31, 'بانک قرض‌الحسنه رسالت', 'bk_resalat');

-- checks are booked under 5 (received) and 18 (paid): CheckAdapter, ReportCheckAdapter, CheckStatusActivity
INSERT INTO [Categories] ([ID], [Title], [ParentID], [ItemCount], [Sort], [CategoryTypeID], [LineAge], [TypeID]) VALUES
(1, 'حقوق', 0, 0, 0, 1, '/1/', 1),
(2, 'پاداش', 0, 0, 0, 1, '/2/', 1),
(3, 'اجاره', 0, 0, 0, 1, '/3/', 1),
(4, 'سود بانکی', 0, 0, 0, 1, '/4/', 1),
(5, 'سایر درآمدها', 0, 0, 0, 1, '/5/', 1),
(6, 'خوراک', 0, 0, 0, 0, '/6/', 0),
(7, 'رفت و آمد', 0, 0, 0, 0, '/7/', 0),
(8, 'مسکن', 0, 0, 0, 0, '/8/', 0),
(9, 'قبوض', 0, 0, 0, 0, '/9/', 0),
(10, 'درمان', 0, 0, 0, 0, '/10/', 0),
(11, 'پوشاک', 0, 0, 0, 0, '/11/', 0),
(12, 'آموزش', 0, 0, 0, 0, '/12/', 0),
(13, 'تفریح', 0, 0, 0, 0, '/13/', 0),
(14, 'هدیه', 0, 0, 0, 0, '/14/', 0),
(15, 'سفر', 0, 0, 0, 0, '/15/', 0),
(16, 'تلفن و اینترنت', 0, 0, 0, 0, '/16/', 0),
(17, 'اقساط', 0, 0, 0, 0, '/17/', 0),
(18, 'سایر هزینه‌ها', 0, 0, 0, 0, '/18/', 0),
-- the loan categories of SwitchToV11 (R.string.txtHomeLoan, txtCarLoan, txtPracticalLoan)
(19, 'وام مسکن', 0, 0, 0, 0, '/19/', 2),
(20, 'وام خودرو', 0, 0, 0, 0, '/20/', 2),
(21, 'وام ضروری', 0, 0, 0, 0, '/21/', 2);

COMMIT;
