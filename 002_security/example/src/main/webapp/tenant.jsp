<%@ page contentType="text/html; charset=UTF-8" import="com.lordavex.jdbc.common.TenantDataLevel,com.lordavex.security.client.SecurityClient,com.lordavex.security.factory.TransfromServiceFactory,com.lordavex.security.service.ITenantTransformService,com.lordavex.security.transform.PrivilegeSQLTransform,com.lordavex.security.transform.TenantSQLTransform" %>
<%
	// what the SQL transforms and the tenant service see for this request's tenant and user
	ITenantTransformService tenantService = TransfromServiceFactory.getTenantTransformService();
	TenantSQLTransform tenantSql = new TenantSQLTransform();
	tenantSql.tenantDataLevel = TenantDataLevel.FIELD;
	String sql = "select * from orders o where o.state = 1";
%>
<html>
<head><title>Tenant and SQL</title></head>
<body>
<p id="tenant">Tenant: <%= tenantService.getTenantId() %></p>
<p id="clientTenant">Client's tenant: <%= SecurityClient.findCurrentTenant(request).getTenantId() %></p>
<p id="tenants">Tenants of ORDERS: <%= tenantService.getTenantIds("ORDERS") %></p>
<p id="sql">SQL: <%= sql %></p>
<p id="tenantSql">Tenant SQL: <%= tenantSql.transform(null, sql) %></p>
<p id="privilegeSql">Privilege SQL: <%= new PrivilegeSQLTransform().transform(null, sql) %></p>
</body>
</html>
