<%@ page contentType="text/vnd.wap.wml; charset=UTF-8" session="false" %><%@ taglib prefix="p" uri="http://www.daldetix.com/portal" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><?xml version="1.0"?>
<!DOCTYPE wml PUBLIC "-//WAPFORUM//DTD WML 1.1//EN" "http://www.wapforum.org/DTD/wml_1.1.xml">
<wml><card id="page" title="${p:convertToWML(p:property(node, 'title').value)}">
<p>${p:convertToWML(p:property(node, 'welcome').value)}</p>
<p>Device: ${device.name} ${device.width}x${device.height}, interface ${device.userInterface}</p>
<c:forEach var="child" items="${node.children}"><p><a href="${child.url}/">${p:convertToWML(p:property(child, 'title').value)}</a></p>
</c:forEach><p>${p:convertToWML(p:property(node, 'footer').value)}</p>
</card></wml>
