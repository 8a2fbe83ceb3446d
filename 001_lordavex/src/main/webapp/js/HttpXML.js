// 向url以POST发送XML文本xml，应答到达后以应答文本调用callback(text)
function http_xml_post(url, xml, callback) {
  var req = new XMLHttpRequest();
  req.open("POST", url, true);
  req.setRequestHeader("Content-Type", "text/xml; charset=UTF-8");
  req.onreadystatechange = function () {
    if (req.readyState == 4 && req.status == 200) callback(req.responseText);
  };
  req.send(xml);
}

// 应答XML（<rows><row><列名>值</列名>…</row>…</rows>）的各行，每行为{列名: 值}
function http_xml_rows(text) {
  var rows = [], nodes = new DOMParser().parseFromString(text, "text/xml").getElementsByTagName("row");
  for (var i = 0; i < nodes.length; i++) {
    var row = {};
    for (var n = nodes[i].firstChild; n != null; n = n.nextSibling) if (n.nodeType == 1) row[n.nodeName] = n.textContent;
    rows.push(row);
  }
  return rows;
}
