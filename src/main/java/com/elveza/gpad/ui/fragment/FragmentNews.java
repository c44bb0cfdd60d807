/*
 * Loads one page of news for the column that indexState selects and shows it in a ListView through
 * MySimpleAdapter. The request goes out in onCreateView; httpCompleted turns the parsed beans into
 * the map rows the adapter draws. A tap opens FragmentNewsContent with arrays of every row's code,
 * title and time, so the article screen can page through the whole list starting at the tapped
 * position.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.news.adapter.MySimpleAdapter;
import com.elveza.gpad.news.bean.NewsInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The news of one category of NewsInfoFragment ("indexState", drawn in "style"); a row opens its article. */
public class FragmentNews extends HttpListenerFragment implements AdapterView.OnItemClickListener {
	/** The news column of each indexState; the channel list (indexState -1) is the newest news. */
	private static final String[] COLUMNS = { "100", "104", "103", "103", "100", "111", "101", "104" };
	/**
	 * The adapter's row maps: infoCode, infoTitle, simTitle, infoShowTime, and isClicked once
	 * tapped. One list is reused; a reply clears and refills it.
	 */
	private final ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private MySimpleAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// No key-to-view mapping is passed; the style argument set next chooses how rows are
		// drawn.
		mAdapter = new MySimpleAdapter(getActivity(), mData, R.layout.info_listitem, new String[0], new int[0]);
		mAdapter.setStyle(getArguments().getInt("style"));
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		// Math.max turns indexState -1 into 0, so the channel list asks column "100"; indexState 2
		// asks "103".
		addRequest(new SpecialRequest("newsapi.elveza.com/kuaixun/v1/getlist_m_"
				+ COLUMNS[Math.max(0, getArguments().getInt("indexState"))] + "__20_1____.html", true, true));
		return list;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// parse may give null; the loop's null test then leaves mData empty.
		ArrayList<NewsInfoBean> list = NewsInfoBean.parse(((SpecialResponse) resp).content);
		// Cleared first, so a new reply replaces the rows instead of adding to them.
		mData.clear();
		for (int i = 0; list != null && i < list.size(); i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("infoCode", list.get(i).getNewsid());
			m.put("infoTitle", list.get(i).getSimtitle());
			m.put("simTitle", list.get(i).getSimdigest());
			// Keeps only the first 16 characters of showtime.
			m.put("infoShowTime", list.get(i).getShowtime().substring(0, 16));
			mData.add(m);
		}
		mAdapter.notifyDataSetChanged(mData);
	}

	/** Opens the article (text file of the main-page news) with the list's others to page through. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int n = mData.size();
		// Four parallel arrays, one entry per row, in list order so that "position" indexes them.
		String[] article = new String[n], title = new String[n], time = new String[n], source = new String[n];
		for (int i = 0; i < n; i++) {
			article[i] = (String) mData.get(i).get("infoCode");
			title[i] = (String) mData.get(i).get("infoTitle");
			time[i] = (String) mData.get(i).get("infoShowTime");
			// No source is known here, so each entry is an empty string.
			source[i] = "";
		}
		Bundle b = new Bundle();
		b.putStringArray("articleArr", article);
		b.putStringArray("infoTitleOrgArr", title);
		// The same title array goes in under both title keys.
		b.putStringArray("titleNameArr", title);
		b.putStringArray("infoShowTimeArr", time);
		b.putStringArray("infoSourceArr", source);
		b.putInt("position", position);
		b.putInt("state", 0);
		CustomFragmentManger.replaceFragment(false, null, FragmentNewsContent.newInstace(b), "news");
		// Set after the article opens; the redraw lets the adapter mark the row as read.
		mData.get(position).put("isClicked", true);
		mAdapter.notifyDataSetChanged();
	}
}
