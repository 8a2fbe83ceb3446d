// 树：var dTree = new JSTree("dTree", 容器元素, "test.jstree.childNode.do")，名称须与变量名相同。
// 结点由createNode(text)建立，setValue(id)设值，add(结点)加到根下，addNode(父, 子)加到父结点下；
// hasChild(true)的结点首次展开时向url请求 pid=值&dtree_name=名称，应答为以变量node（被展开的结点）加子结点的脚本。
function JSTree(name, container, url) {
  this.name = name;
  this.url = url;
  this.root = document.createElement("ul");
  container.appendChild(this.root);
}

JSTree.prototype.createNode = function (text) {
  var tree = this, node = { li: document.createElement("li"), ul: document.createElement("ul"), value: null, loaded: true };
  node.toggle = node.li.appendChild(document.createElement("span"));
  node.li.appendChild(document.createTextNode(text));
  node.li.appendChild(node.ul);
  node.toggle.onclick = function () { tree.expand(node, node.ul.style.display == "none"); };
  node.setValue = function (value) { node.value = value; };
  node.hasChild = function (has) {
    node.loaded = !has;
    node.toggle.textContent = has ? "[+] " : "";
    if (has) node.ul.style.display = "none";
  };
  return node;
};

JSTree.prototype.add = function (node) {
  this.root.appendChild(node.li);
};

JSTree.prototype.addNode = function (parent, node) {
  parent.ul.appendChild(node.li);
  if (!parent.toggle.textContent) parent.toggle.textContent = "[-] ";
};

// 展开(open为true)或收起结点；未加载的子结点先向服务器取
JSTree.prototype.expand = function (node, open) {
  var tree = this;
  if (open && !node.loaded) {
    var req = new XMLHttpRequest();
    req.open("GET", this.url + "?pid=" + encodeURIComponent(node.value) + "&dtree_name=" + encodeURIComponent(this.name), true);
    req.onreadystatechange = function () {
      if (req.readyState != 4 || req.status != 200) return;
      node.loaded = true;
      new Function("node", req.responseText)(node);
      tree.expand(node, true);
    };
    req.send(null);
    return;
  }
  node.ul.style.display = open ? "block" : "none";
  node.toggle.textContent = node.ul.firstChild ? (open ? "[-] " : "[+] ") : "";
};
