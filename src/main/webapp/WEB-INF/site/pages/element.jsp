<%@ page contentType="text/html; charset=UTF-8" session="false" %><%@ taglib prefix="p" uri="http://www.daldetix.com/portal" %><!DOCTYPE html>
<html>
<head><title>${p:property(element, 'title').value}</title></head>
<body>
<h1>${p:property(channel, 'title').value}: ${p:property(element, 'title').value}</h1>
<p class="text">${p:property(element, 'text').value}</p>
<p><a href="${p:elementURL(element)}">${element}</a></p>
</body>
</html>
