/* Welridor tags: Gchart's charts; every `time` seconds the page is asked again for the chart's data. */
var Gchart = {
    timers: {},

    /* asks the page for this chart only (GchartID): its answer draws the chart again */
    refresh: function (gid, time) {
        clearTimeout(Gchart.timers[gid]);
        if (time > 0) {
            Gchart.timers[gid] = setTimeout(function () {
                Ajax.reload({GchartID: gid});
            }, time * 1000);
        }
    }
};

/* a bar or line chart on canvas CS_<gid>: chart is [types, names, data, colors],
   data[i] the values of group names[i], one per series types[j] in colors[j] */
function drawChart(gid, x, y, width, height, title, chart, showType, time, refresh) {
    var canvas = document.getElementById('CS_' + gid);
    var types = chart[0], names = chart[1], data = chart[2], colors = chart[3];
    canvas.width = typeof width == 'number' ? width : 500;
    canvas.height = typeof height == 'number' ? height : 300;
    var ctx = canvas.getContext('2d');
    var left = x + 30, top = y + 30, right = canvas.width - 20, bottom = canvas.height - 30;
    var max = 0, i, j;
    for (i = 0; i < data.length; i++) {
        for (j = 0; j < data[i].length; j++) {
            max = Math.max(max, Number(data[i][j]) || 0);
        }
    }
    max = max > 0 ? max * 1.1 : 1;
    var color = function (j) {
        return colors[j] || ['#3366cc', '#dc3912', '#ff9900', '#109618', '#990099'][j % 5];
    };
    var yOf = function (v) {
        return bottom - (Number(v) || 0) / max * (bottom - top);
    };
    ctx.clearRect(0, 0, canvas.width, canvas.height);
    ctx.fillStyle = '#000000';
    ctx.font = 'bold 14px sans-serif';
    ctx.textAlign = 'center';
    ctx.fillText(title, canvas.width / 2, 18);
    ctx.font = '11px sans-serif';
    ctx.fillStyle = '#666666';
    ctx.fillText(new Date().toLocaleTimeString(), canvas.width / 2, 32);
    // the series
    ctx.textAlign = 'left';
    for (j = 0; j < types.length; j++) {
        ctx.fillStyle = color(j);
        ctx.fillRect(left + j * 90, y + 12, 10, 10);
        ctx.fillStyle = '#000000';
        ctx.fillText(types[j], left + j * 90 + 14, y + 21);
    }
    // the axes and the scale
    ctx.strokeStyle = '#999999';
    ctx.beginPath();
    ctx.moveTo(left, top);
    ctx.lineTo(left, bottom);
    ctx.lineTo(right, bottom);
    ctx.stroke();
    ctx.textAlign = 'right';
    for (i = 0; i <= 4; i++) {
        var v = max * i / 4;
        ctx.fillText(Math.round(v), left - 4, yOf(v) + 4);
    }
    // one group per name
    var group = (right - left) / Math.max(names.length, 1);
    ctx.textAlign = 'center';
    for (i = 0; i < names.length; i++) {
        ctx.fillStyle = '#000000';
        ctx.fillText(names[i], left + group * (i + 0.5), bottom + 16);
    }
    for (j = 0; j < types.length; j++) {
        ctx.fillStyle = ctx.strokeStyle = color(j);
        if (showType == 'lineChart') {
            ctx.beginPath();
            for (i = 0; i < names.length; i++) {
                var px = left + group * (i + 0.5);
                if (i == 0) {
                    ctx.moveTo(px, yOf(data[i][j]));
                } else {
                    ctx.lineTo(px, yOf(data[i][j]));
                }
            }
            ctx.stroke();
            for (i = 0; i < names.length; i++) {
                ctx.beginPath();
                ctx.arc(left + group * (i + 0.5), yOf(data[i][j]), 3, 0, Math.PI * 2);
                ctx.fill();
            }
        } else {
            var bar = group * 0.8 / Math.max(types.length, 1);
            for (i = 0; i < names.length; i++) {
                var bx = left + group * i + group * 0.1 + bar * j;
                ctx.fillRect(bx, yOf(data[i][j]), bar - 2, bottom - yOf(data[i][j]));
            }
        }
    }
    Gchart.refresh(gid, time);
}

/* amCharts 3: a serial chart of data, category key, one graph per field of fields */
var Charts = {
    charts: {},

    loadChart: function (gid, title, showType, time, key, fields, data) {
        var chart = Charts.charts[gid];
        if (chart) {
            chart.dataProvider = data;
            chart.validateData();
        } else {
            var graphs = [];
            var line = showType == 'lineChart';
            for (var field in fields) {
                graphs.push({valueField: field, title: fields[field], type: line ? 'line' : 'column',
                    fillAlphas: line ? 0 : 0.8, bullet: line ? 'round' : 'none',
                    balloonText: '[[title]]: [[value]]'});
            }
            Charts.charts[gid] = AmCharts.makeChart(gid, {
                type: 'serial', categoryField: key, dataProvider: data, graphs: graphs,
                titles: [{text: title}], legend: {useGraphSettings: true},
                valueAxes: [{minimum: 0}], categoryAxis: {gridPosition: 'start'}
            });
        }
        Gchart.refresh(gid, time);
    }
};
