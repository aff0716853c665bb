/* Welridor tags: the GUI screen (list, query, add, edit, delete, subset) over GuiServlet. */
var GUI = {
    jsBean: null,
    screens: {},

    /* div GUI_<gid> gets the screen of GUI.jsBean; encryption: its names are encrypted */
    init: function (gid, encryption) {
        var bean = GUI.jsBean;
        var s = {gid: gid, et: encryption ? 'T' : 'F', main: GUI.part(gid + '_T', 'T', bean, bean.classPath)};
        if (bean.subset && bean.subset.table) {
            s.sub = GUI.part(gid + '_S', 'S', bean.subset, bean.subset.classPath || bean.classPath);
            s.sub.link = bean.subset;
        }
        GUI.screens[gid] = s;
        var html = GUI.partHTML(s.main);
        if (s.sub) {
            html += '<div class="GUI_subset"><div class="GUI_title" id="' + s.sub.id + '_title"></div>' + GUI.partHTML(s.sub) + '</div>';
        }
        document.getElementById('GUI_' + gid).innerHTML = html + '<div id="' + gid + '_form" class="GUI_form" style="display:none"></div>';
        GUI.bind(s, s.main);
        GUI.loadSelects(s, s.main);
        GUI.list(s, s.main);
        if (s.sub) {
            GUI.bind(s, s.sub);
            GUI.loadSelects(s, s.sub);
            GUI.showPart(s.sub, false);
        }
    },

    /* a table of the screen: the main one (TS T) or the subset (TS S) */
    part: function (id, ts, bean, classPath) {
        var p = {id: id, ts: ts, tableName: bean.tableName, classPath: classPath, pageCount: bean.pageCount || 15,
            table: bean.table, rows: [], page: 1, selects: {}, selected: null};
        for (var i = 0; i < p.table.length; i++) {
            if (p.table[i].isPK) {
                p.pk = p.table[i].field;
            }
        }
        return p;
    },

    partHTML: function (p) {
        var html = ['<div class="GUI_bar">'];
        for (var i = 0; i < p.table.length; i++) {
            var f = p.table[i];
            if (p.ts == 'T' && f.listShow && (f.showType == 'input' || f.showType == 'text')) {
                html.push('<label>', Ajax.text(f.name), ' <input size="8" name="', f.field, '"></label> ');
            }
        }
        html.push('<button type="button" act="query">查询</button> <button type="button" act="add">新增</button> ',
            '<button type="button" act="edit">编辑</button> <button type="button" act="del">删除</button> ',
            '<span class="GUI_msg" id="', p.id, '_msg"></span></div><div id="', p.id, '_list"></div>');
        return '<div id="' + p.id + '" class="GUI_part">' + html.join('') + '</div>';
    },

    bind: function (s, p) {
        var buttons = document.getElementById(p.id).getElementsByTagName('button');
        for (var i = 0; i < buttons.length; i++) {
            buttons[i].onclick = function () {
                GUI[this.getAttribute('act')](s, p);
            };
        }
    },

    /* every request carries doType, TS and ET */
    request: function (s, p, doType, params, callback, post) {
        params.doType = doType;
        params.TS = p.ts;
        params.ET = s.et;
        if (post) {
            Ajax.send('GUI', null, callback, params);
        } else {
            Ajax.send('GUI', params, callback);
        }
    },

    /* the servlet answers with JavaScript array literals */
    parse: function (text) {
        try {
            return (new Function('return ' + text))();
        } catch (e) {
            return null;
        }
    },

    message: function (p, text) {
        document.getElementById(p.id + '_msg').innerHTML = Ajax.text(text);
    },

    fields: function (p) {
        var names = [];
        for (var i = 0; i < p.table.length; i++) {
            names.push(p.table[i].field);
        }
        return names.join(',');
    },

    /* lists the part's rows: the subset by its link to the chosen main row, the main one by TJ */
    list: function (s, p, tj) {
        var params = {T: p.tableName, FS: GUI.fields(p), CP: p.classPath};
        if (p.ts == 'S') {
            params.pkN = p.link.field;
            params.pkV = s.main.selected[p.link.valuePK];
        } else {
            params.TJ = tj || '';
        }
        GUI.request(s, p, p.ts == 'S' ? 'getSubset' : 'getListData', params, function (text) {
            p.rows = GUI.parse(text) || [];
            p.page = 1;
            GUI.drawList(s, p);
        });
    },

    query: function (s, p) {
        var inputs = document.getElementById(p.id).querySelectorAll('.GUI_bar input');
        var tj = [];
        for (var i = 0; i < inputs.length; i++) {
            if (inputs[i].value !== '') {
                tj.push(inputs[i].name + ':' + inputs[i].value);
            }
        }
        GUI.list(s, p, tj.join(','));
    },

    /* a value as the list shows it: a mask or a select by its text */
    show: function (p, f, value) {
        if (f.valueType == 'mask') {
            return GUI.mask(f.valueFormat)[value] || value;
        }
        if (f.valueType == 'url' && p.selects[f.field]) {
            var data = p.selects[f.field];
            for (var i = 0; i < data.length; i++) {
                if (String(data[i].value) == value) {
                    return data[i].lable;
                }
            }
        }
        return value;
    },

    mask: function (format) {
        var map = {}, pairs = (format || '').split(',');
        for (var i = 0; i < pairs.length; i++) {
            var kv = pairs[i].split('=');
            map[kv[0]] = kv[1];
        }
        return map;
    },

    drawList: function (s, p) {
        var html = ['<table class="GUI_grid"><tr><th><input type="checkbox" act="all"></th>'];
        var shown = [];
        for (var i = 0; i < p.table.length; i++) {
            if (p.table[i].listShow) {
                shown.push(p.table[i]);
                html.push('<th', p.table[i].width ? ' width="' + p.table[i].width + '"' : '', '>', Ajax.text(p.table[i].name), '</th>');
            }
        }
        html.push('</tr>');
        var pages = Math.max(1, Math.ceil(p.rows.length / p.pageCount));
        p.page = Math.min(p.page, pages);
        for (var r = (p.page - 1) * p.pageCount; r < Math.min(p.page * p.pageCount, p.rows.length); r++) {
            html.push('<tr row="', r, '"', p.rows[r] === p.selected ? ' class="GUI_selected"' : '', '><td><input type="checkbox" row="', r, '"></td>');
            for (var c = 0; c < shown.length; c++) {
                html.push('<td', shown[c].align ? ' align="' + shown[c].align + '"' : '', '>',
                    Ajax.text(GUI.show(p, shown[c], p.rows[r][shown[c].field])), '</td>');
            }
            html.push('</tr>');
        }
        html.push('</table><div class="GUI_pager"><a href="#" act="prev">上页</a> ', p.page, '/', pages,
            ' <a href="#" act="next">下页</a> 共 ', p.rows.length, ' 条</div>');
        var box = document.getElementById(p.id + '_list');
        box.innerHTML = html.join('');
        box.getElementsByTagName('input')[0].onclick = function () {
            var boxes = box.getElementsByTagName('input');
            for (var i = 1; i < boxes.length; i++) {
                boxes[i].checked = this.checked;
            }
        };
        var trs = box.getElementsByTagName('tr');
        for (var t = 1; t < trs.length; t++) {
            trs[t].onclick = function (e) {
                if (e.target.tagName != 'INPUT') {
                    GUI.choose(s, p, p.rows[parseInt(this.getAttribute('row'), 10)]);
                }
            };
        }
        var links = box.getElementsByTagName('a');
        links[0].onclick = function () {
            p.page = Math.max(1, p.page - 1);
            GUI.drawList(s, p);
            return false;
        };
        links[1].onclick = function () {
            p.page = Math.min(pages, p.page + 1);
            GUI.drawList(s, p);
            return false;
        };
    },

    /* a chosen main row lists its subset rows */
    choose: function (s, p, row) {
        p.selected = row;
        GUI.drawList(s, p);
        if (p.ts == 'T' && s.sub) {
            s.sub.selected = null;
            GUI.showPart(s.sub, true);
            document.getElementById(s.sub.id + '_title').innerHTML = Ajax.text(row[s.sub.link.valuePK]);
            GUI.list(s, s.sub);
        }
    },

    showPart: function (p, visible) {
        document.getElementById(p.id).style.display = visible ? '' : 'none';
        document.getElementById(p.id + '_title').style.display = visible ? '' : 'none';
    },

    checked: function (p) {
        var rows = [], boxes = document.getElementById(p.id + '_list').getElementsByTagName('input');
        for (var i = 1; i < boxes.length; i++) {
            if (boxes[i].checked) {
                rows.push(p.rows[parseInt(boxes[i].getAttribute('row'), 10)]);
            }
        }
        return rows;
    },

    /* select options of the url fields, from getSelectData */
    loadSelects: function (s, p) {
        for (var i = 0; i < p.table.length; i++) {
            var f = p.table[i];
            if (f.valueType == 'url' && f.valueFormat) {
                (function (f) {
                    var url = f.valueFormat + (f.valueFormat.indexOf('?') < 0 ? '?' : '&')
                        + Ajax.query({TS: p.ts, ET: s.et, ID: f.field, CP: p.classPath});
                    Ajax.send(url, null, function (text) {
                        var answer = GUI.parse(text);
                        p.selects[f.field] = answer && answer.length ? answer[0].data : [];
                        GUI.drawList(s, p);
                    });
                })(f);
            }
        }
    },

    add: function (s, p) {
        if (p.ts == 'S' && !s.main.selected) {
            return;
        }
        GUI.form(s, p, null);
    },

    edit: function (s, p) {
        var rows = GUI.checked(p);
        var row = rows.length == 1 ? rows[0] : (rows.length == 0 ? p.selected : null);
        if (!row) {
            GUI.message(p, '请选择一条记录');
            return;
        }
        GUI.form(s, p, row);
    },

    /* the form of the part's table: row null for a new row */
    form: function (s, p, row) {
        var box = document.getElementById(s.gid + '_form');
        var html = ['<table>'];
        for (var i = 0; i < p.table.length; i++) {
            var f = p.table[i];
            if (f.isPK) {
                continue;
            }
            var linked = p.ts == 'S' && f.field == p.link.field;
            var value = linked ? s.main.selected[p.link.valuePK] : row ? (row[f.field] || '') : (f.defaultValue || '');
            html.push('<tr><th>', Ajax.text(f.name), '</th><td>', GUI.input(p, f, value, linked), '</td></tr>');
        }
        html.push('</table><button type="button" act="save">保存</button> <button type="button" act="cancel">取消</button>',
            ' <span class="GUI_msg" id="', s.gid, '_formmsg"></span>');
        box.innerHTML = html.join('');
        box.style.display = 'block';
        var buttons = box.getElementsByTagName('button');
        buttons[0].onclick = function () {
            GUI.save(s, p, row);
        };
        buttons[1].onclick = function () {
            box.style.display = 'none';
        };
    },

    input: function (p, f, value, readonly) {
        var name = ' name="' + f.field + '"' + (readonly ? ' readonly' : '');
        var v = Ajax.text(value);
        if (f.showType == 'select') {
            var data = p.selects[f.field] || [], opts = ['<select', name, '><option value=""></option>'];
            for (var i = 0; i < data.length; i++) {
                opts.push('<option value="', Ajax.text(data[i].value), '"', String(data[i].value) == value ? ' selected' : '', '>',
                    Ajax.text(data[i].lable), '</option>');
            }
            return opts.join('') + '</select>';
        }
        if (f.showType == 'radio') {
            var mask = GUI.mask(f.valueFormat), radios = [];
            for (var k in mask) {
                radios.push('<label><input type="radio"' + name + ' value="' + Ajax.text(k) + '"' + (k == value ? ' checked' : '')
                    + '>' + Ajax.text(mask[k]) + '</label> ');
            }
            return radios.join('');
        }
        if (f.showType == 'text') {
            return '<textarea rows="2" cols="30"' + name + '>' + v + '</textarea>';
        }
        var type = f.showType == 'password' ? 'password' : (f.showType == 'date' ? 'date' : 'text');
        return '<input type="' + type + '"' + name + ' value="' + v + '">';
    },

    /* submit: the key first ('null' for a new row), then each filled field, numbered without gaps */
    save: function (s, p, row) {
        var box = document.getElementById(s.gid + '_form');
        var params = {T_name: p.tableName, PK: p.pk, classPath: p.classPath};
        var n = 0;
        params[(n++) + '_F_' + p.pk] = row ? row[p.pk] : 'null';
        for (var i = 0; i < p.table.length; i++) {
            var f = p.table[i];
            if (f.isPK) {
                continue;
            }
            var value = GUI.value(box, f.field);
            if (value !== '') {
                params[(n++) + '_F_' + f.field] = value;
            }
        }
        GUI.request(s, p, 'submit', params, function (text) {
            var m = /id='state' value='([^']*)'/.exec(text);
            var state = m ? m[1] : text;
            if (state == 'T') {
                box.style.display = 'none';
                GUI.message(p, '保存成功');
                GUI.list(s, p);
            } else {
                document.getElementById(s.gid + '_formmsg').innerHTML = Ajax.text(state == 'F' ? '保存失败' : state);
            }
        }, true);
    },

    value: function (box, name) {
        var els = box.querySelectorAll('[name="' + name + '"]');
        for (var i = 0; i < els.length; i++) {
            if (els[i].type != 'radio' || els[i].checked) {
                return els[i].value;
            }
        }
        return '';
    },

    /* deletes the checked rows one by one; the main table's rows take their subset rows along */
    del: function (s, p) {
        var rows = GUI.checked(p);
        if (rows.length == 0 || !confirm('删除选中的 ' + rows.length + ' 条记录?')) {
            return;
        }
        var done = 0, deleted = 0;
        var cascade = p.ts == 'T' && s.sub, key = cascade ? s.sub.link.valuePK : p.pk;
        for (var i = 0; i < rows.length; i++) {
            var params = {T: p.tableName, CP: p.classPath, pkN: key, pkVS: rows[i][key]};
            if (cascade) {
                params.S = s.sub.tableName;
                params.SpkN = s.sub.link.field;
            }
            GUI.request(s, p, 'delListData', params, function (text) {
                var answer = GUI.parse(text);
                deleted += answer && answer[0] && answer[0].state ? 1 : 0;
                if (++done == rows.length) {
                    GUI.message(p, '已删除 ' + deleted + ' 条');
                    if (cascade) {
                        GUI.showPart(s.sub, false);
                    }
                    GUI.list(s, p);
                }
            });
        }
    }
};
