/*
 * Lists one box of a module's messages and loads its pages through MessageListTask. The view can
 * be rebuilt from the back stack while the adapter, currentPage and hasMore stay on the fragment.
 * The loading flag, set by onLoading and cleared by restoreActionBar, keeps a second page request
 * from starting while one runs. A tap opens that message in ForumMessageFragment.
 */
package com.wellaren.forum.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bangkok.guide.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;

/** A box's messages, a page at a time: the next one loads when the footer comes into view. */
public class ForumMessageListFragment extends BaseFragment
		implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ApplicationContext appContext;
	Long moduleId;
	String boxId;
	/**
	 * Stays 0 while no page has loaded; onScroll asks for more only once it is above 0.
	 */
	int currentPage = 0;
	int pageSize = 20;
	ListView listView;
	View emptyView;
	View footerView;
	MessageListAdapter adapter;
	boolean hasMore = true;
	private boolean loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		boxId = getArguments().getString("ARG_BOX_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_message_list, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		emptyView = view.findViewById(R.id.empty);
		footerView = new ProgressBar(getActivity());
		// The footer is added before setAdapter, which older ListView versions require; a box that
		// is already fully loaded gets none.
		if (hasMore) {
			listView.addFooterView(footerView, null, false);
		}
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		// The first page starts here; later pages start only from onScroll.
		if (currentPage == 0 && !loading) {
			new MessageListTask(this).execute(new Void[0]);
		}
		return view;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The bottom is reached when the visible rows end at the total. With 20 rows plus the
		// footer the total is 21, so a first visible row of 12 with 9 rows visible triggers a
		// load.
		if (hasMore && !loading && currentPage > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
			new MessageListTask(this).execute(new Void[0]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the module and box ids and adds the tapped message's id.
		Bundle args = new Bundle(getArguments());
		args.putString("ARG_MESSAGE_ID", adapter.getItem(position).id);
		showFragment(new ForumMessageFragment(), args);
	}

	void loadCompleted() {
		hasMore = false;
	}

	/**
	 * Must be paired with restoreActionBar, which clears loading; otherwise no further page would
	 * load.
	 */
	void onLoading() {
		loading = true;
		getActivity().setTitle(R.string.loading);
	}

	void restoreActionBar() {
		loading = false;
		// Only "inbox" gets the messages title; any other box gets the conversations title.
		getActivity().setTitle(boxId.equals("inbox") ? R.string.messages : R.string.conversations);
	}

	void invalidateOptionsMenu() {
		getActivity().supportInvalidateOptionsMenu();
	}
}
