/*
 * The small page library the platform's pages use: $ finds an element by id, and
 * Request.HTML loads an HTML fragment (sent as an AJAX request) into an element.
 */
var $ = function (id) {
    return typeof id === 'string' ? document.getElementById(id) : id;
};

var Request = {};

Request.HTML = function (options) {
    this.options = options;
};

Request.HTML.prototype.send = function (data) {
    var request = new XMLHttpRequest();
    var update = $(this.options.update);
    request.open(data ? 'POST' : 'GET', this.options.url, true);
    request.setRequestHeader('X-Requested-With', 'XMLHttpRequest');
    if (data) {
        request.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
    }
    request.onreadystatechange = function () {
        if (request.readyState === 4 && update) {
            update.innerHTML = request.responseText;
        }
    };
    request.send(data || null);
    return this;
};
