/*
 * Drives the search screen under Robolectric against the local ApiServer, which setUp starts and
 * resets before each test so every test begins from the same data. Each test builds a
 * FindSearchActivity or SearchListActivity from an Intent, acts on its views, and calls
 * AppRunner.settle before reading views or adapter counts. The submit helper types a word and
 * sends an Enter press, which is how the tests start a search.
 */
package com.norvino.sopan.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.norvino.sopan.R;
import com.norvino.sopan.ui.SplashActivity;
import com.norvino.sopan.bean.search.HomeSearchResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Suggestions while typing on the search screen, a keyword's result pages, and its article results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // reset follows serve so that whatever an earlier test stored on the same server is
        // dropped before this test runs.
        server = AppRunner.serve();
        server.reset();
    }

    @Test
    public void typingShowsMatchingSuggestions() {
        // The hotKey extra becomes the input's hint, which the first assertion checks. TAB_HOME is
        // passed as the type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindSearchActivity.class)
                .putExtra("type", FindSearchActivity.TAB_HOME).putExtra("hotKey", "搜索");
        FindSearchActivity search = Robolectric.buildActivity(FindSearchActivity.class, intent).setup().get();
        AppRunner.settle(600);
        assertEquals("搜索", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("焦虑");
        AppRunner.settle(600);
        // Typing 焦虑 makes the suggestion list visible with two entries, and the first entry is the
        // typed word itself.
        assertEquals(View.VISIBLE, search.associateList.getVisibility());
        assertEquals(2, search.associateAdapter.size());
        assertEquals("焦虑", search.associateAdapter.getItem(0));
    }

    @Test
    public void clearingTheBoxHidesTheSuggestionsAndShowsHistory() {
        FindSearchActivity search = Robolectric.buildActivity(FindSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindSearchActivity.class)).setup().get();
        AppRunner.settle(600);
        search.searchInput.setText("焦虑");
        AppRunner.settle(600);
        // Emptying the input swaps the views back: the suggestions become INVISIBLE rather than
        // GONE, and the history widget shows again.
        search.searchInput.setText("");
        AppRunner.settle(600);
        assertEquals(View.INVISIBLE, search.associateList.getVisibility());
        assertEquals(View.VISIBLE, search.historyWidget.getVisibility());
    }

    @Test
    public void searchShowsTheMatchingArticlesAndAWordWithNoMatchShowsEmpty() {
        // The splash screen is set up and given time before the search screen is built, so its
        // start-up work has already run.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.settle(1500);
        FindSearchActivity search = Robolectric.buildActivity(FindSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindSearchActivity.class)).setup().get();
        AppRunner.settle(600);
        // Page 0 holds all results and page 1 the articles. Their views are taken once and reused
        // for both searches, so the second search has to update these same views.
        View all = search.fragmentAdapter.getFragments().get(0).requireView();
        View articles = search.fragmentAdapter.getFragments().get(1).requireView();
        submit(search, "焦虑");
        // After a matching search, autoclearanimation is GONE, the all page has one row and the
        // articles page has two. The second search shows that the same view turns VISIBLE when
        // nothing matches.
        assertEquals(View.GONE, all.findViewById(R.id.autoclearanimation).getVisibility());
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.recy_list)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) articles.findViewById(R.id.recy_list)).getAdapter().getItemCount());
        // A word with no matches makes the empty view VISIBLE and leaves the articles list with no
        // rows.
        submit(search, "无此词");
        assertEquals(View.VISIBLE, all.findViewById(R.id.autoclearanimation).getVisibility());
        assertEquals(0, ((RecyclerView) articles.findViewById(R.id.recy_list)).getAdapter().getItemCount());
    }

    /**
     * Types the word, then sends both the down and the up half of an Enter press, so the editor
     * receives whichever action it listens for. It then settles 1200 ms, twice the 600 ms used
     * after plain typing.
     */
    private static void submit(FindSearchActivity search, String word) {
        search.searchInput.setText(word);
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppRunner.settle(1200);
    }

    @Test
    public void moreArticlesListsOnlyTitlesWithTheKeyword() {
        // start is HomeSearchResp.CMS_CONTENT with keyword 焦虑. The list shows two titles, the same
        // count the articles tab showed for that word.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("title", "文章").putExtra("start", HomeSearchResp.CMS_CONTENT).putExtra("search", "焦虑");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        RecyclerView recycler = list.findViewById(R.id.recy_list);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }
}
