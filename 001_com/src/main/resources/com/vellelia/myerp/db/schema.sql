-- Tables the middle tier queries (MariaDB/MySQL). Statements end with ";" at the end of a line.

-- operators, corporations, roles and the operator-role assignment (Status 0 or 1 = valid)
create table if not exists gp_operator (
	ID int not null primary key,
	Code varchar(50) not null,
	Name varchar(100),
	Password varchar(100),
	Status int not null default 1
);

create table if not exists gp_corporation (
	ID int not null primary key,
	Code varchar(50) not null,
	Name varchar(100),
	Status int not null default 1
);

create table if not exists gp_roles (
	ID int not null primary key,
	Code varchar(50) not null,
	Name varchar(100),
	ForeignName varchar(100),
	NodeType int not null default 0,
	Notes varchar(255),
	Status int not null default 1
);

create table if not exists gp_optrole (
	OptID int not null,
	RoleID int not null,
	primary key (OptID, RoleID)
);

-- ID sequences of SysAutoNumber: "Bill" and one per dictionary table
create table if not exists gp_autonumber (
	SeqName varchar(100) not null primary key,
	CurrentID int not null
);

-- role rights written by MetaRight
create table if not exists SCM_METARIGHTS (
	META_TYPE varchar(50) not null,
	META_KEY varchar(255) not null,
	META_NR_ROLE int not null
);

-- distributed jobs (bill cloudJob: head and attributes)
create table if not exists scm_cloudjobhead (
	BillID int not null primary key,
	BillDate datetime,
	CorpID int,
	JobID varchar(100),
	Complete int,
	Status varchar(20),
	CreatedTime datetime,
	DistributedTime datetime,
	CompletedTime datetime,
	OutTime varchar(30),
	JobClassName varchar(255),
	JobMethodName varchar(100),
	JobDispatchName varchar(100),
	SplitAction varchar(255),
	MapAction varchar(255),
	MergeAction varchar(255),
	JobManagerClassName varchar(255),
	Sync int,
	ProgressBarName varchar(100),
	TaskFailOver int,
	TaskMaxFailover int
);

create table if not exists scm_cloudjobdtl (
	BillDtlID int not null primary key,
	BillID int not null,
	k varchar(255),
	v text
);
