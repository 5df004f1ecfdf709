/*
 * Turns the user's semicolon-separated book string into one SubjectBean per entry, copying the
 * user id, class and teaching type from the user, and returns null when that string is empty.
 */
package com.jalvonex.arena.utils;

import android.text.TextUtils;

import com.jalvonex.arena.bean.User;
import com.jalvonex.arena.ui.arena.bean.SubjectBean;

import java.util.ArrayList;
import java.util.List;

public class SubjectUtil {
	/**
	 * Each ";" entry reads "subjectId[,teachingId[,teachingName]]", and subjectArray is indexed by
	 * the 1-based id, so "3,12,X" takes subjectArray[2]; a non-numeric id throws
	 * NumberFormatException.
	 */
	public static List<SubjectBean> getAllASubject(User user, final String[] subjectArray) {
		List<SubjectBean> allSubjectList = null;
		if (!TextUtils.isEmpty(user.P_bookDic)) {
			String[] allInfos = user.P_bookDic.split(";");
			allSubjectList = new ArrayList<SubjectBean>(allInfos.length);
			for (int i = 0; i < allInfos.length; i++) {
				String[] itemTeaching = allInfos[i].split(",");
				SubjectBean item = new SubjectBean();
				item.subjectId = itemTeaching[0];
				item.userId = user.userId;
				item.subjectName = subjectArray[Integer.parseInt(itemTeaching[0]) - 1];
				item.inclass = user.inclass;
				item.teachingType = user.teachingType;
				// Missing trailing fields become empty strings, so entry "3" gives teachingId ""
				// and teachingName "".
				if (itemTeaching.length <= 1) {
					item.teachingId = "";
				} else {
					item.teachingId = itemTeaching[1];
				}
				if (itemTeaching.length <= 2) {
					item.teachingName = "";
				} else {
					item.teachingName = itemTeaching[2];
				}
				allSubjectList.add(item);
			}
		}
		return allSubjectList;
	}

}
