// 选项卡：new WebFXTabPane(el) 以el为容器；addTabPage(el) 把el（首个<h2 class="tab">为标签）加为一页，返回页对象。
// 点击标签显示该页、隐藏其他页，并调用该页的onSelect（若已设置）。
function WebFXTabPane(el) {
  this.element = el;
  this.pages = [];
  this.tabRow = document.createElement("div");
  this.tabRow.className = "tab-row";
  el.insertBefore(this.tabRow, el.firstChild);
}

WebFXTabPane.prototype.addTabPage = function (el) {
  var pane = this, page = { element: el, tab: el.getElementsByTagName("h2")[0], index: this.pages.length };
  this.tabRow.appendChild(page.tab);
  page.tab.onclick = function () { pane.select(page.index); };
  this.pages.push(page);
  this.show(page, this.pages.length == 1);
  return page;
};

WebFXTabPane.prototype.select = function (index) {
  for (var i = 0; i < this.pages.length; i++) this.show(this.pages[i], i == index);
  if (this.pages[index].onSelect) this.pages[index].onSelect();
};

WebFXTabPane.prototype.show = function (page, shown) {
  page.element.style.display = shown ? "block" : "none";
  page.tab.className = shown ? "tab selected" : "tab";
};
