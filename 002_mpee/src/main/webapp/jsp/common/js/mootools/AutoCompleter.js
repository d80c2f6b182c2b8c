/*
 * AutoCompleter searches as the user types in a field, once the text has at least minLength characters.
 */
var AutoCompleter = function (field, search, minLength) {
    var input = $(field);
    input.onkeyup = function () {
        if (input.value.length >= (minLength || 2)) {
            search(input.value);
        }
    };
};
