-- Welridor tags: the tables the components, GuiServlet and the WMS helpers read,
-- with a few sample rows. Plain SQL that SQL Server takes as it is.

-- GUI screens: jsBean of a GUI tag's jsBeanID (jm 'T': its names are encrypted)
CREATE TABLE gui (
  id NVARCHAR(20) NOT NULL PRIMARY KEY,
  jsBean NVARCHAR(4000) NOT NULL,
  jm CHAR(1) NOT NULL,
  state CHAR(1) NOT NULL
);

-- users (the GUI example's main table) and their subset rows
CREATE TABLE login (
  id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
  uid NVARCHAR(20) NOT NULL,
  uname NVARCHAR(50),
  upwd NVARCHAR(50),
  udept INT,
  utype INT,
  ustate CHAR(1),
  note NVARCHAR(200),
  yxtime DATE,
  jztime DATE
);
CREATE TABLE userinfo (
  id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
  uid NVARCHAR(20) NOT NULL,
  uname NVARCHAR(50),
  usex CHAR(1),
  uphone NVARCHAR(20),
  uemail NVARCHAR(50),
  uaddre NVARCHAR(100)
);
CREATE TABLE udept (
  id INT NOT NULL PRIMARY KEY,
  dname NVARCHAR(50) NOT NULL,
  dstate INT NOT NULL
);
CREATE TABLE utype (
  id INT NOT NULL PRIMARY KEY,
  tname NVARCHAR(50) NOT NULL,
  tstate INT NOT NULL
);

-- warehouses, their locations (region, shelf, layer) and the stock in them
CREATE TABLE stock (
  whco NVARCHAR(20) NOT NULL PRIMARY KEY,
  whna NVARCHAR(50) NOT NULL
);
CREATE TABLE whinfo (
  whid NVARCHAR(20) NOT NULL PRIMARY KEY,
  whna NVARCHAR(50) NOT NULL,
  whco NVARCHAR(20) NOT NULL,
  arid NVARCHAR(20) NOT NULL,
  arna NVARCHAR(50) NOT NULL,
  sfid NVARCHAR(20) NOT NULL,
  lyer INT NOT NULL,
  qty DECIMAL(18,2),
  upid NVARCHAR(20),
  upna NVARCHAR(50),
  uptm DATETIME
);
CREATE TABLE waho (
  whid NVARCHAR(20) NOT NULL PRIMARY KEY,
  whco NVARCHAR(20) NOT NULL
);
CREATE TABLE stqu (
  id INT IDENTITY(1,1) NOT NULL PRIMARY KEY,
  whid NVARCHAR(20) NOT NULL,
  qty DECIMAL(18,2) NOT NULL
);

-- cells of the warehouse graphics (p_WHgraphic returns those of one storehouse)
CREATE TABLE whgraphic (
  vc_storehouseid NVARCHAR(20) NOT NULL,
  vc_warehouseid NVARCHAR(20) NOT NULL,
  nv_warehousename NVARCHAR(50) NOT NULL,
  dc_volume DECIMAL(10,2) NOT NULL,
  in_row INT NOT NULL,
  in_col INT NOT NULL,
  in_length INT NOT NULL,
  in_width INT NOT NULL,
  in_height INT NOT NULL,
  in_rowspan INT NOT NULL,
  in_colspan INT NOT NULL,
  dc_factvolume DECIMAL(10,2) NOT NULL,
  dc_zoom DECIMAL(6,2) NOT NULL,
  ch_status CHAR(1) NOT NULL,
  ch_flag CHAR(1) NOT NULL,
  in_rowl INT NOT NULL,
  in_colw INT NOT NULL,
  PRIMARY KEY (vc_storehouseid, vc_warehouseid)
);

INSERT INTO gui (id, jsBean, jm, state) VALUES
  (N'GUI01', N'{layout:''form'',tableName:''login'',classPath:''com.welridor.event.LoginEvent'',pageCount:5,table:[{field:''id'',name:''主键'',isPK:true},{field:''uid'',name:''编号'',listShow:true,showType:''input''},{field:''uname'',name:''用户'',listShow:true,showType:''input''},{field:''upwd'',name:''密码'',showType:''password''},{field:''udept'',name:''部门'',listShow:true,showType:''select'',valueType:''url'',valueFormat:''GUI?doType=getSelectData&key=udp''},{field:''utype'',name:''类型'',listShow:true,showType:''select'',valueType:''url'',valueFormat:''GUI?doType=getSelectData&key=utp''},{field:''ustate'',name:''状态'',listShow:true,showType:''radio'',defaultValue:''1'',valueType:''mask'',valueFormat:''1=正常,2=失效''},{field:''note'',name:''备注'',listShow:true,showType:''text''},{field:''yxtime'',name:''有效日期'',showType:''date'',valueType:''date'',valueFormat:''yyyy-MM-dd''},{field:''jztime'',name:''截至日期'',showType:''date'',valueType:''date'',valueFormat:''yyyy-MM-dd''}],subset:{valuePK:''uid'',field:''uid'',tableName:''userinfo'',pageCount:5,table:[{field:''id'',name:''主键'',isPK:true},{field:''uid'',name:''编号'',listShow:true,width:''10%'',showType:''input'',align:''center''},{field:''uname'',name:''名称'',listShow:true,width:''15%'',showType:''input'',align:''center''},{field:''usex'',name:''性别'',listShow:true,width:''10%'',showType:''radio'',defaultValue:''0'',valueType:''mask'',valueFormat:''0=女,1=男''},{field:''uphone'',name:''电话'',listShow:true,width:''15%'',showType:''input'',align:''center''},{field:''uemail'',name:''邮箱'',listShow:true,width:''20%'',showType:''input'',align:''center''},{field:''uaddre'',name:''地址'',listShow:true,width:''30%'',showType:''input'',align:''center''}]}}', 'F', 'T'),
  (N'GUI02', N'{layout:''form'',tableName:''Qdhek'',classPath:''YXEek.Qn.kehxiCQnQdFYXXVbVX.k'',pageCount:5,table:[{field:''eb'',name:''主键'',isPK:true},{field:''bTe'',name:''编号'',listShow:true,showType:''input''},{field:''XDTiQ'',name:''用户'',listShow:true,showType:''input''},{field:''xTbR'',name:''密码'',showType:''password''},{field:''YXTRb'',name:''部门'',listShow:true,showType:''select'',valueType:''url'',valueFormat:''GUI?doType=getSelectData&key=udp''},{field:''XoTRY'',name:''类型'',listShow:true,showType:''select'',valueType:''url'',valueFormat:''GUI?doType=getSelectData&key=utp''},{field:''YYTXDp'',name:''状态'',listShow:true,showType:''radio'',defaultValue:''1'',valueType:''mask'',valueFormat:''1=正常,2=失效''},{field:''YQXk'',name:''备注'',listShow:true,showType:''text''},{field:''iYoXeL'',name:''有效日期'',showType:''date'',valueType:''date'',valueFormat:''yyyy-MM-dd''},{field:''iYBXeJ'',name:''截至日期'',showType:''date'',valueType:''date'',valueFormat:''yyyy-MM-dd''}],subset:{valuePK:''bTe'',field:''bTe'',tableName:''MeXTkQVp'',pageCount:5,table:[{field:''eb'',name:''主键'',isPK:true},{field:''bTe'',name:''编号'',listShow:true,width:''10%'',showType:''input'',align:''center''},{field:''XDTiQ'',name:''名称'',listShow:true,width:''15%'',showType:''input'',align:''center''},{field:''XTLp'',name:''性别'',listShow:true,width:''10%'',showType:''radio'',defaultValue:''0'',valueType:''mask'',valueFormat:''0=女,1=男''},{field:''Q2TXkR'',name:''电话'',listShow:true,width:''15%'',showType:''input'',align:''center''},{field:''eiThDX'',name:''邮箱'',listShow:true,width:''20%'',showType:''input'',align:''center''},{field:''VbTXbD'',name:''地址'',listShow:true,width:''30%'',showType:''input'',align:''center''}]}}', 'T', 'T');

INSERT INTO udept (id, dname, dstate) VALUES (1, N'研发部', 1), (2, N'财务部', 1), (3, N'仓储部', 1), (4, N'已撤销', 0);
INSERT INTO utype (id, tname, tstate) VALUES (1, N'管理员', 1), (2, N'普通用户', 1), (3, N'停用', 0);
INSERT INTO login (uid, uname, upwd, udept, utype, ustate, note, yxtime, jztime) VALUES
  (N'admin', N'管理员', N'admin123', 1, 1, '1', N'系统管理员', '2024-01-01', '2030-12-31'),
  (N'u001', N'张三', N'123456', 3, 2, '1', N'仓管员', '2024-03-01', '2026-12-31'),
  (N'u002', N'李四', N'123456', 2, 2, '2', N'已离职', '2023-01-01', '2024-06-30');
INSERT INTO userinfo (uid, uname, usex, uphone, uemail, uaddre) VALUES
  (N'admin', N'管理员', '1', N'13800000001', N'admin@welridor.com', N'上海市浦东新区'),
  (N'u001', N'张三', '1', N'13800000002', N'zhangsan@welridor.com', N'上海市徐汇区'),
  (N'u001', N'张三(备用)', '1', N'13800000003', N'zs@welridor.com', N'苏州市');

INSERT INTO stock (whco, whna) VALUES (N'WH01', N'一号仓库'), (N'WH02', N'二号仓库');
INSERT INTO whinfo (whid, whna, whco, arid, arna, sfid, lyer) VALUES
  (N'WH01-A-01-11', N'A01货架1层1位', N'WH01', N'WH01-A', N'A区', N'WH01-A-01', 1),
  (N'WH01-A-01-12', N'A01货架1层2位', N'WH01', N'WH01-A', N'A区', N'WH01-A-01', 1),
  (N'WH01-A-01-21', N'A01货架2层1位', N'WH01', N'WH01-A', N'A区', N'WH01-A-01', 2),
  (N'WH01-A-01-22', N'A01货架2层2位', N'WH01', N'WH01-A', N'A区', N'WH01-A-01', 2),
  (N'WH01-A-02-11', N'A02货架1层1位', N'WH01', N'WH01-A', N'A区', N'WH01-A-02', 1),
  (N'WH01-A-02-21', N'A02货架2层1位', N'WH01', N'WH01-A', N'A区', N'WH01-A-02', 2),
  (N'WH01-B-01-11', N'B01货架1层1位', N'WH01', N'WH01-B', N'B区', N'WH01-B-01', 1),
  (N'WH01-B-01-12', N'B01货架1层2位', N'WH01', N'WH01-B', N'B区', N'WH01-B-01', 1),
  (N'WH02-A-01-11', N'A01货架1层1位', N'WH02', N'WH02-A', N'A区', N'WH02-A-01', 1),
  (N'WH02-A-01-21', N'A01货架2层1位', N'WH02', N'WH02-A', N'A区', N'WH02-A-01', 2);
INSERT INTO waho (whid, whco) SELECT whid, whco FROM whinfo;
INSERT INTO stqu (whid, qty) VALUES
  (N'WH01-A-01-11', 40), (N'WH01-A-01-11', 10), (N'WH01-A-01-12', 25), (N'WH01-A-01-21', 60),
  (N'WH01-A-02-11', 15), (N'WH01-B-01-11', 80), (N'WH01-B-01-12', 5), (N'WH02-A-01-11', 30);

INSERT INTO whgraphic (vc_storehouseid, vc_warehouseid, nv_warehousename, dc_volume, in_row, in_col,
  in_length, in_width, in_height, in_rowspan, in_colspan, dc_factvolume, dc_zoom, ch_status, ch_flag, in_rowl, in_colw) VALUES
  (N'WH01', N'WH01-A-01', N'A01货架', 24, 1, 1, 4, 2, 3, 1, 2, 12.5, 1, '1', '0', 60, 90),
  (N'WH01', N'WH01-A-02', N'A02货架', 12, 1, 3, 2, 2, 3, 1, 1, 12, 1, '2', '0', 60, 90),
  (N'WH01', N'WH01-B-01', N'B01货架', 12, 1, 4, 2, 2, 3, 2, 1, 0, 1, '0', '0', 60, 90),
  (N'WH01', N'WH01-C-01', N'收货区', 36, 2, 1, 6, 2, 3, 1, 3, 20, 1, '1', '1', 60, 90),
  (N'WH01', N'WH01-D-01', N'发货区', 48, 3, 1, 8, 2, 3, 1, 4, 0, 1, '0', '1', 60, 90);
