<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>菜单控制</title>
<script type="text/javascript">
// hides or shows the menu frame (first column of the frameset "middle")
function toggleMenu() {
  var fs = parent.document.getElementById('middle');
  var cols = fs.cols.split(',');
  cols[0] = cols[0] == '0' ? '200' : '0';
  fs.cols = cols.join(',');
}
</script>
</head><body style="margin:0">
<a href="#" onclick="toggleMenu(); return false;" title="隐藏/显示菜单">&#8596;</a>
</body></html>
