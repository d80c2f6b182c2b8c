/*
 * Asset.javascript adds a script to the page and calls back once it has loaded.
 */
var Asset = {
    javascript: function (source, onload) {
        var script = document.createElement('script');
        script.src = source;
        script.onload = onload;
        document.getElementsByTagName('head')[0].appendChild(script);
        return script;
    }
};
