package py.com.personal.webvas.clubpersonal.app.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import py.com.personal.webvas.clubpersonal.app.R;
import py.com.personal.webvas.clubpersonal.app.provider.SearchSuggestionProvider;

/**
 * Searchable screen. The query comes from its own search field or from an ACTION_SEARCH intent
 * (a chosen suggestion); each one is saved as a recent suggestion and shown by a new
 * SearchResultsFragment. Opened without a query, the fragment lists the rubros.
 *
 * BaseTabActivity already answers the fragment's location requests and premio canjes, so this
 * screen only swaps its layout for the one with the search field.
 */
public class SearchResultsActivity extends BaseTabActivity implements SearchResultsFragment.OnFragmentInteractionListener {

    private SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseTabActivity sets up its own tab layout first; it is replaced here before it is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);

        setSupportActionBar((Toolbar) findViewById(R.id.club_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
        setLoadingView(loadingLayout);
        setLoadingCanjeView(loadingLayout);
        setCoordinatorView((CoordinatorLayout) findViewById(R.id.main_content));

        searchView = (SearchView) findViewById(R.id.search_view);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                showResults(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // After a recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            showResults(getIntent().getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showResults(intent.getStringExtra(SearchManager.QUERY));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null query is not saved and gives the fragment its no-query listing.
     */
    private void showResults(String query) {
        if (query != null) {
            new SearchRecentSuggestions(this, SearchSuggestionProvider.AUTHORITY, SearchSuggestionProvider.MODE)
                    .saveRecentQuery(query, null);
            searchView.setQuery(query, false);
            searchView.clearFocus();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SearchResultsFragment.newInstance(query))
                .commit();
    }
}
