<% String mode = "iwlogin"; %>
<%@ include file="/WEB-INF/loginForm.jspf" %>
