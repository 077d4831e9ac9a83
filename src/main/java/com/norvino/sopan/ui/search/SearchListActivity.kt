/*
 * Hosts a titled search result list and picks its content from a start type passed in the launch
 * intent. launch packs the title, start type and search text into extras, and onInitData reads
 * them back and reports whether a start type was given. initView then sets the toolbar title and
 * adds an ArticleSearchFragment for the search text when the type is CMS_CONTENT.
 */
package com.norvino.sopan.ui.search

import android.content.Context
import android.content.Intent
import com.norvino.sopan.R
import com.norvino.sopan.base.IActivity
import com.norvino.sopan.bean.search.HomeSearchResp
import com.zendemex.base.widgets.TopNavigationWidgets
import app.common.Logger

class SearchListActivity : IActivity() {
    private var mTitle: String = ""
    private var search: String = ""
    private var mStart: Int = -1

    override fun onInitData(): Boolean {
        if (getIntent() != null) {
            // A missing string extra keeps the field's default value.
            if (getIntent().getStringExtra("title") != null) {
                mTitle = getIntent().getStringExtra("title")!!
            }

            if (getIntent().getStringExtra("search") != null) {
                search = getIntent().getStringExtra("search")!!
            }
            // A missing start extra yields -1, so the next line returns false; launch always
            // supplies one.
            mStart = getIntent().getIntExtra("start", -1)
        }
        return mStart != -1

    }

    override fun initLayout(): Int {
        return R.layout.activity_searchlist_layout;
    }

    override fun initView() {
        Logger.e("somao--", " ===SearchListActivity===    mTitle   ${mTitle}")
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(mTitle)
        Logger.e("somao--", " ===SearchListActivity===    mStart   ${mStart}")
        if (mStart == HomeSearchResp.CMS_CONTENT) {
            // The fragment is added into formBody with the search text as its keyword.
            supportFragmentManager.beginTransaction()
                .add(R.id.formBody, ArticleSearchFragment(search)).commit()
        } else if (mStart == HomeSearchResp.CONSULT) {

        } else if (mStart == HomeSearchResp.SCALE) {

        } else if (mStart == HomeSearchResp.LISTENER) {

        } else if (mStart == HomeSearchResp.ALBUM) {

        }
    }

    override fun onRequestData() {

    }

    companion object {
        fun launch(context: Context, title: String, startType: Int, search: String) {
            val intent = Intent(context, SearchListActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("start", startType)
            intent.putExtra("search", search)
            context.startActivity(intent)
        }
    }

}
