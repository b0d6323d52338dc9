-- The project's tables: each entity, form or dialog id is a table of the same name, its fields the
-- columns, id the primary key. A foreign key makes a reference field, and a table with a parentid
-- column that references an entity is one of its entries.
CREATE TABLE IF NOT EXISTS bd_currency (
    id BIGINT PRIMARY KEY,
    number VARCHAR(50),
    name VARCHAR(100),
    sign VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS inte_amount_converttpl (
    id BIGINT PRIMARY KEY,
    langnumber VARCHAR(20),
    enable BOOLEAN
);

CREATE TABLE IF NOT EXISTS inte_amount_converttpl_entryentity (
    id BIGINT PRIMARY KEY,
    parentid BIGINT REFERENCES inte_amount_converttpl (id),
    currency BIGINT REFERENCES bd_currency (id),
    unit VARCHAR(50),
    subunit VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS inte_amount_preview (
    id BIGINT PRIMARY KEY,
    amount DECIMAL(23, 10),
    currency VARCHAR(50),
    istranscurrency BOOLEAN
);

CREATE TABLE IF NOT EXISTS inte_dst (
    id BIGINT PRIMARY KEY,
    starttime TIMESTAMP,
    endtime TIMESTAMP
);

CREATE TABLE IF NOT EXISTS inte_language (
    id BIGINT PRIMARY KEY,
    number VARCHAR(20),
    name VARCHAR(100),
    abbrcode VARCHAR(20),
    isstandard BOOLEAN,
    isdefault BOOLEAN
);

CREATE OR REPLACE VIEW t_int_language AS
    SELECT id AS fid, number AS fnumber, name AS fname, abbrcode AS fabbrcode, isstandard AS fisstandard
    FROM inte_language;

CREATE TABLE IF NOT EXISTS inte_enabledlanguage (
    id BIGINT PRIMARY KEY,
    language BIGINT REFERENCES inte_language (id),
    number VARCHAR(20),
    name VARCHAR(100),
    abbrcode VARCHAR(20),
    languagename VARCHAR(100),
    langabbrcode VARCHAR(20),
    isdefault BOOLEAN,
    isdefaultsend BOOLEAN,
    enabledlang BOOLEAN,
    enabledmultilang BOOLEAN,
    installstatus VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS inte_language_relation (
    id BIGINT PRIMARY KEY,
    standardlan VARCHAR(20),
    customlan VARCHAR(20)
);

CREATE TABLE IF NOT EXISTS inte_timezone (
    id BIGINT PRIMARY KEY,
    number VARCHAR(50),
    name VARCHAR(100),
    timedif INT
);

CREATE TABLE IF NOT EXISTS inte_usertimezone (
    id BIGINT PRIMARY KEY,
    "USER" BIGINT,
    timezone BIGINT REFERENCES inte_timezone (id)
);

CREATE TABLE IF NOT EXISTS inte_timezoneset (
    id BIGINT PRIMARY KEY,
    inte_systimezonetime TIMESTAMP,
    inte_systimezone BIGINT REFERENCES inte_timezone (id),
    inte_usertimezone BIGINT REFERENCES inte_timezone (id),
    inte_usertimezonetime VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS inte_programme (
    id BIGINT PRIMARY KEY,
    number VARCHAR(20),
    name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS inte_formatsetting (
    id BIGINT PRIMARY KEY,
    decimalpoint VARCHAR(10),
    numseparator VARCHAR(10),
    numgroupformat VARCHAR(20),
    negativeformat VARCHAR(20),
    zeroshow VARCHAR(10),
    currposformat VARCHAR(20),
    currnegformat VARCHAR(20),
    currcnyshowprefix VARCHAR(10),
    democurrency BIGINT REFERENCES bd_currency (id),
    dateformat VARCHAR(50),
    timeformat VARCHAR(50),
    amsign VARCHAR(20),
    pmsign VARCHAR(20),
    inte_usertimezone BIGINT REFERENCES inte_timezone (id),
    inte_programme BIGINT REFERENCES inte_programme (id)
);

CREATE TABLE IF NOT EXISTS inte_promptwordcheck (
    id BIGINT PRIMARY KEY,
    projectcodeparam VARCHAR(100),
    itemkeyparam VARCHAR(200),
    langcode BIGINT REFERENCES inte_language (id),
    checkresult VARCHAR(200)
);

CREATE TABLE IF NOT EXISTS inte_promptwordcheck_checkdata (
    id BIGINT PRIMARY KEY,
    parentid BIGINT REFERENCES inte_promptwordcheck (id),
    itemkey VARCHAR(200),
    projectcode VARCHAR(100),
    lang VARCHAR(20),
    trans VARCHAR(1000),
    transcache VARCHAR(1000),
    transtatus VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS t_int_promptwordtran_l (
    fresid VARCHAR(200),
    fprojectnumber VARCHAR(100),
    flocaleid VARCHAR(20),
    ftranslation VARCHAR(1000)
);

CREATE TABLE IF NOT EXISTS T_INT_FORMATBASE (
    FID BIGINT PRIMARY KEY,
    FSUBCATEGORY VARCHAR(50),
    FFORMAT VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS T_INT_FORMATLOCALE (
    FID BIGINT PRIMARY KEY,
    FPLANID BIGINT,
    FFORMATID BIGINT REFERENCES T_INT_FORMATBASE (FID),
    FORDERSEQ INT
)
