<% String mode = "admin"; %>
<%@ include file="/WEB-INF/loginForm.jspf" %>
