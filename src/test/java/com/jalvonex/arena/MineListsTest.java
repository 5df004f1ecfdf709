/*
 * Checks four lists of the centre tab. The medal wall of a user with 1000 points shows seven
 * medals, the first at 0%, and the one at position 3 done; another user's wall, opened by id,
 * shows only the medals that user owns. A topic saved from BlogsActivity must appear in the saved
 * list and go when unsaved by long press. The mall and tool shop must load their URLs with the
 * current token attached.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.arena.config.UrlConfig;
import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.circle.BlogsActivity;
import com.jalvonex.arena.ui.explore.MallActivity;
import com.jalvonex.arena.ui.mine.MedalListActivity;
import com.jalvonex.arena.ui.mine.MyStoreTopicsActivity;
import com.jalvonex.arena.ui.mine.ToolsListActivity;

import stub.Store;

/** Jobs 51, 52, 53, 55: the medal wall, saved topics, the tool shop and the mall. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	@Test
	public void medalWallShowsProgressAndOtherUsersOwnedMedalsOnly() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("勋章");
		// 1000 points is the level the medal at position 3 asks for, so its detail reads as done.
		u.point = 1000;
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.click(main, R.id.mine_medals_layout);
		MedalListActivity wall = app.waitFor(MedalListActivity.class, 5000);
		app.run(1500);
		GridView grid = (GridView) wall.findViewById(R.id.mine_medal_gv);
		assertEquals(7, grid.getAdapter().getCount());
		// The cell's name is cut from its text, which leaves only the progress, 0% for a new user.
		assertEquals("0%", AppRun.text(grid.getAdapter().getView(0, null, grid)).replace("初来乍到", ""));
		// A null view with position and id 3 is enough for the wall to show that medal's detail.
		grid.performItemClick(null, 3, 3);
		View detail = wall.findViewById(R.id.medal_main_layout);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("学有所成积分达到1000已完成", AppRun.text(detail.findViewById(R.id.medal_item_layout)));

		Store.User other = AppRun.newUser("别人");
		// 600 beans gives the other user the one medal the assert below expects, 魔豆富翁.
		other.beans = 600;
		MedalListActivity his = app.start(MedalListActivity.class,
				new Intent().putExtra("medal_userid", other.id));
		app.run(1500);
		grid = (GridView) his.findViewById(R.id.mine_medal_gv);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("魔豆富翁", AppRun.text(grid.getAdapter().getView(0, null, grid)));
	}

	@Test
	public void savedTopicIsListedAndUnsavedByLongPress() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("收藏"));
		// The extras are those MyStoreTopicsActivity passes when it opens topic 1.
		BlogsActivity blog = app.start(BlogsActivity.class, new Intent().putExtra("fromWhich", "MyStoreTopicsActivity")
				.putExtra("modelId", "").putExtra("topicId", "1").putExtra("jumpType", "0").putExtra("replyID", ""));
		app.run(2000);
		app.click(blog, R.id.blog_collect);
		app.run(1500);
		assertEquals("收藏成功", AppRun.toast());

		app.click(main, R.id.mine);
		app.click(main, R.id.mine_storetopic_layout);
		MyStoreTopicsActivity saved = app.waitFor(MyStoreTopicsActivity.class, 5000);
		app.run(1500);
		ListView list = (ListView) saved.findViewById(R.id.storetopics_listView);
		int first = list.getHeaderViewsCount();
		// Count less footers equals first + 1, so there is exactly one data row.
		assertEquals(first + 1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(AppRun.text(list.getAdapter().getView(first, null, list)).contains("欢迎来到校友圈"));

		// The listener is called directly, with a null view and the first data position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
		app.run(300);
		DialogFragment dialog = (DialogFragment) saved.getSupportFragmentManager().findFragmentByTag("cancleStore_dialog");
		// bt_1 of the dialog confirms the unsave.
		dialog.getView().findViewById(R.id.bt_1).performClick();
		app.run(1500);
		assertEquals(saved.getString(R.string.cancle_store_success), AppRun.toast());
		// With no saved topics left, the empty view is shown.
		assertEquals(View.VISIBLE, saved.findViewById(R.id.rl_nostoretopics).getVisibility());
	}

	@Test
	public void mallPageLeadsToToolShopBothSignedByToken() throws Exception {
		AppRun app = new AppRun();
		MainActivity main = app.signIn(AppRun.newUser("商城"));
		app.click(main, R.id.mine);
		app.click(main, R.id.explore_mall_layout);
		MallActivity mall = app.waitFor(MallActivity.class, 5000);
		app.run(500);
		// The token is read after sign-in, so both URLs must carry this session's token.
		String token = MainApplication.getInstance().getToken();
		// The mall URL is the base address plus "?t=" and the token, with no other parameters.
		assertEquals(UrlConfig.USER_MALL + "?t=" + token,
				shadowOf((WebView) mall.findViewById(R.id.web_tools)).getLastLoadedUrl());
		app.click(mall, R.id.header_tv_right);
		ToolsListActivity tools = app.waitFor(ToolsListActivity.class, 5000);
		app.run(500);
		// The tool shop opened from the mall header uses the same rule.
		assertEquals(UrlConfig.USER_PROPSLIST + "?t=" + token,
				shadowOf((WebView) tools.findViewById(R.id.web_tools)).getLastLoadedUrl());
	}
}
