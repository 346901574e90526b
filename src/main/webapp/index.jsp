<% String mode = "usplogin"; %>
<%@ include file="/WEB-INF/loginForm.jspf" %>
