/* Welridor tags: Gselect, a label and an input whose drop-down lists the rows of its SQL. */
function Gselect() {
    if (window.GselectObj) {
        return;
    }
    window.GselectObj = {
        rows: {},

        /* the label (a * when notnull), the input and the empty drop-down inside div gid */
        init: function (gid, pageurl) {
            var box = document.getElementById(gid);
            var attr = function (name) {
                return box.getAttribute(name) || '';
            };
            box.className = 'Gselect Gselect_' + attr('skin');
            box.innerHTML = '<span class="Gselect_lable" style="width:' + (parseInt(attr('lableWidth'), 10) || 30) + 'px">'
                + GselectObj.text(attr('lable')) + (attr('notnull') == 'true' ? '<span class="Gselect_notnull">*</span>' : '')
                + '</span><span class="Gselect_field"><input id="' + gid + '_input" name="' + gid + '" autocomplete="off"'
                + (attr('selectList') == 'true' ? ' readonly' : '') + '><span id="' + gid + '_button" class="Gselect_button">&#9660;</span>'
                + '<div id="' + gid + '_list" class="Gselect_list" style="display:none;max-height:'
                + (parseInt(attr('listHeight'), 10) || 300) + 'px"></div></span><div id="' + gid + '_error" class="Gselect_error"></div>';
            var input = document.getElementById(gid + '_input');
            var list = document.getElementById(gid + '_list');
            input.onfocus = document.getElementById(gid + '_button').onclick = function () {
                GselectObj.show(gid, '');
            };
            input.onkeyup = function () {
                GselectObj.show(gid, input.readOnly ? '' : input.value);
            };
            document.addEventListener('mousedown', function (e) {
                if (!box.contains(e.target)) {
                    list.style.display = 'none';
                }
            });
        },

        /* result {id, lables:[{lable, text, binding}], values:[[...]]} or {id, result:'error text'} */
        loadData: function (gid, result, showColumn) {
            if (!result) {
                return;
            }
            if (result.result) {
                document.getElementById(gid + '_error').innerHTML = GselectObj.text(result.result);
                return;
            }
            GselectObj.rows[gid] = {lables: result.lables, values: result.values, show: showColumn < 0 ? 0 : showColumn};
        },

        /* the drop-down: the rows whose shown column holds filter, every column visible */
        show: function (gid, filter) {
            var data = GselectObj.rows[gid];
            var list = document.getElementById(gid + '_list');
            if (!data) {
                return;
            }
            var html = ['<table><tr>'];
            for (var c = 0; c < data.lables.length; c++) {
                html.push('<th>', GselectObj.text(data.lables[c].text), '</th>');
            }
            html.push('</tr>');
            for (var r = 0; r < data.values.length; r++) {
                var shown = data.values[r][data.show] || '';
                if (filter && shown.indexOf(filter) < 0) {
                    continue;
                }
                html.push('<tr row="', r, '">');
                for (var k = 0; k < data.values[r].length; k++) {
                    html.push('<td>', GselectObj.text(data.values[r][k]), '</td>');
                }
                html.push('</tr>');
            }
            list.innerHTML = html.join('') + '</table>';
            list.style.display = 'block';
            var trs = list.getElementsByTagName('tr');
            for (var i = 1; i < trs.length; i++) {
                trs[i].onclick = function () {
                    GselectObj.select(gid, parseInt(this.getAttribute('row'), 10));
                };
            }
        },

        /* a chosen row: its shown column into the input, the row kept as the input's selectedRow */
        select: function (gid, r) {
            var data = GselectObj.rows[gid];
            var input = document.getElementById(gid + '_input');
            input.value = data.values[r][data.show];
            input.selectedRow = data.values[r];
            document.getElementById(gid + '_list').style.display = 'none';
        },

        text: function (s) {
            return s === null || s === undefined ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
        }
    };
}
