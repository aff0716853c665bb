/* Welridor tags: the handlers GTable's markup calls (Gtable) and GWHgraphic's drawing (GJSON). */
var Gtable = {
    tables: {},

    /* the table's state; width is the sum of its column widths */
    inittable: function (gid, width) {
        var div = document.getElementById(gid);
        Gtable.tables[gid] = {css: div.getAttribute('myclass') || 'default', width: width, selected: null, resize: null};
        var table = document.getElementById(gid + '_table');
        if (table && !table.getAttribute('width')) {
            table.style.width = width + 'px';
        }
    },

    state: function (gid) {
        return Gtable.tables[gid] || (Gtable.inittable(gid, 0), Gtable.tables[gid]);
    },

    rowover: function (gid, tr) {
        if (tr !== Gtable.state(gid).selected) {
            tr.className = Gtable.state(gid).css + '_over';
        }
    },

    rowout: function (gid, tr) {
        if (tr !== Gtable.state(gid).selected) {
            tr.className = Gtable.rowChecked(tr) ? Gtable.state(gid).css + '_checked' : tr.getAttribute('oldclass');
        }
    },

    /* a clicked row becomes the selected one */
    onclick: function (gid, tr) {
        var t = Gtable.state(gid);
        var old = t.selected;
        t.selected = tr;
        if (old && old !== tr) {
            Gtable.rowout(gid, old);
        }
        tr.className = t.css + '_selected';
    },

    ondoubleclick: function (gid, span) {
        var tr = span;
        while (tr && tr.tagName != 'TR') {
            tr = tr.parentNode;
        }
        if (tr) {
            Gtable.onclick(gid, tr);
        }
    },

    rowChecked: function (tr) {
        var boxes = tr.getElementsByTagName('input');
        return boxes.length > 0 && boxes[0].type == 'checkbox' && boxes[0].checked;
    },

    /* a row's checkbox changed: the row shows it */
    rowsel: function (gid, box, trId) {
        var tr = document.getElementById(trId);
        if (tr && tr !== Gtable.state(gid).selected) {
            tr.className = box.checked ? Gtable.state(gid).css + '_checked' : tr.getAttribute('oldclass');
        }
    },

    /* the header box checks or clears every row */
    selcheckbox: function (gid) {
        var table = document.getElementById(gid + '_table');
        var inputs = table.getElementsByTagName('input');
        var all = null;
        for (var i = 0; i < inputs.length; i++) {
            if (inputs[i].id == 'checkboxall') {
                all = inputs[i].checked;
            } else if (all !== null && inputs[i].type == 'checkbox' && /^checkbox\d+$/.test(inputs[i].id)) {
                inputs[i].checked = all;
                Gtable.rowsel(gid, inputs[i], gid + '_g@r' + inputs[i].id.substring(8));
            }
        }
    },

    /* dragging a header cell's right edge resizes its column */
    nearEdge: function (td, event) {
        var r = td.getBoundingClientRect();
        return r.right - event.clientX <= 5;
    },

    startResize: function (gid, td, event) {
        if (!Gtable.nearEdge(td, event)) {
            return;
        }
        var t = Gtable.state(gid);
        t.resize = {td: td, x: event.clientX, width: td.offsetWidth};
        var line = document.getElementById(gid + '_line');
        var r = td.getBoundingClientRect();
        line.style.left = (r.right + window.pageXOffset) + 'px';
        line.style.top = (r.top + window.pageYOffset) + 'px';
        line.style.width = '2px';
        line.style.height = document.getElementById(gid + '_table').offsetHeight + 'px';
        line.style.display = 'block';
        var move = function (e) {
            Gtable.Resizing(gid, td, e);
        };
        var up = function (e) {
            document.removeEventListener('mousemove', move);
            document.removeEventListener('mouseup', up);
            Gtable.stopResize(gid, td, e);
        };
        document.addEventListener('mousemove', move);
        document.addEventListener('mouseup', up);
        event.preventDefault();
    },

    Resizing: function (gid, td, event) {
        var t = Gtable.state(gid);
        if (t.resize) {
            var left = t.resize.td.getBoundingClientRect().left + window.pageXOffset;
            var x = Math.max(event.clientX + window.pageXOffset, left + 10);
            document.getElementById(gid + '_line').style.left = x + 'px';
        } else {
            document.body.style.cursor = Gtable.nearEdge(td, event) ? 'col-resize' : 'default';
        }
    },

    stopResize: function (gid, td, event) {
        var t = Gtable.state(gid);
        if (!t.resize) {
            return;
        }
        var cell = t.resize.td;
        var width = Math.max(10, t.resize.width + event.clientX - t.resize.x);
        t.resize = null;
        document.getElementById(gid + '_line').style.display = 'none';
        document.body.style.cursor = 'default';
        var table = document.getElementById(gid + '_table');
        table.style.width = (table.offsetWidth + width - cell.offsetWidth) + 'px';
        table.style.tableLayout = 'fixed';
        cell.width = width;
        cell.style.width = width + 'px';
    },

    /* Go (or Enter): the page again with the typed page and page size */
    goClick: function (gid, params) {
        var size = parseInt(document.getElementById(gid + '_pagesize').value, 10);
        var page = parseInt(document.getElementById(gid + '_showpage').value, 10);
        location.href = location.pathname + '?' + params + '&page=' + (page > 0 ? page : 1)
            + '&pagesize=' + (size > 0 ? size : -1);
    }
};

var GJSON = {
    colors: {'0': '#d8f0d8', '1': '#fff0a8', '2': '#f4b4b4'},

    /* reads div Gjson_<gid> and draws its cells into div <gid> */
    initJSON: function (gid) {
        var data = JSON.parse(document.getElementById('Gjson_' + gid).textContent);
        var box = document.getElementById(gid);
        var showText = data.gshowtext !== '' && data.gshowtext.toUpperCase() != 'FALSE';
        var right = 0, bottom = 0;
        box.innerHTML = '';
        box.className = 'GWHgraphic ' + data.gclass + '_wh';
        box.style.position = 'relative';
        for (var i = 0; i < data.GWHgraphic.length; i++) {
            var cell = data.GWHgraphic[i];
            var w = cell.in_colw * cell.dc_zoom, h = cell.in_rowl * cell.dc_zoom;
            var div = document.createElement('div');
            div.className = 'GWHgraphic_cell';
            div.style.position = 'absolute';
            div.style.left = ((cell.in_col - 1) * w) + 'px';
            div.style.top = ((cell.in_row - 1) * h) + 'px';
            div.style.width = (cell.in_colspan * w - 2) + 'px';
            div.style.height = (cell.in_rowspan * h - 2) + 'px';
            div.style.background = GJSON.colors[String(cell.ch_status)] || '#ffffff';
            div.title = cell.vc_warehouseid + ' ' + cell.nv_warehousename + ' ' + cell.dc_factvolume + '/' + cell.dc_volume;
            if (showText) {
                div.appendChild(document.createTextNode(cell.nv_warehousename));
            }
            if (data.gclick && typeof window[data.gclick] == 'function') {
                div.style.cursor = 'pointer';
                div.onclick = (function (c) {
                    return function () {
                        window[data.gclick](c);
                    };
                })(cell);
            }
            box.appendChild(div);
            right = Math.max(right, (cell.in_col - 1 + cell.in_colspan) * w);
            bottom = Math.max(bottom, (cell.in_row - 1 + cell.in_rowspan) * h);
        }
        box.style.width = right + 'px';
        box.style.height = bottom + 'px';
    }
};
