<%@ page contentType="text/html; charset=UTF-8" %>
<%!
	// The e-mail and type come from the link's query: written as text, not HTML.
	static String text(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
%>
<!DOCTYPE html>
<html>
<head>
<title>Unsubscribe</title>
</head>
<body>
	<h1>Unsubscribe</h1>
	<p>Stop sending e-mail of type <%= text(request.getAttribute("TYPE")) %> to <%= text(request.getAttribute("EMAIL")) %>?</p>
	<form method="post" action="<%= request.getContextPath() %>/unsubscribe">
		<input type="hidden" name="email" value="<%= text(request.getAttribute("EMAIL")) %>">
		<input type="hidden" name="type" value="<%= text(request.getAttribute("TYPE")) %>">
		<input type="submit" value="Unsubscribe">
	</form>
</body>
</html>
