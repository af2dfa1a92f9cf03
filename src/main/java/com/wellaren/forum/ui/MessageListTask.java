/*
 * Fetches the next page of a forum message box and merges it into the list fragment.
 * doInBackground asks the forum manager for page currentPage + 1 using the fragment's page size.
 * onPostExecute runs only while the fragment is added. On failure it shows a toast; on success it
 * advances currentPage, creates or extends the adapter, and updates the footer, empty view and
 * selection. The fragment's currentPage, hasMore, adapter and views are state shared between this
 * task and the fragment.
 */
package com.wellaren.forum.ui;

import android.view.View;
import android.widget.Toast;

import com.wellaren.data.model.ForumMessage;
import com.wellaren.manager.ServiceResult;
import com.wellaren.task.BaseAsyncTask;
import com.wellaren.util.ErrorLogger;
import com.bangkok.guide.R;

import java.util.List;

final class MessageListTask extends BaseAsyncTask {

    final ForumMessageListFragment fragment;

    MessageListTask(ForumMessageListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    private ServiceResult<List<ForumMessage>> loadMessages()
    {
        ServiceResult<List<ForumMessage>> result;
        try
        {
            // Requests the page after the last loaded one: with currentPage 0 it asks for page 1.
            // currentPage moves forward only on success, so a failed load retries the same page.
            int page = 1 + fragment.currentPage;
            result = fragment.appContext.forumManager.getMessages(fragment.moduleId, fragment.boxId, page, fragment.pageSize);
        }
        catch(Exception exception)
        {
            ErrorLogger.log(exception);
            // An exception becomes a null result, which onPostExecute treats as a failure.
            return null;
        }
        return result;
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        ServiceResult<List<ForumMessage>> result = (ServiceResult<List<ForumMessage>>)obj;
        // Drops the result when the fragment is no longer attached, so its views and getString are
        // not used.
        if(fragment.isAdded())
        {

            if(result == null || !result.success || result.data.size() < 0)
            {
                // The empty view replaces the list only when nothing was loaded before; rows that
                // are already shown are kept on a later failure.
                if(fragment.adapter == null)
                {
	                fragment.listView.setVisibility(View.GONE);
	                fragment.emptyView.setVisibility(View.VISIBLE);
                }

	            String message = fragment.getString(R.string.standard_error_message);
                // A non-empty message from the service is shown instead of the generic error text.
                if(result != null && result.message != null && result.message.length() > 0)
                    message = result.message;
                Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
            } else
            {
                fragment.currentPage = 1 + fragment.currentPage;
                if(fragment.adapter == null)
                {
                   if (fragment.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
       	          		// The first page creates the adapter with the dark or light card layout,
       	          		// using the same "DARK" test as the other screens.
       	          		fragment.adapter = new MessageListAdapter(fragment, fragment.appContext, result.data, R.layout.forum_message_box_card_dark);
       	       		} else {
       	          		fragment.adapter = new MessageListAdapter(fragment, fragment.appContext, result.data, R.layout.forum_message_box_card_light);
       	       		}
                    fragment.listView.setAdapter(fragment.adapter);
                } else
                {
                	// Later pages are appended, and the adapter is attached again if the list has
                	// lost it.
                	fragment.adapter.addAll(result.data);
                    if(fragment.listView.getAdapter() == null)
                        fragment.listView.setAdapter(fragment.adapter);
                }
                // A short page, such as 12 rows with a page size of 20, leads to a loadCompleted
                // call; the footer is removed whenever hasMore is false.
                if(result.data.size() < fragment.pageSize)
                    fragment.loadCompleted();
                if(!fragment.hasMore)
                    fragment.listView.removeFooterView(fragment.footerView);
                if(fragment.adapter != null && fragment.adapter.getCount() != 0)
                {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                } else
                {
                    fragment.listView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
                // After the first page, the list is moved to the first row below its header.
                if(fragment.currentPage == 1)
                    fragment.listView.setSelectionAfterHeaderView();
                fragment.invalidateOptionsMenu();
                fragment.restoreActionBar();
            }
            // Runs on both the failure and the success path, so on success restoreActionBar is
            // called twice.
            fragment.restoreActionBar();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        // Hides the empty view before each load and then notifies the fragment through onLoading.
        fragment.emptyView.setVisibility(View.GONE);
        fragment.onLoading();
    }

    @Override
    protected final Object doInBackground()
    {
        return loadMessages();
    }

}
