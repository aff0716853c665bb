/* Welridor tags: the request helper the components share. */
var Ajax = {
    /* params as a query string: {a:1,b:'x y'} -> a=1&b=x%20y */
    query: function (params) {
        var parts = [];
        for (var name in params) {
            if (params.hasOwnProperty(name) && params[name] !== undefined && params[name] !== null) {
                parts.push(encodeURIComponent(name) + '=' + encodeURIComponent(params[name]));
            }
        }
        return parts.join('&');
    },

    /* GET url (with params) or, given data, POST it as a form; callback(text, status) */
    send: function (url, params, callback, data) {
        var xhr = new XMLHttpRequest();
        var q = params ? Ajax.query(params) : '';
        xhr.open(data ? 'POST' : 'GET', q ? url + (url.indexOf('?') < 0 ? '?' : '&') + q : url, true);
        xhr.onreadystatechange = function () {
            if (xhr.readyState == 4 && callback) {
                callback(xhr.responseText, xhr.status);
            }
        };
        if (data) {
            xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
            xhr.send(Ajax.query(data));
        } else {
            xhr.send(null);
        }
    },

    /* runs the inline <script> blocks of a page answered to an ajax request */
    runScripts: function (html) {
        var re = /<script(?![^>]*\ssrc\s*=)[^>]*>([\s\S]*?)<\/script>/gi, m;
        while ((m = re.exec(html)) !== null) {
            (0, eval)(m[1]);
        }
    },

    /* s as HTML text (also inside an attribute value); '' for null */
    text: function (s) {
        return s === null || s === undefined ? '' : String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;')
            .replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    },

    /* the page again, with params: its scripts are run */
    reload: function (params, callback) {
        Ajax.send(location.pathname, params, function (text) {
            Ajax.runScripts(text);
            if (callback) {
                callback(text);
            }
        });
    }
};
