/*
 * Shows the download manager's task list in a RecyclerView, or an empty-state layout when there
 * are no tasks. onCreate checks the task count once and, only if it is above zero, attaches a
 * PersonalDownloadAdapter fed from TKDownloadManager's task list. The adapter calls back delete()
 * after a removal, and the activity then re-reads the manager's list to switch to the empty state.
 * onDestroy releases the adapter and onStop clears Glide's memory cache.
 */
package dalmeno.maoweicao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import dalmeno.download.newdownload.TKDownloadManager;
import dalmeno.download.newdownload.TKDownloadTask;
import dalmeno.maoweicao.R;
import dalmeno.maoweicao.adapter.PersonalDownloadAdapter;
import dalmeno.maoweicao.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonalDownloadActivity extends Activity implements
		PersonalDownloadAdapter.DeleteTaskListener
{

	public View mainView;

	private ArrayList<TKDownloadTask> data = new ArrayList<TKDownloadTask>();
	private ArrayList<TKDownloadTask> loadingData = new ArrayList<TKDownloadTask>();
	private ArrayList<TKDownloadTask> completeData = new ArrayList<TKDownloadTask>();
	private ImageView personal_download_detail_back;
	private RecyclerView personal_download_list;
	private LinearLayoutManager loadinglayoutManager;
	private LinearLayoutManager completelayoutManager;
	private RelativeLayout personal_download_nogame;
	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById lookups below, which resolve
		// against it.
		setContentView(R.layout.personal_download_detail_layout);

		mContext = this;
		// The views looked up below come from the content view set above, not from this separately
		// inflated mainView.
		mainView = LayoutInflater.from(mContext).inflate(
				ResourceUtil.getLayoutId(mContext,
						"personal_download_detail_layout"), null);

		personal_download_detail_back = (ImageView) findViewById(ResourceUtil
				.getId(mContext, "personal_download_detail_back"));
		personal_download_list = (RecyclerView) findViewById(ResourceUtil
				.getId(mContext, "personal_download_list"));
		personal_download_nogame = (RelativeLayout) findViewById(ResourceUtil
				.getId(mContext, "personal_download_nogame"));

		// With zero tasks no adapter is attached, and the empty-state and list views keep the
		// visibility the layout gives them.
		int count = getTasks().size();
		if (count > 0) {
			personal_download_nogame.setVisibility(View.GONE);
			personal_download_list.setVisibility(View.VISIBLE);
			personal_download_list
					.setLayoutManager(new LinearLayoutManager(getBaseContext()));
			PersonalDownloadAdapter personalDownloadAdapter = new PersonalDownloadAdapter(
					mContext, this);
			// The adapter reads AllTasks() directly; getTasks() above returns the same call's
			// result, so the count and the adapter see the same source.
			personalDownloadAdapter.setData(TKDownloadManager.Instance()
					.AllTasks());
			personal_download_list.setAdapter(personalDownloadAdapter);
		}
		personal_download_detail_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.finish();
					}
				});
	}




	@Override
	public void delete() {
		// Called by the adapter after it deletes a task; it only handles the switch to the empty
		// state, and a non-empty list leaves the views as they are.
		List<TKDownloadTask> tasks = TKDownloadManager.Instance().AllTasks();
		if (tasks.size() == 0) {
			personal_download_nogame.setVisibility(View.VISIBLE);
			personal_download_list.setVisibility(View.GONE);
		}
	}

	public List<TKDownloadTask> getTasks() {
		List<TKDownloadTask> tasks = TKDownloadManager.Instance().AllTasks();
		return tasks;
	}

	@Override
	protected void onDestroy() {
		// No adapter is attached when there were no tasks at creation, so release() is only called
		// when one exists.
		if (personal_download_list.getAdapter() != null) {
			((PersonalDownloadAdapter) personal_download_list.getAdapter()).release();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		
		// Clears Glide's in-memory image cache whenever the screen leaves view, before the
		// superclass handles the stop.
		Glide.get(this).clearMemory();
		super.onStop();
	}
}
