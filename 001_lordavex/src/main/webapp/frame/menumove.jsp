<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html><head><title>菜单宽度</title>
<script type="text/javascript">
// widens or narrows the menu frame (first column of the frameset "middle")
function moveMenu(step) {
  var fs = parent.document.getElementById('middle');
  var cols = fs.cols.split(',');
  cols[0] = String(Math.max(0, parseInt(cols[0], 10) + step));
  fs.cols = cols.join(',');
}
</script>
</head><body style="margin:0">
<a href="#" onclick="moveMenu(-50); return false;">&lt;</a> <a href="#" onclick="moveMenu(50); return false;">&gt;</a>
</body></html>
