package de.dordevex.pokeapp.listener;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;

import de.dordevex.pokeapp.R;
import de.dordevex.pokeapp.fragments.SearchResultsFragment;

import org.apache.commons.lang3.StringUtils;

/**
 * Listen to input events from the app's search input field
 */
public class SearchInputListener implements SearchView.OnQueryTextListener {

	/**
	 * Created without a looper argument, so it binds to the looper of the thread building this
	 * listener.
	 */
	private Handler mHandler = new Handler();

	private static final String FRAGMENT_TAG_RESULTS = "SEARCH_RESULTS";
	private String mQueryString;
	private FragmentManager fragmentManager;

	public SearchInputListener(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		doSearch(query);
		// Returning false leaves the submit event to the SearchView's own handling as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		mQueryString = newText;

		// If a request comes in before a previous request has been handled, ignore the
		// previous by deleting all message handlers.
		mHandler.removeCallbacksAndMessages(null);

		// An empty query only triggers a search while a results screen is visible, so clearing the
		// text updates open results but never opens a new screen.
		if (!StringUtils.isEmpty(newText)
				|| (findSearchResultsFragment() != null && findSearchResultsFragment().isVisible())) {
			// If query has content or last query was non-empty, start a search
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reads the field at run time, so the 500 ms debounce searches the latest
					// text, not the text that scheduled it.
					doSearch(mQueryString);
				}
			}, 500);

		}

		// Consume the event
		return true;
	}

	/**
	 * Perform a search for the provided query term
	 */
	private void doSearch(String queryTerm) {

		// An already visible results screen is updated in place; otherwise a new one is opened,
		// but only for queries of two or more characters.
		Fragment searchFragment = findSearchResultsFragment();

		if (searchFragment != null && searchFragment.isVisible()) {
			// Search results exist in current fragment table
			addSearchStringToBundleParams(queryTerm, (SearchResultsFragment) searchFragment);
			((SearchResultsFragment) searchFragment).setQuery(queryTerm);

		} else if (queryTerm != null && queryTerm.length() >= 2) {
			// Show search results
			SearchResultsFragment resultsFragment = new SearchResultsFragment();

			addSearchStringToBundleParams(queryTerm, resultsFragment);

			// Added to the back stack so back returns to the screen the search started from.
			fragmentManager.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.content_frame, resultsFragment, FRAGMENT_TAG_RESULTS)
					.commit();
		}
	}

	private Fragment findSearchResultsFragment() {
		return fragmentManager.findFragmentByTag(FRAGMENT_TAG_RESULTS);
	}

	/**
	 * Stores the query under "QUERY", creating the arguments bundle on first use and reusing an
	 * existing one after that.
	 */
	private void addSearchStringToBundleParams(String searchString, SearchResultsFragment fragment) {
		Bundle bundleParams = fragment.getArguments();

		if (bundleParams == null) {
			bundleParams = new Bundle();
			bundleParams.putString(SearchResultsFragment.PARAM_QUERY_STR, searchString);
			fragment.setArguments(bundleParams);
		} else {
			bundleParams.putString(SearchResultsFragment.PARAM_QUERY_STR, searchString);
		}
	}

}
