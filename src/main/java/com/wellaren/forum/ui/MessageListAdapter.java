/*
 * Adapter that shows each message's subject, sender and date in rows inflated from the layout it
 * is given.
 */
package com.wellaren.forum.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bangkok.guide.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.model.ForumMessage;

import java.util.List;

final class MessageListAdapter extends ArrayAdapter<ForumMessage> {

	private final int layoutId;

	MessageListAdapter(ForumMessageListFragment fragment, ApplicationContext appContext, List<ForumMessage> messages, int layoutId) {
		super(fragment.getActivity(), layoutId, messages);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as it is. Every field is set again below, since the row still
		// shows the previous message.
		if (view == null) {
			view = View.inflate(getContext(), layoutId, null);
		}
		ForumMessage message = getItem(position);
		((TextView) view.findViewById(R.id.subject)).setText(message.subject);
		((TextView) view.findViewById(R.id.user_name)).setText(message.userName);
		((TextView) view.findViewById(R.id.date)).setText(message.date);
		return view;
	}
}
