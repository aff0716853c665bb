/* Welridor tags: GTree2, the rows as a tree; a folder loads its children through the page again. */
function Gtree2(gid, result, glable, gitems, config) {
    this.gid = gid;
    this.glable = glable;
    this.gitems = gitems;
    this.config = config;
    this.waiting = [];
    window['Gtree_' + gid] = this;
    var box = document.getElementById(gid);
    box.className = 'Gtree2';
    box.innerHTML = '';
    box.appendChild(this.list(result));
}

/* result {id, type:'ok', result:[rows]} or type 'no'/'error' with a message */
Gtree2.prototype.list = function (result) {
    var ul = document.createElement('ul');
    if (!result || result.type != 'ok') {
        var li = document.createElement('li');
        li.className = 'Gtree2_error';
        li.appendChild(document.createTextNode(result ? result.result : ''));
        ul.appendChild(li);
        return ul;
    }
    for (var i = 0; i < result.result.length; i++) {
        for (var key in result.result[i]) {
            ul.appendChild(this.node(result.result[i]));
            break;
        }
    }
    return ul;
};

Gtree2.prototype.node = function (row) {
    var tree = this, cfg = this.config;
    var folder = row[this.gitems] == 'ajax';
    var li = document.createElement('li');
    var toggle = document.createElement('span');
    var label = document.createElement('span');
    toggle.className = 'Gtree2_toggle';
    toggle.innerHTML = folder ? '+' : '&nbsp;';
    label.className = folder ? 'Gtree2_folder' : 'Gtree2_leaf';
    label.appendChild(document.createTextNode(row[this.glable]));
    li.appendChild(toggle);
    li.appendChild(label);
    if (folder) {
        toggle.onclick = function () {
            tree.open(li, row);
        };
    }
    label.onclick = function () {
        if (cfg.gclick && typeof window[cfg.gclick] == 'function') {
            window[cfg.gclick](row);
        }
    };
    label.ondblclick = function () {
        if (folder) {
            tree.open(li, row);
        }
        if (cfg.gdblclick && typeof window[cfg.gdblclick] == 'function') {
            window[cfg.gdblclick](row);
        }
    };
    return li;
};

/* opens or closes a folder; the first time, asks the page for its children */
Gtree2.prototype.open = function (li, row) {
    var children = li.getElementsByTagName('ul')[0];
    var toggle = li.firstChild;
    if (children) {
        var shown = children.style.display != 'none';
        children.style.display = shown ? 'none' : '';
        toggle.innerHTML = shown ? '+' : '-';
    } else if (!li.loading) {
        li.loading = true;
        this.waiting.push(li);
        Ajax.reload({ajax: this.gid, parent: row[this.config.gparent], key: row[this.config.gkey]});
    }
};

/* the children the page answered, under the folder that asked for them */
Gtree2.prototype.loadAjaxData = function (result) {
    var li = this.waiting.shift();
    if (li) {
        li.loading = false;
        li.appendChild(this.list(result));
        li.firstChild.innerHTML = '-';
    }
};
