package com.norvino.sopan.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.norvino.sopan.R;
import com.norvino.sopan.bean.search.HomeSearchResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;
import stubs.server.AppRunner;

/** Suggestions while typing on the search screen, and the article results of a keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = AppRunner.serve();
        server.reset();
    }

    @Test
    public void typingShowsMatchingSuggestions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindSearchActivity.class)
                .putExtra("type", FindSearchActivity.TAB_HOME).putExtra("hotKey", "搜索");
        FindSearchActivity search = Robolectric.buildActivity(FindSearchActivity.class, intent).setup().get();
        AppRunner.settle(600);
        assertEquals("搜索", ((EditText) search.findViewById(R.id.et_search)).getHint().toString());
        ((EditText) search.findViewById(R.id.et_search)).setText("焦虑");
        AppRunner.settle(600);
        assertEquals(View.VISIBLE, search.associateList.getVisibility());
        assertEquals(2, search.associateAdapter.size());
        assertEquals("焦虑", search.associateAdapter.getItem(0));
    }

    @Test
    public void moreArticlesListsOnlyTitlesWithTheKeyword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListActivity.class)
                .putExtra("title", "文章").putExtra("start", HomeSearchResp.CMS_CONTENT).putExtra("search", "焦虑");
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
        AppRunner.settle(1200);
        RecyclerView recycler = list.findViewById(R.id.recy_list);
        assertEquals(2, recycler.getAdapter().getItemCount());
    }
}
