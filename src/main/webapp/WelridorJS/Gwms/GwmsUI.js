/* Welridor tags: Gwms, stock from warehouse down to location; each level comes from the page again. */
var GwmsUI = {
    levels: ['wms', 'region', 'shelf', 'box'],
    names: {wms: '仓库', region: '区域', shelf: '货架', box: '库位'},
    path: [],

    /* isAjax: the answer to a request of the page (type init), the screen is already there */
    init: function (isAjax) {
        GwmsUI.path = [];
        if (isAjax) {
            return;
        }
        document.getElementById('GwmsUIMain').innerHTML = '<div class="Gwms_bar">'
            + '<button type="button" id="Gwms_back">返回上级</button> '
            + '<button type="button" id="Gwms_reload">重新加载库存</button> '
            + '<span id="Gwms_msg" class="Gwms_msg"></span></div>'
            + '<div id="Gwms_path" class="Gwms_path"></div><div id="Gwms_items" class="Gwms_items"></div>';
        document.getElementById('Gwms_back').onclick = GwmsUI.back;
        document.getElementById('Gwms_reload').onclick = GwmsUI.reloadStock;
    },

    /* a level: {type, parent, data:[{id, name, subSum, qtySum}]} (box: {id, name, qtySum, layer, sort}) */
    loadData: function (level) {
        var depth = GwmsUI.levels.indexOf(level.type);
        GwmsUI.path = GwmsUI.path.slice(0, depth);
        GwmsUI.path.push(level);
        var crumbs = [];
        for (var i = 0; i < GwmsUI.path.length; i++) {
            crumbs.push(GwmsUI.names[GwmsUI.path[i].type] + (i > 0 ? ' (' + GwmsUI.path[i].parent + ')' : ''));
        }
        document.getElementById('Gwms_path').innerHTML = Ajax.text(crumbs.join(' > '));
        var items = document.getElementById('Gwms_items');
        items.innerHTML = '';
        var data = level.data.slice(0);
        if (level.type == 'box') {
            data.sort(function (a, b) {
                return b.layer - a.layer || a.sort - b.sort;
            });
        }
        var row = null, layer = null;
        for (var k = 0; k < data.length; k++) {
            var item = data[k];
            if (level.type == 'box' && item.layer !== layer) {
                layer = item.layer;
                row = document.createElement('div');
                row.className = 'Gwms_layer';
                row.innerHTML = '<span class="Gwms_layername">' + layer + ' 层</span>';
                items.appendChild(row);
            }
            var div = document.createElement('div');
            div.className = 'Gwms_item Gwms_' + level.type;
            div.innerHTML = '<div class="Gwms_name">' + Ajax.text(item.name) + '</div><div>数量: ' + (item.qtySum || 0) + '</div>'
                + (level.type == 'box' ? '' : '<div>' + GwmsUI.names[GwmsUI.levels[depth + 1]] + ': ' + item.subSum + '</div>');
            if (level.type != 'box') {
                div.onclick = (function (id) {
                    return function () {
                        GwmsUI.open(GwmsUI.levels[depth + 1], id);
                    };
                })(item.id);
            }
            (row || items).appendChild(div);
        }
        document.getElementById('Gwms_back').disabled = depth == 0;
    },

    open: function (type, parent) {
        Ajax.reload({isAjax: 1, type: type, parent: parent});
    },

    back: function () {
        var path = GwmsUI.path;
        if (path.length < 2) {
            return;
        }
        var up = path[path.length - 2];
        GwmsUI.open(up.type == 'wms' ? 'init' : up.type, up.parent);
    },

    /* the page answers ##@#YES#@##, ##@#NO#@## or the sign-in request between its marks */
    reloadStock: function () {
        var current = GwmsUI.path[GwmsUI.path.length - 1];
        Ajax.send(location.pathname, {isAjax: 1, type: 'reloadStock', parent: current ? current.parent : 'welridor'}, function (text) {
            var start = text.indexOf('##@#'), end = text.indexOf('#@##', start);
            var answer = start < 0 || end < 0 ? text : text.substring(start + 4, end);
            document.getElementById('Gwms_msg').innerHTML = Ajax.text(
                answer == 'YES' ? '库存已重新加载 (YES)' : answer == 'NO' ? '重新加载失败 (NO)' : answer);
        });
    }
};
