-- Stand-in for SQL Server: the system view, function and procedures the project
-- calls, declared in H2 over the Java code of Procedures. Loaded by StubDriver.
CREATE VIEW SysColumns AS
  SELECT UPPER(TABLE_NAME) AS id, COLUMN_NAME AS name, ORDINAL_POSITION AS colid
  FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY ORDINAL_POSITION;
CREATE ALIAS Object_Id FOR 'mssql.Procedures.objectId';
CREATE ALIAS p_getrecords FOR 'mssql.Procedures.getRecords';
CREATE ALIAS p_WHgraphic FOR 'mssql.Procedures.whGraphic';
CREATE ALIAS p_initstockinfo FOR 'mssql.Procedures.initStockInfo';
CREATE ALIAS stub_error FOR 'mssql.Procedures.error';
