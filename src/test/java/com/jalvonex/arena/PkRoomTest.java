/*
 * Robolectric tests of face-to-face rooms and of two values MainApplication keeps for a restart.
 * The owner test creates a room from a knowledge point, waits until three players have joined,
 * starts it, answers and checks the ranked result. The guest test opens a room through
 * ApiPk.openRoom and types its number digit by digit, and the owner then starts it. The last test
 * sets the fast desk id and the room creation time, then reads them back from a freshly built
 * MainApplication.
 */
package com.jalvonex.arena;

import static com.jalvonex.arena.PkFastTest.answer;
import static com.jalvonex.arena.PkFastTest.knowledge;
import static com.jalvonex.arena.PkFastTest.online;
import static com.jalvonex.arena.PkFastTest.waitText;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import com.jalvonex.arena.ui.arena.ArenaMDMCreateActivity;
import com.jalvonex.arena.ui.arena.ArenaMDMResultActivity;
import com.jalvonex.arena.ui.arena.ArenaMDMSceneActivity;
import com.jalvonex.arena.ui.arena.ArenaMDMWaitResultActivity;

import stub.ApiPk;
import stub.Store;

/** Job 22: a face-to-face room; the two stand-in players join it and answer 3 of 5 right. */
@RunWith(RobolectricTestRunner.class)
public class PkRoomTest {

	@Test
	public void createRoomPlayersJoinStartAnswerWaitThenRankedResult() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("房主");
		app.signIn(u);
		online(app, u.id);
		Intent it = new Intent();
		it.putExtra("mdm_is_create", true);
		it.putExtra("key_knowledge", knowledge("02c00122", u.id));
		ArenaMDMCreateActivity room = app.start(ArenaMDMCreateActivity.class, it);
		// Waits until the joined count reads 3 before begin is tapped.
		waitText(app, room, R.id.arean_mdm_tv_studentnum, "已有 3 人加入");
		app.click(room, R.id.arean_mdm_tv_begin);
		ArenaMDMSceneActivity scene = app.waitFor(ArenaMDMSceneActivity.class, 15000);
		// Four right answers beat the others' three, so first place is expected.
		answer(app, scene, new boolean[] { true, true, true, false, true });
		app.waitFor(ArenaMDMWaitResultActivity.class, 15000);
		ArenaMDMResultActivity result = app.waitFor(ArenaMDMResultActivity.class, 15000);
		waitText(app, result, R.id.arean_face_tv_result, "第1名");
		// The ranking list has one row for each of the three players.
		assertEquals(3, ((ListView) result.findViewById(R.id.arean_face_list)).getAdapter().getCount());
	}

	@Test
	public void joinRoomByNumberOwnerStartsThenRankedResult() throws Exception {
		AppRun app = new AppRun();
		Store.User u = AppRun.newUser("房客");
		app.signIn(u);
		online(app, u.id);
		// openRoom returns the room number; it needs at least four characters, one for each box.
		String number = ApiPk.openRoom("02c00111");
		Intent it = new Intent();
		it.putExtra("mdm_is_create", false);
		ArenaMDMCreateActivity room = app.start(ArenaMDMCreateActivity.class, it);
		int[] boxes = { R.id.arean_mdm_tv_num1, R.id.arean_mdm_tv_num2, R.id.arean_mdm_tv_num3, R.id.arean_mdm_tv_num4 };
		for (int i = 0; i < 4; i++) {
			// Each box gets one digit, the i-th character of the number.
			AppRun.type(room, boxes[i], number.substring(i, i + 1));
		}
		// The scene is awaited without tapping anything, since the owner starts the round.
		ArenaMDMSceneActivity scene = app.waitFor(ArenaMDMSceneActivity.class, 15000);
		// Two right answers are fewer than the others' three, so third place is expected.
		answer(app, scene, new boolean[] { true, false, false, false, true });
		ArenaMDMResultActivity result = app.waitFor(ArenaMDMResultActivity.class, 15000);
		waitText(app, result, R.id.arean_face_tv_result, "第3名");
	}

	@Test
	public void fastDeskAndRoomTimeAreEachKeptForARestart() throws Exception {
		// Creating an AppRun sets up the application instance used below.
		new AppRun();
		MainApplication.getInstance().seFastId("desk7");
		MainApplication.getInstance().setMDMCreateTime("1450000000000");
		// a restarted process has neither in memory and reads them back from the saved settings
		MainApplication restarted = new MainApplication();
		assertEquals("desk7", restarted.getFastId());
		assertEquals("1450000000000", restarted.getMDMCreateTime());
	}
}
