-- Plainest data that lets every job start. Admin login: admin / admin123
-- (PASSWORD holds General.getEncryptString("admin123")).

-- System parameters read by the code
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.ods', 'ods');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.dw', 'dw');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.dim', 'dim');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.dm', 'dm');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.dss', 'dss');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.dmcode', 'dmcode');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.report', 'report');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'system.dbuser.forum', 'forum');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'areaall.desc', '全部地域');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'cityall.desc', '全部县市');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'townall.desc', '全部乡镇');
insert into DSS.SYS_CONST_TABLE values ('var.dss', 'dss2.content_path', '/dss2');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'areaall.desc', '全部地域');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'cityall.desc', '全部县市');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'townall.desc', '全部乡镇');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'arealabel', '地区');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'citylabel', '县市');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'townlabel', '乡镇');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'auditor.flag', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'townauth', 'Y');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'upgradearea.flag', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'username.mode', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.mode', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.addtionalcheck', null);
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.verifty.class', 'com.lordavex.security.login.util.DssLoginVerify');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.veriftycodesender.class', 'com.lordavex.security.login.util.DssVerifyCodeSender');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'password.periodofvalidity', '90');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.checkinitpwd', '1');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'admin_frame', 'Y');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'portal.url', 'frame.frame.do');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'system.name', '安全管理平台');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'frame.logout.url', 'logout.logout.do');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'sysframe.logout.url', 'logout.logout.do');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'frame.menutype_picprefix', 'menutype_');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'enter.logo', 'logo.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'frame.logo', 'logo.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'frame.top_pic1', 'top_pic1.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'frame.top_pic2', 'top_pic2.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'frame.top_pic3', 'top_pic3.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'sysframe.logo', 'logo.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'sysframe.top_pic1', 'top_pic1.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'sysframe.top_pic2', 'top_pic2.gif');
insert into DSS.SYS_CONST_TABLE values ('res.image', 'sysframe.top_pic3', 'top_pic3.gif');

-- The administrator
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, AREA_ID, CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('admin', '系统管理员', '0192023a7bbd73250516f069df18b500', 'M', '-1', '-1', '1', 'Y', sysdate, '0');

-- Areas, cities, towns
insert into DSS.CODE_AREA values ('10', '东区', 1);
insert into DSS.CODE_AREA values ('20', '西区', 2);
insert into DSS.CODE_CITY values ('1001', '东一县', '10', 1);
insert into DSS.CODE_CITY values ('1002', '东二县', '10', 2);
insert into DSS.CODE_CITY values ('2001', '西一县', '20', 3);
insert into DMCODE.DMCODE_CITY values ('1001', '10', '97');
insert into DMCODE.DMCODE_CITY values ('1002', '10', '98');
insert into DMCODE.DMCODE_CITY values ('2001', '20', '97');
insert into DMCODE.DMCODE_TOWN values ('100101', '东一镇', '1001');
insert into DMCODE.DMCODE_TOWN values ('100102', '东二镇', '1001');
insert into DMCODE.DMCODE_TOWN values ('200101', '西一镇', '2001');

-- Menu types and menus ('%root%' is the parent of top-level menus)
insert into DSS.CODE_MENU_TYPE values ('99', '系统管理');
insert into DSS.CODE_MENU_TYPE values ('01', '经营分析');
insert into DSS.CODE_MENU_TYPE values ('02', '客户服务');
insert into DSS.SC_SYS_MENU values ('系统管理', '99', '%root%', '99', 'sysframe.welcome.do', null, null, 1);
insert into DSS.SC_SYS_MENU values ('经营分析', '01', '%root%', '01', 'frame.welcome.do', null, null, 2);
insert into DSS.SC_SYS_MENU values ('日报', '01.01', '01', '01', 'frame.welcome.do', null, null, 2);
insert into DSS.SC_SYS_MENU values ('月报', '01.02', '01', '01', 'frame.welcome.do', null, null, 1);
insert into DSS.SC_SYS_MENU values ('客户服务', '02', '%root%', '02', 'frame.welcome.do', null, null, 3);
insert into DSS.SC_SYS_MENU values ('投诉查询', '02.01', '02', '02', 'frame.welcome.do', null, null, 1);

-- Demo tree (test.jstree)
insert into TRAINNING.INFO_GOOD_CATEGORY values ('1', '食品', '%root%');
insert into TRAINNING.INFO_GOOD_CATEGORY values ('11', '水果', '1');
insert into TRAINNING.INFO_GOOD_CATEGORY values ('12', '蔬菜', '1');
insert into TRAINNING.INFO_GOOD_CATEGORY values ('2', '日用品', '%root%');

-- issue 5: admin menu (type 99, under the module '99') for accounts, extended attributes, roles and grants;
-- third-level business menus, so the grant grid has all three levels
insert into DSS.SC_SYS_MENU values ('登录帐号', '99.LU', '99', '99', 'security.system.loginuser.userList.do', null, null, 11);
insert into DSS.SC_SYS_MENU values ('用户扩展属性', '99.EX', '99', '99', 'security.system.loginuser.extendedUserInfo.do?operation=1', null, null, 12);
insert into DSS.SC_SYS_MENU values ('角色管理', '99.RG', '99', '99', 'security.system.usergrp.userGrpList.do', null, null, 13);
insert into DSS.SC_SYS_MENU values ('角色权限', '99.RA', '99', '99', 'security.system.roleauth.roleList.do', null, null, 14);
insert into DSS.SC_SYS_MENU values ('用户权限', '99.UA', '99', '99', 'security.system.userauth.userList.do', null, null, 15);
insert into DSS.SC_SYS_MENU values ('日报明细', '01.01.01', '01.01', '01', 'frame.welcome.do', null, null, 1);
insert into DSS.SC_SYS_MENU values ('日报汇总', '01.01.02', '01.01', '01', 'frame.welcome.do', null, null, 2);
insert into DSS.SC_SYS_MENU values ('投诉明细', '02.01.01', '02.01', '02', 'frame.welcome.do', null, null, 1);
-- end issue 5
