<%@ page contentType="text/html; charset=UTF-8" session="false" %><%@ taglib prefix="p" uri="http://www.daldetix.com/portal" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><!DOCTYPE html>
<html>
<head><title>${p:property(node, 'title').value}</title></head>
<body>
<h1>${p:property(node, 'title').value}</h1>
<p class="welcome">${p:property(node, 'welcome').value}</p>
<p><img src="${p:resizedImage(pageContext, p:property(node, 'logo'), '50%', '')}" alt="logo"/></p>
<p class="device">Device: ${device.name} ${device.width}x${device.height}, interface ${device.userInterface}</p>
<c:if test="${not empty action_result}"><p class="action">${action_result}</p></c:if>
<c:if test="${not empty user}"><p class="user">User: ${user}</p></c:if>
<c:if test="${not empty element}"><p class="element">${p:property(channel, 'title').value}: ${p:property(element, 'title').value}</p></c:if>
<c:if test="${not empty upload}"><p class="upload">Uploaded ${upload.name}, ${upload.size} bytes</p></c:if>
<ul class="children">
<c:forEach var="child" items="${node.children}"><li><a href="${child.url}/">${p:property(child, 'title').value}</a></li>
</c:forEach></ul>
<ul class="links">
<c:forEach var="link" items="${p:property(node, 'links').elements}"><li><a href="${p:absoluteURL(link.address)}">${link.label}</a></li>
</c:forEach></ul>
<c:set var="news" value="${p:channel(p:property(node, 'news'))}"/>
<c:if test="${not empty news}"><h2>${p:property(news, 'title').value}</h2>
<ul class="news">
<c:forEach var="element" items="${news.elements}"><li><a href="${p:channelElementURL(p:property(node, 'news'), element)}">${p:property(element, 'title').value}</a></li>
</c:forEach></ul></c:if>
<p class="home"><a href="${p:absoluteURL('')}">${p:property(p:tree(p:property(node, 'home').treeId), 'title').value}</a></p>
<p class="footer">${p:property(node, 'footer').value}</p>
</body>
</html>
