/*
 * Signs a fresh user in and checks in once on the sign-in screen, then opens the task list and
 * acts on two of its rows. It claims the check-in task's reward, then triggers the QQ-binding
 * task. A system property carries the QQ open id into the app for the second part, and a finally
 * block clears it again.
 */
package com.jalvonex.arena;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;
import android.widget.ListView;

import com.jalvonex.arena.ui.MainActivity;
import com.jalvonex.arena.ui.explore.SignInActivity;
import com.jalvonex.arena.ui.explore.TaskActivity;
import com.jalvonex.arena.ui.explore.TaskBean;

import stub.Store;

/** Job 58: daily tasks and their rewards, and a new-user task (binding QQ). */
@RunWith(RobolectricTestRunner.class)
public class MineTaskTest {

	private static View status(ListView list, int row) {
		// The row view is built straight from the adapter with no header offset, so row is the
		// adapter position; the returned status view is what the test clicks to act on a task.
		return list.getAdapter().getView(row, null, list).findViewById(R.id.task_status);
	}

	@Test
	public void doneDailyTaskIsClaimedOnceAndQqTaskBinds() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("任务");
		MainActivity main = app.signIn(u);
		app.click(main, R.id.mine);
		app.click(main, R.id.explore_signin_layout);
		app.run(1000);
		// Checking in first is what leaves task 1006 in row 1 at status 2 when the task list
		// loads.
		app.click(app.waitFor(SignInActivity.class, 5000), R.id.signin);
		app.run(1500);

		app.click(main, R.id.explore_task_layout);
		TaskActivity tasks = app.waitFor(TaskActivity.class, 5000);
		app.run(1500);
		ListView list = (ListView) tasks.findViewById(R.id.task_list);
		assertEquals(11, list.getAdapter().getCount());
		TaskBean sign = (TaskBean) list.getAdapter().getItem(1);
		assertEquals(1006, sign.P_TaskId);
		assertEquals(2, sign.P_TaskStatus);
		status(list, 1).performClick();
		app.run(1500);
		assertEquals(3, sign.P_TaskStatus);
		// The claim moves status 2 to 3, and the stub account's beans must then total 115, so the
		// reward is counted once.
		assertEquals(100 + 10 + 5, u.beans);
		// Row 2 stays at status 0, which shows that the claim changed only its own row.
		assertEquals(0, ((TaskBean) list.getAdapter().getItem(2)).P_TaskStatus);

		// new-user task 1003: the QQ SDK stand-in signs in, the server binds the account
		TaskBean qq = (TaskBean) list.getAdapter().getItem(8);
		assertEquals(1003, qq.P_TaskId);
		System.setProperty("arena.qq.openid", "QQTASK" + u.id);
		try {
			status(list, 8).performClick();
			app.run(2000);
		} finally {
			// Clearing the property in finally keeps it from leaking into later tests even when
			// the click throws.
			System.clearProperty("arena.qq.openid");
		}
		assertEquals("QQ绑定成功", AppRun.toast());
		assertEquals("QQTASK" + u.id, u.qqOpenId);
	}
}
