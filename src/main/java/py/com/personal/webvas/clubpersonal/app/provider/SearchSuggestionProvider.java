/*
 * Keeps recent search queries as suggestions, and the constructor registers this provider's
 * authority and its query-only mode with the base provider.
 */
package py.com.personal.webvas.clubpersonal.app.provider;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "py.com.personal.webvas.clubpersonal.app.provider.SearchSuggestionProvider";

    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }

}
