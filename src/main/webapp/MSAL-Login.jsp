<% String mode = "msallogin"; %>
<%@ include file="/WEB-INF/loginForm.jspf" %>
