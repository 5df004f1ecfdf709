/*
 * Seeds posts and replies in circle 3 through ApiCircle, signs a user in, and starts one of the
 * two message screens. Each test checks the list text with CircleSquareTest.rows and clicks row 1
 * with CircleSquareTest.click. It then requires that BlogsActivity opens and that its list
 * contains the reply in question.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.circle.CircleMsgActivity;
import com.jalvonex.arena.ui.circle.CircleReportMsgActivity;

import stub.ApiCircle;

/** Job 37: the replies to one's posts, and the reports a circle manager is to handle; each opens the post. */
@RunWith(RobolectricTestRunner.class)
public class CircleMsgTest {

	@Test
	public void replyMessageOpensThePost() throws Exception {
		AppRun app = new AppRun();
		stub.Store.User author = AppRun.newUser("楼主");
		ApiCircle.Post post = ApiCircle.addPost(3, author.id, "请教一道题", "3 + 4 = ?");
		// A reply by another user gives the author something to find among their messages.
		ApiCircle.addReply(post, "100001", "等于七", null);
		app.signIn(author);
		CircleMsgActivity msgs = app.start(CircleMsgActivity.class, new Intent());
		app.run(1500);
		String rows = CircleSquareTest.rows(msgs, R.id.circleMsg_listView);
		assertTrue(rows, rows.contains("请教一道题") && rows.contains("等于七"));
		CircleSquareTest.click((ListView) msgs.findViewById(R.id.circleMsg_listView), 1);
		BlogsActivity blog = app.waitFor(BlogsActivity.class, 3000);
		app.run(1500);
		assertTrue(CircleSquareTest.rows(blog, R.id.blog_all_Listview).contains("等于七"));
	}

	@Test
	public void reportMessageOpensTheReportedReply() throws Exception {
		AppRun app = new AppRun();
		ApiCircle.Post post = ApiCircle.addPost(3, "100001", "周末去哪", "去图书馆");
		ApiCircle.Reply bad = ApiCircle.addReply(post, "100001", "加我好友买答案", null);
		// A report filed by user 100001 on that reply, which a manager of circle 3 must then see.
		ApiCircle.report("100001", post, bad, 1);
		stub.Store.User manager = AppRun.newUser("管理员");
		// Role 1 in circle 3 is what lets this user see the circle's reports.
		ApiCircle.circles.get(3).roles.put(manager.id, 1);
		app.signIn(manager);
		CircleReportMsgActivity reports = app.start(CircleReportMsgActivity.class, new Intent());
		app.run(1500);
		assertTrue(CircleSquareTest.rows(reports, R.id.circleMRep_listView).contains("加我好友买答案"));
		CircleSquareTest.click((ListView) reports.findViewById(R.id.circleMRep_listView), 1);
		BlogsActivity blog = app.waitFor(BlogsActivity.class, 3000);
		app.run(1500);
		assertTrue(CircleSquareTest.rows(blog, R.id.blog_all_Listview).contains("加我好友买答案"));
	}
}
