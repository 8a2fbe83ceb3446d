// 联动选择：把选中的行区（或城市）id以XML <rows><row><area_id>id</area_id></row></rows> 发给url，
// 用应答各行的 city_id/city_name 重填下级下拉框select；值为-1的“全部”行显示为allDesc（非空时）。
// resetTown为true时，表单中的城镇下拉框town_id只留“全部”一项（其城市已变）。
function get_city_options(id, select, allDesc, resetTown, url) {
  var xml = "<rows><row><area_id>" + String(id).replace(/&/g, "&amp;").replace(/</g, "&lt;") + "</area_id></row></rows>";
  http_xml_post(url, xml, function (text) {
    var rows = http_xml_rows(text);
    select.options.length = 0;
    for (var i = 0; i < rows.length; i++) {
      var name = rows[i].city_id == "-1" && allDesc ? allDesc : rows[i].city_name;
      select.options.add(new Option(name, rows[i].city_id));
    }
    var town = select.form ? select.form.town_id : null;
    if (resetTown && town) {
      town.options.length = 0;
      town.options.add(new Option(allDesc || "", "-1"));
    }
  });
}
