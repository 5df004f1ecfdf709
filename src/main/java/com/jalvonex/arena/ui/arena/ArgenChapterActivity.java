/*
 * Shows the chapters of one subject and textbook in an ExpandableListView. Chapters come from one
 * POST request; each chapter's knowledge points are fetched lazily the first time it is expanded
 * and cached in knowledgeMap by chapterId. The adapter reads both chapters and knowledgeMap, and
 * every chapter reload clears the cache and re-fetches the open chapter. Mode buttons on each
 * knowledge point go through startMode to a new screen, or to a direct challenge request when
 * opened from a friend's page. An EventBus event marks the data stale, and onResume reloads it so
 * cup counts stay current.
 */
package com.jalvonex.arena.ui.arena;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jalvonex.arena.R;
import com.jalvonex.arena.config.ErrorCode2Msg;
import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.dialogfragment.ConfirmDialogFragment;
import com.jalvonex.arena.ui.ActivitySupport;
import com.jalvonex.arena.ui.arena.bean.ChapterBean;
import com.jalvonex.arena.ui.arena.bean.KnowledgeBean;
import com.jalvonex.arena.ui.arena.bean.PotectBean;
import com.jalvonex.arena.ui.arena.bean.RefreshPracticeResultBean;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;
import com.jalvonex.arena.ui.friend.FriendListActivity;
import com.jalvonex.arena.utils.CustomToast;
import com.jalvonex.arena.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竞技场章节与知识点列表。展开章节加载其知识点，知识点上可发起：单人挑战、快速PK、好友PK、面对面PK；
 * 从好友主页进入（key_from_friend）时只能向该好友（key_friend_id）发起挑战。另可换教材、加入面对面房间。
 */
public class ArgenChapterActivity extends ActivitySupport implements View.OnClickListener {

	private static final int REQUEST_TEACHING = 1;

	private SubjectBean mSubject;
	private boolean isFromFriend;
	private String friendId;
	private String actionPosition;

	private ExpandableListView mListView;
	private View emptyView;
	private ChapterAdapter mAdapter;
	private List<ChapterBean> chapters = new ArrayList<ChapterBean>();
	private Map<String, List<KnowledgeBean>> knowledgeMap = new HashMap<String, List<KnowledgeBean>>();
	/**
	 * Group position of the open chapter, or -1 when none is open.
	 */
	private int expandedGroup = -1;
	/** 做完一次练习后回到本页时刷新奖杯数 */
	private boolean needRefresh = false;
	private HttpHandler<String> chapterHandler;
	private HttpHandler<String> knowledgeHandler;
	private HttpHandler<String> friendHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_activity);
		// Required: the title is read from it right away, so a missing key_subject extra stops
		// creation. A textbook change can replace it later.
		mSubject = (SubjectBean) getIntent().getSerializableExtra("key_subject");
		isFromFriend = getIntent().getBooleanExtra("key_from_friend", false);
		// Used only when isFromFriend is true, as the opponent of challengeFriend.
		friendId = getIntent().getStringExtra("key_friend_id");
		// Not read here, only passed through to every screen started from this page.
		actionPosition = getIntent().getStringExtra("action_position");

		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.initTitleNoRight(mSubject.subjectName);
		titleView.initTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		findViewById(R.id.tv_change_teaching).setOnClickListener(this);
		View joinRoom = findViewById(R.id.tv_join_room);
		joinRoom.setOnClickListener(this);
		// The join-room entry is hidden for friend challenges, which may only target the given
		// friend.
		joinRoom.setVisibility(isFromFriend ? View.GONE : View.VISIBLE);
		emptyView = findViewById(R.id.tv_empty);
		mListView = (ExpandableListView) findViewById(R.id.expandable);
		mListView.setGroupIndicator(null);
		mAdapter = new ChapterAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// 只展开一个章节
				if (expandedGroup != -1 && expandedGroup != groupPosition) {
					mListView.collapseGroup(expandedGroup);
				}
				expandedGroup = groupPosition;
				// An empty list is cached too, so a chapter with no knowledge points is not
				// fetched again on each expand.
				if (!knowledgeMap.containsKey(chapters.get(groupPosition).chapterId)) {
					requestKnowledge(groupPosition);
				}
			}
		});
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				if (expandedGroup == groupPosition) {
					expandedGroup = -1;
				}
			}
		});
		// Registration must stay matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		requestChapters();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so one event causes one reload even if the page
		// resumes again.
		if (needRefresh) {
			needRefresh = false;
			requestChapters();
		}
	}

	/**
	 * 单人挑战、快速PK、好友PK结束后由结果页发出
	 */
	public void onEventMainThread(RefreshPracticeResultBean bean) {
		needRefresh = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_change_teaching) {
			Intent intent = new Intent(this, AlterTeachingActivity2.class);
			intent.putExtra("from", "arenaChapter");
			intent.putExtra("Term", mSubject.teachingType);
			intent.putExtra("key_subject_id", mSubject.subjectId);
			intent.putExtra("action_position", actionPosition);
			// A result code of 1 with a key_subject extra means the textbook changed.
			startActivityForResult(intent, REQUEST_TEACHING);
		} else if (v.getId() == R.id.tv_join_room) {
			Intent intent = new Intent(this, ArenaMDMCreateActivity.class);
			intent.putExtra("mdm_is_create", false);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1：教材已更换，按新教材重新加载章节
		if (requestCode == REQUEST_TEACHING && resultCode == 1 && data != null) {
			SubjectBean subject = (SubjectBean) data.getSerializableExtra("key_subject");
			if (subject != null) {
				mSubject = subject;
				// The open group is collapsed first, so expandedGroup returns to -1 and the reload
				// does not fetch knowledge for an old position in the new chapter list.
				if (expandedGroup >= 0) {
					mListView.collapseGroup(expandedGroup);
				}
				requestChapters();
			}
		}
	}

	/**
	 * Subject, textbook and grade identify the chapter set. The knowledge request adds chapterId
	 * to the same set.
	 */
	private RequestParams baseParams() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sub", mSubject.subjectId);
		params.addBodyParameter("bookId", mSubject.teachingId);
		params.addBodyParameter("grade", mSubject.inclass);
		return params;
	}

	private void requestChapters() {
		showDialog(null, ArgenChapterActivity.class.getName());
		chapterHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_SUBJECT_CHAPTER,
				baseParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						if (!validateSession(result)) {
							return;
						}
						// A failed status or bad JSON returns null and keeps the current list
						// unchanged.
						JSONArray arr = parseResultArray(result);
						if (arr == null) {
							return;
						}
						// The cache is cleared with the chapters because its entries hold
						// per-chapter cup counts that may also have changed.
						chapters.clear();
						knowledgeMap.clear();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.optJSONObject(i);
							ChapterBean chapter = new ChapterBean(mSubject);
							chapter.chapterId = obj.optString("chapterId");
							chapter.chaptername = obj.optString("chapterName");
							chapter.chapterCumHave = obj.optInt("cupSum");
							chapters.add(chapter);
						}
						mAdapter.notifyDataSetChanged();
						emptyView.setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
						// The open chapter's knowledge was just dropped from the cache, so it is
						// fetched again to keep its children visible.
						if (expandedGroup >= 0) {
							requestKnowledge(expandedGroup);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArgenChapterActivity.class.getName());
					}
				});
	}

	private void requestKnowledge(int groupPosition) {
		// The chapter is captured here, so the response is stored under the chapter that was
		// requested, even if the list changes while the request is pending.
		final ChapterBean chapter = chapters.get(groupPosition);
		RequestParams params = baseParams();
		params.addBodyParameter("chapterId", chapter.chapterId);
		showDialog(null, ArgenChapterActivity.class.getName());
		knowledgeHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST,
				UrlConfig.GET_SUBJECT_CHAPTER_KNOWLEDGE, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						if (!validateSession(result)) {
							return;
						}
						JSONArray arr = parseResultArray(result);
						if (arr == null) {
							return;
						}
						List<KnowledgeBean> list = new ArrayList<KnowledgeBean>();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.optJSONObject(i);
							KnowledgeBean knowledge = new KnowledgeBean(chapter);
							knowledge.knowledgeId = obj.optString("knowledgeId");
							knowledge.knowledgeName = obj.optString("knowledgeName");
							knowledge.knowledgeCupSum = obj.optInt("cupSum");
							list.add(knowledge);
						}
						// Once the list is stored, getChildrenCount returns its size, and
						// notifying the adapter shows the children.
						knowledgeMap.put(chapter.chapterId, list);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArgenChapterActivity.class.getName());
					}
				});
	}

	/**
	 * 成功时返回 result 数组，否则提示错误并返回 null
	 */
	private JSONArray parseResultArray(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String status = json.getString("status");
			// Only "11-001" is treated as success. Any other status shows the mapped error text.
			if ("11-001".equals(status)) {
				return json.getJSONArray("result");
			}
			CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在知识点上发起一种玩法
	 */
	private void startMode(int viewId, KnowledgeBean knowledge, int knowledgePosition) {
		Intent intent;
		// Single challenge passes "from" 0 and the child position. Fast PK and face-to-face only
		// pass the knowledge point, with the face-to-face screen opened in create mode.
		if (viewId == R.id.arean_layout_knowledge_mine) {
			intent = new Intent(this, ArenaSingleSceneActivity.class);
			intent.putExtra("key_knowledge", knowledge);
			intent.putExtra("from", 0);
			intent.putExtra("knowleadge_position", knowledgePosition);
			intent.putExtra("action_position", actionPosition);
		} else if (viewId == R.id.arean_layout_knowledge_fast) {
			intent = new Intent(this, ArenaFastSearchRivalActivity.class);
			intent.putExtra("key_knowledge", knowledge);
			intent.putExtra("action_position", actionPosition);
		} else if (viewId == R.id.arean_layout_knowledge_mdm) {
			intent = new Intent(this, ArenaMDMCreateActivity.class);
			intent.putExtra("mdm_is_create", true);
			intent.putExtra("key_knowledge", knowledge);
		} else if (isFromFriend) {
			challengeFriend(knowledge);
			return;
		} else {
			intent = new Intent(this, FriendListActivity.class);
			intent.putExtra("key_knowledge", knowledge);
			intent.putExtra("key_friendwait_from_chapter", true);
			intent.putExtra("action_position", actionPosition);
		}
		startActivity(intent);
	}

	/**
	 * 向好友主页的那位好友直接发起好友PK（与好友列表发起挑战相同），成功后进入等待页
	 */
	private void challengeFriend(final KnowledgeBean knowledge) {
		showDialog(null, ArgenChapterActivity.class.getName());
		RequestParams params = new RequestParams();
		params.addBodyParameter("FriendmfgId", friendId);
		params.addBodyParameter("knowId", knowledge.knowledgeId);
		params.addBodyParameter("knowName", knowledge.knowledgeName);
		// Grade comes from mUser.inclass here, not from the subject as in baseParams.
		params.addBodyParameter("grade", mUser.inclass);
		params.addBodyParameter("chapterid", knowledge.chapterId);
		params.addBodyParameter("ischeckBeans", "0");
		params.addBodyParameter("PhoneType", "8");
		params.addBodyParameter("sub", knowledge.subjectId);
		friendHandler = HttpUtils.getInstance().send(HttpRequest.HttpMethod.POST, UrlConfig.GET_AREAN_FRIEND_DEKARON,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hiddenDialog();
						String result = responseInfo.result;
						if (validateSession(result)) {
							parseDekaron(result, knowledge);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hiddenDialog();
						showNetWorkErrorConfirmDialog(ArgenChapterActivity.class.getName());
					}
				});
	}

	private void parseDekaron(String data, KnowledgeBean knowledge) {
		try {
			JSONObject json = new JSONObject(data);
			String status = json.getString("status");
			if (!"11-001".equals(status)) {
				CustomToast.showToast(this, ErrorCode2Msg.getDefaultError(status), Toast.LENGTH_SHORT);
				return;
			}
			JSONObject res = json.getJSONObject("result");
			// A missing isFriend counts as 1, so only an explicit other value shows the
			// not-a-friend dialog and stops.
			if (res.optInt("isFriend", 1) != 1) {
				showConfirmDialog(0, R.string.fiend_dekaron_isnotfriend, R.string.help_clostbtn,
						new ConfirmDialogFragment.OnButtonClickListener() {
							@Override
							public void onClick() {
								hiddenConfirmDialog();
							}
						}, ArgenChapterActivity.class.getName());
				return;
			}
			// Combines the room and question ids from the response with the knowledge point's
			// subject, textbook and chapter fields into the object the wait screen receives.
			PotectBean project = new PotectBean();
			project.projectId = res.optString("deskId", "");
			project.protectQuestionIds = res.optString("questionListId", "");
			project.knowid = knowledge.knowledgeId;
			project.knowName = knowledge.knowledgeName;
			project.subjectId = knowledge.subjectId;
			project.subjectName = knowledge.subjectName;
			project.teachingId = knowledge.teachingId;
			project.teachingType = knowledge.teachingType;
			project.inclass = knowledge.inclass;
			project.chapterId = knowledge.chapterId;
			project.chapterName = knowledge.chaptername;
			project.userID = mUser.userId;
			// A missing opponentIsHaveProp counts as having a prop. The prop type and effect are
			// read only in that case and otherwise keep their defaults.
			project.rivalIsBuffer = res.optInt("opponentIsHaveProp", 1) == 1;
			if (project.rivalIsBuffer) {
				project.rivalBuffType = res.optInt("opponentPropType", 0);
				project.rivalBuff = res.optString("opponentPropEffect", "");
			}
			project.rivalUserid = res.optString("opponentUserid", "");
			project.rivalUserFaceUrl = res.optString("opponentPhoto", "");
			project.rivalUserName = res.optString("opponentName", "");
			project.rivalLevel = res.optString("opponentStage", "");
			project.rivalSex = res.optString("opponentSex", "");
			project.rivalSchool = res.optString("opponentSchoolName", "");
			Intent it = new Intent(this, ArenaFriendWaitActivity.class);
			it.putExtra("key_friendwait_from_msg", false);
			it.putExtra("key_friend_info", project);
			it.putExtra("action_position", actionPosition);
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no refresh event reaches a destroyed page.
		EventBus.getDefault().unregister(this);
		// Pending requests are cancelled, so their callbacks do not update views or dialogs after
		// destruction.
		if (chapterHandler != null) {
			chapterHandler.cancel(true);
		}
		if (knowledgeHandler != null) {
			knowledgeHandler.cancel(true);
		}
		if (friendHandler != null) {
			friendHandler.cancel(true);
		}
		super.onDestroy();
	}

	private class ChapterAdapter extends BaseExpandableListAdapter {

		/**
		 * Returns null for a chapter whose knowledge is not loaded yet.
		 */
		private List<KnowledgeBean> knowledgeOf(int groupPosition) {
			return knowledgeMap.get(chapters.get(groupPosition).chapterId);
		}

		@Override
		public int getGroupCount() {
			return chapters.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<KnowledgeBean> list = knowledgeOf(groupPosition);
			// An unloaded chapter has no children, so getChild and getChildView are only called
			// for chapters with a cached list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapters.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return knowledgeOf(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, so they are not stable across reloads, as hasStableIds
			// reports.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.arean_knowledge_group, parent, false);
			}
			ChapterBean chapter = chapters.get(groupPosition);
			((TextView) convertView.findViewById(R.id.chapter_tv_name)).setText(chapter.chaptername);
			((TextView) convertView.findViewById(R.id.chapter_tv_cup)).setText(chapter.chapterCumHave + "杯");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.arean_knowledge_child, parent, false);
			}
			// Rows are recycled, so the listener and visibility below are reset on every bind and
			// never carry over from another knowledge point.
			final KnowledgeBean knowledge = knowledgeOf(groupPosition).get(childPosition);
			((TextView) convertView.findViewById(R.id.argena_tv_knowledagename)).setText(knowledge.knowledgeName);
			((TextView) convertView.findViewById(R.id.argena_tv_knowledageexicon)).setText(knowledge.knowledgeCupSum + "杯");
			View.OnClickListener modeClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMode(v.getId(), knowledge, childPosition);
				}
			};
			int[] modeIds = { R.id.arean_layout_knowledge_mine, R.id.arean_layout_knowledge_fast,
					R.id.arean_layout_knowledge_mdm, R.id.arean_layout_knowledge_friend };
			for (int id : modeIds) {
				View modeView = convertView.findViewById(id);
				modeView.setOnClickListener(modeClick);
				// 从好友主页进入时只保留向该好友挑战
				modeView.setVisibility(!isFromFriend || id == R.id.arean_layout_knowledge_friend ? View.VISIBLE : View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// The row itself does not respond to taps; only the mode buttons do.
			return false;
		}
	}
}
