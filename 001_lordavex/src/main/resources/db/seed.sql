-- Seed data of the application. Admin login: admin / admin123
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
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'upgradearea.flag', '1');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'username.mode', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.mode', '0');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.addtionalcheck', null);
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.verifty.class', 'com.lordavex.security.login.util.DssLoginVerify');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.veriftycodesender.class', 'com.lordavex.security.login.util.DssVerifyCodeSender');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'password.periodofvalidity', '90');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'login.checkinitpwd', '1');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'admin_frame', 'Y');
insert into DSS.SYS_CONST_TABLE values ('var.frame', 'portal.url', 'frame.frame.do?menu_type=01');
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
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('admin', '系统管理员', '0192023a7bbd73250516f069df18b500', 'M', '-1', '-1', '-1', '10', '-1', '1', 'Y', sysdate, '0');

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

-- Admin menu (type 99, under the module '99') for accounts, extended attributes, roles and grants;
-- third-level business menus, so the grant grid has all three levels
insert into DSS.SC_SYS_MENU values ('登录帐号', '99.LU', '99', '99', 'security.system.loginuser.userList.do', null, null, 11);
insert into DSS.SC_SYS_MENU values ('用户扩展属性', '99.EX', '99', '99', 'security.system.loginuser.extendedUserInfo.do?operation=1', null, null, 12);
insert into DSS.SC_SYS_MENU values ('角色管理', '99.RG', '99', '99', 'security.system.usergrp.userGrpList.do', null, null, 13);
insert into DSS.SC_SYS_MENU values ('角色权限', '99.RA', '99', '99', 'security.system.roleauth.roleList.do', null, null, 14);
insert into DSS.SC_SYS_MENU values ('用户权限', '99.UA', '99', '99', 'security.system.userauth.userList.do', null, null, 15);
insert into DSS.SC_SYS_MENU values ('日报明细', '01.01.01', '01.01', '01', 'frame.welcome.do', null, null, 1);
insert into DSS.SC_SYS_MENU values ('日报汇总', '01.01.02', '01.01', '01', 'frame.welcome.do', null, null, 2);
insert into DSS.SC_SYS_MENU values ('投诉明细', '02.01.01', '02.01', '02', 'frame.welcome.do', null, null, 1);

-- Demo tree, a third level under 水果, so a dynamically loaded node has children of its own
insert into TRAINNING.INFO_GOOD_CATEGORY values ('111', '苹果', '11');
-- and names with double quotes, at the root and under it
insert into TRAINNING.INFO_GOOD_CATEGORY values ('3', '"精选"商品', '%root%');
insert into TRAINNING.INFO_GOOD_CATEGORY values ('31', '19" 显示器', '3');

-- Admin menu (type 99) for area access, area members and the log reports;
-- five users (vu04 without a city, vu05 without visits), two roles, pages and visits in November 2026 so the reports show data
insert into DSS.SC_SYS_MENU values ('地域权限', '99.AU', '99', '99', 'dss.userinfo.areaauth.areaauthlist.do', null, null, 21);
insert into DSS.SC_SYS_MENU values ('地域成员', '99.AM', '99', '99', 'security.system.areauser.areaList.do', null, null, 22);
insert into DSS.SC_SYS_MENU values ('地域访问排行', '99.L1', '99', '99', 'security.system.log.areaReaderOrder.do', null, null, 23);
insert into DSS.SC_SYS_MENU values ('页面访问日志', '99.L2', '99', '99', 'security.system.log.reportAccessLog.do', null, null, 24);
insert into DSS.SC_SYS_MENU values ('页面访问排行', '99.L3', '99', '99', 'security.system.log.reportAccessOrder.do', null, null, 25);
insert into DSS.SC_SYS_MENU values ('用户访问排行', '99.L4', '99', '99', 'security.system.log.reportReaderOrder.do', null, null, 26);
insert into DSS.SC_SYS_MENU values ('角色访问统计', '99.L5', '99', '99', 'security.system.log.roleAccess.do', null, null, 27);
insert into DSS.SC_SYS_MENU values ('登录日志', '99.L6', '99', '99', 'security.system.log.visitLog.do', null, null, 28);
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, MOBILE_PHONE, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('vu01', '访客一', '0192023a7bbd73250516f069df18b500', 'M', '13800000001', '10', '1001', '100101', '10', '-1', '1', 'N', sysdate, '0');
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, MOBILE_PHONE, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('vu02', '访客二', '0192023a7bbd73250516f069df18b500', 'M', '13800000002', '10', '1002', null, '10', '-1', '1', 'N', sysdate, '0');
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, MOBILE_PHONE, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('vu03', '访客三', '0192023a7bbd73250516f069df18b500', 'M', '13800000003', '20', '2001', '200101', '20', '-1', '1', 'N', sysdate, '0');
insert into DSS.SC_ROLE values ('RL01', '日志角色一', '10', '1001', '100101');
insert into DSS.SC_ROLE values ('RL02', '日志角色二', '20', '2001', null);
insert into DSS.SC_ROLE_MEMBER values ('RL01', 'vu01');
insert into DSS.SC_ROLE_MEMBER values ('RL01', 'vu02');
insert into DSS.SC_ROLE_MEMBER values ('RL02', 'vu03');
insert into DSS.SYS_PAGE_INFO values ('PG01', '日报查询');
insert into DSS.SYS_PAGE_INFO values ('PG02', '月报查询');
insert into DSS.SYS_PAGE_INFO values ('PG03', '投诉查询');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900001, 's900001', 'vu01', '127.0.0.1', to_date('2026-11-01 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-01 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-01 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900002, 's900002', 'vu01', '127.0.0.1', to_date('2026-11-02 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-02 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-02 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900003, 's900003', 'vu02', '127.0.0.1', to_date('2026-11-03 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-03 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-03 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900004, 's900004', 'vu03', '127.0.0.1', to_date('2026-11-04 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-04 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-04 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900005, 's900005', 'vu01', '127.0.0.1', to_date('2026-11-05 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-05 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-05 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900006, 's900006', 'vu02', '127.0.0.1', to_date('2026-11-06 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-06 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-06 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900007, 's900007', 'vu03', '127.0.0.1', to_date('2026-11-07 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-07 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-07 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900008, 's900008', 'vu01', '127.0.0.1', to_date('2026-11-08 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-08 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-08 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900009, 's900009', 'vu01', '127.0.0.1', to_date('2026-11-09 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-09 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-09 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900010, 's900010', 'vu02', '127.0.0.1', to_date('2026-11-10 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-10 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-10 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900011, 's900011', 'vu03', '127.0.0.1', to_date('2026-11-11 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-11 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-11 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900012, 's900012', 'vu01', '127.0.0.1', to_date('2026-11-12 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-12 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-12 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900013, 's900013', 'vu02', '127.0.0.1', to_date('2026-11-13 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-13 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-13 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900014, 's900014', 'vu03', '127.0.0.1', to_date('2026-11-14 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-14 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-14 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900015, 's900015', 'vu01', '127.0.0.1', to_date('2026-11-15 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-15 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-15 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900016, 's900016', 'vu01', '127.0.0.1', to_date('2026-11-16 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-16 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-16 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900017, 's900017', 'vu02', '127.0.0.1', to_date('2026-11-17 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-17 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-17 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900018, 's900018', 'vu03', '127.0.0.1', to_date('2026-11-18 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-18 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-18 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900019, 's900019', 'vu01', '127.0.0.1', to_date('2026-11-19 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-19 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-19 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900020, 's900020', 'vu02', '127.0.0.1', to_date('2026-11-20 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-20 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-20 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900021, 's900021', 'vu03', '127.0.0.1', to_date('2026-11-21 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-21 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-21 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900022, 's900022', 'vu01', '127.0.0.1', to_date('2026-11-22 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-22 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-22 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900023, 's900023', 'vu02', '127.0.0.1', to_date('2026-11-23 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-23 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-23 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900024, 's900024', 'vu02', '127.0.0.1', to_date('2026-11-24 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-24 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-24 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_PAGE_LOG values (900001, 'vu01', 'PG01', to_date('2026-11-01 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900002, 'vu01', 'PG02', to_date('2026-11-02 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900003, 'vu02', 'PG03', to_date('2026-11-03 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900004, 'vu03', 'PG01', to_date('2026-11-04 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900005, 'vu01', 'PG02', to_date('2026-11-05 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900006, 'vu02', 'PG03', to_date('2026-11-06 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900007, 'vu03', 'PG01', to_date('2026-11-07 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900008, 'vu01', 'PG02', to_date('2026-11-08 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900009, 'vu01', 'PG03', to_date('2026-11-09 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900010, 'vu02', 'PG01', to_date('2026-11-10 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900011, 'vu03', 'PG02', to_date('2026-11-11 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900012, 'vu01', 'PG03', to_date('2026-11-12 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900013, 'vu02', 'PG01', to_date('2026-11-13 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900014, 'vu03', 'PG02', to_date('2026-11-14 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900015, 'vu01', 'PG03', to_date('2026-11-15 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900016, 'vu01', 'PG01', to_date('2026-11-16 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900017, 'vu02', 'PG02', to_date('2026-11-17 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900018, 'vu03', 'PG03', to_date('2026-11-18 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900019, 'vu01', 'PG01', to_date('2026-11-19 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900020, 'vu02', 'PG02', to_date('2026-11-20 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900021, 'vu03', 'PG03', to_date('2026-11-21 09:30', 'yyyy-mm-dd hh24:mi'), '20', '2001', '200101');
insert into DSS.SC_VISIT_PAGE_LOG values (900022, 'vu01', 'PG01', to_date('2026-11-22 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1001', '100101');
insert into DSS.SC_VISIT_PAGE_LOG values (900023, 'vu02', 'PG02', to_date('2026-11-23 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_VISIT_PAGE_LOG values (900024, 'vu02', 'PG03', to_date('2026-11-24 09:30', 'yyyy-mm-dd hh24:mi'), '10', '1002', null);
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, MOBILE_PHONE, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('vu04', '访客四', '0192023a7bbd73250516f069df18b500', 'M', '13800000004', '20', '-1', null, '20', '-1', '1', 'N', sysdate, '0');
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, MOBILE_PHONE, AREA_ID, CITY_ID, TOWN_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, PWD_MODI_TIME, INIT_PWD) values ('vu05', '访客五', '0192023a7bbd73250516f069df18b500', 'M', '13800000005', '10', '1001', null, '10', '-1', '1', 'N', sysdate, '0');
insert into DSS.SC_VISIT_LOG (VISIT_ID, SID, LOGIN_ID, IP, LOGIN_TIME, LAST_ACCESS, LOGOUT_TIME, STATUS) values (900025, 's900025', 'vu04', '127.0.0.1', to_date('2026-11-25 09:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-25 10:00', 'yyyy-mm-dd hh24:mi'), to_date('2026-11-25 10:00', 'yyyy-mm-dd hh24:mi'), '0');
insert into DSS.SC_VISIT_PAGE_LOG values (900025, 'vu04', 'PG01', to_date('2026-11-25 09:30', 'yyyy-mm-dd hh24:mi'), '20', '-1', null);

-- Users for the login and the user frame (password admin123, as the admin's):
-- user01 plain user (mode 0) with grants on the menus of type 01 and the whole province as upgrade area,
-- where the menus of type AA show; user02 logs in with password and code (mode 2)
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, AREA_ID, CITY_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, LOGIN_MODE, PWD_MODI_TIME, INIT_PWD) values ('user01', '用户一', '0192023a7bbd73250516f069df18b500', 'M', '10', '1001', '-1', '-1', '1', 'N', '0', sysdate, '0');
insert into DSS.SC_LOGIN_USER (LOGIN_ID, LOGIN_NAME, PASSWORD, GENDER, AREA_ID, CITY_ID, UPGRADE_AREA_ID, UPGRADE_CITY_ID, STATUS, IS_ADMIN, LOGIN_MODE, PWD_MODI_TIME, INIT_PWD) values ('user02', '用户二', '0192023a7bbd73250516f069df18b500', 'F', '10', '1002', '10', '-1', '1', 'N', '2', sysdate, '0');
insert into DSS.SC_VCL values ('01', 'user01', 'U');
insert into DSS.SC_VCL values ('01.01', 'user01', 'U');
insert into DSS.SC_VCL values ('01.01.01', 'user01', 'U');
insert into DSS.SC_VCL values ('01.02', 'user01', 'U');
insert into DSS.CODE_MENU_TYPE values ('AA', '全省视图');
insert into DSS.SC_SYS_MENU values ('全省视图', 'AA', '%root%', 'AA', 'frame.welcome.do', null, null, 3);
insert into DSS.SC_SYS_MENU values ('全省汇总', 'AA.01', 'AA', 'AA', 'frame.welcome.do', null, null, 1);
insert into DSS.SC_VCL values ('AA', 'user01', 'U');
