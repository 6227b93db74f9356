package intents;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the intents library (see IntentBuilder): a web search for the query. */
public class SearchIntents extends IntentBuilder<SearchIntents> {
    public static SearchIntents from(Context context) {
        return new SearchIntents();
    }

    public SearchIntents search(String query) {
        return with(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, query));
    }
}
