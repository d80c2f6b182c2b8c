/*
 * Text debit pages: the user search box completes as the user types.
 */
var Textdebit = {
    start: function () {
        if ($('searchString')) {
            new AutoCompleter('searchString', Principal.search, 2);
        }
    }
};
