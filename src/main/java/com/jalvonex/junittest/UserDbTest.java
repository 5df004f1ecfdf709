/*
 * Exploratory Android instrumentation tests for the app's storage layer and string handling, each
 * method run on its own against getContext(). Some open the xUtils DbUtils database or fetch
 * singleton managers by context and call query, delete and update methods with fixed user ids,
 * subject codes and question ids. Others probe device storage through StatFs or parse string
 * literals. Results go to Log or System.out rather than to assertions, so a method fails only if
 * something throws.
 */
package com.jalvonex.junittest;

import android.os.StatFs;
import android.test.AndroidTestCase;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.jalvonex.arena.bean.Book;
import com.jalvonex.arena.bean.TestQuestionBean;
import com.jalvonex.arena.bean.WrongQues;
import com.jalvonex.arena.manager.BookManager;
import com.jalvonex.arena.manager.LastExerciseManager;
import com.jalvonex.arena.manager.UnzipDBManager;
import com.jalvonex.arena.manager.UserConfigManager;
import com.jalvonex.arena.manager.WrongQuestionManager;
import com.jalvonex.arena.utils.Sample;
import com.jalvonex.arena.utils.SharePreferenceUtil;

import java.util.List;

public class UserDbTest extends AndroidTestCase {
	private String str = "123";

	public void test1() {
		StatFs sf = new StatFs("/storage/emulated/0/"); // sdcard文件路径
		double blockSize = sf.getBlockSize(); // 获取block的SIZE
		double blockCount = sf.getBlockCount(); // 获取BLOCK数量
		double availCount = sf.getAvailableBlocks(); // 可使用的Block的数量

		// Block size and count are widened to double before multiplying, so large volumes cannot
		// overflow int; dividing by 1024 turns bytes into KB for the log.
		double size = blockCount * blockSize; // 总数据大小
		Log.d("______",
				"block大小:" + blockSize + ",block数目:" + blockCount + ",总大小:"
						+ size / 1024 + "KB");
	}

	public void test2() {
		DbUtils dbUtils = DbUtils.create(getContext(), "uidata.db");

		WrongQues w = new WrongQues();
		w.subjectName = "语文";

		try {
			// DbException is only printed, so this method passes even when the insert fails; only
			// subjectName is set on the saved row.
			dbUtils.save(w);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void test3() {
		UserConfigManager.getInstance(getContext()).add("14725836",
				"sdfdefdsf", "nick", 0, 1, "02", "x5", 2, 0, "htkdfkdkfk",
				"13265521", "czxcxc1212", 0, null, null, null, null);
	}

	public void test4() {
		LastExerciseManager dao = LastExerciseManager.getInstance(getContext());
	}

	public void test5() {
		// getDatabasePath only builds the path inside the app's databases directory; it does not
		// open or create user.db.
		String path = getContext().getDatabasePath("user.db").getAbsolutePath();
		System.out.println("__________" + path);
	}

	public void test6() {
	}

	public void test8() {
		WrongQuestionManager dao = WrongQuestionManager.getInstance(getContext());
		System.out.println("_____________________");

	}

	public void test9() {
		WrongQuestionManager dao = WrongQuestionManager.getInstance(getContext());
		System.out.println("_____________________");
	}

	public void test10() {
		SharePreferenceUtil sharedata = new SharePreferenceUtil(getContext());
	}

	public void test11() {
		SharePreferenceUtil sharedata = new SharePreferenceUtil(getContext());

	}

	public void test12() {
		String tempStr = "08,;01,;";
		// split drops trailing empty strings, so "08,;01,;" gives exactly ["08,", "01,"] and index
		// 1 exists.
		String[] gradeIds = tempStr.split(";");
		System.out.println("_____________" + gradeIds[0] + "_______"
				+ gradeIds[1]);
	}

	public void test13() {
		WrongQuestionManager dao = WrongQuestionManager
				.getInstance(getContext());
		dao.deleteWrongQuesByQuesIds("63499806", "04", new String[] { "87543",
				"108115", "122552", "156425", "163271", "88551" });
	}

	public void test14() {
		WrongQuestionManager dao = WrongQuestionManager
				.getInstance(getContext());
		dao.queryQuesByQuestionIds("64268290", "02",
				new String[] { "333685" });

		System.out.println("___________________________");

	}

	public void test16() {
		UnzipDBManager dao = UnzipDBManager.getInstance(getContext(),
				"/storage/emulated/0/Android/data/com.jalvonex.arena/"
						+ "" + "zipfolder/01g001g209xx/Sql/", "0901g001");
		List<TestQuestionBean> ques = dao
				.queryByTestIds(
						"",
						new String[] { "75429", "78943", " 90541", " 68878",
								" 70938" });
		System.out.println("__________" + ques.toString());
	}

	public void test17() {
		WrongQuestionManager dao = WrongQuestionManager
				.getInstance(getContext());
		dao.deleteWrongQuesByQuesIds("64492707", "09", new String[] { "84931",
				"78285" });
		System.out.println("_______________");
	}

	public void test18() {
		BookManager dao = BookManager.getInstance(getContext());
		Book b = dao.queryBookById("04g008");
		if (b != null) {
			System.out.println("_________" + b.P_editionName);
		}
		System.out.println("__________________");
	}

	public void test19() {

		final long myPortion = System.nanoTime();
		// The thread loops forever, printing every 10 ms after the method has returned; an
		// interrupt is printed and the loop carries on.
		new Thread() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("_________" + myPortion);
				}
			}

		}.start();
	}

	public void test20() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			sb.append("1032220;1,");
		}
		// Ten copies of the 10-character item give 100 characters, and cutting to 99 removes the
		// final comma.
		String itemValue = sb.substring(0, sb.length() - 1);
		System.out.println("__________" + itemValue);
	}

	public void test21() {
		String content = "您在与好友张三的PK中获得胜利";

		String contend = "您在与好友张三的PK中获得失败";

		// Neither tag appears in the sample text, so both indexOf calls return -1.
		int oldStartBatch = content.indexOf("<atc>");
		int oldEndBatch = content.indexOf("<atcd>");

		// Both sentences are 15 characters long, so the end index is 15 - 8 = 7 and substring(5,
		// 7) takes the two characters of the friend's name.
		String nick = content.substring(5, contend.length() - 8);

		System.out.println("__________" + nick);
	}

	public void test22() {
		WrongQuestionManager dao = WrongQuestionManager
				.getInstance(getContext());
		List<WrongQues> wrongQuesList1 = dao.queryQuesByQuestionIds(
				"64150702", "04", new String[] { "153539" });
		// Assumes the query matched at least one question, since get(0) on an empty list throws.
		dao.updateItemWithResult(wrongQuesList1.get(0));
		boolean b = dao.isTempDbItemExists("64150702", "04", "153539");
		System.out.println("___" + b);
	}

	/**
	 * 测试加密
	 */
	public String test23() {
		String publicKey="0123456789abcdef";
		
		String content="123456";
		Sample sample = new Sample();
		// Returns whatever Sample.encrypt produces for a fixed six-digit text and a 16-character
		// key.
		String des =sample.encrypt(content, publicKey);
		return des;
	}
}
