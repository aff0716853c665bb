/* Welridor tags: GSql's result grid, and another statement run through the page again. */
var GSql = {
    /* result {id, type:'select', result:[rows], size} or {id, type:'update'|'error', result:'text'};
       columns {id, column:[names]}; time the elapsed text */
    loadData: function (result, columns, time) {
        if (!result) {
            return;
        }
        var box = document.getElementById(result.id);
        var view = GSql.view(box, result.id);
        var html = [];
        if (result.type == 'select') {
            var cols = (columns && columns.column) || [];
            html.push('<table class="GSql_grid"><tr>');
            for (var c = 0; c < cols.length; c++) {
                html.push('<th>', c == 0 ? '#' : Ajax.text(cols[c]), '</th>');
            }
            html.push('</tr>');
            for (var r = 0; r < result.result.length; r++) {
                var row = result.result[r];
                html.push('<tr>');
                for (var k = 0; k < cols.length; k++) {
                    html.push('<td>', Ajax.text(row[cols[k].replace('.', '_')]), '</td>');
                }
                html.push('</tr>');
            }
            html.push('</table><div class="GSql_info">共 ', result.size, ' 条记录');
            if (result.size > result.result.length) {
                html.push(', 显示 ', result.result.length, ' 条');
            }
            html.push('</div>');
        } else {
            html.push('<div class="GSql_', result.type, '">', Ajax.text(result.result), '</div>');
        }
        html.push('<div class="GSql_info">', Ajax.text(time), '</div>');
        view.innerHTML = html.join('');
    },

    /* the statement input and the result area inside the component's div, made once */
    view: function (box, id) {
        var view = document.getElementById(id + '_result');
        if (view) {
            return view;
        }
        box.innerHTML = '<div class="GSql_bar"><textarea id="' + id + '_sql" rows="2" cols="70"></textarea>'
            + ' 最多 <input id="' + id + '_count" size="4" value="100"> 条'
            + ' <button type="button" id="' + id + '_run">执行</button></div>'
            + '<div id="' + id + '_result"></div>';
        document.getElementById(id + '_run').onclick = function () {
            GSql.run(id);
        };
        return document.getElementById(id + '_result');
    },

    /* runs the typed statement: the page answers with GSql.loadData for it */
    run: function (id) {
        var sql = document.getElementById(id + '_sql').value;
        if (sql.replace(/\s/g, '') == '') {
            return;
        }
        Ajax.reload({ajaxid: id, value: sql, count: document.getElementById(id + '_count').value || 100});
    }
};
