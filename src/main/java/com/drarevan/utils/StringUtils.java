package com.drarevan.utils;

import com.renvoria.entity.UserInfo;
import com.renvoria.main.App;
import com.renvoria.comparator.UserIDComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The string helpers of com.renvoria.main.utils.StringUtils (isBlank, getStringValue, ...) plus
 * getMembers.
 */
public class StringUtils extends com.renvoria.main.utils.StringUtils {

	/**
	 * 会话成员: the ids of the users and of the signed-in user, each once, ascending, joined by
	 * commas, e.g. "12,15,40".
	 */
	public static String getMembers(ArrayList<UserInfo> list) {
		List<Long> idList = new ArrayList<Long>();
		if (list != null) {
			for (UserInfo info : list) {
				if (info != null && info.getId() != null && !idList.contains(info.getId())) {
					idList.add(info.getId());
				}
			}
		}
		Long loginId = App.getInstance().getLoginId_L();
		if (loginId != null && !idList.contains(loginId)) {
			idList.add(loginId);
		}
		Collections.sort(idList, new UserIDComparator());
		StringBuilder members = new StringBuilder();
		for (int i = 0; i < idList.size(); i++) {
			if (i > 0)
				members.append(",");
			members.append(idList.get(i));
		}
		return members.toString();
	}
}
