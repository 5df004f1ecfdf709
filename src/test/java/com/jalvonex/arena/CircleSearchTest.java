/*
 * Starts BlogSearchinfoService by hand, which asks for hot topics and caches the reply in
 * SharePreferenceUtil. It then opens search from the circle tab, where the recommended topics must
 * come from that cache with no second HotTopicRecommend request. Searching and clicking the first
 * hit must open BlogsActivity. A hit on a reply asks GetReplyTenCountList to jump to that reply,
 * and a post without replies opens on its own text.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.jalvonex.arena.service.BlogSearchinfoService;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.CircleSearchActivity;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import stub.ApiCircle;
import stub.StubServers;

/** Job 35: the hot-topic refresh of the search service, and searching topics from the circle tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest {

	@Test
	public void hotTopicsAreCachedAndAReplyHitOpensThePostAtThatReply() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("搜索者"));
		// Creates the service and sends it one start command directly, with no screen involved.
		Robolectric.buildService(BlogSearchinfoService.class).create().startCommand(0, 1);
		app.run(1500);
		String cached = new SharePreferenceUtil(main).getSearchContent();
		// Takes the TopicTitle of the first RecommendList entry in the cached JSON, which the
		// search screen must list.
		String hottest = new JSONObject(cached).getJSONObject("result").getJSONArray("RecommendList").getJSONObject(0)
				.getString("TopicTitle");

		// Request count before search opens; it must be the same afterwards.
		int asked = StubServers.store.sent("HotTopicRecommend").size();
		app.click(main, R.id.circle);
		app.run(500);
		app.click(main, R.id.iv_search);
		CircleSearchActivity search = app.waitFor(CircleSearchActivity.class, 3000);
		app.run(500);
		// the recommended topics come from the cache the service wrote: no second request
		assertEquals(asked, StubServers.store.sent("HotTopicRecommend").size());
		assertTrue(CircleSquareTest.rows(search, R.id.lv_container).contains(hottest));

		AppRun.type(search, R.id.tv_searchbox, "提问");
		app.click(search, R.id.tv_search);
		app.run(1500);
		ListView hits = (ListView) search.findViewById(R.id.lv_same_imtems);
		assertTrue(CircleSquareTest.rows(search, R.id.lv_same_imtems).contains("欢迎来到校友圈"));
		// The first hit sits right after the list's header views, so the header count is its
		// position.
		CircleSquareTest.click(hits, hits.getHeaderViewsCount());
		BlogsActivity blog = app.waitFor(BlogsActivity.class, 3000);
		app.run(1500);
		List<stub.Store.Request> sent = StubServers.store.sent("GetReplyTenCountList");
		// The newest GetReplyTenCountList request must carry jumpType "1" and replyId "2".
		assertEquals("1", sent.get(sent.size() - 1).params.get("jumpType"));
		assertEquals("2", sent.get(sent.size() - 1).params.get("replyId"));
		assertTrue(CircleSquareTest.rows(blog, R.id.blog_all_Listview).contains("有问题可以在这里提问。"));

		// a hit on a post nobody has replied to opens with the post itself
		ApiCircle.addPost(2, "100001", "没人回的帖子", "这个帖子还没有回复");
		// The post is closed and a new search run on the same screen, so the same hits list is
		// reused.
		blog.finish();
		app.run(500);
		AppRun.type(search, R.id.tv_searchbox, "没人回");
		app.click(search, R.id.tv_search);
		app.run(1500);
		CircleSquareTest.click(hits, hits.getHeaderViewsCount());
		app.run(1500);
		// The post opened by this click is whatever screen is on top.
		blog = (BlogsActivity) app.top();
		assertTrue(CircleSquareTest.rows(blog, R.id.blog_all_Listview).contains("这个帖子还没有回复"));
	}
}
