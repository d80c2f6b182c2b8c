/*
 * The user administration's calls (/cr/Principal.action): each loads the fragment of an event into
 * the element with the id "principal".
 */
var Principal = {
    url: '../cr/Principal.action',

    load: function (event, parameters) {
        new Request.HTML({url: Principal.url + '?' + event + (parameters ? '&' + parameters : ''), update: 'principal'}).send();
    },

    search: function (searchString) {
        Principal.load('Search', 'searchString=' + encodeURIComponent(searchString));
    },

    unlock: function (username) {
        Principal.load('unlock', 'username=' + encodeURIComponent(username));
    },

    summary: function () {
        Principal.load('summaryFragment');
    }
};
